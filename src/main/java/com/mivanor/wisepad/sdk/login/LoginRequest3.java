/*
 * Sends a login request carrying an auth code and the app version, then reports the outcome to a
 * listener on the main thread. sendLogin checks its input, stores the last six characters of the
 * auth code in SdkSettings.transactionId, builds a compressed tagged body and starts the HTTP
 * thread. onResponse runs validateTxResponse to reject a "false" header and extract the payload
 * into txMessages, then runs createSslContext to read Status and Msg from that payload as JSON. A
 * non-empty error string at any step means failure, and an empty one means success with
 * successMessage.
 */
package com.mivanor.wisepad.sdk.login;

import android.content.Context;
import android.os.Handler;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.SdkException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginRequest3  extends HttpRequestThread {


	private MSWisepadControllerResponseListener 	responseListener = null;
	private Context 								context = null;
	/**
	 * Filled by createSslContext when Status is true and handed to the listener by onResponse on
	 * success; it is not reset between calls.
	 */
	String 											successMessage = "";
	/**
	 * Carries the extracted payload from validateTxResponse to onResponse under the key
	 * "TxMessage"; it is cleared before and after each use so an older payload is never read.
	 */
	private HashMap<String,String> 				    txMessages = new HashMap<String, String>();



	public LoginRequest3(Context context, MSWisepadControllerResponseListener responseListener) {
		super(context);
		 this.context = context;
		 this.responseListener = responseListener;
		 // The endpoint is fixed here from stored preferences; sendLogin only supplies the body.
		 this.url = AppPreferences.getCredentialEight();
	}


	/**
	 * Returns an empty string when Status is "true" (any case) or when the Status key is absent,
	 * so onResponse treats both as success. A false Status returns Msg, or a localized fallback
	 * when Msg is missing. Malformed JSON is logged and yields that fallback instead of throwing.
	 */
	protected String createSslContext(String msg) throws Exception {
		String resData = "";
		try {

			JSONObject jObj = new JSONObject(msg);
			if(jObj.has("Status")){
				if(jObj.getString("Status").equalsIgnoreCase("true")){
					successMessage = jObj.optString("Msg");

				}
				else{
					if(jObj.has("Msg")){
						resData = jObj.getString("Msg");
					}
					else{
						resData = Constants.getString(context, 20004);
					}
				}
			}


		}catch(JSONException je){
			je.printStackTrace();
			resData = Constants.getString(context, 20004);
			ErrorLogger.log("MSWIPE_SDK", je, true, true);
		}


		return resData;
	}

	/**
	 * Either returns an empty string or throws; callers act on the exceptions and on the TxMessage
	 * entry, not on the returned text.
	 */
	protected String validateTxResponse(String respData) throws Exception {
		String txMsg = "";

		try {

			StringBuffer headerSb = new StringBuffer();

			// Copies the first five characters only when the response has at least five, so
			// "false:denied" gives "false". A shorter response leaves the header empty and moves
			// on to extraction.
			for(int i=0;i<5;i++){
				if(respData.length() >= 5)
					headerSb.append(respData.charAt(i));

			}

			String headerstatus = headerSb.toString();


			// a response starting with "false" carries the server's error message
			if(headerstatus.equalsIgnoreCase("false")){
				respData = respData.length() > 6 ? respData.substring(6) : respData;//skip "false" and the separator after it
				throw new ErrorResponseException(respData, 100, Constants.getString(context, 20001));
			}

			try{
				txMsg = Constants.extractData(respData, this.context);

				// Storing "" instead of null passes the empty text on to createSslContext, where
				// it fails JSON parsing and yields the fallback message.
				if(txMsg == null) txMsg = "";

				txMessages.put("TxMessage", txMsg);

			}catch(Exception e){
				ErrorLogger.log("MSWIPE_SDK", e, true, true);

				e.printStackTrace();
				StringWriter writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));

				// Any extraction failure becomes ProcessingException 102 with the stack trace text
				// attached.
				WisepadException ppe = new ProcessingException(Constants.getString(this.context, 20003),102, Constants.getString(context, 20001));
				ppe.setExceptionStackTrace(writer.toString());
				throw ppe;

			}


		}catch(ErrorResponseException ere){
			ere.printStackTrace();
			StringWriter writer = new StringWriter();
			ere.printStackTrace(new PrintWriter(writer));
			ere.setExceptionStackTrace(writer.toString());
			throw ere;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}

		return "";
	}

	public void sendLogin(String authCode, MSWisepadController.NETWORK_SOURCE networkSource) throws SdkException,Exception{
		// authCode must be non-null and at least 10 characters long, and a listener must be set;
		// each check throws ValidationException 101 to the caller before the request is built.
		if(authCode == null)throw new ValidationException(Constants.getString(context, 20042), 101, Constants.getString(context, 20001));
		else if (authCode.length() < 10 ) throw new ValidationException(Constants.getString(context, 20042), 101, Constants.getString(context, 20001));
		else if(this.responseListener  == null)  throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));


		Constants.validateNetworkSource(this.context, networkSource);

		try{

			// Keeps the last six characters, e.g. "ABCD123456789" gives "456789"; onResponse
			// clears it once the reply has been handled.
			SdkSettings.transactionId = authCode.substring(authCode.length() - 6, authCode.length());

			String request = "<zz>";

			request += "<a>"+SdkSettings.merchantId+"</a>";

			request += "<b>";

			request += "</b>";

			request += "</zz>";


			StringBuffer strBody = new StringBuffer();


			strBody.append("<d act=wm206>");
				strBody.append("<a>");
					strBody.append("<b>");
					
					strBody.append(Constants.compressMetaData(authCode));
					
					strBody.append("</b>");
					strBody.append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>");
				strBody.append("</a>");
				strBody.append("<b>");
				
				strBody.append("<c>"+Constants.compressData(request, context)+"</c>");
				
				strBody.append("</b>");
			strBody.append("</d>");

			// The whole tagged body is sent wrapped in double quotes.
			body = "\"" + strBody.toString() + "\"";

			//start the http request process.
			this.start();

		}catch(Exception e){
			e.printStackTrace();
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			// Failures while building the body or starting the thread reach the caller as
			// ProcessingException 104 carrying the stack trace text.
			WisepadException ppe = new ProcessingException(Constants.getString(context, 20004),104, Constants.getString(context, 20001));

	        ppe.setExceptionStackTrace(writer.toString());

			throw ppe;
		}

	}

	@Override
	public void onResponse(String resp, String err, String errNo) {

		String erros = "0";
		String errorCode = "";

		// A transport error number is kept as the error number, and the error code then comes from
		// a localized string.
		if(errNo != null && errNo.length() >0){
			erros = errNo;
			errorCode = Constants.getString(context, 20037);
		}


		// err must be non-null; the reply is parsed only when the transport reported no error
		// text.
		if(err.length() == 0){

			try{
				txMessages.clear();

				err = validateTxResponse(resp);

				if(err.length() == 0){
					String mpos_txt = txMessages.get("TxMessage");

					// validateTxResponse returned without throwing, so the payload is expected in
					// txMessages; if it is absent, ErrorResponseException 103 is raised.
					if(mpos_txt == null){
						throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
					}

					txMessages.clear();

					err = createSslContext(mpos_txt);

				}

			}catch(ErrorResponseException ere){
				erros = ere.getErrorNo() + "";
				errorCode = ere.getErrorCode();
				err = ere.getMessage();
			}catch(ProcessingException je){
				erros = je.getErrorNo() + "";
				errorCode = je.getErrorCode();
				err = je.getMessage();
			}catch(Exception je){
				errorCode = Constants.getString(context, 20009);
				err = Constants.getString(context, 20010);
				erros = 101+"";

			}



		}

		Handler uiHandler = new Handler(context.getMainLooper());
		
		
		final LoginResponseData requestData = new LoginResponseData();

		if(err.length() > 0 ) {
			requestData.setResponseStatus(false);
			requestData.setResponseFailureReason(err);
			try{
				// The error number is parsed from text; if it is not numeric, the exception is
				// swallowed and the error code is skipped too, leaving only the failure reason.
				if(erros != null && erros.length() >0){
					requestData.setErrorNo(Integer.parseInt(erros));
				}
				requestData.setErrorCode(errorCode);
			}catch(Exception e){

			}
		}
		else{
			requestData.setResponseStatus(true);
			requestData.setResponseSuccessMessage(successMessage);
		}

		// Cleared before the result is posted, so the value set in sendLogin lasts for only one
		// request.
		SdkSettings.transactionId = "";

		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				// The listener is called on the main looper after debug mode is switched off and
				// sessionTimeout is set to the current time in milliseconds.
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				responseListener.onReponseData(requestData);
			}
		});

	}

}
