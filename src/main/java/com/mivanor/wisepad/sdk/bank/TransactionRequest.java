/*
 * Sends prepared sale and status requests and decodes their replies, or records cash and cheque
 * sales as pending offline transactions. requestTransaction and requestTransactionStatus validate
 * their inputs, put a quoted request in the body of the HttpRequestThread base and start it.
 * onResponse then runs the reply through createSslContext, parseResponse (which calls parseReceipt
 * for an embedded receipt) and getErrorMessage, passing results between them through
 * responseValues and receiptData. It then posts the filled CashSaleResponseData to the listener on
 * the main thread. submitCashSale and submitChequeSale instead build a single-letter-tag XML
 * record, wrap it with compressed metadata and hand it to storeTransaction, which stores it and
 * notifies the listener at once. Each of the four entry points writes the session token and
 * transaction id to the static SdkSettings fields.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
import com.mivanor.wisepad.sdk.data.OfflineTransactionDao;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.Calendar;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TransactionRequest  extends HttpRequestThread
{
	Context context = null;
	
	/**
	 * Keyed by element name, it carries each decoding stage's output to the next: createSslContext
	 * puts TxMessage, parseResponse puts zz, ErrMsg, a to g and receiptdata, and onResponse reads
	 * them. It is cleared before createSslContext and again before parseResponse.
	 */
	public HashMap<String, String> responseValues = new HashMap<String, String>();
	
	private MSWisepadControllerResponseListener listener = null;
	
	/**
	 * Filled by parseReceipt when it reaches a closing g tag and attached to the response on
	 * success; it stays null if no receipt has been parsed during this object's life.
	 */
	ReceiptData receiptData = null;
	
	/**
	 * Amount from the last submitCashSale or submitChequeSale call; storeTransaction records it
	 * and onResponse copies it into a successful response, so it is empty when only
	 * requestTransaction is used.
	 */
	String trxAmount = "";
	
	/**
	 * One result object per instance, reused by storeTransaction and onResponse and handed to the
	 * listener by reference.
	 */
	CashSaleResponseData response;
	
	public TransactionRequest(Context context, MSWisepadControllerResponseListener listener)
	{
		super(context);
		
		response = new CashSaleResponseData();
		
		this.context = context;		
		this.listener = listener;
		// The endpoint is read from the stored preference once, at construction, so a later change
		// only affects instances created afterwards.
		url = AppPreferences.getCredentialEight();
	}
	
	/**
	 * The id and token are written to the shared SdkSettings first and checked from there. An
	 * empty id, an empty token or a missing listener each raises a ValidationException with its
	 * own code (106, 107, 101) before anything is started.
	 */
	public void requestTransaction(String sessionToken, String transactionId, String request, String cardPresent, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
	{
		SdkSettings.transactionId = transactionId;
		SdkSettings.sessionToken = sessionToken;

		if(SdkSettings.transactionId.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
		}

		if(SdkSettings.sessionToken.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
		}		
		
		if(listener == null)
		{
			throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
		}
		
		// The network source check is delegated to Constants and may throw; it runs after the
		// local checks, so their errors come first.
		Constants.validateNetworkSource(context, networkSource);
		
		doOutput = true;
		jsonMode = true;
		// Wrapping the request in double quotes sends it as a JSON string literal, e.g. abc
		// becomes "abc".
		body = "\""+request+"\"";
		
		// start() hands off to the HttpRequestThread base; the reply is decoded in onResponse.
		start();
	}
	
	/**
	 * Final decoding stage, run only after parseResponse returned. Without a zz root the reply
	 * counts as malformed and string 20005 is returned. With zz present, an absent ErrMsg yields
	 * "" (success), an empty ErrMsg yields 20005, and any other ErrMsg text becomes the failure
	 * reason. Example: <zz><a>INV1</a></zz> succeeds, while <zz><ErrMsg>Declined</ErrMsg></zz>
	 * fails with Declined.
	 */
	public String getErrorMessage()
	{
		String errorMessage = responseValues.get("zz");
		
		String errorLocal = "";
		
		if(errorMessage == null)
		{
			errorLocal = Constants.getString(context, 20005);
			return errorLocal;
		}
		
		errorMessage = responseValues.get("ErrMsg");
		
		if(errorMessage != null)
		{
			if(errorMessage.length() == 0)
			{
				errorMessage = Constants.getString(context, 20005);
				return errorMessage;
			}
		}
		else
		{
			errorMessage = "";
		}		
		
		return errorMessage;
	}
	
	/**
	 * Reads the first g element of a receipt fragment into a ReceiptData and publishes it in
	 * receiptData; when it returns normally the result is "". Child tags are matched
	 * case-insensitively and only once g has opened, so earlier tags are skipped. Several names
	 * share a field: INVOICENO or PRISMINVOICENO set invoiceNo, REFNO or MERINVOICENO set refNo,
	 * and APPVERSION or VERSIONNO set appVersion.
	 */
	public String parseReceipt(String receipt) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		try 
		{
			boolean dFlag = false;
			boolean gFlag = false;
			ReceiptData currentReceipt = null;
			
			parser.setInput(new StringReader (receipt)); 
	        
	        int eventType = parser.getEventType();
	     
	        // The loop ends at the closing g tag, so anything after the first receipt is not read.
	        while (!gFlag && eventType != XmlPullParser.END_DOCUMENT) 
	        {         
	        	String name = null;
	         
	        	switch (eventType)
	        	{
		        	case XmlPullParser.START_DOCUMENT: 	
		                break;
		                
		         case XmlPullParser.START_TAG: 
		        	 
		        	 name = parser.getName().toString();
		        	 
		        	 if(name.equalsIgnoreCase("g"))
		        	 {
		        		 currentReceipt = new ReceiptData();
		        		 dFlag = true;
		        	 }
		        	 else if(dFlag)
		        	 {
		        		 if(name.equalsIgnoreCase("MERCHANTNAME")) 
		        		 {
		        			 // nextText() reads the element's text and leaves the parser on its
		        			 // end tag, so the parser.next() at the bottom moves past it; an
		        			 // element with child elements makes it throw.
		        			 currentReceipt.merchantName = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("MERCHANTADDRESS")) 
		        		 {
		        			 String address = parser.nextText();
		        			 // Address text may carry HTML markup or entities; Html.fromHtml turns
		        			 // it into plain text, e.g. A &amp; B becomes A & B.
		        			 address = Html.fromHtml(address).toString(); 
		        			 currentReceipt.merchantAdd = address;
		        		 }
		        		 else if(name.equalsIgnoreCase("DATETIME")) 
		        		 {
		        			 currentReceipt.dateTime = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("MID")) 
		        		 {
		        			 currentReceipt.mId = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("TID")) 
		        		 {
		        			 currentReceipt.tId = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("VOUCHERNO")) 
		        		 {
		        			 currentReceipt.voucherNo = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("INVOICENO") || name.equalsIgnoreCase("PRISMINVOICENO")) 
		        		 {
		        			 currentReceipt.invoiceNo = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("REFNO") || name.equalsIgnoreCase("MERINVOICENO")) 
		        		 {
		        			 currentReceipt.refNo = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("TXTYPE")) 
		        		 {
		        			 currentReceipt.trxType = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("CURRENCY")) 
		        		 {
		        			 currentReceipt.currency = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("TOTALAMOUNT")) 
		        		 {
		        			 currentReceipt.totalAmount = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("APPVERSION") || name.equalsIgnoreCase("VERSIONNO")) 
		        		 {
		        			 currentReceipt.appVersion = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("TRXDATE")) 
		        		 {
		        			 // TRXDATE also overwrites dateTime, so whichever of DATETIME and
		        			 // TRXDATE comes later decides dateTime.
		        			 currentReceipt.trxDate = parser.nextText();
		        			 currentReceipt.dateTime = currentReceipt.trxDate;
		        		 }
		        		 else if(name.equalsIgnoreCase("TRXIMGDATE")) 
		        		 {
		        			 currentReceipt.trxImgDate = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("CHEQUEDATE")) 
		        		 {
		        			 currentReceipt.chequeDate = parser.nextText();
		        		 }
		        		 else if(name.equalsIgnoreCase("CHEQUENO")) 
		        		 {
		        			 currentReceipt.chequeNo = parser.nextText();
		        		 }
		        	 }
		        	 
		             break;
		          case XmlPullParser.END_TAG: 
		        	  
		        		name = parser.getName().toString();
		        		         
		                if(name.equalsIgnoreCase("g"))
		                {
		                	// the receipt is only published once its closing tag is reached
		                	receiptData = new ReceiptData();
		                	receiptData = currentReceipt;
		                	currentReceipt = null;
		                	// gFlag ends the while loop at its next check.
		                	gFlag = true;
		                	dFlag = true;
		                }
		                
		                break;
	        	}
	        	
	        	eventType = parser.next();
        	}
	    } 
		catch (IOException e) 
		{
			// Errors are logged and rethrown unchanged; parseResponse catches them from this
			// method and ignores them.
			e.printStackTrace();
			throw e;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
		catch (Throwable e) 
		{
			throw e;
		}
		
		return "";
	}
	
	/**
	 * Decodes the extracted TxMessage XML into responseValues; when it returns normally the result
	 * is "", so failures reach onResponse only as exceptions. Elements count only after a zz start
	 * tag and only when their name exactly matches an entry of elementNameArray (case-sensitive).
	 * Each stores its text, or "" when empty. Example: <zz><a>INV1</a><b>M1</b></zz> leaves zz="",
	 * a="INV1", b="M1".
	 */
	public String parseResponse(String data) throws Exception
	{
		XmlPullParser parser = Xml.newPullParser();
		// Names accepted before the switch to receipt mode; the array is scanned in full for each
		// start tag, and the bound of 8 in that loop must match its length.
		String[] elementNameArray = {"ErrMsg", "a", "b", "c", "d", "e", "f", "g"};
		try 
		{
			boolean sFlag = false;
			boolean flag = false;
	        
	        parser.setInput(new StringReader (data)); 
	        
	        // Seeded with START_TAG only so the while test passes once; the first real event comes
	        // from parser.next() inside the loop, which also steps over START_DOCUMENT.
	        int eventType = XmlPullParser.START_TAG;
	     
	        while (eventType != XmlPullParser.END_DOCUMENT) 
	        {          
	        	eventType = parser.next();
	                 
		        if(eventType == XmlPullParser.START_TAG && "zz".equalsIgnoreCase(parser.getName().trim())) 
		        {
		        	sFlag = true;
					responseValues.put("zz", "");
		        }
		        else if(eventType == XmlPullParser.START_TAG && sFlag)
				{
					String elementName = parser.getName().toString();
					
					// Once an f or g element has been read, only g is still processed; every other
					// name, a to e included, is skipped from then on.
					if(flag)
					{
						// Fetch receipt addition information
						if(elementName.equalsIgnoreCase("g"))
						{
			        		try
			        		{
			        			// The receipt fragment is cut from the original string rather than
			        			// taken from the parser, from the first <g> through the first
			        			// </g>; the +4 covers the four characters of </g>. If <g> is at
			        			// offset 10 and </g> at 50, characters 10 to 53 are kept.
			        			String receipt = data.subSequence(data.indexOf("<g>"), data.indexOf("</g>")+4).toString();
			        			responseValues.put("receiptdata", receipt);
			        			parseReceipt(receipt);
			        		}
			        		catch(Exception e)
			        		{
			        			// a missing or malformed receipt is ignored
			        		}

							// Also stores the text right after the g start tag under g: "" for an
							// empty element, and nothing when a child tag follows at once.
							eventType = parser.next();
							if(eventType == XmlPullParser.TEXT)
							{
								String content = parser.getText();
								
								responseValues.put(elementName, content != null ? content : "");						
							}
							else if(eventType == XmlPullParser.END_TAG)
							{
								responseValues.put(elementName, "");						
							}
						}
					}
					else
					{
						for(int index = 0;index < 8;index++)
						{
							if(elementNameArray[index].equals(elementName))
							{
								// Seeing f or g switches to receipt mode for the elements after
								// it; the f or g element itself is still stored below.
								if(elementName.equalsIgnoreCase("f") || elementName.equalsIgnoreCase("g"))
								{
									flag = true;
								}
								
								// Reading the next event here consumes the element's text, so the
								// outer parser.next() continues after it.
								eventType = parser.next();
								if(eventType == XmlPullParser.TEXT)
								{
									String content = parser.getText();						
									responseValues.put(elementName, content != null ? content : "");
								}
								else if(eventType == XmlPullParser.END_TAG)
								{
									responseValues.put(elementName, "");
								}
							}
						}
					}
				}		
	        }
	    } 
		catch (IOException e) 
		{
			// Parse failures propagate, and onResponse turns them into a failure reason.
			e.printStackTrace();
			throw e;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			throw e;
		}
		
		return "";
	}
	
	/**
	 * First decoding stage. If the reply has at least five characters and they read false in any
	 * case, everything from offset 6 on is returned as the failure reason, e.g. false:Timeout
	 * gives Timeout. Any other reply goes through Constants.extractData, its result is stored as
	 * TxMessage and "" is returned; if extraction throws, string 20003 is returned instead.
	 */
	public String createSslContext(String response) throws Exception
	{
		try
		{
			StringBuffer errorZeroFlag = new StringBuffer();
			
			int index = 0;
			int length = response.length();
			// Replies shorter than five characters leave the prefix empty and go straight to
			// extraction.
			while(index < 5 && length >= 5)
			{
				errorZeroFlag.append(response.charAt(index));
				index++;
			}
			
			String errorFlag = errorZeroFlag.toString();
			
			if(errorFlag.equalsIgnoreCase("false"))
			{
				return response.substring(6);
			}

			try
			{
				errorFlag = Constants.extractData(response, context);
				// A null result is stored as "", so onResponse still finds a TxMessage value.
				responseValues.put("TxMessage", errorFlag != null ? errorFlag : "");
			}
			catch(Exception e)
			{
				return Constants.getString(context, 20003);
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
			throw e;
		}
		
		return "";
	}	
	
	/**
	 * Stores a cheque sale as a pending transaction instead of starting a request. Validation
	 * matches requestTransaction but is checked on the arguments, not on SdkSettings.
	 * storeTransaction calls the listener before this method returns. Validation errors reach the
	 * caller unchanged; any other exception, the ProcessingException from storeTransaction
	 * included, is rewrapped as a ProcessingException with code 104 that carries the original
	 * stack trace.
	 */
	public void submitChequeSale(String sessionToken, String transactionId, 
			  String merchantReference, String terminalReference, String invoiceId,
			  String trxAmount, String currencyCode, String bankName, String bankBranch, String compressionMode,
			  String userDefinedField1, String userDefinedField2, String userDefinedField3,
			  String customerReference, String receiptReference, String grossAmount, String termOfPayment, String description,
			  String pstAmount, String gstAmount, String customerName, String customerPresent, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
	{
		if(transactionId.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
		}

		if(sessionToken.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
		}
		
		if(listener == null)
		{
			throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
		}

		Constants.validateNetworkSource(context, networkSource);

		String xml = "";
				
		try
		{
			SdkSettings.sessionToken = sessionToken;
			SdkSettings.transactionId = transactionId;
			String tag = "";
			String data = "";
			// Tags run a to z in fixed order with no l. Tag a holds the stored merchant id without
			// escaping, every caller value goes through escapeXml, and g carries the fixed tender
			// type Cheque.
			xml += "<zz>";
			
			tag = "a";
			data = SdkSettings.merchantId;
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "b";
			data = escapeXml(merchantReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "c";
			data = escapeXml(terminalReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "d";
			data = escapeXml(invoiceId);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "e";
			data = escapeXml(trxAmount);
			// Kept on the instance because storeTransaction records this amount and onResponse
			// reports it.
			this.trxAmount = trxAmount;
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "f";
			data = escapeXml(currencyCode);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "g";
			data = "Cheque";
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "h";
			data = escapeXml(bankName);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "i";
			data = escapeXml(bankBranch);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "j";
			data = "";
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "k";
			data = "N";
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "m";
			data = escapeXml(userDefinedField1);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "n";
			data = escapeXml(userDefinedField2);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "o";
			data = escapeXml(userDefinedField3);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "p";
			data = escapeXml(customerReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "q";
			data = escapeXml(receiptReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "r";
			data = escapeXml(grossAmount);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "s";
			data = escapeXml(termOfPayment);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "t";
			data = escapeXml(description);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "u";
			data = escapeXml(pstAmount);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "v";
			data = escapeXml(gstAmount);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			// The w element is left out entirely when compressionMode is empty, rather than sent
			// empty.
			if(compressionMode.length() > 0)
			{
				tag = "w";
				data = escapeXml(compressionMode);
				xml += "<"+tag+">"+data+"</"+tag+">";
			}
			
			tag = "x";
			data = escapeXml(customerPresent);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "y";
			data = escapeXml(customerName);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "z";
			data = "";
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			xml += "</zz>";
			
			//Store transaction
			String postData = "<d act=wm4><a>"+
			"<b>"+Constants.compressMetaData(sessionToken)+"</b>";
			
			// The envelope header holds the compressed session token, app version and transaction
			// id in b, c and d.
			postData += "<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>";

			postData += "<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>";
						
			postData += "</a>"+"<b><c>"+Constants.compressData(xml, context)+"</c></b>"+"</d>";
			
			// The type recorded is bank here and cash in submitCashSale. Both the wrapped envelope
			// and the plain zz record are stored, along with the ten optional fields.
			storeTransaction(sessionToken, transactionId, postData, xml, "bank", userDefinedField1, userDefinedField2, userDefinedField3, customerReference, receiptReference, grossAmount, termOfPayment, description, pstAmount, gstAmount);			
		}	
		catch(Exception e)
		{
			e.printStackTrace();
			
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			
			WisepadException ex = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20001));
			ex.setExceptionStackTrace(sw.toString());
			throw ex;
		}
	}	
	
	/**
	 * Same flow and error handling as submitChequeSale, with tender type Cash: amexCashSaleNumber
	 * goes in d where cheques put the invoice id, h and i are sent empty, and the record is stored
	 * with type cash.
	 */
	public void submitCashSale(String sessionToken, String transactionId, 
			  String merchantReference, String terminalReference, String amexCashSaleNumber,
			  String trxAmount, String currencyCode, String compressionMode, String userDefinedField1, String userDefinedField2,
			  String userDefinedField3, String customerReference, String receiptReference, String grossAmount, String termOfPayment,
			  String description, String pstAmount, String gstAmount,
			  String customerName, String customerPresent, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
	{
		if(transactionId.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
		}

		if(sessionToken.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
		}
		
		if(listener == null)
		{
			throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
		}

		Constants.validateNetworkSource(context, networkSource);

		String xml = "";
				
		try
		{
			SdkSettings.sessionToken = sessionToken;
			SdkSettings.transactionId = transactionId;
			String tag = "";
			String data = "";
			xml += "<zz>";
			
			tag = "a";
			data = SdkSettings.merchantId;
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "b";
			data = escapeXml(merchantReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "c";
			data = escapeXml(terminalReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "d";
			data = escapeXml(amexCashSaleNumber);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "e";
			data = escapeXml(trxAmount);
			this.trxAmount = trxAmount;
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "f";
			data = escapeXml(currencyCode);
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "g";
			data = "Cash";
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "h";
			data = "";
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "i";
			data = "";
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "j";
			data = "";
			xml += "<"+tag+">"+data+"</"+tag+">";
	    	
			tag = "k";
			data = "N";
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "m";
			data = escapeXml(userDefinedField1);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "n";
			data = escapeXml(userDefinedField2);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "o";
			data = escapeXml(userDefinedField3);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "p";
			data = escapeXml(customerReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "q";
			data = escapeXml(receiptReference);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "r";
			data = escapeXml(grossAmount);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "s";
			data = escapeXml(termOfPayment);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "t";
			data = escapeXml(description);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "u";
			data = escapeXml(pstAmount);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "v";
			data = escapeXml(gstAmount);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			if(compressionMode.length() > 0)
			{
				tag = "w";
				data = escapeXml(compressionMode);
				xml += "<"+tag+">"+data+"</"+tag+">";
			}
			
			tag = "x";
			data = escapeXml(customerPresent);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "y";
			data = escapeXml(customerName);
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			tag = "z";
			data = "";
			xml += "<"+tag+">"+data+"</"+tag+">";
			
			xml += "</zz>";
			
			//Store transaction
			String postData = "<d act=wm4><a>"+
			"<b>"+Constants.compressMetaData(sessionToken)+"</b>";
			
			postData += "<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>";

			postData += "<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>";
						
			postData += "</a>"+"<b><c>"+Constants.compressData(xml, context)+"</c></b>"+"</d>";
			
			storeTransaction(sessionToken, transactionId, postData, xml, "cash", userDefinedField1, userDefinedField2, userDefinedField3, customerReference, receiptReference, grossAmount, termOfPayment, description, pstAmount, gstAmount);			
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			
			WisepadException ex = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20001));
			ex.setExceptionStackTrace(sw.toString());
			throw ex;
		}
	}
	
	/**
	 * Identical to requestTransaction apart from the request it quotes into the body; the same
	 * onResponse decoding applies, so both fill the same CashSaleResponseData fields.
	 */
	public void requestTransactionStatus(String sessionToken, String transactionId, String statusRequest, String cardPresent, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
	{
		SdkSettings.transactionId = transactionId;
		SdkSettings.sessionToken = sessionToken;

		if(SdkSettings.transactionId.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
		}

		if(SdkSettings.sessionToken.length() == 0)
		{
			throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
		}		
		
		if(listener == null)
		{
			throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
		}
		
		Constants.validateNetworkSource(context, networkSource);
		
		doOutput = true;
		jsonMode = true;
		body = "\""+statusRequest+"\"";
		
		start();
	}	
	
	/**
	 * Encodes markup characters through TextUtils.htmlEncode, e.g. A&B becomes A&amp;B; null
	 * passes through as null.
	 */
	private static String escapeXml(String value)
	{
		return value == null ? null : TextUtils.htmlEncode(value);
	}
	
	/**
	 * Pattern hh:mm aaa gives a twelve-hour clock with an AM/PM marker.
	 */
	private String getCurrentTime()
	{
		Calendar currentCal = Calendar.getInstance();
	    CharSequence charTime = DateFormat.format("hh:mm aaa", currentCal.getTime());
	    return (String)charTime;
	}
	
	/**
	 * Inserts one offline row. Both status columns are set to pending, and the row carries the
	 * current trxAmount, the timestamp, the wrapped request, the plain record xv and the ten
	 * optional fields. It then sets the response status from the insert result and calls the
	 * listener directly on the calling thread, unlike onResponse, which posts to the main thread.
	 */
	private void storeTransaction(String sessionToken, String transactionId, String request, String xv, 
			String trxType, String param1, String param2, String param3, String param4, String param5, String param6, String param7, String param8,
			String param9, String param10) throws Exception
	{
		try
		{
			OfflineTransactionDao transactionDao = new OfflineTransactionDao(context);
			
			Calendar cal = Calendar.getInstance();
			
			// Calendar.MONTH is zero-based, hence the +1. The year-month-day string is then
			// reformatted by Constants.getDateWithFormate from yyyy-MM-dd to yy MMM d before the
			// time is appended.
			String date = String.valueOf(cal.get(Calendar.YEAR)) + "-" + String.valueOf(cal.get(Calendar.MONTH)+1) + "-" +  String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
			date = Constants.getDateWithFormate(date, "yyyy-MM-dd", "yy MMM d");
			
	        date += " " + getCurrentTime();
			
			boolean flag = transactionDao.insertTransaction(sessionToken, transactionId, "pending", "pending", trxType, trxAmount, "", date, "", "", request, xv, "", param1, param2, param3, param4, param5, param6, param7, param8, param9, param10);

			// A false insert result becomes a failed response with a fixed English reason rather
			// than an exception.
			if(flag)
			{
				response.setResponseStatus(true);
			}
			else
			{
				response.setResponseStatus(false);
				response.setResponseFailureReason("unable to process transaction, please try again"); 
			}
			
			listener.onReponseData(response);
		}
		catch(Exception e)
		{
			e.printStackTrace();
			
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			
			WisepadException ex = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
			ex.setExceptionStackTrace(sw.toString());
			throw ex;
		}
	}
	
	/**
	 * A non-empty failureReason from the transport skips decoding. Otherwise the reply goes
	 * through createSslContext, parseResponse and getErrorMessage in that order, and the first
	 * non-empty return becomes the failure reason. ErrorResponseException and ProcessingException
	 * keep their own number, code and message; any other exception becomes error 101 with strings
	 * 20026 and 20032.
	 */
	@Override
	public void onResponse(String response, String failureReason, String errorNo)
	{
		super.onResponse(response, failureReason, errorNo);
		
		String errorCode;
		
		if(errorNo != null && errorNo.length() > 0)
		{
			// rejects a non-numeric error number
			Integer.parseInt(errorNo);
			// A transport error number is paired with the generic code string 20037.
			errorCode = Constants.getString(context, 20037);
		}
		else
		{
			// Without a transport error number, errorNo is 0, so a decoding failure such as an
			// ErrMsg of Declined is reported with errorNo 0 and an empty code.
			errorNo = "0";
			errorCode = "";
		}
		
		// An empty failureReason means the transport reported no failure, so the body is decoded.
		// Each stage returns "" to continue or a non-empty failure reason that ends the chain.
		if(failureReason.length() == 0)
		{
			try
			{
				responseValues.clear();
				failureReason = createSslContext(response);
				
				if(failureReason.length() == 0)
				{
					// The message stored by createSslContext is read back before the map is
					// cleared for parseResponse.
					response = responseValues.get("TxMessage");
					
					if(response == null)
					{
						failureReason = Constants.getString(context, 20005);
					}
					else
					{
						responseValues.clear();
						failureReason = parseResponse(response);
						
						if(failureReason.length() == 0)
						{
							failureReason = getErrorMessage();
						}
					}
				}
			}
			catch(ErrorResponseException e)
			{
				errorNo = e.getErrorNo()+"";
				errorCode = e.getErrorCode();
				failureReason = e.getMessage();
			}
			catch(ProcessingException e)
			{
				errorNo = e.getErrorNo()+"";
				errorCode = e.getErrorCode();
				failureReason = e.getMessage();
			}
			catch(Exception e)
			{
				errorCode = Constants.getString(context, 20026);
				failureReason = Constants.getString(context, 20032);
				
				errorNo = "101";
			}
		}
		
		// A Handler on the main looper makes the listener run on the main thread, whichever thread
		// delivered the reply.
		Handler refresh = new Handler(context.getMainLooper());
		
		
		if(failureReason.length() > 0)
		{
			this.response.setResponseStatus(false);
			this.response.setResponseFailureReason(failureReason);
			this.response.setErrorCode(errorCode);
			if(errorNo != null)
			{
				if(errorNo.length() > 0)
				{
					// errorNo is numeric here: it was parsed above, set to 0, taken from an
					// exception's number or set to 101.
					this.response.setErrorNo(Integer.parseInt(errorNo));
				}
			}
		}
		else
		{
			this.response.setResponseStatus(true);
			this.response.setTrxAmount(trxAmount);
			// Fields a to e from parseResponse map to invoice number, MID, TID, voucher number and
			// date, and a missing element becomes "". receiptData is whatever parseReceipt last
			// stored, possibly null.
			this.response.setInvoiceNo(responseValues.get("a") == null ? "" : responseValues.get("a"));
			this.response.setMID(responseValues.get("b") == null ? "" : responseValues.get("b"));
			this.response.setTID(responseValues.get("c") == null ? "" : responseValues.get("c"));
			this.response.setVoucherNo(responseValues.get("d") == null ? "" : responseValues.get("d"));
			this.response.setDate(responseValues.get("e") == null ? "" : responseValues.get("e"));
			this.response.setReceiptData(receiptData);
		}
		
		refresh.post(new Runnable() 
		{
		     @Override
		     public void run() 
		     {
		    	// On the main thread, debugging is switched off and the session timeout stamp is
		    	// reset to the current time just before the listener receives the response.
		    	SdkSettings.debugEnabled = false;
		    	SdkSettings.sessionTimeout = System.currentTimeMillis();
		     	
		    	listener.onReponseData(TransactionRequest.this.response);
		     }
		});
	}
}
