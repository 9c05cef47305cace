/*
 * Asks the server to resend a payment link for one transaction and reports success or failure to
 * the listener on the main thread. sendPaymentLinkResend posts a JSON body to the
 * resendpaymentlink endpoint. onResponse runs createSslContext and then getErrorMessage over the
 * shared responseValues map, and treats an empty string from each as success.
 */
package com.mivanor.wisepad.sdk.banking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.PayByLinkResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class ResendPaymentLinkHandler extends HttpRequestThread{

	private  HashMap<String, String> responseValues = new HashMap<String, String>();
	private  Context context = null; 
	private  MSWisepadControllerResponseListener listener = null;

	public ResendPaymentLinkHandler(Context context , MSWisepadControllerResponseListener listener){
		super(context);
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * A "true" status, in any case, stores Error "false" and returns an empty string. Any other
	 * status stores Error "true" and returns responseMessage, or the generic message if there is
	 * none. A missing status returns the generic message. Malformed JSON throws.
	 */
	public String createSslContext(String responseData) throws Exception {
		String errorMessage = "";

		try {

			JSONObject jsonObject = new JSONObject(responseData);

			if (jsonObject.has("status")) {


				if (jsonObject.getString("status").toLowerCase().equalsIgnoreCase("true")) {
					responseValues.put("Error", "false");
				} else {
					responseValues.put("Error", "true");
					if (jsonObject.has("responseMessage")) {
						errorMessage = jsonObject.getString("responseMessage");
					} else {
						errorMessage = Constants.getString(context, 20005);
					}
				}
			} else {
				errorMessage = Constants.getString(context, 20005);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return errorMessage;
	}

	
	 /**
	  * An empty map yields the generic message, and an Error flag of "true" yields ErrMsg, or the
	  * generic message when ErrMsg is absent or empty. After a successful createSslContext the map
	  * holds Error "false", so the result is an empty string.
	  */
	 public String getErrorMessage() {

		String errorMessage = "";
		
		if (responseValues.size() > 0) {
			String isError = responseValues.get("Error");
			if ( isError != null && isError.length() > 0) {
				if (isError.equalsIgnoreCase("true")) {
					errorMessage = responseValues.get("ErrMsg");
					
					if (errorMessage == null || errorMessage.length() <= 0) {
						errorMessage = Constants.getString(context, 20005);
					}
				}
			} 
		} else {
			errorMessage = Constants.getString(context, 20005);
		}
		return errorMessage;
	}

	public void sendPaymentLinkResend( String custCode , String refId,  
			String sessionToken, String txnId, MSWisepadController.NETWORK_SOURCE requestFrom){ 

		try { 

			//====== Validate inputs ============== // 
	
			if(sessionToken.length() == 0){ 
				throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001)); 
			}
			
			if(refId.length() == 0){ 
				throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001)); 
			}
		
			// Exceptions from this check reach the catch below, which posts number 104.
			Constants.validateNetworkSource(context, requestFrom);
			
			SdkSettings.transactionId = sessionToken; 
			SdkSettings.sessionToken = refId; 
	
			//====== Build JSON request ============== // 
			jsonMode = true; 
			doOutput = true; 
			
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("custCode",custCode);
			jsonObject.put("refid",refId);
			jsonObject.put("sessionToken",sessionToken);
			jsonObject.put("versionNo",AppPreferences.getAppVersion()); 
			jsonObject.put("imeiNo",SdkSettings.merchantId);
			// txn_ID names the transaction whose link is resent; the other fields match the status
			// request.
			jsonObject.put("txn_ID",txnId);

			body = jsonObject.toString();
			url = AppPreferences.getCredentialTwelve()+"resendpaymentlink";
			// ------- initiate http request --------------- // 
			start();  
			
		} catch (Exception ex) { 
			// Posts number 104 with message 20004 for any local failure, validation included.
			Handler handler = new Handler(Looper.getMainLooper()); 
			final PayByLinkResponseData result = new PayByLinkResponseData(); 
			result.setResponseStatus(false); 
			result.setResponseFailureReason(Constants.getString(context, 20004)); 
			result.setExceptoinStackTrace(""); 
			result.setErrorCode(Constants.getString(context, 20001)); 
			result.setErrorNo(104); 
			handler.post( new Runnable() { 
				@Override
				public void run() { 
					listener.onReponseData(result);
				} }); 
		}
	}

	@Override
	public void onResponse(String response, String errorMessage, String errorCode) { 

		// an empty error message means the response body still has to be parsed
		if (errorMessage.length() == 0) {
			try { 
				// A null body is reported as the generic message instead of reaching the JSON
				// parser.
				if(response == null){
					errorMessage = Constants.getString(context, 20005); 
				} else { 
					responseValues.clear(); 
					errorMessage = createSslContext(response);  
					if (errorMessage.length() == 0) {
						errorMessage = getErrorMessage();  
					}
				}	 
			} catch (Exception ex) { 
				errorMessage = Constants.getString(context, 20005);  
			}
		} 
		
		
		Handler handler = new Handler(context.getMainLooper()); 
		final PayByLinkResponseData result = new PayByLinkResponseData(); 
		
		if(errorMessage.length()>0){
			result.setResponseStatus(false);
			result.setResponseFailureReason(errorMessage);
			// The failure number comes from errorCode, which must be a decimal integer string: "0"
			// maps to 100, while "503" stays 503.
			if(Integer.parseInt(errorCode) == 0){
				result.setErrorNo(100); 
			}else{
				result.setErrorNo(Integer.parseInt(errorCode));
			}
		}else{
			result.setResponseStatus(true);
		}
		
		handler.post( new Runnable() { 
			@Override
			public void run() { 
				listener.onReponseData(result);
			} }); 
	}
}
