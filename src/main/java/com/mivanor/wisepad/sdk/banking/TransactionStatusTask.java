/*
 * Requests the status of one transaction and reports it. requestTransactionStatus validates the
 * session token and refId, then sends plain, uncompressed JSON carrying refid, session token, app
 * version, merchant id and txnID to a url built from AppPreferences. onResponse hands the reply to
 * createSslContext, which copies the entries of the "getTrasactionStatus" array into the public
 * fields amount through emailId. It then posts a PayByLinkResponseData built from those fields, or
 * from the error text, to the listener on the main thread.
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

import org.json.JSONArray;
import org.json.JSONObject;

public class TransactionStatusTask extends HttpRequestThread {

	private HashMap<String, String> responseData = new HashMap<String, String>();

	private Context context = null;
	private MSWisepadControllerResponseListener listener = null;
	/**
	 * These fields are never reset, so a reused instance keeps values that a later reply does not
	 * supply.
	 */
	public String amount = "";
	public String userId = "";
	public String txnId = "";
	public String transactionStatus = "";
	public String custName = "";
	public String mobileNo = "";
	public String tranDate = "";
	public String emailId = "";

	public TransactionStatusTask(Context con ,MSWisepadControllerResponseListener listener) {
		super(con);
		context = con;
		this.listener = listener;
	}
	/**
	 * Returns "" on success. If status is not "true", returns responseMessage as the error, and the
	 * 20005 string when it or the "status" key is missing. Malformed JSON throws.
	 */
	public  String createSslContext(String data) throws Exception {
		try {
			String error = "";
			try {

                JSONObject jsonObject = new JSONObject(data);
				if(jsonObject.has("status")){
					String status = jsonObject.getString("status");
					if(status.equalsIgnoreCase("true")){
						// responseData marks "Error" as "false" when a status array is present and
						// "true" when it is missing or the reply fails.
						responseData.put("Error","false");
						if(jsonObject.has("getTrasactionStatus")){
							JSONArray getTrasactionStatus = jsonObject.getJSONArray("getTrasactionStatus");
							// Each array element writes to the same fields, so with several
							// entries the last one wins. A key missing from an element leaves the
							// earlier value in place.
							for(int i=0;i<getTrasactionStatus.length();i++){
                                JSONObject object1 = getTrasactionStatus.getJSONObject(i);
								if(object1.has("amount"))
								amount = object1.getString("amount");

								if(object1.has("userid"))
								userId=object1.getString("userid");

								if(object1.has("txnID"))
								txnId=object1.getString("txnID");

								if(object1.has("transactionStatus"))
								transactionStatus=object1.getString("transactionStatus");

								if(object1.has("cust_Name"))
								custName = object1.getString("cust_Name");

								if(object1.has("mobile_No"))
								mobileNo = object1.getString("mobile_No");

								if(object1.has("email_id"))
								emailId = object1.getString("email_id");

								if(object1.has("tran_date"))
								tranDate = object1.getString("tran_date");
							}
						}
						else{
							// A successful status without the array still returns "", so
							// onResponse reports success with whatever the fields already held.
							responseData.put("Error","true");
						}
					}else{
						if(jsonObject.has("responseMessage")){
							// The key is spelled "responseMessage" here, and org.json key lookup
							// is case-sensitive.
							error = jsonObject.getString("responseMessage");
						}else{
							responseData.put("Error","true");
							error = Constants.getString(context, 20005);
						}

					}
				}else{
					error = Constants.getString(context, 20005);
				}

			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			return error;
		} catch (Throwable throwable) {
			throw throwable;
		}
	}

	/**
	 * Requests the status of the given transaction; validation failures
	 * are reported to the listener.
	 */
	public void requestTransactionStatus(String refId, String sessionToken,String transactionNumber,MSWisepadController.NETWORK_SOURCE src) {
		try {
			// Either validation exception is caught below and reported as error number 104 with
			// the 20004 string.
			if (sessionToken.length() == 0) {
				throw new ValidationException(Constants.getString(context, 20007),
						106,
						Constants.getString(context, 20001));
			}
			if (refId.length() == 0) {
				throw new ValidationException(Constants.getString(context, 20014),
						107,
						Constants.getString(context, 20001));
			}
			Constants.validateNetworkSource(context, src);
			SdkSettings.transactionId = sessionToken;
			SdkSettings.sessionToken = refId;
			doOutput = true;
			jsonMode = true;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("refid", refId);
			jsonObject.put("sessiontoken", sessionToken);
			jsonObject.put("versionNo", AppPreferences.getAppVersion());
			jsonObject.put("imeiNo", SdkSettings.merchantId);
			jsonObject.put("txnID", transactionNumber);

			// Unlike the other requests in this package, the body is sent as plain JSON with no
			// compression.
			body = jsonObject.toString();
			url = AppPreferences.getCredentialTwelve() + "gettransactionstatus";
			start();
		} catch (Exception e) {
			// Failures are posted through a main-looper Handler so the listener runs on the main
			// thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			final PayByLinkResponseData response = new PayByLinkResponseData();
			response.setResponseStatus(false);
			response.setResponseFailureReason(Constants.getString(context, 20004));
			response.setExceptoinStackTrace("");
			response.setErrorCode(Constants.getString(context, 20001));
			response.setErrorNo(104);

			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onReponseData(response);
				}
			});
		}
	}

	@Override
	public void onResponse(String data, String errorMessage, String errorNumber) {
		String errorString = errorMessage;

		// Parsing runs only when there is no transport error.
		if (errorString.length() == 0) {
			try {
				// Cleared so that an "Error" flag from a previous reply does not remain.
				responseData.clear();
				errorString = createSslContext(data);


			} catch (Exception e) {
				// Malformed JSON or any other parsing exception becomes the 20005 string.
				errorString = Constants.getString(context, 20005);
			}

		}

		final Handler handler = new Handler(context.getMainLooper());
		final PayByLinkResponseData response = new PayByLinkResponseData();
		if (errorString.length() > 0) {
			response.setResponseStatus(false);
			response.setResponseFailureReason(errorString);
			// errorNumber must hold digits, because parseInt throws otherwise. A value of 0, for
			// example a parsing failure with no transport error, is reported as 100; any other
			// value is passed through.
			if(Integer.parseInt(errorNumber)==0){
				response.setErrorNo(100);
			}else{
				response.setErrorNo(Integer.parseInt(errorNumber));
			}

		} else {
			// Success copies the fields that createSslContext filled.
			response.setResponseStatus(true);
			response.setAmount(amount);
			response.setUserId(userId);
			response.setTrxId(txnId);
			response.setTrxStatus(transactionStatus);
			response.setCustName(custName);
			response.setMobileNo(mobileNo);
			response.setTrxDate(tranDate);
			response.setEmailId(emailId);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReponseData(response);
			}
		});
	}

}
