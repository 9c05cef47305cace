/*
 * Fetches the merchant's transaction history and hands it to the listener as a
 * HistoryResponseData. requestHistory builds a compressed XML envelope holding the query and
 * starts the HTTP thread. onResponse then uses parseHistoryError to split a "false" status reply
 * from a payload, createSslContext to walk the decoded XML into HistoryData records and error
 * fields, and buildErrorMessage to decide success. Records collect in historyRecords, and the
 * result is posted to the main looper so that the listener runs on the main thread.
 */
package com.mivanor.wisepad.sdk.history;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.HistoryData;
import com.mivanor.wisepad.sdk.data.HistoryResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * values is cleared between parsing stages, while historyRecords is only ever appended to.
 */
public class HistoryRequest extends HttpRequestThread {
	
	/*
	 * The Server response cannot be use it as it is in the XML form.
	 * We process this request and return it in the form of a key value.
	 */
	
	public HashMap<String,String> values = new HashMap<String,String>();
	
	private MSWisepadControllerResponseListener listener = null;
	
	/**
	 * Holds one HistoryData per mt1 element captured inside de, in reply order.
	 */
	private ArrayList<HistoryData> historyRecords = new ArrayList<HistoryData>();
	Context appContext = null;
	
	public HistoryRequest(Context context, MSWisepadControllerResponseListener caller) {
		super(context);
		appContext = context;
		listener = caller;
		// The whole URL comes from AppPreferences, and no path is appended.
		this.url = AppPreferences.getCredentialEight();
	}

	/**
	 * Two counters track nesting. endMarkerCursor is 0 before the first de, 1 inside it, higher
	 * inside a nested de, and -1 after the outer de closes. startTagOpen is 0 outside mt1, 1
	 * inside one, and higher when nested. Field tags are captured only when both are 1. For
	 * example, <de><mt1><t1>x</t1></mt1></de> sets de to 1, then mt1 to 1 with a new HistoryData,
	 * stores trxDate x, adds the record at </mt1>, and sets endMarkerCursor to -1 at </de>.
	 */
	public String createSslContext(String data) throws Exception {

		XmlPullParser parser = Xml.newPullParser();
		
		try {
			
			try {
				
				// tempObj is the record being filled, and a new one is created at each opening mt1
				// at depth 0.
				Object tempObj = null;
				// Each captured field is appended here followed by "||", and it is reset when a
				// record ends; nothing in this method reads it.
				String tempHolder = "";
				parser.setInput(new StringReader(data));
				int eventType = parser.getEventType();
				int endMarkerCursor = 0;
				int startTagOpen = 0;
				
				while (eventType != XmlPullParser.END_DOCUMENT) {
					
					eventType = parser.next();
					if(eventType == XmlPullParser.START_TAG) {
						
						// Field checks run before the counters below are updated, so the opening
						// de and mt1 tags are never taken as fields.
						if(startTagOpen == 1 && endMarkerCursor == 1){
							
							String tagName = parser.getName().toString();
							String etrimmedValue = null;
							
							if(parser.getName().trim().equalsIgnoreCase("Error")) {
								// nextText reads the element's text and leaves the parser on its
								// end tag, so the name checks below see this same tag name.
								etrimmedValue = parser.nextText();
								// Error and ErrMsg go into values rather than into the record, and
								// buildErrorMessage reads ErrMsg from there.
								values.put("Error", (etrimmedValue == null) ? "false" : etrimmedValue);
							} else if (parser.getName().trim().equalsIgnoreCase("ErrMsg")) {
								etrimmedValue = parser.nextText();
								values.put("ErrMsg", (etrimmedValue == null) ? "false" : etrimmedValue);
							} else if(tagName.equalsIgnoreCase("t1")) {

								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								// Empty text becomes a single space, so each captured field is
								// non-empty.
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).trxDate = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t2")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).cardLastFourDigits = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t3")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).TrxAmount = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t4")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).trxType = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t7")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).stanSale = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t8")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).voucherSale = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t9")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).authNo = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t10")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).rrNo = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t11")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).TrxStatus = etrimmedValue;
								
							} else if(tagName.equalsIgnoreCase("t12")) {
								
								//Store the values with | delimited.
								etrimmedValue = parser.nextText();
								etrimmedValue = (etrimmedValue == null || etrimmedValue.length() == 0) ? " " : etrimmedValue;
								tempHolder += etrimmedValue + "||";
								((HistoryData)tempObj).TerminalMessage = etrimmedValue;
								
							}
						}
						
						//Check if we are in the end market.
						if(startTagOpen > 0 && parser.getName().trim().equalsIgnoreCase("mt1")) {
							// An opening mt1 while already inside one raises the count above 1,
							// which turns off field capture.
							startTagOpen = startTagOpen + 1;
						}
						
						//This will make sure only when the second condition is marked.
						if(startTagOpen == 0 && parser.getName().trim().equalsIgnoreCase("mt1")) {
							// Because this check follows the one above, one opening tag raises the
							// count by exactly one, and a fresh record is made only at depth 0.
							startTagOpen = startTagOpen + 1;
							tempObj = new HistoryData();
						}
						
						//Check if we are in the end market.
						if(endMarkerCursor > 0 && parser.getName().trim().equalsIgnoreCase("de")) {
							endMarkerCursor = endMarkerCursor + 1;
						}
						
						//This will make sure only when the second condition is marked.
						if(endMarkerCursor == 0 && parser.getName().trim().equalsIgnoreCase("de")) {
							endMarkerCursor = endMarkerCursor + 1;
							// Marks that the reply had a de element, because buildErrorMessage
							// treats its absence as a malformed reply.
							values.put("de", "");
						}
						
					} else if(eventType == XmlPullParser.END_TAG) {
						
						// Closing the current mt1 stores the record, resets the depth and clears
						// tempHolder, so the next mt1 starts a new record.
						if(startTagOpen == 1 && parser.getName().trim().equalsIgnoreCase("mt1")) {
							historyRecords.add((HistoryData)tempObj);
							endMarkerCursor = (endMarkerCursor == 1 && parser.getName().trim().equalsIgnoreCase("de")) ? -1 : endMarkerCursor;
							endMarkerCursor = (endMarkerCursor > 1 && parser.getName().trim().equalsIgnoreCase("de")) ? endMarkerCursor - 1 : endMarkerCursor;
							startTagOpen = 0;
							tempHolder = "";
						}
						
						// A </de> while the depth is 1 drops it to 0. Closing the outer de sets
						// endMarkerCursor to -1, so later tags are not captured and a second de
						// does not restart capture. Closing a nested de steps the count down by
						// one.
						startTagOpen = (startTagOpen == 1 && parser.getName().trim().equalsIgnoreCase("de")) ? startTagOpen - 1 : startTagOpen;
						endMarkerCursor = (endMarkerCursor == 1 && parser.getName().trim().equalsIgnoreCase("de")) ? -1 : endMarkerCursor;
						endMarkerCursor = (endMarkerCursor > 1 && parser.getName().trim().equalsIgnoreCase("de")) ? endMarkerCursor - 1 : endMarkerCursor;
					
					}
					
				}//EO while.

			} catch (IOException exp) {
				exp.printStackTrace();
				throw exp;
			} catch (Exception exp) {
				exp.printStackTrace();
				throw exp;
			} 

		} finally {
			
		}

		// Returns "" after a completed walk, and parse errors propagate to onResponse.
		return "";

	}
	
	/**
	 * "false|Session expired" throws ErrorResponseException with "Session expired" and errorNo
	 * 100. "false" or "false|" alone is 6 characters or fewer, so it uses message 20005. Any other
	 * reply is decoded and stored as TxMessage, and "" is returned. A decoding failure becomes a
	 * ProcessingException with errorNo 102 and message 20003, with its stack trace attached.
	 */
	protected String parseHistoryError(String data) throws Exception {
		
		String errorMsg = null;
		
		try {
			
			try {
				StringBuffer buffer = new StringBuffer();
				for(int i= 0; i<5 ;i++) {
					// A reply shorter than five characters leaves status empty and takes the
					// decoding path.
					if(data.length() < 5) break;
					buffer.append(data.charAt(i));
				}

				String status = buffer.toString();
				if(status.equalsIgnoreCase("false") == true) {
					
					//Extract the error message.
				    errorMsg = (data.length() > 6) ? data.substring(6) : Constants.getString(appContext, 20005);
				    
				    //Throw the error message to the caller.
				    throw new ErrorResponseException(errorMsg, 100, Constants.getString(appContext, 20001));
				} else {
					
					try {
					    //Extract the payload and get the Xml response.
						data = Constants.extractData(data, appContext);
	    				values.put("TxMessage", (data == null) ? "" : data);
	    				
	    				return "";
					} catch(Exception e) {
						
						e.printStackTrace();
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));
						WisepadException ex = new ProcessingException(Constants.getString(appContext, 20003), 102, Constants.getString(appContext, 20001));
						ex.setExceptionStackTrace(sw.toString());
						throw ex;
						
					}
				}
				
			} catch(ErrorResponseException e) {
				e.printStackTrace();
				
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				// The stack trace text is attached before the error-status exception is rethrown,
				// so onResponse receives it with its message intact.
				e.setExceptionStackTrace(sw.toString());
				
				//Throw the exception.
				throw e;
				
			} catch(Exception exp) {
				exp.printStackTrace(); 
				throw exp;
			}
			
		} finally {
			
		}
			
	}
	
	/**
	 * Only the network source is checked here. The transaction id is stored in the static
	 * SdkSettings. The query block mt3 gets the merchant id unescaped, recordCnt in both t2 and
	 * t3, dateTo in t5, and fixed values in t6 to t8.
	 */
	public void requestHistory(
			String sessionKey,
			String transactionId,
			String dateFrom,
			String dateTo,
			String recordCnt,
			MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {
		
		Constants.validateNetworkSource(appContext, networkSource);
		SdkSettings.transactionId = transactionId;
		
		doOutput = true;
		
		String xmlData = "" +
			"<mt3>" + 
				"<t1>" + SdkSettings.merchantId + "</t1>" +
				"<t2>" + xmlText(recordCnt) + "</t2>" +
				"<t3>" + xmlText(recordCnt) + "</t3>" +
				"<t4></t4>" + 
				"<t5>" + xmlText(dateTo) + "</t5>" +
				"<t6>0" + "</t6>" + 
				"<t7>Next</t7>" + 
				"<t8>All</t8>" +
			"</mt3>"; 
		
		StringBuffer sb = new StringBuffer("");
		
		// In the envelope with act wm33, mt1 carries the session key, app version and transaction
		// id through compressMetaData, and mt2 carries the compressed query. The quotes are added
		// in the builder because the body is sent as a JSON string.
		sb.append("\""+"<d act=wm33>"+"<p1>");
			sb.append("<de>");
				sb.append("<mt1>");
					sb.append("<t1>" + Constants.compressMetaData(sessionKey) + "</t1>");
					sb.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
					sb.append("<t3>" + Constants.compressMetaData(transactionId) + "</t3>");
				sb.append("</mt1>");
				sb.append("<mt2>");
					sb.append("<t1>" + Constants.compressData(xmlData, appContext) + "</t1>");
				sb.append("</mt2>");
			sb.append("</de>");
		sb.append("</p1>"+"</d>"+"\"");
	    
	    jsonMode = true;
	    body = sb.toString();
	    start();
		
	}

	/**
	 * With an empty transport error, the steps run in order: clear, split, clear again, walk the
	 * records, then judge with buildErrorMessage. An ErrorResponseException keeps its own message,
	 * and any other failure gives the generic 20005.
	 */
	@Override
	public void onResponse(String response, String error, String httpResponseCode) {
		
		String ui_ErrorMessage = error;
		if(error.length() == 0) {
			
			try {
				
				values.clear();
				ui_ErrorMessage = parseHistoryError(response);
				if(ui_ErrorMessage.length() == 0) {
					
					String wisepadResponse = values.get("TxMessage");
					if(wisepadResponse == null) {
						ui_ErrorMessage = Constants.getString(appContext, 20005);
					} else {
						
						/*
						 * Add all the response information to Data Object and call the listener
						 */
						
					    //clear the values.
						values.clear();
						
					    //Parse the data from the wisepad credit-card.
					    ui_ErrorMessage = createSslContext(wisepadResponse);
					    if(ui_ErrorMessage.length() == 0) {
							ui_ErrorMessage = buildErrorMessage(null);
					    }

					}
				}

			} catch(ErrorResponseException exp) {
				ui_ErrorMessage = exp.getMessage();
			} catch(Exception exp) {
				ui_ErrorMessage = Constants.getString(appContext, 20005);
			}
		}
		
		//Create the handler with main looper to control the background thread. We want the
	    //onReponseData to be called on mainThread.
	    Handler handler = new Handler(appContext.getMainLooper());
	    // A failure carries only the reason. On success the historyRecords list itself is
	    // attached.
	    final HistoryResponseData historyResponse = new HistoryResponseData();
	    
	    //Prepare the data which we want send to the calling page.
	    if(ui_ErrorMessage.length() > 0) {
	    	
	    	//Parsing failed condition. We need to send the error message.
    		historyResponse.setResponseStatus(false);
    		historyResponse.setResponseFailureReason(ui_ErrorMessage);
    		
	    } else {
	    	
	    	//Prepare the card data.
    		historyResponse.setHistoryData(historyRecords);
    		historyResponse.setResponseStatus(true);
    		
	    }
	    
	    //Go to the main thread and called the listener to the background thread data.
	    handler.post(new Runnable() {
	        public void run() {
	        	// Posting to the main looper makes the listener run on the main thread, not on the
	        	// request thread.
	        	listener.onReponseData(historyResponse);
	        }
	    });
		
	}
	
	/**
	 * A null value is written as the literal text null, and other values are escaped with
	 * TextUtils.htmlEncode.
	 */
	private static String xmlText(String value) {
		return (value == null) ? "null" : TextUtils.htmlEncode(value);
	}
	
	/**
	 * With no de key the reply had no de element, and 20005 is returned. An empty ErrMsg gives
	 * 20005, and "record not found" in any case becomes resource 20003. Any other ErrMsg is
	 * returned as is. A missing ErrMsg gives "", which onResponse treats as success.
	 */
	public String buildErrorMessage(StringBuffer buffer) {
		String errorMsg = null;
		String zzStatus = values.get("de");
		
		if(zzStatus == null) {
			errorMsg = Constants.getString(appContext, 20005);
		} else {
			
			errorMsg = values.get("ErrMsg");
			if(errorMsg != null) {
				if (errorMsg.length() == 0) {
					errorMsg = Constants.getString(appContext, 20005);
				} else {
					errorMsg = (errorMsg.equalsIgnoreCase("record not found")) ? Constants.getString(appContext, 20003) : errorMsg;
				}
			} else {
				errorMsg = "";
			}
			
		}
		
		return errorMsg;
	}
}
