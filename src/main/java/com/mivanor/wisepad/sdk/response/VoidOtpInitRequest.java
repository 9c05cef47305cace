/*
 * Sends an act=wm148 message for the configured merchant and reports the server's answer as an
 * OTPResponseData. sendRequest compresses the timestamp, app version and crn as metadata,
 * compresses a small XML holding the merchant id, quotes the whole message as a JSON string body
 * and starts the request. onResponse then parses in two stages: parseTxMessage unpacks the
 * wm148Result text with Constants.extractData, and createSslContext reads the inner XML's mt1
 * children into responseValues. getFailureReason decides the outcome from t1 and t2, and the
 * result is posted to the main looper.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.OTPResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class VoidOtpInitRequest extends HttpRequestThread 
{
	/**
	 * Holds TxMessage after the first parse stage; it is cleared, then holds mt1 and each direct
	 * child of mt1 by tag name.
	 */
	private HashMap<String, String>		responseValues		=	new HashMap<String, String>();
	private Context						context			=	null;
	private MSWisepadControllerResponseListener responseListener	=	null;

	public VoidOtpInitRequest(Context cc,	MSWisepadControllerResponseListener responseListener) 
	{ 
		super(cc);
		context				=	cc;
		this.responseListener	=	responseListener;
		this.url				=	AppPreferences.getCredentialEight();
	}
	
	/**
	 * Despite its name, this parses the unpacked inner XML. Each element directly inside the first
	 * mt1 is stored with its text, or "" when it closes at once; e.g.
	 * <mt1><t1>True</t1><t2>Sent</t2></mt1> gives t1 "True", t2 "Sent" and mt1 "". A child whose
	 * first content is another tag is not stored. Returns "" or rethrows.
	 */
	public String createSslContext(String dataPara) throws Exception		
	{
		XmlPullParser parser						=	Xml.newPullParser();
		
		try
		{
			parser.setInput(new StringReader(dataPara));
			
			int parserEvent							=	parser.getEventType();
			boolean bDone							=	false;
			int rootLevel							=	0;
			
			while(bDone == false && (parserEvent != XmlPullParser.END_DOCUMENT))
			{
				parserEvent = parser.next();
				
				switch(parserEvent)
				{
				    case XmlPullParser.START_TAG:
				    	
				    	String propName			=	parser.getName().toString();
				    	
				    	if(rootLevel == 1)		//	Result Level
				    	{
				    		// The next event is consumed here, so the switch never handles it; the
				    		// loop then moves past it.
				    		parserEvent				=	parser.next();
				    		
				    		if(parserEvent ==	XmlPullParser.TEXT)
				    		{
				    			String propValue	=	parser.getText();
				    			
				    			if(propValue == null)
				    				propValue		=	"";
				    			
				    			responseValues.put(propName, propValue);
				    		}
				    		else if(parserEvent		==	XmlPullParser.END_TAG)
				    		{
				    			responseValues.put(propName, "");
				    		}
				    	}

				    	// The open-element test runs before the first-open test, so the outermost
				    	// mt1 raises rootLevel only to 1.
				    	if(rootLevel > 0 && propName.trim().equalsIgnoreCase("mt1"))
				    		rootLevel++;
				    	
				    	if(rootLevel == 0 && propName.trim().equalsIgnoreCase("mt1"))
				    	{
				    		rootLevel++;
				    		responseValues.put("mt1", "");
				    	}
				    	
						break;
						
					case XmlPullParser.END_TAG:
						
						propName									=	parser.getName().toString();
				    	
						// -1 ends collection once the first mt1 closes.
						if(rootLevel == 1 && propName.trim().equalsIgnoreCase("mt1"))
				    		rootLevel			=	-1;
						
						if(rootLevel > 1 && propName.trim().equalsIgnoreCase("mt1"))
				    		rootLevel--;
						
						break;
				}
				
				if(parserEvent	==	XmlPullParser.END_DOCUMENT)
					bDone								=	true;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw e;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		
		return "";
	}
	
	/**
	 * A missing mt1 gives the 20005 string. t1 equal to "False" in any case gives t2 as the
	 * reason, or the 20005 string when t2 is missing or empty; any other t1 is success. A missing
	 * t1 throws, and onResponse maps that to the 20005 string.
	 */
	protected String getFailureReason()
	{
		String mt1									=	 responseValues.get("mt1");
		
		if(mt1 == null)
			return Constants.getString(context, 20005);
		else
		{
			String t1								=	 responseValues.get("t1");
			
			if(t1.equalsIgnoreCase("False") == true)
			{
				String reason						=	responseValues.get("t2");
				
				if(reason != null)
				{
					if(reason.length() > 0)
						return reason;
					else
						return Constants.getString(context, 20005);
				}
				else
					return Constants.getString(context, 20005);
			}
			else
				return "";
		}
	}

	/**
	 * The merchant id goes inside <zz><a>…</a></zz> through compressData, while the timestamp, app
	 * version and crn go through compressMetaData. jsonMode sends the body as the message wrapped
	 * in double quotes. Any failure, start() included, is rethrown as a ProcessingException with
	 * code 104 that carries the original stack trace text.
	 */
	public void sendRequest(String dateTimeStamp,  String crn)	throws Exception
	{
		try
		{
			doOutput								=	true;
			
			String	xmlString						=	"<zz>" + "<a>" + SdkSettings.merchantId + "</a>";
		 			xmlString						+=	"</zz>";
			StringBuffer sb							=	new StringBuffer();
			sb.append("<d act=wm148>");
				sb.append("<a>");
					sb.append("<b>" + Constants.compressMetaData(dateTimeStamp)		+	"</b>");
					sb.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion())	+	"</c>");
					sb.append("<d>" + Constants.compressMetaData(crn)				+	"</d>");	
				sb.append("</a>");
				sb.append("<b><c>" + Constants.compressData(xmlString, context) + "</c></b>");
			sb.append("</d>");
			
			doOutput								=	true;
			jsonMode								=	true;
			body									=	"\"" +	sb.toString() + "\"";
			start();
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			StringWriter sw     					= 	new StringWriter();
			ex.printStackTrace(new PrintWriter(sw));
			WisepadException wisepadException		=	new ProcessingException(Constants.getString(context, 20004), 104, 
					Constants.getString(context, 20001));
			wisepadException.setExceptionStackTrace(sw.toString());
			throw wisepadException;
		}
	}

	/**
	 * Finds the first wm148Result element and checks its first five characters. If they read
	 * "false" in any case, the text after index 5 is returned as the error; e.g. "false:Declined"
	 * returns "Declined". Otherwise the text is unpacked into TxMessage and "" is returned. Text
	 * shorter than five characters also goes to extractData, and a missing wm148Result returns ""
	 * with no TxMessage.
	 */
	public String parseTxMessage(String dataPara) throws Exception		
	{
		XmlPullParser parser	=	Xml.newPullParser();
		
		try
		{
			parser.setInput(new StringReader(dataPara));
			
			int parserEvent							=	parser.getEventType();
			boolean bDone							=	false;
			String tagName							=	"wm148Result";
			String result							=	"";
			
			while(bDone == false)
			{
				if(parserEvent	==	XmlPullParser.END_DOCUMENT)
					bDone							=	true;
				else if(parserEvent == XmlPullParser.START_TAG && tagName.equalsIgnoreCase(parser.getName().trim()))
				{
		    		parserEvent				=	parser.next();
		    		String propValue		=	"";
		    		
		    		if(parserEvent	==	XmlPullParser.TEXT)
		    		propValue				=	parser.getText();
		    		
		    		StringBuffer sb			=	new StringBuffer();
		    		
		    		for(int i=0; i<5; i++)
		    		{
		    			if(propValue.length() >= 5)
		    				sb.append(propValue.charAt(i));
		    		}
		    		
		    		if(sb.toString().equalsIgnoreCase("false"))
		    			result					=	propValue.substring(6);
		    		else
		    		{
		    			try
		    			{
		    				propValue			=	Constants.extractData(propValue, context);
		    				responseValues.put("TxMessage", propValue == null?	"" : propValue);
		    			}
		    			catch(Exception ex)
		    			{
		    				// An unpacking failure becomes the 20003 string instead of an
		    				// exception.
		    				result			= 	Constants.getString(context, 20003);
		    			}
		    		}
		    		
		    		bDone					=	true;
				}
				
				// The next event is fetched at the end, so the first check sees the document's
				// starting event.
				if(parserEvent	!=	XmlPullParser.END_DOCUMENT)
					parserEvent = parser.next();
			}
			
			return	result;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
	}
	
	/**
	 * Clearing responseValues before each stage keeps TxMessage apart from the mt1 children. An
	 * exception from either stage becomes the 20005 string. On success, t2 becomes the success
	 * message, or "" when it is absent.
	 */
	@Override
	public void onResponse(String responseParaPara, String errStatusPara, String errCodePara) 
	{
		String errStatus									=	errStatusPara;
		
		if(errStatus.length() == 0)
		{
			try
			{
				responseValues.clear();
				
				errStatus								=	parseTxMessage(responseParaPara);
				
				if(errStatus.length() == 0)
				{
					String txMessage					=	responseValues.get("TxMessage");
					
					if(txMessage	==	null)
						errStatus						=	Constants.getString(context, 20005);
					else
					{
						responseValues.clear();
						errStatus						=	createSslContext(txMessage);
						
						if(errStatus.length() == 0)
						{
							errStatus					=	getFailureReason();
							
							if(errStatus.length() > 0)
							{
							}
						}
					}
				}
			}
			catch(Exception ex)
			{
				errStatus									=	Constants.getString(context, 20005);
			}
		}
		
		Handler handler										=	new Handler(context.getMainLooper());
		final OTPResponseData	response					=	new OTPResponseData();
		
		if(errStatus.length() > 0)
		{
			response.setResponseStatus(false);
			response.setResponseFailureReason(errStatus);
		}
		else
		{
			response.setResponseStatus(true);
			response.setResponseSuccessMessage(responseValues.get("t2") == null ? "" : responseValues.get("t2"));
		}
		
		handler.post(new Runnable() 
		{
		     @Override 
		     public void run() 
		     {
		    	 // These updates run on the main thread, just before the listener is called.
		    	 SdkSettings.debugEnabled					=	false;
		    	 SdkSettings.sessionTimeout					=	System.currentTimeMillis();
		    	 responseListener.onReponseData(response);
		     } 
		}); 
	}
}
