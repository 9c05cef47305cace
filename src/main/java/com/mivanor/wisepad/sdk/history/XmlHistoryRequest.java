/*
 * Requests transaction history over an XML-tagged exchange and turns the XML reply into
 * HistoryData records for a listener. sendXmlHistoryRequest builds and starts the request,
 * throwing any setup failure to its caller. onResponse unwraps the reply with checkResponse and
 * walks it with createSslContext, which adds <mt1> records to allData and stores Error, ErrMsg and
 * a "de" marker in responseFields. It then asks resolveErrorMessage whether those fields mean
 * failure. The result is posted to the listener on the main looper after two shared SdkSettings
 * values are updated.
 */
package com.mivanor.wisepad.sdk.history;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.HistoryData;
import com.mivanor.wisepad.sdk.data.HistoryResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class XmlHistoryRequest extends HttpRequestThread {

	
	/**
	 * Written by checkResponse ("TxMessage") and createSslContext (Error, ErrMsg, "de") and read
	 * by onResponse and resolveErrorMessage; onResponse clears it before checking and again before
	 * parsing, so the parsed fields never mix with the unwrapped reply.
	 */
	public HashMap<String, String> responseFields = new HashMap<String, String>();
	private MSWisepadControllerResponseListener listener = null;
	private ArrayList<HistoryData> allData = new ArrayList<HistoryData>();
	String allDealData = "";
	Context context= null;
	
	/**
	 * constructor
	 * 
	 * @param context
	 * @param listener
	 */
	public XmlHistoryRequest(Context context,MSWisepadControllerResponseListener listener) {
		super(context);
		this.context= context;
		this.listener= listener;
		url = AppPreferences.getCredentialEight();
	}

	/**
	 * xml parsing of server response
	 * 
	 * @param xml
	 * @return string
	 * @throws Exception
	 */
	public String createSslContext(String xml) throws Exception {
		XmlPullParser xmlPullParser = Xml.newPullParser();
		int eventType;
		HistoryData dealData = null;
		// nesting depth of the <de> and <mt1> elements
		int dedepth = 0;
		int mt1Depth = 0;

		try {

			xmlPullParser.setInput(new StringReader(xml));
			eventType = xmlPullParser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = xmlPullParser.next();
				switch (eventType) {
				case XmlPullParser.START_TAG:

					// Child tags are read only directly inside an open <mt1> within the first
					// <de>. The depth updates come after this block, so an opening <mt1> or <de>
					// tag is never read as a child of itself, and a nested <mt1> raises mt1Depth
					// past 1, which stops the reading.
					if (dedepth == 1 && mt1Depth == 1) {

						String tag = xmlPullParser.getName().toString();

						if (xmlPullParser.getName().trim()
								.equalsIgnoreCase("Error")) {
							// nextText moves the parser onto the element's end tag, so the END_TAG
							// case never sees the end of a field read here.
							String data = xmlPullParser.nextText();

							if (data == null)
								data = "false";

							responseFields.put("Error", data);
						} else if (xmlPullParser.getName().trim()
								.equalsIgnoreCase("ErrMsg")) {
							String data = xmlPullParser.nextText();

							if (data == null)
								data = "false";

							responseFields.put("ErrMsg", data);
						} else if (tag.equalsIgnoreCase("t1")) {
							String data = xmlPullParser.nextText();

							// Empty or null text becomes one space in t1 to t5, whereas Error and
							// ErrMsg turn only null into "false".
							if (data == null || data.length() == 0)
								data = " ";

							// dealData is set whenever mt1Depth is 1, since only the <mt1> start
							// below sets depth 1, and it creates a new record at the same time.
							dealData.trxDate= data;

						} else if (tag.equalsIgnoreCase("t2")) {

							String data = xmlPullParser.nextText();

							if (data == null || data.length() == 0)
								data = " ";

							dealData.TrxAmount= data;

						} else if (tag.equalsIgnoreCase("t3")) {

							String data = xmlPullParser.nextText();

							if (data == null || data.length() == 0)
								data = " ";

							dealData.trxType= data;

						} else if (tag.equalsIgnoreCase("t4")) {

							String data = xmlPullParser.nextText();

							if (data == null || data.length() == 0)
								data = " ";

							dealData.merchantInvoce= data;

						} else if (tag.equalsIgnoreCase("t5")) {

							String data = xmlPullParser.nextText();

							if (data == null || data.length() == 0)
								data = " ";

							dealData.voucherSale= data;

						}

					}

					if (mt1Depth > 0
							&& xmlPullParser.getName().trim()
									.equalsIgnoreCase("mt1"))
						mt1Depth++;

					if (mt1Depth == 0
							&& xmlPullParser.getName().trim()
									.equalsIgnoreCase("mt1")) {
						mt1Depth = 1;
						dealData = new HistoryData();
					}

					if (dedepth > 0
							&& xmlPullParser.getName().trim()
									.equalsIgnoreCase("de"))
						dedepth++;

					// Only the first <de> is entered: once it closes, dedepth becomes -1, so
					// neither this test nor the increment above matches again. The empty "de"
					// entry tells resolveErrorMessage that a <de> was seen.
					if (dedepth == 0
							&& xmlPullParser.getName().trim()
									.equalsIgnoreCase("de")) {

						dedepth = 1;

						responseFields.put("de", "");
					}

					break;

				case XmlPullParser.END_TAG:

					// Closing a depth-1 <mt1> appends its record and resets the depth. Example:
					// <de><mt1><t1>a</t1></mt1><mt1><t1>b</t1></mt1></de> yields two records with
					// trxDate "a" and "b".
					if (mt1Depth == 1) {
						if (xmlPullParser.getName().trim()
								.equalsIgnoreCase("mt1")) {
							allData.add(dealData);
							mt1Depth = 0;

						}

					}

					// A </de> reached while an <mt1> is still open drops mt1Depth to 0 without
					// adding that record.
					if (mt1Depth == 1
							&& xmlPullParser.getName().trim()
									.equalsIgnoreCase("de"))
						mt1Depth--;

					if (dedepth == 1
							&& xmlPullParser.getName().trim()
									.equalsIgnoreCase("de"))
						dedepth = -1;

					if (dedepth > 1
							&& xmlPullParser.getName().trim()
									.equalsIgnoreCase("de"))
						dedepth--;

					break;

				default:
					break;
				}
			}

			// Returns empty for any full parse; resolveErrorMessage then decides from the
			// collected fields whether the reply failed.
			return "";

		} catch (IOException eI) {

			eI.printStackTrace();
			throw eI;

		} catch (Exception e) {
			e.printStackTrace();

			throw e;
		}

	}

	/*
	 * server check in terms of check every time xml data response
	 * 
	 * @param responseData
	 * 
	 * @return string
	 * 
	 * @throws Exception
	 */
	protected String checkResponse(String responseData) throws Exception {
		try {
			StringBuffer MessageType = new StringBuffer();
			boolean errorfound = false;

			// a response starting with "false" carries the error text after the prefix
			for (int i = 0; i < 5 && responseData.length() >= 5; i++)
				MessageType.append(responseData.charAt(i));

			errorfound = MessageType.toString().equalsIgnoreCase("false");

			if (!errorfound) {

				try {

					String de_Data = Constants.extractData(responseData,context);
					if (de_Data == null)
						de_Data = "";

					responseFields.put("TxMessage", de_Data);

				} catch (Exception e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					WisepadException c=new ProcessingException(Constants.getString(
							context,20003), 102, Constants.getString(context,20001));
					c.setExceptionStackTrace(sw.toString());
					throw c;
				}

			} else {

				// For "false:Session ended" this keeps "Session ended", skipping the character
				// after the prefix, and throws it as ErrorResponseException code 100; a bare
				// "false" throws from substring and ends in the fixed message.
				String res = responseData.substring(6);
				throw new ErrorResponseException(res, 100, Constants.getString(context,20001));

			}

		} catch (ErrorResponseException e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			e.setExceptionStackTrace(sw.toString());
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} 

		return "";
	}
	

	
	/**
	 * The inner mt3 block carries the merchant id, amount, tranxId, an empty t5, "0" and "Next",
	 * and is compressed whole into mt2 of an act=wm34 envelope whose mt1 holds the compressed user
	 * name, session token and request id. Unlike the listener path, validation or build failures
	 * here are thrown to the caller.
	 */
	public void sendXmlHistoryRequest(String userName, String requestId,
			String type, String tranxId, String amount, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {

		

		Constants.validateNetworkSource(context,networkSource);

		
		SdkSettings.transactionId= requestId;
		doOutput = true;
		String tag2 = "";

		tag2 = tag2 + "<mt3><t1>" + SdkSettings.getMerchantId() + "</t1>";
		tag2 = tag2 + "<t2>" + amount + "</t2>";
		tag2 = tag2 + "<t3>" + amount + "</t3>";
		tag2 = tag2 + "<t4>" + tranxId + "</t4>";
		
		tag2 = tag2 + "<t5>" + "" + "</t5>";
		tag2 = tag2 + "<t6>" + "0" + "</t6>";
		tag2 = tag2 + "<t7>" + "Next" + "</t7>";
		
		tag2 = tag2 + "</mt3>";

		
		
		StringBuffer data = new StringBuffer();
		data.append("");
		data.append("\"<d act=wm34><p1>");
		data.append("<de>");
		data.append("<mt1>");
	
		data.append("<t1>" +Constants.compressMetaData(userName)+ "</t1>");
			
		data.append("<t2>"+ Constants.compressMetaData(AppPreferences.getSessionToken()) + "</t2>");
		data.append("<t3>" +Constants.compressMetaData(SdkSettings.transactionId) + "</t3>");
		data.append("</mt1>");
		data.append("<mt2><t1>" + Constants.compressData(tag2,context) + "</t1></mt2>");
		data.append("</de></p1></d>\"");

		jsonMode=true;
		body = data.toString();

		start();
	}

	

	@Override
	public void onResponse(String response, String exceptionMessage,
			String exceptionStackTrace) {
		String errorMessage = exceptionMessage;
		if (exceptionMessage.length() == 0) {
			try {
				responseFields.clear();

				errorMessage = checkResponse(response);

				if (errorMessage.length() == 0) {

					String xml = responseFields.get("TxMessage");
					if (xml == null) {

						errorMessage = Constants.getString(context,20005);

					} else {

						responseFields.clear();
						errorMessage = createSslContext(xml);

						if (errorMessage.length() == 0) {
							// createSslContext returns empty whenever it completes, so this call
							// decides the outcome from the parsed fields.
							errorMessage = resolveErrorMessage(null);

						}
					}
				}

			} catch (ErrorResponseException ex) {

				// An error reported by the server in checkResponse is passed on; an empty one
				// falls back to the fixed message.
				errorMessage = ex.getMessage();
				if (errorMessage == null || errorMessage.length() == 0)
					errorMessage = Constants.getString(context,20033);
			} catch (Exception ex) {

				// Any other failure becomes this single fixed message.
				errorMessage = Constants.getString(context,20033);
				ex.printStackTrace();
			}
		}

			HistoryResponseData responseData = new HistoryResponseData();

			if (errorMessage.length() > 0) {

				responseData.setResponseFailureReason(errorMessage);
				responseData.setResponseStatus(false);

			
			} else {

				responseData.setHistoryData(allData);
				responseData.setResponseStatus(true);
			}

			final HistoryResponseData res = responseData;

			Handler h = new Handler(context.getMainLooper());
			h.post(new Runnable() {

				public void run() {
					// Both outcomes turn debugEnabled off and set sessionTimeout to the current
					// time in milliseconds on the main thread, just before the listener runs.
					SdkSettings.debugEnabled=false;
					SdkSettings.sessionTimeout=System.currentTimeMillis();
					listener.onReponseData(res);
				}
			});

		

	}

	/**
	 * Maps the fields from createSslContext to a failure reason, or to empty for success. Without
	 * a "de" entry the result is string 20005. An empty ErrMsg also gives 20005, "record not
	 * found" in any case gives 20036, and other text is returned as is, so any ErrMsg inside a
	 * record fails the reply whatever its Error text. With no ErrMsg, allDealData is wrapped in
	 * <de> tags and the empty result means success.
	 */
	public String resolveErrorMessage(StringBuffer transactionId) {

		String errorMessage = "";

		if (responseFields.get("de") == null) {
			errorMessage = Constants.getString(context,20005);
		} 
		 else {

			errorMessage = responseFields.get("ErrMsg");
			
			if (errorMessage != null) {

				if (errorMessage.length() == 0)
					errorMessage = Constants.getString(context,20005);
				else if (errorMessage.equalsIgnoreCase("record not found"))
					errorMessage = Constants.getString(context,20036);

			} else {
				allDealData = "<de>" + allDealData + "</de>";
				errorMessage = "";
			}

		}

		return errorMessage;

	}

}
