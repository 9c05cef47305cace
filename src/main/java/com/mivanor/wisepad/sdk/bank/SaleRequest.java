/*
 * Sends a card sale to the payment gateway and turns the reply into a ReceiptCardData for the
 * caller's listener. sendSale validates its inputs, packs the sale fields into a letter-tagged XML
 * block, compresses it into a quoted request body and starts the HTTP thread. When the reply
 * arrives, onResponse splits a "false" status reply from a payload with createSslContext, reads
 * the payload's zz element into the shared values map with parseResponse, and decides success with
 * getErrorMessage. The result is posted to the main looper, so the listener is called on the main
 * thread.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.ReceiptCardData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * values is reused by both parsing stages of onResponse and is cleared before each one, so it only
 * ever holds the keys of the current stage.
 */
public class SaleRequest extends HttpRequestThread {

	/*
	 * The Server response cannot be use it as it is in the XML form.
	 * We process this request and return it in the form of a key value.
	 */
	
	public HashMap<String,String> values = new HashMap<String,String>();
	
	/**
	 * Used to look up message strings through Constants.getString and to reach the main looper for
	 * the callback.
	 */
	Context appContext = null;
	
	private MSWisepadControllerResponseListener listener = null;
	
	public SaleRequest(Context context, MSWisepadControllerResponseListener caller) {
		super(context);
		appContext = context;
		this.listener = caller;
		// The sale path is appended directly to the primary credential prefix, with no separator
		// added.
		this.url = AppPreferences.getPrimaryCredential() + "SaleApi6/api/Sale/sale";
	}

	/**
	 * Returns a message for the UI, or "" when the payload was stored. A reply whose first five
	 * characters are "false" in any case is an error, and the text from index 6 on is returned, so
	 * "false|Card declined" gives "Card declined". Any other reply is decoded by
	 * Constants.extractData and stored as TxMessage, with null stored as "". If decoding throws,
	 * resource string 20003 is returned as the message. A reply shorter than five characters
	 * leaves status empty and takes the decoding path.
	 */
	public String createSslContext(String data) throws Exception {
		try {
			
			try {
				StringBuffer buffer = new StringBuffer();
				for(int i= 0; i<5 ;i++) {
					if(data.length() < 5) break;
					buffer.append(data.charAt(i));
				}

				String status = buffer.toString();
				if(status.equalsIgnoreCase("false") == true) {
					
					data = data.substring(6);
					
					return data;
					
				} else {
					
				    try{
				    	//Extract the payload.
				    	data = Constants.extractData(data, appContext);
	    				values.put("TxMessage", (data == null) ? "" : data);
	    				return "";
	    				
	    			} catch(Exception e) {
	    				try {
							return Constants.getString(appContext, 20003);
						} catch (Exception e1) {
							throw e1;
						}
	    			}
					
				}
				
			} catch(Exception exp) {
				// Other failures are logged and rethrown, and onResponse maps them to the generic
				// error.
				exp.printStackTrace(); throw exp;
			}


		} finally {
			
		}
	}
	
	/**
	 * A null field is written as the literal text null, so its element is still present in the
	 * block.
	 */
	private static String xmlText(String value) {
		return (value == null) ? "null" : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Reads values after parseResponse has run. With no zz key the reply had no zz element, and
	 * the generic message 20005 is returned. An empty ErrMsg also gives 20005, and a non-empty one
	 * is returned as is. A missing ErrMsg gives "", which onResponse treats as success.
	 */
	public String getErrorMessage() {
		String errorMsg = null;
		String zzStatus = values.get("zz");
		
		if(zzStatus == null) {
			errorMsg = Constants.getString(appContext, 20005);
		} else {
			
			errorMsg = values.get("ErrMsg");
			if(errorMsg != null) {
				if(errorMsg.length() == 0) {
					errorMsg = Constants.getString(appContext, 20005);
				}	
			} else {
				errorMsg = "";
			}
		}
		
		return errorMsg;
	}
	
	/**
	 * Empty transaction id, empty session key or a missing listener throw ValidationException with
	 * errorNo 106, 107 or 101. These checks and the network-source check sit outside the try, so
	 * their exceptions reach the caller unwrapped. The method returns once the thread is started,
	 * and the result arrives through the listener.
	 */
	public void sendSale(
			String sessionKey, 
			String transactionId,
			String saleType, 
			String paymentMode, 
			String proctorId,
			String invoice, 
			String desc, 
			String amount, 
			String unique_Ref_No, 
			String ePass, 
			String extraVoucherFeildsData, 
			String posNumber, 
			String cardNumber, 
			String trackData, 
			String cvv, 
			String expDate,
			String isVerified, 
			String PinBlock, 
			MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {
		
		if(transactionId.length() == 0) throw new ValidationException(Constants.getString(appContext, 20007), 106, Constants.getString(appContext, 20001));
		if(sessionKey.length() == 0) throw new ValidationException(Constants.getString(appContext, 20014), 107, Constants.getString(appContext, 20001));
		if(this.listener == null) throw new ValidationException(Constants.getString(appContext, 20002), 101, Constants.getString(appContext, 20001));
		Constants.validateNetworkSource(appContext, networkSource);
		
		try {
			// The id is stored in the static SdkSettings first, and that stored value is what goes
			// into header element d below.
			SdkSettings.transactionId = transactionId;
			
			//MerchantId details.
			String meta_data = "<zz><a>" + SdkSettings.merchantId + "</a>";
			
		    meta_data += "<b></b>";
			meta_data += "<c>" + xmlText(paymentMode) + "</c>";
			meta_data += "<d>" + xmlText(proctorId) + "</d>";
			meta_data += "<e>" + xmlText(saleType) + "</e>";
			meta_data += "<f>" + xmlText(invoice) + "</f>";
			meta_data += "<g>" + xmlText(desc) + "</g>";
			meta_data += "<h>" + xmlText(amount) + "</h>";
			meta_data += "<i>" + xmlText(unique_Ref_No) + "</i>";
			meta_data += "<j>" + xmlText(ePass) + "</j>";
			meta_data += "<k>" + xmlText(extraVoucherFeildsData) + "</k>";
			meta_data += "<l>" + xmlText(posNumber) + "</l>";
			meta_data += "<m>" + xmlText(cardNumber) + "</m>";
			meta_data += "<n>" + xmlText(trackData) + "</n>";
			meta_data += "<o>" + xmlText(cvv) +"</o>";
			meta_data += "<p>" + xmlText(expDate) + "</p>";
			meta_data += "<q>" + xmlText(isVerified) + "</q>";
			meta_data += "<r>" + xmlText(PinBlock) + "</r>";
			meta_data += "<s></s>";
			meta_data += "<t></t>";
			meta_data += "</zz>";

			// In the outer envelope with act wm193, header a carries the session key, app version
			// and transaction id, each through compressMetaData. Section b carries the whole inner
			// block through compressData.
			StringBuffer buffer = new StringBuffer();
			buffer.append("<d act=\"wm193\">" + "<a>");
			buffer.append("<b>" + Constants.compressMetaData(sessionKey) + "</b>");
			buffer.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
			buffer.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
			buffer.append("</a>" + "<b>");
			buffer.append("<c>" + Constants.compressData(meta_data, appContext) + "</c>");
			buffer.append("</b>" + "</d>");
	
		    buffer.toString();
		    doOutput = true;
		    
		    // With jsonMode set, the XML envelope is sent as a JSON string literal, which is why
		    // it is wrapped in double quotes.
		    jsonMode = true;
		    body = "\"" + buffer.toString() + "\"";
		    
		    //Start the thread.
			start();
			
		} catch(Exception exp) {
			// Any failure while building the body is logged, its stack trace text is attached, and
			// it is rethrown as a ProcessingException with errorNo 104 and message 20004.
			exp.printStackTrace();
			StringWriter sw = new StringWriter();
			exp.printStackTrace(new PrintWriter(sw));
			WisepadException ex = new ProcessingException(Constants.getString(appContext, 20004), 104, Constants.getString(appContext, 20001));
			ex.setExceptionStackTrace(sw.toString());
			throw ex;
		}
	}
	
	/**
	 * Stores children of zz in values under their exact tag names, only for names in tagNames.
	 * Tags outside zz are ignored. For a listed tag the parser moves one event ahead: text is
	 * stored, and an immediate end tag stores "". For example,
	 * <zz><ErrMsg></ErrMsg><c>Approved</c></zz> gives zz="", ErrMsg="" and c="Approved". Returns
	 * "" when parsing completes, and parser errors are rethrown.
	 */
	public String parseResponse(String data) throws Exception {

		XmlPullParser parser = Xml.newPullParser();
		
		boolean tagInFoucsZZ = false, specialTagInFoucs = false;
		String tagNames[] = {"ErrMsg","a","b","c","d","e","f","g","h","i","j"};
		
		try {
			
			try {
				
				parser.setInput(new StringReader(data));
				// START_TAG is only a seed so that the loop runs; the first real event comes from
				// parser.next().
				int eventType = XmlPullParser.START_TAG;

				while (eventType != XmlPullParser.END_DOCUMENT) {
					
					eventType = parser.next();

					if (eventType == XmlPullParser.START_TAG) {
						
						String currentTag = parser.getName().trim();
						if("zz".equalsIgnoreCase(currentTag)) {
							
							tagInFoucsZZ = true;
							// Records that a zz element was seen, because getErrorMessage treats
							// its absence as a malformed reply.
							values.put("zz", "");
							
						} else if (tagInFoucsZZ) {
							
							String tagName = parser.getName().toString();
							if(specialTagInFoucs == false) {
								
								for(int i = 0 ; i < tagNames.length ; i++) {
									if(tagNames[i].equals(tagName)) {
										
										if(tagName.equalsIgnoreCase("f") || tagName.equalsIgnoreCase("g")) {
											specialTagInFoucs = true;
										}
										
										// This advance consumes the element's content event, and
										// the outer loop continues from there.
										eventType = parser.next();
										if(eventType == XmlPullParser.TEXT){
											values.put(tagName, (parser.getText() == null) ? "" : parser.getText());
										} else if(eventType == XmlPullParser.END_TAG) {
											values.put(tagName, "");
										}
									}
								}
								
							}
						}
					}
					
				}

			} catch (IOException exp) {
				exp.printStackTrace(); throw exp;
			} catch (Exception exp) {
				exp.printStackTrace(); throw exp;
			}

			return "";

		} finally {
			
		}

	}

	@Override
	public void onResponse(String response, String error, String httpResponseCode) {
		// The base handler runs before this class reads the reply.
		super.onResponse(response, error, httpResponseCode);
		
		String ui_ErrorMessage = error;
		String apiResponseCode = "";
		
		// When a status code is present, apiResponseCode becomes resource 20037. A missing code
		// becomes "0" so that it can be parsed into the receipt's errorNo later.
		if(httpResponseCode != null && httpResponseCode.length() > 0 ) {
			int errorCode = Integer.parseInt(httpResponseCode);
			apiResponseCode = Constants.getString(appContext, 20037);
		} else {
			httpResponseCode = "0";
		}
		
		// An empty transport error means the body is parsed in order: clear, split, clear again so
		// that only zz fields remain, parse, then judge. A non-empty message at any stage skips
		// the stages after it.
		if(error.length() == 0) {

			try {
				
				//Clear the previos state.
				values.clear(); 
				
				ui_ErrorMessage = createSslContext(response);
				if(ui_ErrorMessage.length() == 0) {
					
					String wisepadResponse = values.get("TxMessage");
					if(wisepadResponse == null) {
						ui_ErrorMessage = Constants.getString(appContext, 20005);
					} else {
						
					    //clear the values.
						values.clear();
						
					    //Parse the data from the wisepad credit-card gateway.
					    ui_ErrorMessage = parseResponse(wisepadResponse);
					    if(ui_ErrorMessage.length() == 0) {
					    	//get the error message, if any.
							ui_ErrorMessage = getErrorMessage();
					    }
					    
					}
					
				}
				
			} catch(ErrorResponseException exp) {
				// ErrorResponseException and ProcessingException supply their own code and number.
				// Any other exception gives messages 20032 and 20026 with errorNo 101.
				ui_ErrorMessage = exp.getMessage();
				apiResponseCode = exp.getErrorCode();
				httpResponseCode = exp.getErrorNo() + "";
				
			} catch(ProcessingException exp) {
				ui_ErrorMessage = exp.getMessage();
				apiResponseCode = exp.getErrorCode();
				httpResponseCode = exp.getErrorNo() + "";
			} catch(Exception exp) {
				ui_ErrorMessage = Constants.getString(appContext, 20032);
				apiResponseCode = Constants.getString(appContext, 20026);
				httpResponseCode = 101 + ""; //Generic error.
			}
			
		}
			
		//Create the handler with main looper to control the background thread. We want the
	    //onReponseData to be called on mainThread.
	    Handler handler = new Handler(appContext.getMainLooper());
	    // On failure the receipt carries the reason, code and number. On success it carries the zz
	    // elements c through j, with each missing element as "".
	    final ReceiptCardData receipt = new ReceiptCardData();

	    //Prepare the data which we want send to the calling page.
	    if(ui_ErrorMessage.length() > 0) {
	    	
	    	//Parsing failed condition. We need to send the error message.
    		receipt.setResponseStatus(false);
    		receipt.setResponseFailureReason(ui_ErrorMessage);
    		receipt.setErrorCode(apiResponseCode);
    		if(httpResponseCode != null && httpResponseCode.length() > 0)
    			receipt.setErrorNo(Integer.parseInt(httpResponseCode));
    		
	    } else {
	    	
	    	//Prepare the card data.
    		receipt.setResponseStatus(true);
    		
    		//Parsing succes.
    		receipt.setResponseSuccessMessage((values.get("c") == null) ? "" : values.get("c"));
    		receipt.setStandId((values.get("d") == null) ? "" : values.get("d"));
    		receipt.setRRNO((values.get("e") == null) ? "" : values.get("e"));
    		receipt.setAuthCode((values.get("f") == null) ? "" : values.get("f"));
    		receipt.setDate((values.get("g") == null) ? "" : values.get("g"));
    		receipt.setMID((values.get("h") == null) ? "" : values.get("h"));
    		receipt.setTID((values.get("i") == null) ? "" : values.get("i"));
    		receipt.setVoucherNo((values.get("j") == null) ? "" : values.get("j"));
    		
	    }
	    
	    //Go to the main thread and called the listener to the background thread data.
	    handler.post(new Runnable() {
	        public void run() {
	        	
	        	// On the main thread, before the callback, debug output is switched off and
	        	// sessionTimeout is set to the current time.
	        	SdkSettings.debugEnabled = false;
	        	
	        	//Touch the session.
	        	SdkSettings.sessionTimeout = System.currentTimeMillis();
	        	// The listener is set in the constructor, and sendSale refuses to start without
	        	// one.
	        	listener.onReponseData(receipt);
	        	
	        }
	    });
	}
}
