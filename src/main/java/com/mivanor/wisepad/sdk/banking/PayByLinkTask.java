/*
 * Sends a pay-by-link request and reports the outcome. requestPayByLink validates the session
 * token and refid, puts every field into a JSON object, compresses its text under the single key
 * "aa", and calls start() with a url built from AppPreferences. onResponse reverses this:
 * decodeMetaData expands the reply's "aa" value into decodedData, then createSslContext reads
 * status, txn_id and responsemessage from it into invoiceId and responseMessage. The listener
 * receives a PayByLinkResponseData on the main thread carrying either the failure text or the
 * success message and invoice id.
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

import java.util.Calendar;

import org.json.JSONObject;

public class PayByLinkTask extends HttpRequestThread {

	private Context context = null;
	private MSWisepadControllerResponseListener listener = null;
	public String responseMessage = "";
	private String invoiceId = "";
	private String decodedData = "";

	public PayByLinkTask(Context con ,MSWisepadControllerResponseListener listener) {
		super(con);
		context = con;
		this.listener = listener;
	}

	/**
	 * Returns "" when "status" equals "true" in any case. Otherwise it returns "responsemessage",
	 * or the 20005 string when that key or "status" is missing. Malformed JSON throws.
	 */
	public  String createSslContext(String data) throws Exception {
		try {
			String error = "";
			try {

                JSONObject jsonObject = new JSONObject(data);
				if(jsonObject.has("status")){
					String status = jsonObject.getString("status");
					if(status.equalsIgnoreCase("true")){
						// Only a successful reply fills invoiceId and responseMessage. Keys that
						// are absent leave the earlier values in place.
						if(jsonObject.has("txn_id"))
							invoiceId = jsonObject.getString("txn_id");
						if(jsonObject.has("responsemessage"))
							responseMessage = jsonObject.getString("responsemessage");
					}else{
						if(jsonObject.has("responsemessage")){
							error = jsonObject.getString("responsemessage");
						}else{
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
	 * Returns "" or, when the reply is not valid JSON or expansion fails, the 20003 string.
	 * Without an "aa" key, decodedData keeps its earlier value, which is "" on a fresh instance,
	 * so onResponse then reports the 20005 string.
	 */
	public String decodeMetaData(String data){
		String error = "";
		try {
			JSONObject jsonObject = new JSONObject(data);
			if(jsonObject.has("aa"))
				decodedData = Constants.extractMetaData(jsonObject.getString("aa"));
		} catch (Exception e) {
			error = Constants.getString(context, 20003);
		}
		return error;
	}
	public void requestPayByLink(String amount,String mobileno, String customercode, String refid,
								  String sessionToken, String emailid, String invoicenumber, String merchantTID,
								  String addNote1, String addNote2, String addNote3, String addNote4, String addNote5,
								  String addNote6, String addNote7, String addNote8, String addNote9, String addNote10,
								  MSWisepadController.NETWORK_SOURCE src) {
		try {

			// Both validation failures land in the catch below, which reports error number 104 and
			// the 20004 string.
			if (sessionToken.length() == 0) {
				throw new ValidationException(Constants.getString(context, 20007),
						106,
						Constants.getString(context, 20001));
			}
			if (refid.length() == 0) {
				throw new ValidationException(Constants.getString(context, 20014),
						107,
						Constants.getString(context, 20001));
			}


			Constants.validateNetworkSource(context, src);
			SdkSettings.transactionId = sessionToken;
			SdkSettings.sessionToken = refid;

			String amountwithSeperator = Constants.removeChar(amount,',');
			doOutput = true;
			jsonMode = true;

			JSONObject jsonObject = new JSONObject();
			jsonObject.put("amount",amountwithSeperator);
			jsonObject.put("mobileno",mobileno);
			jsonObject.put("custcode",customercode);
			jsonObject.put("refid",refid);
			jsonObject.put("sessiontoken",sessionToken);
			jsonObject.put("versionno", AppPreferences.getAppVersion());
			jsonObject.put("imeino", SdkSettings.merchantId);
			jsonObject.put("emailid",emailid);
			jsonObject.put("invoice_id",invoicenumber);
			jsonObject.put("MerchantTID",merchantTID);
			String requestID = "";
			try{
				// RequestId is the current time in milliseconds as decimal text, or "" if reading
				// it fails.
				requestID += Calendar.getInstance().getTimeInMillis();
			}catch (Exception e){

			}
			jsonObject.put("RequestId",requestID);
			jsonObject.put("AddlNote1",addNote1);
			jsonObject.put("AddlNote2",addNote2);
			jsonObject.put("AddlNote3",addNote3);
			jsonObject.put("AddlNote4",addNote4);
			jsonObject.put("AddlNote5",addNote5);
			jsonObject.put("AddlNote6",addNote6);
			jsonObject.put("AddlNote7",addNote7);
			jsonObject.put("AddlNote8",addNote8);
			jsonObject.put("AddlNote9",addNote9);
			jsonObject.put("AddlNote10",addNote10);

			// the whole request is sent compressed under the "aa" key
			JSONObject jsonObject1 = new JSONObject();
			jsonObject1.put("aa",Constants.compressMetaData(jsonObject.toString()));

			body = jsonObject1.toString();
			// The endpoint path is appended to the base url taken from preferences.
			url = AppPreferences.getCredentialTwelve() + "logipgtransactionenc";
			serverType = ServerType.MIVANOR;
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

		// A transport error skips decoding and becomes the failure reason as it stands.
		if (errorString.length() == 0) {
			try {
				errorString = decodeMetaData(data);
				if (errorString.length() == 0) {
					// A reply that expands to nothing is treated as a failure with the 20005
					// string.
					if (decodedData != null && decodedData.length() > 0) {
						errorString = createSslContext(decodedData);
					} else {
						errorString = Constants.getString(context, 20005);
					}
				}


			} catch (Exception e) {
				// Exceptions from createSslContext, such as malformed decoded JSON, become the
				// 20005 string.
				errorString = Constants.getString(context, 20005);
			}

		}

		final Handler handler = new Handler(context.getMainLooper());
		final PayByLinkResponseData response = new PayByLinkResponseData();
		if (errorString.length() > 0) {
			response.setResponseStatus(false);
			response.setResponseFailureReason(errorString);
		} else {
			response.setResponseStatus(true);
			// responseMessage and invoiceId were set by createSslContext during this same call.
			response.setResponseSuccessMessage(responseMessage);
			response.setInvoiceID(invoiceId);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReponseData(response);
			}
		});

	}

}
