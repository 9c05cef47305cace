/*
 * Looks up a card transaction by its reference number with a SOAP 1.2 VerifyTxnUsingRefNo call and
 * reports the result to a listener as an InvoiceTrxData. createSslContext builds the envelope,
 * stores it as a raw body and calls start(); the base class then hands the reply or a transport
 * error to onResponse. onResponse clears responseValues and runs parseResponse. parseResponse
 * records Status, Reason and a zz marker in responseValues and appends one InvoiceTrxData to
 * trxList for each outer ResponseData. getFailureReason turns those values into an error text, the
 * first parsed transaction is copied into a new result, and the result is posted to the main
 * looper.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.InvoiceTrxData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class InvoiceStatusRequest extends HttpRequestThread 
{
	private MSWisepadControllerResponseListener responseListener	=	null;
	private String clientCode					=	"";
	private String userId						=	"";
	private String userPwd						=	"";
	Context context							=	null;
	/**
	 * Filled by parseResponse: "zz" exists once a VerifyTxnUsingRefNoResult element was opened,
	 * and "Status" and "Reason" come from inside it.
	 */
	public HashMap<String, String> responseValues		=	new HashMap<String, String>();
	/**
	 * Keeps this default when the two-argument constructor is used.
	 */
	private CardSaleController.TrxState interruptionType	=	CardSaleController.TrxState.NETWORK_INTERUPTED_TRX;
	/**
	 * parseResponse appends to this list and onResponse copies only element 0.
	 */
	private ArrayList<InvoiceTrxData>	trxList	=	new ArrayList<InvoiceTrxData>();
	/**
	 * Kept so the reported result carries the number that was queried, even when the reply fails.
	 */
	private String invoiceNo					=	"";
	
	public InvoiceStatusRequest(Context cc, MSWisepadControllerResponseListener responseListener, CardSaleController.TrxState trxState)
	{
		super(cc); 
		context							=	cc;
		interruptionType					=	trxState;
		this.responseListener				=	responseListener;
		this.url							=	AppPreferences.getCredentialThirteen();
	}
	
	/**
	 * Returns "" only when the result element was seen and its Status is anything but "false",
	 * compared trimmed and case-insensitively. A missing result element or missing Status gives
	 * the 20005 string. Status false gives the server's Reason, or the 20005 string without one;
	 * e.g. Status " False " with Reason "Not found" returns "Not found".
	 */
	private String getFailureReason()
	{
		String zz	 =	 responseValues.get("zz");
		
		if(zz == null)
			return Constants.getString(context, 20005);
		else
		{
			String statusResult		=	 responseValues.get("Status");
			
			if(statusResult != null)
			{
				if(statusResult.trim().equalsIgnoreCase("false"))
				{
					String reason	=	responseValues.get("Reason");
					
					if(reason != null)
						return reason;
					else
						return Constants.getString(context, 20005);
				}
				else
					return "";
			}
			else
				return Constants.getString(context, 20005);
		}
	}
	
	/**
	 * Despite its name, this builds and sends the lookup rather than creating any context: it
	 * records the number, fills the header credentials, builds the envelope and starts the
	 * request, whose reply arrives later in onResponse.
	 */
	public void createSslContext(String invoiceNoPara) throws Exception
	{
		invoiceNo				=	invoiceNoPara;
		
		if(SdkSettings.gatewayEnvironment	==	MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION)
		{
			clientCode			=	"CLIENT_CODE";
			userId				=	"USER_ID";
			userPwd				=	"USER_PASSWORD";
		}
		else
		{
			clientCode			=	"CLIENT_CODE";
			userId				=	"USER_ID";
			userPwd				=	"USER_PASSWORD";
		}
		
		doOutput				=	true;
		
		// Credentials go in a MyHeader element and the reference number in VerifyTxnUsingRefNo,
		// both in the MSWIPEUTIL namespace.
		StringBuffer	payLoad = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		payLoad.append("<soap12:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" " +
						"xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" " +
						"xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">");
		payLoad.append("<soap12:Header>");		
		payLoad.append("<MyHeader xmlns=\"MSWIPEUTIL\">");
			payLoad.append("<Client_Code>" + clientCode + "</Client_Code>");
			payLoad.append("<UserId>" + userId + "</UserId>");
			payLoad.append("<UserPwd>" + userPwd + "</UserPwd>");
		payLoad.append("</MyHeader>");
		payLoad.append("</soap12:Header>");
		
		payLoad.append("<soap12:Body>");
		payLoad.append("<VerifyTxnUsingRefNo xmlns=\"MSWIPEUTIL\">");
			//	the reference number is escaped so it cannot alter the SOAP document
			payLoad.append("<RefNo>" + (invoiceNoPara == null ? null : TextUtils.htmlEncode(invoiceNoPara)) + "</RefNo>");
		payLoad.append("</VerifyTxnUsingRefNo>");
	
		payLoad.append("</soap12:Body>");
		
		payLoad.append("</soap12:Envelope>");
		
		// rawBody and body must be set before start(), since the request thread sends whatever
		// body holds then.
		rawBody				=	true;
		body				=	payLoad.toString();
		start();
	}

	/**
	 * An empty errStatusPara means the transport succeeded, and only then is the reply parsed. A
	 * parse exception becomes the 20029 string; a well-formed reply with no ResponseData becomes
	 * the 20005 string. errCodePara, when non-empty, is run through Integer.parseInt outside any
	 * try block, so it has to be numeric.
	 */
	@Override
	public void onResponse(String responseParaPara, String errStatusPara, String errCodePara)
	{
		String errStatus					=	errStatusPara;
		
		if(errStatus.length() == 0)
		{
			try
			{	
				// Cleared so a Status or Reason left from an earlier reply cannot decide this one.
				responseValues.clear();
				
				errStatus					=	parseResponse(responseParaPara);
				
				if(errStatus.length() == 0)
					errStatus	=	getFailureReason();
				
				// A successful Status with no ResponseData still fails, which also guarantees
				// trxList.get(0) below has an element.
				if(errStatus.length() == 0 && trxList.isEmpty())
					errStatus	=	Constants.getString(context, 20005);
			}
			catch(Exception e)
			{
				errStatus	=	Constants.getString(context, 20029);
			}
		}
		
		// A fresh object is filled instead of returning trxList.get(0), so the invoice number
		// reported is the one sent, not one echoed by the server.
		final InvoiceTrxData	trx		=	new InvoiceTrxData();
		trx.setInvoiceNO(invoiceNo);
		
		// The transport error code is attached on both the failure and success paths.
		if(errCodePara != null && errCodePara.length() > 0)
			trx.setErrorNo(Integer.parseInt(errCodePara));

		if(errStatus.length() > 0)
		{
			trx.setResponseStatus(false);
			trx.setResponseFailureReason(errStatus);
		}
		else 
		{
			// Only the first ResponseData is copied; any later ones are ignored.
			trx.setResponseStatus(true);
			trx.setAmount(trxList.get(0).getAmount());
			trx.setAuthCode(trxList.get(0).getAuthCode());
			trx.setBatchNo(trxList.get(0).getBatchNo());
			trx.setCard_Last_Digits(trxList.get(0).getCard_Last_Digits());
			trx.setCardHolder(trxList.get(0).getCardHolder());
			trx.setCardHolderMobile(trxList.get(0).getCardHolderMobile());
			trx.setMerchant(trxList.get(0).getMerchant());
			trx.setMerchantMobile(trxList.get(0).getMerchantMobile());
			trx.setReferenceNo(trxList.get(0).getReferenceNo());
			trx.setRRNO(trxList.get(0).getRRNO());
			trx.setTransactionNo(trxList.get(0).getTransactionNo());
			trx.setTxnDate(trxList.get(0).getTxnDate());
			
			if(interruptionType		==	CardSaleController.TrxState.NETWORK_INTERUPTED_TRX)
			{
				int numOfTrx		=	trxList.size();
			}

			// An empty AuthCode turns a parsed transaction into a failure; e.g. AuthCode "" gives
			// status false with "Invalid invoice or Ref. No.".
			if(trx.getAuthCode().toString().length() == 0)
			{
				trx.setResponseStatus(false);
				trx.setResponseFailureReason("Invalid invoice or Ref. No.");
			}
			else
			trx.setResponseStatus(true);
		}
		
		// Runs on every path, before the callback is queued.
		SdkSettings.debugEnabled					=	false;
		SdkSettings.sessionTimeout					=	System.currentTimeMillis();
		
		// Posting to the context's main looper makes the listener run on the main thread instead
		// of the request thread.
		new Handler(context.getMainLooper()).post(new Runnable() 
		{
		     @Override 
		     public void run() 
		     {
		    	responseListener.onReponseData(trx);
		     } 
		}); 
	}

	/**
	 * interruptionType keeps its NETWORK_INTERUPTED_TRX default here.
	 */
	public InvoiceStatusRequest(Context context,	MSWisepadControllerResponseListener responseListener) 
	{
		super(context); 
		this.context							=	context;
		this.responseListener				=	responseListener;
		this.url							=	AppPreferences.getCredentialThirteen();
	}
	
	/**
	 * Depth counters stand in for a stack. rootLevel counts nested VerifyTxnUsingRefNoResult
	 * elements and becomes -1 once the outermost one closes, so a later result element is never
	 * read. subNodeLevel does the same for ResponseData but drops back to 0, so each new outer
	 * ResponseData starts another list entry. Returns "" or rethrows the parser's exception.
	 */
	private String parseResponse(String response) throws Exception		
	{
		XmlPullParser parser							=	Xml.newPullParser();
		
		try
		{
			parser.setInput(new StringReader(response));
			
			int parserEvent								=	parser.getEventType();
			boolean bDone								=	false;
			int rootLevel								=	0;
			int	subNodeLevel							=	0;
			InvoiceTrxData	trxData						=	null;
			
			while(bDone == false && (parserEvent != XmlPullParser.END_DOCUMENT))
			{
				parserEvent = parser.next();
				
				switch(parserEvent)
				{
				    case XmlPullParser.START_TAG:
				    	
				    	// Transaction fields are read only directly inside an outer ResponseData
				    	// within the outer result; names here are compared case-insensitively but
				    	// not trimmed.
				    	if(subNodeLevel == 1 && rootLevel == 1)
				    	{
				    		String propName							=	parser.getName().toString();
				    		
				    		if(propName.equalsIgnoreCase("InvoiceNO"))
				    		{
				    			// nextText consumes the text and the end tag, so the END_TAG case
				    			// below never sees these leaf elements.
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setInvoiceNO(text);
				    		}
				    		else if(propName.equalsIgnoreCase("ReferenceNo"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setReferenceNo(text);
				    		}
				    		else if(propName.equalsIgnoreCase("TxnDate"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setTxnDate(text);
				    		}
				    		else if(propName.equalsIgnoreCase("Amount"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setAmount(text);
				    		}
				    		else if(propName.equalsIgnoreCase("ResponseMsg"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setResponseMsg(text);
				    		}
				    		else if(propName.equalsIgnoreCase("Merchant"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setMerchant(text);
				    		}
				    		else if(propName.equalsIgnoreCase("CardHolder"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setCardHolder(text);
				    		}
				    		else if(propName.equalsIgnoreCase("TransactionNo"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setTransactionNo(text);
				    		}
				    		else if(propName.equalsIgnoreCase("AuthCode"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setAuthCode(text);
				    		}
				    		else if(propName.equalsIgnoreCase("RRNO"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setRRNO(text);
				    		}
				    		else if(propName.equalsIgnoreCase("CardHolderMobile"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setCardHolderMobile(text);
				    		}
				    		else if(propName.equalsIgnoreCase("MerchantMobile"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setMerchantMobile(text);
				    		}
				    		else if(propName.equalsIgnoreCase("DummyBatchNo"))
				    		{
				    			// The DummyBatchNo element supplies the batch number.
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setBatchNo(text);
				    		}
				    		else if(propName.equalsIgnoreCase("Card_Last_Digits"))
				    		{
				    			String text							=	parser.nextText();
				    			
				    			if(text		==	null)
				    				text	=	"";
				    			
				    			trxData.setCard_Last_Digits(text);
				    		}
				    	}
				    	else if(rootLevel == 1)		//	Result Level
				    	{
							if(parser.getName().trim().equalsIgnoreCase("Status"))
							{
								String statusValue					=	parser.nextText();
								
								if(statusValue	==	null)
									statusValue	=	"false";
								
								responseValues.put("Status", statusValue);
							}
							else if(parser.getName().trim().equalsIgnoreCase("Reason"))
							{
								String reason					=	parser.nextText();
								
								if(reason	==	null)
									reason	=	"false";
								
								responseValues.put("Reason", reason);
							}
				    	}
				    	
				    	// The increment for an already open ResponseData is tested before the
				    	// opening case, so a first ResponseData moves subNodeLevel from 0 to 1
				    	// only once; swapping the two tests would push it to 2. The same holds for
				    	// rootLevel below.
				    	if(subNodeLevel > 0 && parser.getName().trim().equalsIgnoreCase("ResponseData"))
				    		subNodeLevel++;
				    	
				    	if(subNodeLevel == 0 && parser.getName().trim().equalsIgnoreCase("ResponseData"))
				    	{
				    		trxData								=	new InvoiceTrxData();
				    		subNodeLevel++;
				    	}
				    	
				    	if(rootLevel > 0 && parser.getName().trim().equalsIgnoreCase("VerifyTxnUsingRefNoResult"))
				    		rootLevel++;
				    	
				    	if(rootLevel == 0 && parser.getName().trim().equalsIgnoreCase("VerifyTxnUsingRefNoResult"))
				    	{
				    		rootLevel++;
				    		// Marks that a result element was found; getFailureReason treats its
				    		// absence as failure.
				    		responseValues.put("zz", "");
				    	}
				    	
						break;
						
					case XmlPullParser.END_TAG:
						
						// Closing the outer ResponseData stores the object built since its start
						// tag; nested ones only step the counter back.
						if(subNodeLevel == 1 && parser.getName().trim().equalsIgnoreCase("ResponseData"))
						{
							trxList.add(trxData);
							subNodeLevel		=	 0;
						}
						
						if(subNodeLevel > 1 && parser.getName().trim().equalsIgnoreCase("ResponseData"))
				    		subNodeLevel--;
						
						// -1 matches neither rootLevel test again, so nothing after the first
						// result element is read.
						if(rootLevel == 1 && parser.getName().trim().equalsIgnoreCase("VerifyTxnUsingRefNoResult"))
				    		rootLevel			=	-1;
						
						if(rootLevel > 1 && parser.getName().trim().equalsIgnoreCase("VerifyTxnUsingRefNoResult"))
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
			// Both handlers print and rethrow, and onResponse turns any parse error into the 20029
			// string.
			throw e;
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			throw ex;
		}
		
		return "";
	}
}
