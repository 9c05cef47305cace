/*
 * Uploads a sale receipt image with its transaction details as JSON and reports success or failure
 * to a listener on the main thread. saveCardSaleImage checks the ids, Base64-encodes the bitmap,
 * adds a hashed key header and starts the HTTP thread; errors during preparation are posted to the
 * listener instead of being thrown. onResponse parses the reply through createSslContext, which
 * either returns a server message or records an "Error" flag in responseMap. getErrorMessage then
 * turns that flag into the final error text, so success is reported only when the reply's status
 * is "true".
 */
package com.mivanor.wisepad.sdk.sale;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CardSaleReceiptResponseData;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;

public class CardSaleImageRequest extends HttpRequestThread {

	/**
	 * Holds the "Error" flag for the current reply and is cleared at the start of each onResponse.
	 */
	private HashMap<String,String> 					responseMap = new HashMap<String, String>();
	private Context 								context = null;
	private MSWisepadControllerResponseListener 	responseListener = null;
	
	public CardSaleImageRequest(Context context, MSWisepadControllerResponseListener responseListener) {	
		super(context);
		
		this.context = context;
		this.responseListener = responseListener;

	}
	

	/**
	 * A true status stores Error=false and returns empty. A false status returns responseMessage,
	 * or stores Error=true when that key is missing. A missing status returns empty and leaves the
	 * map empty. Parse errors are rethrown.
	 */
	public String createSslContext(String msg) throws Exception {
		String resData = "";
		try {

			JSONObject jObj = new JSONObject(msg);
			
			if(jObj.has("status")){
				if(jObj.getString("status").equalsIgnoreCase("true")){
					

					responseMap.put("Error",  "false");
			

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


		}catch(Exception je){
			je.printStackTrace();
			throw je;
		}


		return resData;
	}
	
	
	/**
	 * An empty map (no status key) or Error=true gives a localized message, while Error=false
	 * gives empty, which means success.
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
	
	public void saveCardSaleImage(String sessionId, String referenceId, String customerCode, String amount, String cardLastFour, String rrNr,String stanNr, String voucherNr, Bitmap saleImageBmp){

		try{
		
		// Empty ids raise ValidationException, but like every exception in this method it is
		// caught below and reported through the listener as error 104 rather than thrown. A null
		// id ends up in the same place.
		if(referenceId.length() == 0)throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
		else if (sessionId.length() == 0) throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));

		this.jsonMode = true;
		this.doOutput = true;

		
		String saleImg = Base64.encodeToString(Constants.toByteArray(saleImageBmp), Base64.DEFAULT);
		
		
		JSONObject jObj = new JSONObject();

		jObj.put("trxamount", amount);
		jObj.put("cardlastfourdigit", cardLastFour);
		jObj.put("rrnr", rrNr);
		jObj.put("stannr", stanNr);
		jObj.put("image", saleImg);
		jObj.put("custcode", customerCode);
		jObj.put("jvvouchernr", voucherNr);

		String cp = AppPreferences.getCredentialEleven();
		
		// The header value is Constants.sha2hash of the stored credential followed by the voucher
		// number.
		this.requestHeaders.put("key", Constants.sha2hash(cp+ voucherNr));
		
		this.body = jObj.toString();
		this.url = AppPreferences.getCredentialNine()+"savecardsaleimage";

		this.start();
		
		
		}catch(Exception e){

	
			Handler uiHandler = new Handler (Looper.getMainLooper());
			final CardSaleReceiptResponseData mErrReqData = new CardSaleReceiptResponseData();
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
				// For {"status":"false"}, createSslContext returns empty with Error=true and
				// getErrorMessage supplies the message; {"status":"true"} yields empty at both
				// steps and counts as success.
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
				// An unparseable reply becomes the same localized failure message.
				err = Constants.getString(context, 20005);
			}

		}

		Handler uiHandler = new Handler(context.getMainLooper());
		final CardSaleReceiptResponseData requestData = new CardSaleReceiptResponseData();

		if(err.length() > 0 ) {
			requestData.setResponseStatus(false);
			requestData.setResponseFailureReason(err);
		}
		else{
			requestData.setResponseStatus(true);
		}


		uiHandler.post(new Runnable() {

			@Override
			public void run() {
				responseListener.onReponseData(requestData);
			}
		});

	}
}
