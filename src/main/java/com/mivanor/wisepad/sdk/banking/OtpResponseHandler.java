/*
 * Sends a one-time password with the merchant id and reports to the listener whether the server
 * accepted it. sendOtpRequest builds a compressed XML body and calls start(), or on a local
 * failure calls onResponse directly with the error text. onResponse runs extractMessage to decode
 * the reply into "TxMessage", then createSslContext to collect the decoded zz element's children
 * into responseValues, then getErrorMessage to read the outcome. An empty error string at every
 * stage means success.
 */
package com.mivanor.wisepad.sdk.banking;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.OTPResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class OtpResponseHandler extends HttpRequestThread {

	private  HashMap<String, String> responseValues = new HashMap<String, String>();
	private  Context context = null; 
	private  MSWisepadControllerResponseListener listener = null;

	public OtpResponseHandler(Context context , MSWisepadControllerResponseListener listener){
		super(context);
		this.context = context;
		this.listener = listener;
	}
	
	/**
	 * Stores the text of each direct child of the first zz element under its tag name, plus an
	 * empty "zz" marker. tag is 0 before that element and 1 inside it. It rises above 1 inside
	 * nested zz elements, whose children are skipped, and becomes -1 after the element closes,
	 * which stops all further capture. For <zz><a>False</a><b>Bad OTP</b></zz> the map becomes zz
	 * "", a "False", b "Bad OTP". Returns an empty string or rethrows.
	 */
	public String createSslContext(String responseData) throws Exception {
		XmlPullParser xmlObject = Xml.newPullParser();
		String startEndTagParsed = "";
		int tag = 0; 
		try {

			xmlObject.setInput(new StringReader(responseData));
			// Starting at START_TAG only lets the loop begin; the first next() moves past the
			// document start.
			int eventType = XmlPullParser.START_TAG;

			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = xmlObject.next();

				switch (eventType) {
				case XmlPullParser.START_TAG:
					startEndTagParsed = xmlObject.getName().toString(); 

					if (tag == 1) { 
						// Reads one event ahead: a text event gives the value, and an immediately
						// closing tag gives an empty one.
						eventType = xmlObject.next();
						if (eventType == XmlPullParser.TEXT) {
							String value = xmlObject.getText();
							if (value == null) {
								value = "";
							}
							responseValues.put(startEndTagParsed, value);
						} else if (eventType == XmlPullParser.END_TAG) {
							String value = "";
							responseValues.put(startEndTagParsed, value);
						}
					}

					if (tag > 0
							&& startEndTagParsed.trim().equalsIgnoreCase("zz")) {
						tag++;
					}

					if (tag == 0
							&& startEndTagParsed.trim().equalsIgnoreCase("zz")) {
						tag++;
						responseValues.put("zz", "");
					}
					break;

				case XmlPullParser.END_TAG:
					startEndTagParsed = xmlObject.getName().toString(); 

					if (tag == 1
							&& startEndTagParsed.trim().equalsIgnoreCase("zz")) {
						tag = -1;
					}

					if (tag > 1
							&& startEndTagParsed.trim().equalsIgnoreCase("zz")) {
						tag--; 
					}
					break;
				} 
			}

		} catch (IOException ex) { 
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) { 
			ex.printStackTrace();
			throw ex;
		}
		return "";

	}
	
	 /**
	  * The outcome is read from the a child. "False" in any case means failure with the b text, or
	  * with the generic message when b is missing or empty, and any other value returns an empty
	  * string. A missing "zz" marker also gives the generic message.
	  */
	 protected String getErrorMessage() {

		 String errorMessage = "";

		 if (responseValues.get("zz") != null) {
			 String tx_status = responseValues.get("a");
			 if (tx_status.equalsIgnoreCase("False")) {
				 errorMessage = responseValues.get("b");
				 if (errorMessage == null) {
					 errorMessage = Constants.getString(context, 20005);
				 } else {
					 if (errorMessage.length() <= 0) {
						 errorMessage = Constants.getString(context, 20005);
					 }
				 }
			 } 
		 } else {
			 errorMessage = Constants.getString(context, 20005);
		 }
		 return errorMessage;
	 }

	 public void sendOtpRequest(String refId, String sessionToken, String otp, MSWisepadController.NETWORK_SOURCE requestFrom){ 

		 try { 

			 //====== Validate inputs ============== // 
			 if(sessionToken.length() == 0){ 
				 throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001)); 
			 }
			 if(refId.length() == 0){ 
				 throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001)); 
			 }
			 SdkSettings.transactionId = sessionToken; 
			 SdkSettings.sessionToken = refId; 
			 
			 // Any exception thrown by the source check ends in the catch below, the same as a
			 // validation failure.
			 Constants.validateNetworkSource(context, requestFrom);

			 //====== Build XML ============== // 
			 String mainTxData = "<zz><a>"+ SdkSettings.merchantId +"</a>"; 
			 mainTxData += "<b>"+ otp +"</b>"; 
			 mainTxData += "</zz>";

			 StringBuffer xml = new StringBuffer() 
			 .append("<d act=wm148><a>") 
			 .append("<b>"+Constants.compressMetaData(refId)+"</b>") 
			 .append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>" ) 
			 .append("<d>" + Constants.compressMetaData(sessionToken) + "</d>") 
			 .append("</a>") 
			 .append("<b>" + "<c>" + Constants.compressData(mainTxData, context) + "</c>" + "</b>") 
			 .append("</d>"); 

			 // ------- initiate http request --------------- // 
			 doOutput = true; 
			 jsonMode = true; 
			 // The XML is wrapped in literal double-quote characters to form the body.
			 body = "\"" + xml.toString() + "\"" ;
			 start();  

		 } catch (Exception ex) {   
			 // Failures go through onResponse, so the listener receives them on the main thread in
			 // the same form as server errors, using the exception's message or the generic one
			 // when it is null or empty.
			 String failureMessage = ex.getMessage();
			 if (failureMessage == null || failureMessage.length() == 0) {
				 failureMessage = Constants.getString(context, 20005);
			 }
			 onResponse("", failureMessage, "");
		 }
	 }
	 
	 /**
	  * Returns error text instead of throwing. "False:Invalid" gives "Invalid" by dropping six
	  * characters, and a decoding failure gives message 20003. A successful decode stores
	  * "TxMessage" and returns an empty string.
	  */
	 public String extractMessage(String response) throws Exception   { 
			String responseMessage = "";
			try { 
				StringBuffer responseCode = new StringBuffer(); 
				for (int i = 0; i < 5 && response.length() >= 5; i++) { 
					responseCode.append(response.charAt(i)); 
				} 
				
				if(responseCode.toString().equalsIgnoreCase("false")){ 
					responseMessage = response.substring(6);
				} else { 
					try { 
						String txMessage = Constants.extractData(response, context);  
						if(txMessage==null){ 
							txMessage = ""; 
						}
						responseValues.put("TxMessage", txMessage); 
					}catch(Exception ex){ 
						responseMessage = Constants.getString(context, 20003); 
					}
				} 
			}catch(Exception exp){ 
				exp.printStackTrace();
				throw exp; 
			} 
			return responseMessage; 
		}	

	   
		@Override
		public void onResponse(String response, String errorMessage, String errorCode) { 

			// an empty error message means the response body still has to be parsed
			if (errorMessage.length() == 0) {
				try { 
					responseValues.clear(); 
					errorMessage = extractMessage(response); 

					if(errorMessage.length() == 0){ 
						String tx_status = responseValues.get("TxMessage"); 
						if(tx_status==null){ 
							errorMessage = Constants.getString(context, 20005); 
						} else { 
							// Clearing removes "TxMessage", so getErrorMessage sees only the
							// parsed zz children.
							responseValues.clear(); 
							errorMessage = createSslContext(tx_status);  
				
							if (errorMessage.length() == 0) {
								errorMessage = getErrorMessage();  
							}
						} 
					} 
				} catch (Exception ex) {    
					// A parsing error of any kind is reported as the generic message.
					errorMessage = Constants.getString(context, 20005);  
				}
			}

			Handler handler = new Handler(context.getMainLooper()); 
			final OTPResponseData result = new OTPResponseData(); 
			
			if(errorMessage.length()>0){
				result.setResponseStatus(false);
				result.setResponseFailureReason(errorMessage);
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
