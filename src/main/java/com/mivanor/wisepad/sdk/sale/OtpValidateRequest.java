/*
 * Validates an OTP entered for a mobile number and hands the resulting OTP token to a listener on
 * the main thread. validateOtp checks the ids, posts the mobile number and OTP as JSON with a
 * hashed key header and starts the HTTP thread. Validation errors are rethrown, and other
 * preparation errors are posted to the listener. onResponse runs createSslContext to capture the
 * token and set an "Error" flag, and getErrorMessage turns that flag into the error text. On
 * failure the error number comes from the transport response code.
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

public class OtpValidateRequest extends HttpRequestThread {

	private HashMap<String,String> 					responseMap = new HashMap<String, String>();
	private Context 								context = null;
	private MSWisepadControllerResponseListener 	responseListener = null;
	/**
	 * Set from "otptoken" by createSslContext and returned through setmToken on success.
	 */
	private String 									otpToken = "";
	
	public OtpValidateRequest(Context context, MSWisepadControllerResponseListener responseListener) {	
		super(context);
		
		this.context = context;
		this.responseListener = responseListener;

	}
	

	/**
	 * Success needs status "true" plus an "otptoken" key, which stores Error=false. Status true
	 * without a token leaves the map empty, so getErrorMessage reports a localized failure. A
	 * false status returns responseMessage or sets Error=true, and a missing status returns a
	 * localized message.
	 */
	public String createSslContext(String msg) throws Exception {
		String resData = "";
		try {

			JSONObject jObj = new JSONObject(msg);
			if(jObj.has("status")){
				if(jObj.getString("status").equalsIgnoreCase("true")){
					
					if(jObj.has("otptoken")){
						
						responseMap.put("Error",  "false");
						otpToken = jObj.getString("otptoken");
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
				resData = Constants.getString(context, 20005);
			}



		}catch(Exception je){
			je.printStackTrace();
			throw je;
		}


		return resData;
	}
	
	
	/**
	 * An empty map, or Error=true without ErrMsg, gives a localized message; Error=false gives
	 * empty, which means success.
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
	
	public void validateOtp(String sessionId, String referenceId, String otp, String mobileNo) throws Exception{

		try{
		// Empty ids raise ValidationException, which the catch below rethrows as a new
		// ValidationException with the same message, number and code.
		if(referenceId.length() == 0)throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
		else if (sessionId.length() == 0) throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));

		this.jsonMode = true;
		this.doOutput = true;

		JSONObject jObj = new JSONObject();
		
		jObj.put("mobilenr", mobileNo);
		jObj.put("otp", otp);

		String cp = AppPreferences.getCredentialEleven();
		
		// The key header hashes the stored credential, then the mobile number, then the OTP.
		this.requestHeaders.put("key", Constants.sha2hash(cp+mobileNo+otp));
		
		this.body = jObj.toString();
		this.url = AppPreferences.getCredentialNine()+"validateotp";

		this.start();
		
		
		}catch(ValidationException ev){
			throw new ValidationException(ev.getLocalizedMessage(), ev.getErrorNo(), ev.getErrorCode());
		}
		
		catch(Exception e){

			// Other failures are reported to the listener as error 104 rather than thrown.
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
				err = Constants.getString(context, 20005);
			}

		}

		Handler uiHandler = new Handler(context.getMainLooper());
		final McardOTPResponseData requestData = new McardOTPResponseData();

		if(err.length() > 0 ) {
			requestData.setResponseStatus(false);
			requestData.setResponseFailureReason(err);
			// respCode must parse as an int: "0" becomes error 100, so a failure never carries
			// number 0, while "401" passes through as 401.
			if(Integer.parseInt(respCode) == 0) requestData.setErrorNo(100);
			else requestData.setErrorNo(Integer.parseInt(respCode));
		}
		else{
			requestData.setResponseStatus(true);
			// The token set by createSslContext is handed over only on success.
			requestData.setmToken(otpToken);
		}


		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				responseListener.onReponseData(requestData);
			}
		});

	}
}
