/*
 * Requests a dynamic payment QR code from the server and hands the result back as a
 * BQRResponseData. sendDynamicQrRequest fixes the bitmap size, builds a JSON body from the payment
 * details and the device's ANDROID_ID, sets the endpoint and calls start(). The inherited
 * HttpRequestThread then delivers the reply to onResponse. onResponse parses it with
 * createSslContext, which fills qrString and qrId, renders them into a bitmap of qrWidth by
 * qrHeight, and posts the model to the listener on the main thread. A failure while building the
 * request is also reported through the listener rather than thrown.
 */
package com.mivanor.wisepad.sdk.qr;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * This class makes calls down to the Network layer to initiate a
 * generate Dyanmic QR Code request. 
 */
public class DynamicQrRequest extends HttpRequestThread {
	
	public HashMap<String, String> responseValues = new HashMap<String, String>(); 
	public String qrString = "";
	public String qrId = "";

	Context context = null;
	
	private MSWisepadControllerResponseListener listener = null;

	/**
	 * Default side length in pixels of the rendered QR bitmap, and also its minimum, since
	 * sendDynamicQrRequest only replaces it with a larger value.
	 */
	private int qrWidth = 150;
	private int qrHeight = 150;
	
	public DynamicQrRequest(Context context,MSWisepadControllerResponseListener listener) 
	{
		super(context);
		
		this.context = context;

		this.listener = listener;

		// sendDynamicQrRequest replaces this url with the QR generation endpoint before it calls
		// start().
		url = AppPreferences.getCredentialEight();
	}
	
	/**
	 * Returns "" on success and a non-empty failure text otherwise, so onResponse can treat any
	 * non-empty result as an error. Success means rsp_code equals "00", ignoring case. qrstring
	 * and qrid are copied only when present, so a missing key leaves the earlier value, initially
	 * "". A failing code returns rsp_desc, or message 20005 if it is absent. An empty object or a
	 * missing rsp_code also gives 20005, and malformed JSON is printed and rethrown.
	 */
	protected String createSslContext(String text) throws Exception {
		try {
			JSONObject jsonobj = new JSONObject(text);
			if (jsonobj.length() > 0) {
				 if(jsonobj.has("rsp_code"))
				 {
					if(jsonobj.getString("rsp_code").equalsIgnoreCase("00"))
					{
						//qr code success
						if(jsonobj.has("qrstring"))
						{
							qrString = jsonobj.getString("qrstring");
						}
						if(jsonobj.has("qrid"))
						{
							qrId = jsonobj.getString("qrid");
						}
						return "";
					}
					else
					{
						if(jsonobj.has("rsp_desc"))
						{
							return jsonobj.getString("rsp_desc");
						}
						else
						{
							return Constants.getString(context, 20005);
						}
					}
				 }
				 else
				 {
					return Constants.getString(context, 20005); 
				 }
			} else {
				return Constants.getString(context, 20005);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	public void sendDynamicQrRequest(String userId,String sessionToken,String custCode, String amount,
			String invoiceNo, String mobileNo, String addNotes1, 
			String addNotes2, String addNotes3, String addNotes4,
			String addNotes5, String addNotes6, String addNotes7,
			String addNotes8, String addNotes9, String addNotes10, int width, int height) {
		
		try {
			
			// Sizes of 150 or less keep the 150 default: a width of 100 stays 150, while a width
			// of 300 is used as given.
			if(width > 150) {
				qrWidth = width;
			}
			if(height > 150) {
				qrHeight = height;
			}
			
			jsonMode = true;

			doOutput = true;
			
			JSONObject json = new JSONObject();

			json.put("amount", amount);
			json.put("userid", userId);
			json.put("SessionToken", sessionToken);
			json.put("custcode", custCode);
			json.put("InvoiceNo", invoiceNo);
			json.put("MobileNo", mobileNo);
			json.put("AddlNote1", addNotes1);
			json.put("AddlNote2", addNotes2);
			json.put("AddlNote3", addNotes3);
			json.put("AddlNote4", addNotes4);
			json.put("AddlNote5", addNotes5);
			json.put("AddlNote6", addNotes6);
			json.put("AddlNote7", addNotes7);
			json.put("AddlNote8", addNotes8);
			json.put("AddlNote9", addNotes9);
			json.put("AddlNote10", addNotes10);

			//Get the device specific UID
			String deviceID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			
			json.put("AndroidId", deviceID);
			json.put("version_num", "v1");
			json.put("isGetVPA", false);
			
			body = json.toString();

			url = AppPreferences.getCredentialTen() + "Values/generateDynamicQRApp";
			
			// The server's reply is not returned here; it arrives later through onResponse.
			start();
		}
		catch(Exception e)
		{
			//Make an asynch call to pass it onto the App
			Handler mainHandler = new Handler(Looper.getMainLooper());

			final BQRResponseData model = new BQRResponseData();
			
			// Any exception while building the request ends here, and the listener sees only
			// failure reason 20004, error code 20001 and error number 104; the exception's own
			// details are not passed on.
			model.setResponseStatus(false);
			
			model.setResponseFailureReason(Constants.getString(context, 20004));
			
			model.setExceptoinStackTrace("");
			
			model.setErrorCode(Constants.getString(context, 20001));
			
			model.setErrorNo(104);
			
			mainHandler.post(new Runnable() {
				@Override
				public void run() 
				{
					notifyListener(model);
				}
			});						
		}
	}

	private void notifyListener(BQRResponseData model) {
		listener.onReponseData(model);
	}
	
	@Override
	public void onResponse(String response, String errorMessage, String httpError)
	{
		// The second argument carries the transport error. The body is parsed only when it is
		// empty, and a parse exception becomes message 20005.
		if(errorMessage.length() == 0)
		{
			try
			{
				responseValues.clear();
				
				errorMessage = createSslContext(response);
			}
			catch(Exception e)
			{
				errorMessage = Constants.getString(context, 20005);
			}
		}

		final BQRResponseData model = new BQRResponseData();
		if(errorMessage.length() > 0)
		{
			model.setResponseStatus(false);
			model.setResponseFailureReason(errorMessage);
		}
		else
		{
			// A failed bitmap encoding is only printed; the model still reports success, with the
			// qrString and a null bitmap.
			Bitmap mBitmap = null;
			try {
				mBitmap = Constants.encodeAsBitmap(qrString, context, qrWidth, qrHeight);
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			model.setmQrCode(qrString);
			model.setmUPIId(qrId);
			model.setResponseStatus(true);
			model.setmQrBitmap(mBitmap);
		}
		// Posted to the context's main looper so the listener runs on the main thread, whichever
		// thread delivered the response.
		new Handler(context.getMainLooper()).post(new Runnable() 
		{
			@Override
			public void run() {
				listener.onReponseData(model);
			}
		});
	}
}
