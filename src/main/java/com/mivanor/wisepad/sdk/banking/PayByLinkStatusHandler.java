/*
 * Fetches the status of payment-link transactions and delivers them to the listener as a
 * PayByLinkResponseData on the main thread. requestTransactionStatus posts a JSON body to the
 * getipgtransactionstatus endpoint. onResponse passes the reply to createSslContext, which fills
 * the transactions list and returns an error string that is empty on success.
 */
package com.mivanor.wisepad.sdk.banking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.PayByLinkResponseData;
import com.mivanor.wisepad.sdk.data.PayByLinkTrxData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class PayByLinkStatusHandler extends HttpRequestThread{

	private  Context context = null; 
	private  MSWisepadControllerResponseListener listener = null;
	private HashMap<String, String> responseValues = new HashMap<String, String>();
	/**
	 * Filled by createSslContext and handed to the result on success. It is not cleared between
	 * replies, so a second reply on the same handler adds to the first reply's entries.
	 */
	public ArrayList<PayByLinkTrxData> transactions = new ArrayList<PayByLinkTrxData>();
	
	public PayByLinkStatusHandler(Context context , MSWisepadControllerResponseListener listener){
		super(context);
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * When status is not "true", returns the server's responseMessage, or the generic message if
	 * there is none. A missing status also returns the generic message. A status of "true" returns
	 * an empty string even when the transaction array is absent, giving success with no new
	 * entries. Malformed JSON throws.
	 */
	public String createSslContext(String responseData) throws Exception {

		String errorMessage = "";

		try {

			JSONObject jsonObject = new JSONObject(responseData);

			if (jsonObject.has("status")) {


				// The comparison ignores case, so "TRUE" also counts as success.
				if (jsonObject.getString("status").equalsIgnoreCase("true")) {
					responseValues.put("Error", "false");
					if (jsonObject.has("getTrasactionStatus")) {
						JSONArray array = jsonObject.getJSONArray("getTrasactionStatus");

						// Each array entry becomes one PayByLinkTrxData, and setters run only for
						// keys that are present, so {"amount":"10","txnID":"T1"} sets just the
						// amount and the transaction id.
						for (int i = 0; i < array.length(); i++) {

							PayByLinkTrxData transaction = new PayByLinkTrxData();

							JSONObject o = array.getJSONObject(i);

							if (o.has("amount")) {
								String amount = o.getString("amount");
								transaction.setAmount(amount);
							}

							if (o.has("userid")) {
								String merchantId = o.getString("userid");
								transaction.setUserId(merchantId);
							}

							if (o.has("txnID")) {
								String trxId = o.getString("txnID");
								transaction.setTrxId(trxId);
							}

							if (o.has("transactionStatus")) {
								String trxStatus = o.getString("transactionStatus");
								transaction.setTrxStatus(trxStatus);
							}

							if (o.has("cust_Name")) {
								String customerName = o.getString("cust_Name");
								transaction.setCustName(customerName);
							}

							if (o.has("mobile_No")) {
								String mobileNo = o.getString("mobile_No");
								transaction.setMobileNo(mobileNo);
							}

							if (o.has("email_id")) {
								String emailAddress = o.getString("email_id");
								transaction.setEmailId(emailAddress);
							}

							if (o.has("tran_date")) {
								String transactionDate = o.getString("tran_date");
								transaction.setTrxDate(transactionDate);
							}

							transactions.add(transaction);
						}
					} else {
						responseValues.put("Error", "true");
					}

				}else{
					if (jsonObject.has("responseMessage")) {
						errorMessage = jsonObject.getString("responseMessage");
					}else{
						responseValues.put("Error", "true");
						errorMessage = Constants.getString(context, 20005);
					}
				}
			}else{
				errorMessage = Constants.getString(context, 20005);
			}

		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return errorMessage;
	}
	
	public void requestTransactionStatus(String custCode,  String refId, String sessionToken,
			MSWisepadController.NETWORK_SOURCE requestFrom){ 

		try { 

			//====== Validate inputs ============== //
			
			if(sessionToken.length() == 0){ 
				throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001)); 
			}
			
			if(refId.length() == 0){ 
				throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001)); 
			}
		
			// Exceptions from the source check fall into the catch below, which posts number 104.
			Constants.validateNetworkSource(context, requestFrom);
			
			//====== Build JSON request ============== //  
			jsonMode = true; 
			doOutput = true; 

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("custCode",custCode);
			jsonObject.put("refid",refId);
			jsonObject.put("sessionToken",sessionToken);
			jsonObject.put("versionNo",AppPreferences.getAppVersion());
			jsonObject.put("imeiNo",SdkSettings.merchantId);

			body = jsonObject.toString();
			// The endpoint name is appended to a base URL held in preferences.
			url = AppPreferences.getCredentialTwelve()+"getipgtransactionstatus";
			serverType = ServerType.MIVANOR;
			// ------- initiate http request --------------- // 
			start();  
			
		} catch (Exception ex) { 
			// The posted failure uses message 20004 and number 104 whatever the cause, including
			// the validation errors above.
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
				responseValues.clear(); 
				errorMessage = createSslContext(response);
			} catch (Exception ex) { 
				// JSON errors become the generic message, so the listener never sees the parser's
				// text.
				errorMessage = Constants.getString(context, 20005);  
			}
		}

		Handler handler = new Handler(context.getMainLooper()); 
		final PayByLinkResponseData result = new PayByLinkResponseData(); 
		
		if(errorMessage.length()>0){
			result.setResponseStatus(false);
			result.setResponseFailureReason(errorMessage);
		}else{
			result.setResponseStatus(true);
			// Passes the handler's list as it has been built so far.
			result.setmTransHistoryData(transactions);
		}
		
		handler.post( new Runnable() { 
			@Override
			public void run() { 
				listener.onReponseData(result);
			} }); 
	}
}
