/*
 * Sends a change-password request as a background HTTP request and turns the server's reply into a
 * ChangePasswordResponseData that is handed to the listener on the main thread. changePassword
 * validates its inputs, builds a nested XML body into the inherited body field and starts the
 * request. onResponse receives the raw reply and passes it through three stages that all share
 * responseMap: processResponse checks for a "false" prefix and extracts the payload,
 * createSslContext flattens that payload's XML into the map, and getErrorMessage decides between
 * success and failure. The map is cleared before each parsing stage, so only the latest reply's
 * values are read.
 */
package com.mivanor.wisepad.sdk.login;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.SdkException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.ChangePasswordResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class ChangePasswordRequest2 extends HttpRequestThread
{
	private MSWisepadControllerResponseListener listener=null;
	private Context context=null;
	/**
	 * Keys are bare tag names, with no parent path, plus "TxMessage", which holds the extracted
	 * payload between stages.
	 */
	private HashMap<String,String> responseMap=new HashMap<String,String>();

	public ChangePasswordRequest2(Context context,MSWisepadControllerResponseListener listener)
	{
		super(context);
		this.context=context;
		this.listener=listener;
		// The inherited url field is filled from preferences at construction, so the endpoint is
		// fixed for this instance.
		url=AppPreferences.getCredentialEight();
	}

	// Flattens the response XML into the map, keyed by the most recent tag name.
	protected String createSslContext(String str) throws Exception
	{
		XmlPullParser parser=Xml.newPullParser();
		try
		{
		parser.setInput(new StringReader(str));
		String tag="";
		int event=XmlPullParser.START_TAG;
		while(event!=XmlPullParser.END_DOCUMENT)
		{
			// Example: "<de><t1>true</t1><t2>ok</t2></de>" yields {de:"", t1:"true", t2:"ok"}.
			// When the same tag name appears under different parents, the later text overwrites
			// the earlier one.
			event=parser.next();
			if(event==XmlPullParser.START_TAG)
			{
				tag=parser.getName();
				// The "de" entry is added even when de holds only child elements, so
				// getErrorMessage can see that the envelope was present.
				if(tag.equalsIgnoreCase("de"))responseMap.put(tag,"");
			}
			else if(event==XmlPullParser.END_TAG)tag="";
			else if(event==XmlPullParser.TEXT&&tag.length()>0)
			{
				String text=parser.getText();
				responseMap.put(tag,text==null?"":text);
			}
		}
		}
		catch(IOException ioe)
		{
			ioe.printStackTrace();
			throw ioe;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		// Always returns "" when parsing succeeds. onResponse reads that as "no error yet" and
		// goes on to getErrorMessage.
		return "";
	}

	protected String getErrorMessage()
	{
		String errorMessage=null;
		String t1=null;
			String str=responseMap.get("de");
			// Falls back to the generic 20005 message when de is absent, when de is the only key
			// (size 1), or when t1 is missing or empty. A t1 of "false" uses t2 as the reason. Any
			// other t1 value, such as "true", yields "", which means success.
			if(str==null||responseMap.size()<=1||(t1=responseMap.get("t1"))==null|| t1.length()<=0)errorMessage=Constants.getString(context,20005);
			else if(t1.equalsIgnoreCase("false"))errorMessage=((errorMessage=(responseMap.get("t2")))!=null&&errorMessage.length()>0)?errorMessage:Constants.getString(context,20005);
			else errorMessage="";
		return errorMessage;
	}

	public void changePassword(final String loginId,final String deviceCode,final String d1,final String d2,final MSWisepadController.NETWORK_SOURCE netwrkSource)throws SdkException,Exception
		{
		// deviceCode is checked before loginId, so when both are empty the error is code 106. A
		// missing listener is only reported (101) once both strings are non-empty.
		if(deviceCode.length()==0)throw new ValidationException(Constants.getString(context,20007),106,Constants.getString(context,20001));
		if(loginId.length()==0)throw new ValidationException(Constants.getString(context,20014),107,Constants.getString(context,20001));
		else if(listener==null)throw new ValidationException(Constants.getString(context,20002),101,Constants.getString(context,20001));
		Constants.validateNetworkSource(context,netwrkSource);
		try
		{
			// The shared transaction id is set here and then read back below as the third meta
			// value.
			SdkSettings.transactionId=deviceCode;
		doOutput=true;
		// The inner block is compressed as a whole with compressData. The outer meta values are
		// each compressed separately with compressMetaData.
		String d7="<mt3>";
		d7=d7+"<t1>"+SdkSettings.merchantId+"</t1>";
		d7=d7+"<t2>"+d2+"</t2>";
		d7=d7+"<t3>"+d1+"</t3>";
		d7=d7+"</mt3>";
		// The body is wrapped in literal double quotes and sent with act=wm5. This nesting is what
		// the reply parsing later expects to mirror.
		StringBuffer stringbuffer = (new StringBuffer("")).append("\"<d act=wm5><p1>").append("<de>").append("<mt1>").append("<t1>"+Constants.compressMetaData(loginId)+"</t1>").append("<t2>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</t2>").append("<t3>"+Constants.compressMetaData(SdkSettings.transactionId)+"</t3>").append("</mt1>").append("<mt2>").append("<t1>"+Constants.compressData(d7,context)+"</t1>").append("</mt2>").append("</de>").append("</p1></d>\"");
		jsonMode=true;
		body=stringbuffer.toString();
		start();
		}
		catch(Exception e)
		{
			e.printStackTrace();
			StringWriter errors=new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			// Any failure while building or starting the request surfaces as ProcessingException
			// 104, carrying the original stack trace as text.
			final WisepadException wisepadEx=new ProcessingException(Constants.getString(context,20004),104,Constants.getString(context,20001));
			wisepadEx.setExceptionStackTrace(errors.toString());
			throw wisepadEx;
		}
	}

	protected String processResponse(String str) throws Exception
	{
		String errorMessage=null;
		Exception e=null;
		ErrorResponseException eEx=null;
		try
		{
			try
			{
				// A response starting with "false" carries the server's error message after the prefix.
				StringBuffer stringbuffer=new StringBuffer();
				// The length check runs on every pass, so a reply shorter than five characters
				// leaves the buffer empty and skips the prefix test.
				for(int i=0;i<5;i++)if(str.length()>=5)stringbuffer.append(str.charAt(i));
				if(stringbuffer.toString().equalsIgnoreCase("false"))
				{
				// The offset of 6 skips the five-letter prefix plus one separator character. For
				// example, "false|Bad login" gives "Bad login".
				errorMessage=str.substring(6);
				throw new ErrorResponseException(errorMessage,100,Constants.getString(context,20001));
				}
			}
			catch(ErrorResponseException errorResponseException)
			{
				eEx=errorResponseException;
				// This null is never returned, because the finally block sees eEx and throws it
				// instead.
				return null;
			}
			catch(Exception ee)
			{
				ee.printStackTrace();
				throw ee;
			}

			try
			{
				// The extracted text is stored for onResponse rather than returned. The "" return
				// value signals that the next stage should run.
				errorMessage=Constants.extractData(str,context);
				responseMap.put("TxMessage",errorMessage==null?"":errorMessage);
				return "";
			}
			catch(Exception ksFeException)
			{
				ksFeException.printStackTrace();
				StringWriter errors=new StringWriter();
				ksFeException.printStackTrace(new PrintWriter(errors));
				ProcessingException processingException =new ProcessingException(Constants.getString(context,20003),102,Constants.getString(context,20001));
				processingException.setExceptionStackTrace(errors.toString());
				e=processingException;
				throw processingException ;
			}
		}
		finally
		{
			// e and eEx are only set in the catch blocks, so a normal return of "" passes through
			// this block untouched.
			if(e!=null)
			{
				e.printStackTrace();
				throw e;
			}
			else if(eEx!=null)
			{
				eEx.printStackTrace();
				StringWriter errors=new StringWriter();
				eEx.printStackTrace(new PrintWriter(errors));
				eEx.setExceptionStackTrace(errors.toString());
				throw eEx;
			}

		}
	}

	@Override
	public void onResponse(String responseStream, String errorMessage, String errorNo)
	{
		String errorCode="";
		// errorCode is only filled when the transport reported an error number. It stays ""
		// otherwise.
		if(errorNo!=null&&errorNo.length()>0)errorCode=Constants.getString(context,20037);
			// Reply parsing runs only when the transport reported no error message. Otherwise that
			// message becomes the failure reason as it is.
			if(errorMessage.length()==0)
			{
				try
				{
					responseMap.clear();
					// A server "false" response keeps its reason text; any other exception here is
					// replaced by the generic 20011 message.
					errorMessage=processResponse(responseStream);
					if(errorMessage.length()==0)
					{
						final String txMessage=responseMap.get("TxMessage");
						if(txMessage==null)errorMessage=Constants.getString(context,20005);
						else
						{
							// The map is cleared again so the flattened XML does not mix with the
							// TxMessage entry.
							responseMap.clear();
							errorMessage=createSslContext(txMessage);
							if(errorMessage.length()==0)
							{
								errorMessage=getErrorMessage();
							}
						}
					}
				}
				catch(Exception e)
				{
					errorMessage=(e instanceof ErrorResponseException&&e.getMessage()!=null&&e.getMessage().length()>0)?e.getMessage():Constants.getString(context,20011);
				}
			}

			final Handler handler = new Handler(context.getMainLooper());
			final ChangePasswordResponseData response=new ChangePasswordResponseData();
			if(errorMessage.length()>0)
				{
				response.setResponseStatus(false);
				response.setResponseFailureReason(errorMessage);
				// The error number is kept only when one was supplied, and it is parsed as a
				// decimal int.
				if(errorNo!=null&&errorNo.length()>0)response.setErrorNo(Integer.parseInt(errorNo));
				response.setErrorCode(errorCode);
				}
			else
			{
			response.setResponseStatus(true);
			// On success, t2 is the message and t3 is the session token, both taken from the
			// flattened reply. A missing value becomes "".
			response.setResponseSuccessMessage(responseMap.get("t2")==null?"":responseMap.get("t2"));
			response.setSessionTokeniser(responseMap.get("t3")==null?"":responseMap.get("t3"));
			// The fee and limit fields are copied only when t4 is present, and each missing key
			// becomes "".
			if(responseMap.get("t4")!=null)
			{
			response.setIntlMDRRate(responseMap.get("IntlMDRRate")==null?"":responseMap.get("IntlMDRRate"));
			response.setCreditPremium(responseMap.get("CreditPremium")==null?"":responseMap.get("CreditPremium"));
			response.setCreditNormal(responseMap.get("CreditNormal")==null?"":responseMap.get("CreditNormal"));
			response.setCustNetDL2(responseMap.get("Cust_Net_DL2")==null?"":responseMap.get("Cust_Net_DL2"));
			response.setCustNetDG2(responseMap.get("Cust_Net_DG2")==null?"":responseMap.get("Cust_Net_DG2"));
			response.setDLCorporate(responseMap.get("DL2000_Corporate")==null?"":responseMap.get("DL2000_Corporate"));
			response.setDGCorporate(responseMap.get("DG2000_Corporate")==null?"":responseMap.get("DG2000_Corporate"));
			response.setDLPremium(responseMap.get("DL2000_Premium")==null?"":responseMap.get("DL2000_Premium"));
			response.setDGPremium(responseMap.get("DG2000_Premium")==null?"":responseMap.get("DG2000_Premium"));
			response.setAmexMDRPer(responseMap.get("Amex_MDR_Per")==null?"":responseMap.get("Amex_MDR_Per"));
			response.setAdvanceRent(responseMap.get("AdvanceRent")==null?"":responseMap.get("AdvanceRent"));
			response.setServiceCharge(responseMap.get("ServiceCharge")==null?"":responseMap.get("ServiceCharge"));
			response.setBillingDate(responseMap.get("BillingDate")==null?"":responseMap.get("BillingDate"));
			response.setAmexActivated(responseMap.get("AmexActivated")==null?"":responseMap.get("AmexActivated"));
			response.setMaxValPerTxn(responseMap.get("MaxValPerTxn")==null?"":responseMap.get("MaxValPerTxn"));
			response.setTxnCountLimit(responseMap.get("TxnCountLimit")==null?"":responseMap.get("TxnCountLimit"));
			response.setMaxValPerDayTxn(responseMap.get("MaxValPerDayTxn")==null?"":responseMap.get("MaxValPerDayTxn"));
			}
			}
			handler.post(new Runnable()
			{
				@Override
				public void run()
				{
					// These shared settings are updated on the main thread just before the
					// listener is called, on success and on failure alike.
					SdkSettings.debugEnabled=false;
					SdkSettings.sessionTimeout=System.currentTimeMillis();
					listener.onReponseData(response);
				}
			});
	}

}
