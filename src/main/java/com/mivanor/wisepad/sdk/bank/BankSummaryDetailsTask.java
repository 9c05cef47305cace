/*
 * Requests a merchant's bank (cheque) sale summary for a date and delivers the total amount and
 * count to a listener. sendRequest builds a wm37 request body and starts the inherited request
 * thread. onResponse then calls checkResponse to unwrap the raw reply into TxMessage,
 * createSslContext to read ErrMsg, t1, t2 and t3 from the inner XML into responseData, and
 * getErrorMessage to decide success. responseData is cleared between stages, and the outcome is
 * posted to the listener on the main looper.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BankSummaryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BankSummaryDetailsTask extends HttpRequestThread {
	private MSWisepadControllerResponseListener listener = null;
	public HashMap<String,String> responseData = new HashMap<String,String>();
	Context context = null;
	
	public BankSummaryDetailsTask(Context context,MSWisepadControllerResponseListener responseListener) {
		super(context);
		this.context = context;
		this.listener = responseListener;
		this.url = AppPreferences.getCredentialEight();
	}
	
	/**
	 * Reads the inner XML: after a de start tag, the text of any ErrMsg, t1, t2 or t3 element at
	 * any depth is stored under its tag name. A later occurrence replaces an earlier one, and an
	 * empty element stores "". It always returns "".
	 */
	public String createSslContext(String xml) throws Exception 
	{
		XmlPullParser parser = Xml.newPullParser();
		String[] elementList = {"ErrMsg","t1","t2","t3"};
		try
		{
			parser.setInput(new StringReader(xml));
			int eventType = parser.getEventType();

			boolean isTxMessage = false;

			while (eventType != XmlPullParser.END_DOCUMENT)
			{
				if(eventType == XmlPullParser.START_TAG)
				{
					// Tags before de are ignored; getErrorMessage uses the "de" key to tell a
					// recognised message from any other reply.
					if("de".equalsIgnoreCase(parser.getName().trim()))
					{
						this.responseData.put("de","");
						isTxMessage = true;
					}
					else if(isTxMessage)
					{
						String key = parser.getName().toString();
						String value = "";

						for(int i=0; i<elementList.length; i++)
						{
							if(elementList[i].equals(key))
							{
								eventType = parser.next();
								if(eventType == XmlPullParser.TEXT)
								{
									value = parser.getText();
									this.responseData.put(key,value == null ? "" : value);
								}
								else if(eventType == XmlPullParser.END_TAG)
								{
									this.responseData.put(key,"");
								}
								break;
							}
						}
					}
				}

				// After a value's TEXT has been read, this step moves on to that element's
				// END_TAG, which matches nothing.
				if (eventType != XmlPullParser.END_DOCUMENT)
					eventType = parser.next();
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
	 * Examines the raw reply text rather than parsed XML; it returns "" after storing the
	 * unwrapped payload as TxMessage and otherwise throws.
	 */
	protected String checkResponse(String xml) throws Exception
	{
		try
		{
			StringBuffer superstring = new StringBuffer();
			int strLength = xml.length();
			if(strLength >= 5)
			{
				for(int p=0; p<5; p++)
					superstring.append(xml.charAt(p));
			}
			
			// For a reply such as "false|No data", substring(6) skips "false" and one separator,
			// and the rest becomes the message of an ErrorResponseException with code 100. Replies
			// shorter than five characters skip this check.
			if(superstring.toString().equalsIgnoreCase("false"))
			{
				{
					String errorMessage = xml.substring(6);
					throw new ErrorResponseException(errorMessage,100, Constants.getString(context,20001));
				}
			}
			else
			{
				try
				{
					xml = Constants.extractData(xml,context);
					responseData.put("TxMessage",xml == null ? "" : xml);
					return "";
				}
				catch(Exception ex)
				{
					ex.printStackTrace();
					StringWriter errors = new StringWriter();
					ex.printStackTrace(new PrintWriter(errors));
					// An extraction failure is rethrown as a ProcessingException with code 102,
					// carrying the original stack trace as text.
					WisepadException e = new ProcessingException(Constants.getString(context,20003),102, Constants.getString(context,20001));
					e.setExceptionStackTrace(errors.toString());
					throw e;
				}
			}
		}
		catch(ErrorResponseException exc)
		{
			exc.printStackTrace();
			StringWriter errors = new StringWriter();
			exc.printStackTrace(new PrintWriter(errors));
			exc.setExceptionStackTrace(errors.toString());
			throw exc;
		}
		catch(Exception exc)
		{
			exc.printStackTrace();
			throw exc;
		}
	}

	/**
	 * date is placed verbatim in t2 of the inner payload, and additionalParameter is added as t4
	 * only when non-empty. As with the history request, the body is quoted and sent in jsonMode,
	 * and tid is stored in SdkSettings.transactionId.
	 */
	public void sendRequest(String msgNumber, String tid,
			String date, String additionalParameter, MSWisepadController.NETWORK_SOURCE ns) throws Exception
	{
		Constants.validateNetworkSource(context, ns);

		SdkSettings.transactionId = tid;
		this.doOutput = true;
		String socketData = "<mt3><t1>" + SdkSettings.merchantId + "</t1>";
		socketData += "<t2>" + date + "</t2>";
		socketData += "<t3>Cheque</t3>";

		if(additionalParameter.length() > 0)
			socketData += "<t4>" + additionalParameter + "</t4>";
			
		socketData += "</mt3>";
		
		StringBuffer postParameters = new StringBuffer("");
		postParameters.append("\"");
		postParameters.append("<d act=wm37>");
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
		// Transport errors skip parsing and go straight to the listener as the failure reason.
		if(errorMessage.length() == 0)
		{
			try
			{
				// Cleared first so only this reply's values are read.
				responseData.clear();
				errorMessage = checkResponse(response);
				if(errorMessage.length() == 0)
				{
					String transactionResult = responseData.get("TxMessage");
					if(transactionResult == null)
					{
						errorMessage = Constants.getString(context,20005); 
					}
					else
					{
						// Cleared again so the TxMessage entry is not left beside the inner tag
						// values.
						responseData.clear();
						errorMessage = createSslContext(transactionResult);
						if(errorMessage.length() == 0)
						{
							errorMessage = getErrorMessage(null);
						}
					}
				}
			}
			catch (Exception e) 
			{
				// Every exception from the stages ends here, including the ErrorResponseException
				// thrown for a "false" reply. It is reported as resource string 20034 rather than
				// the server text.
				errorMessage = Constants.getString(context,20034);
				e.printStackTrace();
			}
			catch (Throwable e) 
			{
				throw e;
			}
		}

		final BankSummaryDetailsResponseData data = new BankSummaryDetailsResponseData();
		if(errorMessage.length() > 0)
		{
			data.setResponseStatus(false);
			data.setResponseFailureReason(errorMessage);
		}
		else
		{
			// is success
			data.setResponseStatus(true);

			// collect data using parser
			String totalAmount = responseData.get("t2");
			// t2 is the total sale amount and t3 the sale count; a missing tag gives "" rather
			// than null.
			data.setBankSaleAmount(totalAmount == null ? "" : totalAmount);

			String totalSale = responseData.get("t3");
			data.setBankSaleCount(totalSale == null ? "" : totalSale);
		}

		// Runs the listener on the UI thread after clearing SdkSettings.debugEnabled and stamping
		// sessionTimeout.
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
	 * Missing de or an empty ErrMsg gives 20005, and "record not found" in any letter case gives
	 * 20035. Any other ErrMsg text is returned as is. No ErrMsg means success, unlike the history
	 * task, which also needs at least one record.
	 */
	public String getErrorMessage(StringBuffer response) {
		if(this.responseData.get("de") == null)
			return Constants.getString(context,20005);
		else
		{
			String responseCode = null;
			responseCode = responseData.get("ErrMsg");

			if(responseCode == null)
				return "";
			else if(responseCode.length() == 0)
				return Constants.getString(context,20005);
			else if(responseCode.equalsIgnoreCase("record not found"))
				return Constants.getString(context,20035);
			else
				return responseCode;
		}
	}

}
