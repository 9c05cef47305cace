/*
 * Requests a cash sales summary for a date, optionally from a start time, from the URL in
 * AppPreferences credential eight, and reports totals through a CashSummaryDetailsResponseData.
 * submitRequest builds a compressed XML envelope and starts the request. onResponse runs
 * checkResponse to reject "false" replies and unwrap the payload into responseMap.
 * createSslContext then parses that payload back into the same map, and getErrorMessage judges it.
 * responseMap is shared between these stages and is cleared before each one, and the result is
 * posted to the listener on the main looper.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CashSummaryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class CashSummaryTask extends HttpRequestThread 
{
	private MSWisepadControllerResponseListener listener = null;
	/**
	 * Holds TxMessage after checkResponse, then the de marker and the captured fields after
	 * createSslContext.
	 */
	public HashMap<String, String> responseMap =  new HashMap<String, String>();
	Context context = null;
	
	public CashSummaryTask(Context context, MSWisepadControllerResponseListener listener) 
	{
		super(context);
		this.context = context;
		this.listener = listener;
		this.url = AppPreferences.getCredentialEight();
	}

	/**
	 * Parses the unwrapped payload XML. Nothing is recorded until a de start tag, matched in any
	 * case, is seen. After that, any start tag named exactly ErrMsg or t1 to t7 has its directly
	 * following text stored. It always returns "" and reports problems only by throwing.
	 */
	public String createSslContext( String responseTag ) throws Exception 
	{
		XmlPullParser parser = Xml.newPullParser();
		String[] hashMapKeys = {"ErrMsg","t1","t2","t3","t4","t5","t6","t7"};
		int eventType = XmlPullParser.START_TAG;
		try 
		{
			parser.setInput(new StringReader(responseTag));
			String staElement = null;
			boolean readCustomerTag = false;
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				eventType = parser.next();
				switch (eventType) 
				{
					case XmlPullParser.START_TAG:
						staElement = parser.getName().trim();
						// readCustomerTag stays true once set, so matching tags after de closes
						// are captured too. continue moves to the next parser event.
						if ("de".equalsIgnoreCase(staElement)) 
						{
							readCustomerTag = true;
							responseMap.put("de", "");
							continue;
						}
						if ( !readCustomerTag )
						{
							continue;
						}
						staElement = parser.getName().toString();
						// The key match is case-sensitive, unlike the de check. For
						// <de><ErrMsg/><t2>150.00</t2></de> the map gets de="", ErrMsg="" and
						// t2="150.00".
						for(int i = 0;i < 8;i++)
						{
							if (hashMapKeys[i].equals(staElement)) 
							{
								eventType = parser.next();
								if (eventType == XmlPullParser.TEXT) 
								{
									String val = parser.getText();
									responseMap.put(staElement, (val == null ? "" : val));
								} 
								else if (eventType == XmlPullParser.END_TAG) 
								{
									responseMap.put(staElement, "");
								}
								break;
							}
						}
				}
			}
		}
		catch (IOException ie) 
		{
			ie.printStackTrace();
			throw ie;
		} 
		catch (Exception  e) 
		{
			e.printStackTrace();
			throw e;
		}
		return "";
	}

	/**
	 * A reply whose first five characters are "false" in any case throws ErrorResponseException
	 * 100 with the text from index 6 on. Otherwise the extractData result is stored under
	 * TxMessage, or empty when it is null, and "" is returned.
	 */
	protected String checkResponse(String response) throws Exception
	{
		try
		{
			// A response starting with "false" carries the server's error message after the separator
			StringBuffer positionStr = new StringBuffer();
			for(int i = 0 ;i < 5; i++)
			{
				if(response.length() >= 5)
				{
					positionStr.append(response.charAt(i));
				}
			}
			
			if(positionStr.toString().equalsIgnoreCase("false"))
			{
				response = response.substring(6);
				throw new ErrorResponseException(response, 100, Constants.getString(this.context, 20001));
			}
			
			try
			{
				String ciphertext = Constants.extractData(response, this.context);

				responseMap.put("TxMessage", (ciphertext == null ? "" : ciphertext));
			}
			catch(Exception eex)
			{
				eex.printStackTrace();
				
				StringWriter errors = new StringWriter();
				eex.printStackTrace(new PrintWriter(errors));
				
				ProcessingException exception = new ProcessingException(Constants.getString(this.context, 20003), 102, Constants.getString(this.context, 20001));
				exception.setExceptionStackTrace(errors.toString());
				throw exception;
			}
		}
		catch(ErrorResponseException ex)
		{
			ex.printStackTrace();
			
			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));
			ex.setExceptionStackTrace(errors.toString());
			
			throw ex;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		return "";
	}
	

	/**
	 * Only the network source is checked before the body is built, and compression errors reach
	 * the caller unwrapped.
	 */
	public void submitRequest(String terminalId, String transactionId, String date, String fromTime, 
								MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
	{

		Constants.validateNetworkSource(this.context, networkSource);

		SdkSettings.transactionId = transactionId;
		this.doOutput = true;

		String appendString;
		appendString = "<mt3><t1>"+ SdkSettings.merchantId + "</t1>"+"<t2>" + date + "</t2>"+"<t3>" + "Cash" + "</t3>";
		
		// An empty fromTime leaves out the t4 tag entirely.
		if(fromTime.length() > 0) appendString = appendString +"<t4>" + fromTime + "</t4>";
		appendString = appendString +"</mt3>";
		
		
		StringBuffer stringBuffer = new StringBuffer("");
      // The opening and closing double quotes are part of the buffer itself, making the body a
      // quoted string for jsonMode.
      stringBuffer.append("\"<d act=wm37><p1>").append("<de>");
      stringBuffer.append("<mt1>");
      stringBuffer.append("<t1>" + Constants.compressMetaData(terminalId) + "</t1>");
      stringBuffer.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
      stringBuffer.append("<t3>" + Constants.compressMetaData(SdkSettings.transactionId) + "</t3>");
      stringBuffer.append("</mt1>");
      stringBuffer.append("<mt2><t1>" + Constants.compressData(appendString, this.context) + "</t1></mt2>");
      stringBuffer.append("</de></p1></d>\"");
      
      this.jsonMode = true;
      this.body = stringBuffer.toString();

      this.start();
	}
	
	@Override
	public void onResponse(String response, String errorMessage, String errorNo) 
	{
		Message msg = new Message();
		Bundle bundle = new Bundle();
		
		if(errorMessage.length() == 0)
		{
			try
			{
				// Cleared first so entries left from any earlier use cannot satisfy the de or
				// ErrMsg checks.
				responseMap.clear();
				errorMessage = checkResponse(response);
				
				if(errorMessage.length() == 0)
				{
					response = responseMap.get("TxMessage");
					if(response == null)
					{
						errorMessage = Constants.getString(this.context, 20005);
					}
					else
					{
						// Clearing again drops TxMessage, leaving only what createSslContext
						// parses from the payload.
						responseMap.clear();
						errorMessage = createSslContext(response);
						if((errorMessage.length() == 0))
						{
                            errorMessage = getErrorMessage(null);
						}
					}
				}
			}
			catch(Exception ex)
			{
				errorMessage = Constants.getString(this.context, 20034);
				ex.printStackTrace();
			}
		}
		
		
		
		final CashSummaryDetailsResponseData responseData = new CashSummaryDetailsResponseData();
		
		if(errorMessage.length() > 0)
		{
			responseData.setResponseStatus(false);
			responseData.setResponseFailureReason(errorMessage);
		}
		else
		{
			responseData.setResponseStatus(true);
			
			// Only t2, t3, t4 and t6 are mapped, and each missing field becomes "" rather than
			// null.
			responseData.setCashSaleAmount(responseMap.get("t2") == null ? "" : responseMap.get("t2"));
			responseData.setCashSaleCount(responseMap.get("t3") == null ? "" : responseMap.get("t3"));
			responseData.setVoidSaleAmount(responseMap.get("t4") == null ? "" : responseMap.get("t4"));
			responseData.setTotalAmount(responseMap.get("t6") == null ? "" : responseMap.get("t6"));
		}
		
		Handler handler = new Handler(this.context.getMainLooper());
		
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Debug mode is switched off and the session timestamp refreshed on the main
				// thread before the listener gets the result.
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				listener.onReponseData(responseData);
			}
		});
	}

    /**
     * Outcome rules: a map with no de element gives 20005; an absent ErrMsg means success (""); an
     * empty ErrMsg gives 20005; "record not found" in any case gives 20035; any other ErrMsg text
     * is returned as is.
     */
    public String getErrorMessage(StringBuffer errorMessage)
    {
        if (responseMap.get("de") == null) return Constants.getString(this.context, 20005);

        String errorMsg = responseMap.get("ErrMsg");
        if(errorMsg != null)
        {
            if(errorMsg.length() == 0) return Constants.getString(this.context, 20005);
            if(errorMsg.equalsIgnoreCase("record not found")) return Constants.getString(this.context, 20035);
            return errorMsg;
        }
        return "";
    }
}
