/*
 * Asks the server to send an OTP for a card number and returns the holder's mobile number, expiry
 * date and name to a listener on the main thread. requestMcardOtp checks the ids, builds a JSON
 * body with a hashed key header and starts the HTTP thread. Validation failures are rethrown to
 * the caller, and other preparation errors are posted to the listener. onResponse parses the reply
 * through createSslContext, which fills the card fields and an "Error" flag in responseMap;
 * getErrorMessage then derives the final error text from that flag.
 */
package com.mivanor.wisepad.sdk.sale;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.McardOTPResponseData;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class McardOtpRequest extends HttpRequestThread {

	private HashMap<String,String> 					responseMap = new HashMap<String, String>();
	private Context 								context = null;
	private MSWisepadControllerResponseListener 	responseListener = null;
	/**
	 * These three fields are set by createSslContext and copied to the result only on success.
	 */
	private String 									mobileNo = "";
	private String 									cardExpDate = "";
	private String 									cardHolderName = "";
	
	public McardOtpRequest(Context context, MSWisepadControllerResponseListener responseListener) {	
		super(context);
		
		this.context = context;
		this.responseListener = responseListener;

	}
	

	/**
	 * When status is "true", success needs both an "otp" key (which sets Error=false) and
	 * "mobilenumber" (without it a localized message is returned); expiry date and name are
	 * optional. A false status returns responseMessage or sets Error=true. A missing status
	 * returns a localized message.
	 */
	public String createSslContext(String msg) throws Exception {
		String resData = "";
		try {

			JSONObject jObj = new JSONObject(msg);
			
			if(jObj.has("status")){
				if(jObj.getString("status").equalsIgnoreCase("true")){
					

					if(jObj.has("otp")){
						
						responseMap.put("Error",  "false");
					}
					
					if(jObj.has("mobilenumber")){						
						mobileNo = jObj.getString("mobilenumber");
					}
					else{
						resData = Constants.getString(this.context, 20005);
					}
					
					if(jObj.has("cardexpdate")){						
						cardExpDate = jObj.getString("cardexpdate");
					}
					
					if(jObj.has("chname")){						
						cardHolderName = jObj.getString("chname");
					}

				}
				else{
					if(jObj.has("responseMessage")){
						resData = jObj.getString("responseMessage");
						
					}
					else{
						responseMap.put("Error",  "true");
					}
				}
			}
			else{
				resData = Constants.getString(this.context, 20005);
			}



		}catch(Exception je){
			je.printStackTrace();
			throw je;
		}


		return resData;
	}
	
	
	/**
	 * An empty map gives a localized message, e.g. status true with mobilenumber but no otp.
	 * Error=true gives the ErrMsg entry or that same message, and Error=false gives empty.
	 */
	public String getErrorMessage(){
		if(responseMap.size() > 0){
			String errValue = responseMap.get("Error");
			
			if(errValue != null && errValue.length() > 0){
				if(errValue.equalsIgnoreCase("true")){
					errValue = responseMap.get("ErrMsg");
					if(errValue != null && errValue.length() > 0){
						return errValue;
					}
					else{
						return Constants.getString(context, 20005);
					}
				}
			}
		}
		else{
			return Constants.getString(context, 20005);
		}
		
		return "";
	}
	
	public void requestMcardOtp(String sessionId, String referenceId, String mcardNo, String cardPayId) throws Exception{

		try{
		
		// Empty ids raise ValidationException, which the catch below rebuilds and throws to the
		// caller with the same message, number and code.
		if(referenceId.length() == 0)throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
		else if (sessionId.length() == 0) throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));

		this.jsonMode = true;
		this.doOutput = true;

		JSONObject jObj = new JSONObject();

		jObj.put("cardnumber", mcardNo);
		jObj.put("userid", cardPayId);

		String cp = AppPreferences.getCredentialEleven();
		
		// The key header hashes the stored credential followed by the card number.
		this.requestHeaders.put("key", Constants.sha2hash(cp+mcardNo));
		
		this.body = jObj.toString();
		this.url = AppPreferences.getCredentialNine()+"mcardotp";

		this.start();
		
		
		}catch(ValidationException ev){
			throw new ValidationException(ev.getLocalizedMessage(), ev.getErrorNo(), ev.getErrorCode());
		}
		
		catch(Exception e){

			// Any other failure, e.g. a null argument, is not thrown but posted to the listener as
			// error 104.
			Handler uiHandler = new Handler (Looper.getMainLooper());
			final McardOTPResponseData mErrReqData = new McardOTPResponseData();
			mErrReqData.setResponseStatus(false);
			mErrReqData.setResponseFailureReason(Constants.getString(context, 20004));
			mErrReqData.setExceptoinStackTrace("");
			mErrReqData.setErrorCode(Constants.getString(context, 20001));
			mErrReqData.setErrorNo(104);
			uiHandler.post(new Runnable() {

				@Override
				public void run() {
					responseListener.onReponseData(mErrReqData);
				}
			});
		}
	}


	@Override
	public void onResponse(String resp_msg, String err, String respCode) {

		if(err.length() == 0){

			try{
				if(resp_msg == null) err = Constants.getString(context, 20005);
				else{
					responseMap.clear();
					err = createSslContext(resp_msg); 
					
					if(err.length() == 0){
						//no message in the response, check the stored error flag
						err = getErrorMessage();
					}
				}

			}catch(Exception je){
				// JSON errors from createSslContext end up here as the localized failure message.
				err = Constants.getString(context, 20005);
			}

		}

		Handler uiHandler = new Handler(context.getMainLooper());
		final McardOTPResponseData requestData = new McardOTPResponseData();

		if(err.length() > 0 ) {
			requestData.setResponseStatus(false);
			requestData.setResponseFailureReason(err);
		}
		else{
			requestData.setResponseStatus(true);
			// On success the card data parsed earlier goes into the result; on failure only the
			// reason is set.
			requestData.setmMobileNo(mobileNo);
			
			requestData.setmCardExpDate(cardExpDate);
			requestData.setmCardHolderName(cardHolderName);
			
		}


		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				responseListener.onReponseData(requestData);
			}
		});

	}
}
