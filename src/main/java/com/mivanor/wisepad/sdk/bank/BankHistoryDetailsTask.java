/*
 * Requests a merchant's bank (cheque) transaction history from the server and delivers it to a
 * listener as an XML string. sendRequest builds a wm34 request body and starts the inherited
 * request thread. onResponse then runs three stages in order: createSslContext unwraps the outer
 * wm34Result reply into the TxMessage entry of responseData, parseTransactions walks that inner
 * XML and appends one data element per mt1 record to resultXml while counting records, and
 * getErrorMessage turns the collected keys into a failure text or finalises resultXml.
 * responseData, resultXml and recordCount are instance state shared by these stages, and the
 * outcome is posted to the listener on the main looper.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BankHistoryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BankHistoryDetailsTask extends HttpRequestThread {
	/**
	 * Holds parsed values keyed by tag: TxMessage after the first stage, then "de" and ErrMsg
	 * after the second; onResponse clears it between stages so the keys of one stage never mix
	 * with the next.
	 */
	public HashMap<String,String> responseData = new HashMap<String,String>();
	private MSWisepadControllerResponseListener listener = null;
	/**
	 * Number of closed mt1 records; getErrorMessage reports "no records" while it is still 0.
	 */
	int recordCount = 0;
	/**
	 * Accumulated data elements; parseTransactions resets it, getErrorMessage wraps it in de and
	 * onResponse wraps that in ResultElement.
	 */
	String resultXml = "";
	Context context = null;
	
	public BankHistoryDetailsTask(Context context,MSWisepadControllerResponseListener responseListener) {
		super(context);
		this.context = context;
		this.listener = responseListener;
		// The endpoint is read from stored preferences once, when the task is built.
		this.url = AppPreferences.getCredentialEight();
	}
	
	/**
	 * Scans the outer reply for the first wm34Result start tag and returns an error text, or ""
	 * when its payload was unwrapped into responseData under TxMessage. If no such tag appears, ""
	 * is returned with no TxMessage, which onResponse reports as no records.
	 */
	public String createSslContext(String xml) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();
			boolean isReponseData = false;
			String fileInfo = "";
			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				// Set once wm34Result is handled, so the loop returns on its next pass and later
				// tags are ignored.
				if (isReponseData)
					return fileInfo;

				if (eventType == XmlPullParser.START_TAG && "wm34Result".equalsIgnoreCase(parser.getName().trim()))
				{
					eventType = parser.next();
					String text;
					// An empty element yields END_TAG rather than TEXT, so its payload is treated
					// as "".
					if (eventType == XmlPullParser.TEXT)
					{
						text = parser.getText();
					}
					else
					{
						text = "";
					}
					
					StringBuffer superstring = new StringBuffer();
					int strLength = text.length();
					// The prefix is built only when there are at least five characters; shorter
					// text leaves it empty and goes to extraction.
					if(strLength >= 5)
					{
						for(int p=0; p<5; p++)
							superstring.append(text.charAt(p));
					}

					// A payload such as "false|Invalid merchant" is a server refusal: substring(6)
					// drops "false" and the one separator after it, giving "Invalid merchant" as
					// the error.
					if(superstring.toString().equalsIgnoreCase("false"))
					{
						fileInfo = text.substring(6);
					}
					else
					{
						try {
							String txMessage = Constants.extractData(text,context);
							responseData.put("TxMessage",txMessage == null ? "" : txMessage);

						} catch (Exception e) {
							// An extraction failure becomes a resource-string error instead of an
							// exception, so onResponse treats it as an ordinary failure text.
							fileInfo = Constants.getString(context,20003);
						}
					}
					isReponseData = true;
				}

				if (eventType != XmlPullParser.END_DOCUMENT)
					eventType = parser.next();
			}
			return fileInfo;
		}
		catch (IOException exc)
		{
			exc.printStackTrace();
			throw exc;
		}
		catch (Exception exc)
		{
			exc.printStackTrace();
			throw exc;
		}
	}
	
	/**
	 * Walks the inner XML and builds resultXml from records shaped as in the comment below; it
	 * always returns "" and reports its outcome only through responseData, resultXml and
	 * recordCount.
	 */
	public String parseTransactions(String xml) throws Exception 
	{
		resultXml = "";

		XmlPullParser parser = Xml.newPullParser();
		try
		{
			String xmlParameter = "";

			parser.setInput(new StringReader(xml));

			int eventType = XmlPullParser.START_DOCUMENT;
			resultXml = "";

			boolean isTxMessage = false;
			boolean isReponseData = false;
			boolean errorAvailble = false;
			
			// Child tags must appear in this exact order, because elementNo advances only when the
			// tag matches the next expected name; if t3 is missing, t4 to t7 of that record are
			// not matched.
			String[] elementList = {"t1","t2","t3","t4","t5","t6","t7"};
			int elementNo = 0;
			
	        while (eventType != XmlPullParser.END_DOCUMENT)
	        {
	        	eventType = parser.next();
	        	
	        	if(eventType == XmlPullParser.START_TAG)
				{
	        		// A de element marks the payload as a transaction message; record fields are
	        		// captured only after it.
	        		if("de".equalsIgnoreCase(parser.getName().trim()))
	    			{
	    				this.responseData.put("de","");
	    				isTxMessage = true;
	    				continue;
	    			}

		        	// Once ErrMsg is seen, errorAvailble stops both field capture and record
		        	// closing for the rest of the document.
		        	if("ErrMsg".equalsIgnoreCase(parser.getName().trim()))
		        	{
		        		errorAvailble = true;
		        		String key = parser.getName().toString();
		    			String value = "";
		    			
		    			eventType = parser.next();
		    			if(eventType == XmlPullParser.TEXT)
		    			{
		    				value = parser.getText();
		    				responseData.put(key, value == null ? "" : value);
		    			}
		    			else if(eventType == XmlPullParser.END_TAG)
		    			{
		    				responseData.put(key, "");
		    			}
		    			continue;
		        	}
		        	
		        	// Opening a record clears xmlParameter; elementNo is reset only when a record
		        	// closes.
		        	if("mt1".equalsIgnoreCase(parser.getName().trim()))
		        	{
		        		isReponseData = true;
		        		xmlParameter = "";
		        		continue;
		        	}

		        	if(isTxMessage && isReponseData && !errorAvailble)
		        	{
		        		String key = parser.getName().toString();
		    			String value = "";

    					if(elementNo < 7 && elementList[elementNo].equals(key))
    					{
    						eventType = parser.next();
    						if(eventType == XmlPullParser.TEXT)
    						{
    							value = parser.getText();
    						}
    						else
    						{
    							value = "";
    						}

    						// Escapes characters such as < and & so server text cannot break the
    						// XML built here.
    						value = TextUtils.htmlEncode(value);
    						// Positions map to output tags, and t6 (elementNo 5) is matched and
    						// counted but writes nothing. A record with all seven children yields
    						// TrxDate, TrxAmount, TrxType, MerchantInvoice, VoucherNo and
    						// ChequeNo.
    						if(elementNo == 0)
    							xmlParameter += "<TrxDate>" + value + "</TrxDate>"; 
    						else if(elementNo == 1)
    							xmlParameter += "<TrxAmount>" + value + "</TrxAmount>";
    						else if(elementNo == 2)
    							xmlParameter += "<TrxType>" + value + "</TrxType>";
    						else if(elementNo == 3)
    							xmlParameter += "<MerchantInvoice>" + value + "</MerchantInvoice>";
    						else if(elementNo == 4)
    							xmlParameter += "<VoucherNo>" + value + "</VoucherNo>";
    						else if(elementNo == 6)
    							xmlParameter += "<ChequeNo>" + value + "</ChequeNo>";

    						elementNo++;
    					}
		        	}
				}
	        	
	        	else if(eventType == XmlPullParser.END_TAG)
	        	{
	        		/**
	        		<mt1>
		        		<t1></t1>
		        		<t2></t2>
		        		<t3></t3>
		        		<t4></t4>
		        		<t5></t5>
		        		<t6></t6>
		        		<t7></t7>
		        	</mt1>
	        		 */

	        		// move to next strip
	        		if(!errorAvailble && isReponseData && "mt1".equalsIgnoreCase(parser.getName().trim()))
		        	{
	        			// Each closed record adds one data element and resets the position, so the
	        			// next mt1 starts matching again at t1.
	        			recordCount++;
		        		resultXml += "<data>" + xmlParameter + "</data>";
		        		isReponseData = false;
		        		elementNo = 0;
		        		xmlParameter = "";
		        	}
	        	}
	        }
		}
		catch (IOException ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		
		return "";
	}

	/**
	 * Builds the request and starts the thread, and the reply arrives in onResponse. tid is also
	 * stored in SdkSettings.transactionId before being sent as t3 of mt1.
	 */
	public void sendRequest(String msgNumber, String tid,
			String additionalParameter, MSWisepadController.NETWORK_SOURCE ns) throws Exception 
	{
		Constants.validateNetworkSource(context, ns);

		SdkSettings.transactionId = tid;
		this.doOutput = true;
		// Inner payload: merchant id, two empty fields, the fixed type Cheque and, only when it is
		// non-empty, the extra parameter as t5; compressData then packs it into mt2.
		String socketData = "<mt3><t1>" + SdkSettings.merchantId + "</t1>";
		socketData += "<t2></t2>";
		socketData += "<t3></t3>";
		socketData += "<t4>Cheque</t4>";

		if(additionalParameter.length() > 0)
			socketData += "<t5>" + additionalParameter + "</t5>";
			
		socketData += "</mt3>";
		
		StringBuffer postParameters = new StringBuffer("");
		// The whole XML body is wrapped in double quotes and sent with jsonMode set, so it travels
		// as one JSON string literal.
		postParameters.append("\"");
		postParameters.append("<d act=wm34>");
		postParameters.append("<p1>");

		postParameters.append("<de>");
		
		{
			postParameters.append("<mt1>");
			{
				postParameters.append("<t1>").append(Constants.compressMetaData(msgNumber)).append("</t1>");
				postParameters.append("<t2>").append(Constants.compressMetaData(AppPreferences.getAppVersion())).append("</t2>");
				postParameters.append("<t3>").append(Constants.compressMetaData(SdkSettings.transactionId)).append("</t3>");
			}
			postParameters.append("</mt1>");

			postParameters.append("<mt2>");
			{
				postParameters.append("<t1>").append(Constants.compressData(socketData,context)).append("</t1>");
			}
			postParameters.append("</mt2>");
		}
		
		postParameters.append("</de>");

		postParameters.append("</p1>");
		postParameters.append("</d>");
		postParameters.append("\"");

		this.jsonMode = true;
		this.body = postParameters.toString();
		start();
	}
	
	@Override
	public void onResponse(String response,String errorMessage,String errorCode) 
	{
		// A non-empty transport errorMessage skips parsing and is passed to the listener as the
		// failure reason.
		if(errorMessage.length() == 0)
		{
			try
			{
				// Cleared before each stage so the outer TxMessage key stays apart from the inner
				// de and ErrMsg keys that getErrorMessage reads.
				responseData.clear();
				errorMessage = createSslContext(response);
				
				if(errorMessage.length() == 0)
				{
					String transactionResult = responseData.get("TxMessage");
					if(transactionResult == null)
					{
						errorMessage = Constants.getString(context,20033); 
					}
					else
					{
						responseData.clear();
						errorMessage = parseTransactions(transactionResult);
						if(errorMessage.length() == 0)
						{
							errorMessage = getErrorMessage(null);
							if(errorMessage.length() == 0)
							{
								// success
							}
						}
					}
				}
			}
			catch (Exception e) 
			{
				// Any parse or extraction exception is reported as the same text used for "no
				// records".
				errorMessage = Constants.getString(context,20033);
				e.printStackTrace();
			}
			catch (Throwable e) 
			{
				throw e;
			}
		}

		final BankHistoryDetailsResponseData data = new BankHistoryDetailsResponseData();
		if(errorMessage.length() > 0)
		{
			data.setResponseStatus(false);
			data.setResponseFailureReason(errorMessage);
		}
		else
		{
			data.setResponseStatus(true);
			// On success the listener gets ResultElement wrapping de, which wraps every data
			// record.
			data.setBankHistoryResultData("<ResultElement>" + resultXml + "</ResultElement>");
		}

		// Posting to the main looper runs the listener on the UI thread; the runnable first clears
		// SdkSettings.debugEnabled and stamps sessionTimeout with the current time.
		Handler mainHandler = new Handler(context.getMainLooper());
		Runnable myRunnable = new Runnable() {
		    @Override
		    public void run() {
		    		SdkSettings.debugEnabled = false;
					SdkSettings.sessionTimeout = System.currentTimeMillis();
					listener.onReponseData(data);
		    }
		};
		mainHandler.post(myRunnable);
	}

	/**
	 * Missing de gives 20005. With no ErrMsg, zero records give 20033, while one or more records
	 * wrap resultXml in de and return "". An empty ErrMsg gives 20005, "record not found" in any
	 * letter case gives 20033, and any other ErrMsg text is returned as it stands.
	 */
	public String getErrorMessage(StringBuffer response) {
		if(this.responseData.get("de") == null)
			return Constants.getString(context,20005);
		else
		{
			String responseCode = null;
			responseCode = responseData.get("ErrMsg");
			
			if(responseCode == null)
			{
				if(this.recordCount == 0)
					return Constants.getString(context,20033);
				else
				{
					resultXml = "<de>" + resultXml + "</de>";
					return "";
				}
			}
			else if(responseCode.length() == 0)
				return Constants.getString(context,20005);
			else if(responseCode.equalsIgnoreCase("record not found"))
				return Constants.getString(context,20033);
			else
				return responseCode;
		}
	}

	
}
