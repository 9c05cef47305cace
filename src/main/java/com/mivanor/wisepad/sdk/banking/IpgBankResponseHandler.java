/*
 * Looks up a bank name for an account number, IFSC code and branch, and posts the outcome to the
 * listener as an IPGBankResponseData on the main thread. sendIpgRequest validates the tokens,
 * builds a compressed XML body and calls start(). onResponse then handles the raw reply in stages
 * that share responseValues and bankName: createSslContext decodes it into "TxMessage",
 * parseBankName reads the decoded XML, and getErrorMessage picks the failure text. An empty error
 * string means success at every stage.
 */
package com.mivanor.wisepad.sdk.banking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.IPGBankResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ExtractionException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class IpgBankResponseHandler extends HttpRequestThread{
	
	public HashMap<String, String> responseValues = new HashMap<String, String>();
	/**
	 * Set only when parseBankName finds a c element, and nothing resets it between replies, so a
	 * reply without one keeps the earlier name.
	 */
	public String bankName = "";

	Context context = null; 
	private MSWisepadControllerResponseListener listener = null;

	public IpgBankResponseHandler(Context context , MSWisepadControllerResponseListener listener){
		super(context);
		this.context = context;
		this.listener = listener;
		url = AppPreferences.getCredentialEight();
	}
	
	/**
	 * Returns an empty string or throws; it never returns error text. The first five characters
	 * are compared with "false", ignoring case. A reply shorter than five characters leaves the
	 * prefix empty and goes on to decoding.
	 */
	protected String createSslContext(String responseData) throws Exception {

		try {

			StringBuffer responseCode = new StringBuffer(); 
			for (int i = 0; i < 5 && responseData.length() >= 5; i++) { 
				responseCode.append(responseData.charAt(i)); 
			} 
			
			if(responseCode.toString().equalsIgnoreCase("false")){ 
				// Skips the prefix and one separator character, so "False:Invalid IFSC" gives the
				// message "Invalid IFSC", raised with number 100.
				throw new ErrorResponseException(responseData.substring(6), 100, Constants.getString(context, 20001));
			} else { 
				try { 
					// A null decode is stored as an empty string, so onResponse still finds the
					// "TxMessage" key and goes on to parse.
					responseData = Constants.extractData(responseData, context);  
					if(responseData==null){ 
						responseData = ""; 
					}
					responseValues.put("TxMessage", responseData); 
				} catch (Exception ex) { 
					ex.printStackTrace();
					StringWriter errors = new StringWriter();
					ex.printStackTrace(new PrintWriter(errors));
					// A decoding failure becomes number 102 and keeps the original stack trace as
					// text.
					WisepadException extractionError = new ExtractionException(Constants.getString(context, 20003), 102, Constants.getString(context, 20001));
					extractionError.setExceptionStackTrace(errors.toString());
					throw extractionError;
				}
			} 

			
		} catch (ErrorResponseException ex) { 
			ex.printStackTrace();
			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));
			ex.setExceptionStackTrace(errors.toString());
			throw ex;
		} catch (Exception ex) { 
			ex.printStackTrace();
			throw ex;
		}
		return "";
	}

	
	/**
	 * parseBankName stores the "d" marker when it meets the outer d element, and without that
	 * marker the generic message is returned. With the marker, an empty ErrMsg also gives the
	 * generic message, while a missing ErrMsg gives an empty string, which onResponse treats as
	 * success.
	 */
	public String getErrorMessage(){
		String errorMessage = "";
		
		String tx_status = responseValues.get("d");
		
		if (tx_status == null) {
			errorMessage =  Constants.getString(context, 20005);
		} else {
			errorMessage = responseValues.get("ErrMsg");
			if(errorMessage != null){
				if (errorMessage.length() == 0) {
					errorMessage = Constants.getString(context, 20005);
				}
			} else {
				errorMessage = "";
			}
		}
		return errorMessage;
	}
	
	/**
	 * Any exception here, from a failed validation or a null argument alike, lands in the catch
	 * below, which reports number 104 rather than the validation's own message.
	 */
	public void sendIpgRequest(String refId, String sessionToken, String acNo,String ifsc,String branch){ 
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
			doOutput = true;
			//====== Build XML ============== // 
			String xmlData = "<zz><a>"+ acNo +"</a>"; 
			xmlData += "<b>"+ ifsc +"</b>"; 
			xmlData += "<c>"+ branch +"</c>"; 
			xmlData += "</zz>";
			// The body begins and ends with a literal double-quote character.
			StringBuffer xml = new StringBuffer("") 
			.append("\"<d act=wm168><p>") 
			.append("<d>")
			.append("<a>")  
			.append("<b>"+Constants.compressMetaData(refId)+"</b>") 
			.append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>" ) 
			.append("<d>" + Constants.compressMetaData(sessionToken) + "</d>") 
			.append("</a>")
			.append("<b>" + "<c>" + Constants.compressData(xmlData, context) + "</c>" + "</b>") 
			.append("</d>") 
			.append("</p></d>\""); 
			// ------- initiate http request --------------- // 
			jsonMode = true; 
			doOutput = true;
			serverType = ServerType.MIVANOR;
			body = xml.toString() ;
			start(); 
		} catch (Exception ex) { 
			// Bound to the main looper so the listener runs on the UI thread, as it does on the
			// success path.
			Handler handler = new Handler(Looper.getMainLooper()); 
			final IPGBankResponseData result = new IPGBankResponseData(); 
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
	
	/**
	 * Walks start tags only and counts d elements in occurance: the first d sets it to 1 and
	 * stores the "d" marker, and each later d raises it, so only tags before any nested d are
	 * examined. In that region a zz tag turns on cOccured, after which c, Error and ErrMsg are
	 * read as text; cOccured is never cleared. For <d><zz><c>My Bank</c></zz></d>, bankName
	 * becomes "My Bank".
	 */
	public String parseBankName(String responseData) throws Exception {
	    XmlPullParser xmlObject = Xml.newPullParser();
	    String startEndTagParsed = "";
	    int occurance = 0;
	    boolean cOccured = false;
	    try {
	        xmlObject.setInput(new StringReader(responseData));
	        int eventType = xmlObject.getEventType();
	        while (eventType != XmlPullParser.END_DOCUMENT) {
	            if (eventType == XmlPullParser.START_TAG) {
	                startEndTagParsed = xmlObject.getName();
	                // Tested before the counter changes, so the outer d tag itself is never taken
	                // as content.
	                if (occurance == 1) // inside the outer d element
	                {
	                    if (startEndTagParsed.equalsIgnoreCase("zz")) {
	                        cOccured = true;
	                    } else if (cOccured) {
	                        if (startEndTagParsed.equalsIgnoreCase("c")) {
	                            String value = xmlObject.nextText();
	                            if (value == null) {
	                                value = "";
	                            }
	                            bankName = value;
	                        } else if (startEndTagParsed
	                                .equalsIgnoreCase("Error")) {
	                            String value = xmlObject.nextText();
	                            if (value == null) {
	                                value = "false";
	                            }
	                            responseValues.put("Error", value);
	                        } else if (startEndTagParsed
	                                .equalsIgnoreCase("ErrMsg")) {
	                            String value = xmlObject.nextText();
	                            if (value == null) {
	                                value = "false";
	                            }
	                            responseValues.put("ErrMsg", value);
	                        }

	                    }

	                }
	                if (occurance > 0
	                        && xmlObject.getName().trim()
	                        .equalsIgnoreCase("d")) {
	                    occurance++;
	                }
	                if (occurance == 0
	                        && xmlObject.getName().trim()
	                        .equalsIgnoreCase("d")) {

	                    occurance++;
	                    responseValues.put("d", "");
	                }

	            }
	            eventType = xmlObject.next();
	        }
	        return "";
	    } catch (IOException ex) {
	        ex.printStackTrace();
	        throw ex;
	    } catch (Exception ex) {
	        ex.printStackTrace();
	        throw ex;
	    }
	}  

	@Override
	public void onResponse(String response, String errorMessage, String errorCode) { 

		// an empty error message means the response body still has to be parsed
		if (errorMessage.length() == 0) {
			try { 
				// Cleared first so that no value left from an earlier reply on this handler is
				// read.
				responseValues.clear(); 
				errorMessage = createSslContext(response);  

				if(errorMessage.length()==0){ 
					String tx_status = responseValues.get("TxMessage");
					if(tx_status==null){ 
						errorMessage =  Constants.getString(context, 20005); 
					}else{ 
						// Clearing drops "TxMessage", so getErrorMessage sees only values parsed
						// from the decoded XML.
						responseValues.clear(); 
						errorMessage = parseBankName(tx_status);  
						if(errorMessage.length()==0){
							errorMessage = getErrorMessage();
						} 
					}
				} 
			} catch (Exception ex) {    
				// Any failure in these stages, including a server "false" reply, is reported as
				// the same generic message.
				errorMessage = Constants.getString(context, 20005);  
			}
		}

		Handler handler = new Handler(context.getMainLooper()); 
		final IPGBankResponseData result = new IPGBankResponseData(); 
		
		if(errorMessage.length()>0){
			result.setResponseStatus(false);
			result.setResponseFailureReason(errorMessage);
		}else{
			result.setResponseStatus(true);
			result.setmBankName(bankName);
		}
		
		handler.post( new Runnable() { 
			@Override
			public void run() { 
				listener.onReponseData(result);
			} }); 
	}
}
