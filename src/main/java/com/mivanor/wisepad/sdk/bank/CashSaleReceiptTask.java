/*
 * Sends a cash-sale receipt, including an image, to the URL from AppPreferences credential eight
 * and turns the reply into a CashSaleReceiptResponseData for the listener. submitRequest checks
 * its inputs, builds a nested XML envelope with compressed fields, wraps it in double quotes and
 * starts the request. onResponse runs createSslContext to reject "false" replies and unwrap the
 * payload into the responseData map. parseXml then refills that map from the zz element, and
 * getErrorMessage judges the result. The outcome is posted to the listener through a Handler on
 * the context's main looper.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CashSaleReceiptResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;
import org.apache.commons.codec.binary.Base64;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class CashSaleReceiptTask extends HttpRequestThread
{
	private MSWisepadControllerResponseListener listener = null;
	private Context context = null;
	/**
	 * Shared scratch map. createSslContext stores the unwrapped payload under TxMessage, then
	 * onResponse clears it and parseXml fills it with the zz element's children for
	 * getErrorMessage.
	 */
	private HashMap<String, String> responseData = new HashMap<String, String>();
	
	public CashSaleReceiptTask(Context context, MSWisepadControllerResponseListener listener) 
	{
		super(context);
		this.context = context;
		this.listener = listener;
	    this.url = AppPreferences.getCredentialEight();
	}

	/**
	 * Returns "" on success and leaves the decoded payload in responseData under TxMessage, or
	 * empty when extractData gives null. Failures surface only as exceptions, never as a non-empty
	 * return.
	 */
	protected String createSslContext(String response) throws Exception
	{
		try
		{
			// A response starting with "false" carries the server's error message after the separator
			StringBuffer positionStr = new StringBuffer();
			// Only the first five characters are compared; a reply shorter than five leaves
			// positionStr empty, so it goes straight to extractData.
			for(int i = 0 ;i < 5; i++)
			{
				if(response.length() >= 5)
				{
					positionStr.append(response.charAt(i));
				}
			}
			
			if(positionStr.toString().equalsIgnoreCase("false"))
			{
				// Index 5 is skipped as a one-character separator, so "false|Terminal blocked"
				// becomes "Terminal blocked", the exception message with error number 100.
				response = response.substring(6);
				throw new ErrorResponseException(response, 100, Constants.getString(this.context, 20001));
			}
			
			try
			{
				String ciphertext = Constants.extractData(response, this.context);

				responseData.put("TxMessage", (ciphertext == null ? "" : ciphertext));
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
	 * Outcome rules: a map with no zz element gives string 20005; an absent ErrMsg means success
	 * (""); an empty ErrMsg gives 20005; any other ErrMsg text becomes the failure reason.
	 */
	protected String getErrorMessage() throws Exception 
	{
		if (responseData.get("zz") == null) return Constants.getString(this.context, 20005);
		String errorString = responseData.get("ErrMsg");
		if (errorString == null) return "";
		if (errorString.length() == 0) return Constants.getString(this.context, 20005);
		
		return errorString;
	}
	
	/**
	 * Checks run in this order, so a call with both IDs empty reports the transaction ID error
	 * (106) first, then the terminal ID (107), the listener (101) and the network source.
	 */
	public void submitRequest(String terminalId, String transactionId, String cashSaleAmount, 
								String cashBalanceAmount, byte[] image, 
								MSWisepadController.NETWORK_SOURCE networkSource)  throws Exception
	{
		if(transactionId.length() == 0)
		{
			throw new ValidationException(Constants.getString(this.context, 20007), 106,
						Constants.getString(this.context, 20001));
		}
		
		if(terminalId.length() == 0)
		{
			throw new ValidationException(Constants.getString(this.context, 20014), 107,
								Constants.getString(this.context, 20001));
		}
		
		if(this.listener == null)
		{
			throw new ValidationException(Constants.getString(this.context, 20002), 101,
											Constants.getString(this.context, 20001));
		}
		
		Constants.validateNetworkSource(this.context, networkSource);
		
		try
		{
			String subData;
			// SdkSettings.transactionId is static, so each request started overwrites the value
			// seen by other code that reads it.
			SdkSettings.transactionId = transactionId;
			// Inner payload: merchant ID, sale and balance amounts, a fixed True flag and an empty
			// e field, compressed later as one unit.
			subData = "<zz>"+"<a>"+ SdkSettings.merchantId + "</a>";
			subData = subData +"<b>"+ cashSaleAmount + "</b>";
			subData = subData +"<c>"+ cashBalanceAmount + "</c>";
			subData = subData +"<d>"+ "True" + "</d>";
			subData = subData +"<e>"+ "" + "</e>";
			subData = subData + "</zz>";
			
			StringBuffer stringBuffer = new StringBuffer();
			// Outer envelope with act=wm45: terminal ID, app version and transaction ID each go
			// through compressMetaData, the image is Base64 text, and the compressed inner payload
			// sits in b/c.
			stringBuffer.append("<d act=wm45>").append("<a>");
			stringBuffer.append("<b>" + Constants.compressMetaData(terminalId) + "</b>");
			stringBuffer.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
			stringBuffer.append("<d>" + Constants.compressMetaData(transactionId) + "</d>");
			stringBuffer.append("<e>" + new String(Base64.encodeBase64(image), "UTF-8") + "</e>");
			stringBuffer.append("</a>");
			stringBuffer.append("<b><c>" + Constants.compressData(subData, this.context) + "</c></b>");
			stringBuffer.append("</d>");
			
			this.doOutput = true;
			this.jsonMode = true;
			// The body is the XML wrapped in double quotes, the form sent together with jsonMode.
			this.body = "\"" + stringBuffer.toString() + "\"";
			
			this.start();
		} 
		catch (Exception  e) 
		{
			e.printStackTrace();
			
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			ProcessingException exception = new ProcessingException(Constants.getString(this.context, 20004), 104, Constants.getString(this.context, 20001));
			exception.setExceptionStackTrace(errors.toString());
			throw exception;
		}
	}
	
	/**
	 * Fills responseData with the children of the first zz element, keyed by tag name as sent, and
	 * always returns "" because errors are thrown. recordCounter is 0 before the first zz, 1
	 * inside it, above 1 inside a nested zz, and -1 once the outer zz closes, so later tags are
	 * ignored.
	 */
	protected String parseXml(String xml)throws Exception 
	{
		XmlPullParser parser = Xml.newPullParser();
		try 
		{
			parser.setInput(new StringReader(xml));
			int eventType = XmlPullParser.START_TAG;
			int recordCounter = 0;
			String staElement = null;
			String endElement = null;
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				eventType = parser.next();
				switch (eventType) {
				case XmlPullParser.START_TAG:
					staElement = parser.getName().toString();
					
					// A value is taken only when text or the closing tag directly follows the
					// start tag. For <zz><Amt>10</Amt><ErrMsg/></zz> the map gets zz="", Amt="10"
					// and ErrMsg="", and getErrorMessage then returns 20005.
					if(recordCounter == 1)
					{
						eventType = parser.next();
						if(eventType == XmlPullParser.TEXT)
						{
							String val = parser.getText();
							responseData.put(staElement, (val == null ? "" : val));
						}
						else if(eventType == XmlPullParser.END_TAG)
						{
							responseData.put(staElement, "");
						}
					}
					if(recordCounter > 0 && staElement.trim().equalsIgnoreCase("zz")) recordCounter = recordCounter + 1;
					if(recordCounter == 0)
					{
						if(staElement.trim().equalsIgnoreCase("zz")) 
						{
							recordCounter = recordCounter + 1;
							responseData.put("zz", "");
						}
					}
					break;
				case XmlPullParser.TEXT:
					break;
				case XmlPullParser.END_TAG:
					endElement = parser.getName().toString();
					if(recordCounter == 1 && endElement.trim().equalsIgnoreCase("zz"))
					{
						recordCounter = -1;
					}
					if(recordCounter > 1 && endElement.trim().equalsIgnoreCase("zz")) recordCounter = recordCounter - 1;
					break;
				}
			}
		} 
		catch (IOException ie) 
		{
			ie.printStackTrace();
			throw ie;
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
		return "";
	}


	@Override
	public void onResponse(String response, String errorMessage, String errorNo) 
	{
		// A non-empty errorNo from the transport keeps its number and gets code string 20037;
		// otherwise the number defaults to "0" with an empty code.
		String errorCode;
		if(errorNo != null && errorNo.length() > 0)
		{
			errorCode = Constants.getString(this.context, 20037);
		}
		else
		{
			errorNo = "0";
			errorCode = "";
		}
		
		// Only a reply with no transport error message is decoded; otherwise the transport message
		// goes straight to the listener.
		if(errorMessage.length() == 0)
		{
			try
			{
				errorMessage= createSslContext(response);
				if((errorMessage.length() == 0))
				{
					response = responseData.get("TxMessage");
					if(response == null)
					{
						errorMessage = Constants.getString(this.context, 20005);
						errorCode = Constants.getString(this.context, 20001);
						errorNo = "102";
					}
					else
					{
						// Drops TxMessage so getErrorMessage sees only what parseXml found in this
						// payload.
						responseData.clear();
						errorMessage = parseXml(response);
						if(errorMessage.length() == 0) errorMessage = getErrorMessage();
					}
				}
			}
			catch(ErrorResponseException ex)
			{
				errorNo = "" + ex.getErrorNo();
				errorCode = ex.getErrorCode();
				errorMessage = ex.getMessage();
			}
			catch(ProcessingException ex)
			{
				errorNo = "" + ex.getErrorNo();
				errorCode = ex.getErrorCode();
				errorMessage = ex.getMessage();
			}
			catch(Exception ex) 
			{
				errorCode = Constants.getString(this.context, 20019);
				errorMessage = Constants.getString(this.context, 20020);
				errorNo = "101";
			}
		}
		
		Handler handler = new Handler(this.context.getMainLooper());
		
		// This local responseData hides the map field of the same name for the rest of the method.
		final CashSaleReceiptResponseData responseData = new CashSaleReceiptResponseData();
		
		if(errorMessage.length() > 0)
		{
			responseData.setResponseStatus(false);
			responseData.setResponseFailureReason(errorMessage);
			if(errorNo != null && errorNo.length() > 0) responseData.setErrorNo(Integer.parseInt(errorNo));
			responseData.setErrorCode(errorCode);
		}
		else
		{
			responseData.setResponseStatus(true);
			responseData.setResponseSuccessMessage(Constants.getString(this.context, 20021));
		}
		
		handler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// On the main thread, before the listener runs, debug mode is switched off and the
				// session timestamp is reset to now.
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				listener.onReponseData(responseData);
			}
		});
	}
}
