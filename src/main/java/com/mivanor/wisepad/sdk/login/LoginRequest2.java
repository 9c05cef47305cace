/*
 * Sends a merchant login to the server and turns the reply into a LoginResponseData delivered on
 * the main thread. sendLogin builds an inner <zz> XML payload holding the password, the merchant
 * id and optional device details, compresses it inside an outer envelope, stores it as the request
 * body and starts the thread. onResponse, the HttpRequestThread override, unwraps the reply with
 * parseTransactionMessage, parses the extracted XML into responseFields with createSslContext,
 * checks the outcome with checkLoginResult and then maps the fields onto the response.
 * responseFields is the state these steps share, so they run in that order and the map is cleared
 * before each parse.
 */
package com.mivanor.wisepad.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.SdkException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class LoginRequest2 extends HttpRequestThread
{
	/**
	 * Receives the finished LoginResponseData; sendLogin refuses to run while this is null.
	 */
	private MSWisepadControllerResponseListener responseListener 	= null;
	private Context								context			= null;
	/**
	 * Maps each tag name to its text for the children of the reply's <zz> block; a repeated tag
	 * keeps its last value, and an empty element maps to an empty string.
	 */
	private HashMap<String,String>					responseFields		= new HashMap<String,String>();
	/**
	 * Compared in onResponse to decide how the "am" field is read; sendLogin overwrites this
	 * default.
	 */
	private String									brandName			= "mswipe";
	
	public LoginRequest2(Context context, MSWisepadControllerResponseListener response_listener)
	{
		super(context);
		
		this.context			= context;
		responseListener 	= response_listener;
		
		// The endpoint is the stored primary credential used as a base prefix with the login path
		// appended directly, so that stored value needs its own trailing separator.
		url = com.mivanor.wisepad.sdk.data.AppPreferences.getPrimaryCredential() + "LoginApi5/api/Login/login";
	}
	
	// Collects the direct children of the outermost <zz> element into responseFields
	protected String createSslContext(String xmlData)throws Exception
	{
		 int eventType  = XmlPullParser.START_TAG;
		 // zzCount is 0 before the outer <zz>, 1 inside it (children are collected), above 1
		 // inside a nested <zz>, and -1 once the outer block has closed.
		 int zzCount	= 0;
		 
		 XmlPullParser xmlPullParser = Xml.newPullParser();
		 
		 try
		 {
			 xmlPullParser.setInput(new StringReader(xmlData));
			 
			 while (eventType != XmlPullParser.END_DOCUMENT)
			 {
				 eventType = xmlPullParser.next();
			     
				 if (eventType == XmlPullParser.START_TAG)
				 {
					 // Get the Name of the XML tag
					 String tagName = xmlPullParser.getName().toString();
					 
					 // Reading the next event here consumes the child's text, or its end tag when
					 // the child is empty; a child holding further elements gets nothing stored,
					 // because that nested start tag is passed over.
					 if (zzCount == 1)
					 {
						 eventType = xmlPullParser.next();
						 
						 if (eventType == XmlPullParser.TEXT)
							 responseFields.put(tagName,xmlPullParser.getText() == null ? "" : xmlPullParser.getText());
						 else if (eventType == XmlPullParser.END_TAG)
							 responseFields.put(tagName,"");
					 }
					 
					 // These tests come after the count == 1 test, so the outer <zz> itself is
					 // never read as a child: "<zz><a>true</a><b></b></zz>" yields zz="",
					 // a="true", b="".
					 if (zzCount > 0 && tagName.trim().equalsIgnoreCase("zz"))
						 zzCount++;
					 
					 if (zzCount == 0 && tagName.trim().equalsIgnoreCase("zz"))	
					 {
						 zzCount++;
						 // The empty marker entry lets checkLoginResult tell an absent <zz> block
						 // from one with no children.
						 responseFields.put("zz","");
					 }
					 
					 
				 }
				 else if (eventType == XmlPullParser.END_TAG)
				 {
					 // Get the Name of the XML tag
					 String tagName = xmlPullParser.getName().toString();
					 
					 // Setting -1 ends collection for the rest of the document, so a later <zz>
					 // block is ignored.
					 if (zzCount == 1 && tagName.trim().equalsIgnoreCase("zz"))	
						 zzCount = -1;
					 
					 if (zzCount > 1 && tagName.trim().equalsIgnoreCase("zz"))	
						 zzCount--;
				 }
			 }
		}
		catch (IOException egt) 
		{
			egt.printStackTrace();
			throw egt;
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
			throw exception;
		}
		
		// Every path that does not throw returns an empty string, so onResponse always goes on to
		// checkLoginResult.
		return  "";
	}
	
	protected String checkLoginResult()throws Exception
	{
		 String value = responseFields.get("zz"); 
		 
		 // size() <= 1 means only the zz marker was stored, that is, the block had no children.
		 if (value == null || responseFields.size() <= 1)
			 throw new ErrorResponseException(Constants.getString(context,20005), 103, Constants.getString(context,20001));
		 
		 value = responseFields.get("a"); 
		 
		 if (value == null || value.length() <= 0)
			 throw new ErrorResponseException(Constants.getString(context,20005), 103, Constants.getString(context,20001));
		 
		 // "false" marks a rejected login whose reason comes from "j"; any other non-empty value
		 // counts as success and gives an empty result.
		 if (value.equalsIgnoreCase("false"))
		 {
			 value = responseFields.get("j");
			 
			 if (value != null && value.length() > 0)
				 return value;
			 else
				 throw new ErrorResponseException(Constants.getString(context,20005), 103, Constants.getString(context,20001));
		 }
		 
		 return  "";
	}

	public void sendLogin(String username, String password, String brand_name, boolean server_poll, MSWisepadController.NETWORK_SOURCE network_source)throws SdkException, Exception
	{
		brandName = brand_name;
		
		// Checked before the try block, so this ValidationException reaches the caller unwrapped,
		// as does anything thrown by validateNetworkSource.
		if (responseListener == null)
			throw new ValidationException(Constants.getString(context,20002), 101, Constants.getString(context,20001));
		
		Constants.validateNetworkSource(context,network_source);
		
		try
		{
			SdkSettings.transactionId = password;
			
			// The inner payload always has <a> and <b>; <c>, <d> and <e> are added only when
			// server_poll is false, and the header's <d> flag follows the same rule.
			String xmlData = "<zz>";
			
			xmlData = xmlData + "<a>" + password + "</a>";
			
			xmlData = xmlData + "<b>" + SdkSettings.merchantId + "</b>";
			
			if (server_poll == false)
			{
				String clientInfo = com.mivanor.wisepad.sdk.data.AppPreferences.getDeviceSerial() + "(3.7.3)";
				
				xmlData = xmlData + "<c>" + "Android" + "</c>";
				
				xmlData = xmlData + "<d>" + clientInfo + "</d>";
				
				SharedPreferences			sharedPreferences 	= context.getSharedPreferences("mswipeprefrences", Context.MODE_PRIVATE);
				String	GCMRegistrationId 		= sharedPreferences.getString("GCMRegistrationId", "");
				
				// <e> is still written, empty, when no registration id is stored under that
				// preference key.
				if (GCMRegistrationId.length() != 0)
					xmlData = xmlData + "<e>" + GCMRegistrationId + "</e>";
				else 
					xmlData = xmlData + "<e>" + "" + "</e>";
			}
			
			xmlData = xmlData + "</zz>";
			
			StringBuffer	buffer = new StringBuffer();
				
			// The username and app version go through compressMetaData in the header part, and the
			// whole inner <zz> document goes through compressData in the body part.
			buffer.append("<d act=wm24><a>");
			
			buffer.append("<b>" + Constants.compressMetaData(username) + "</b>");
			buffer.append("<c>" + Constants.compressMetaData(com.mivanor.wisepad.sdk.data.AppPreferences.getAppVersion()) + "</c>");
			
			if (server_poll == false)
				buffer.append("<d>" + Constants.compressMetaData("Y") + "</d>");
			
			buffer.append("</a>").append("<b><c>" + Constants.compressData(xmlData,context) + "</c></b>").append("</d>");
			
			doOutput		= true;
			jsonMode		= true;
			// With jsonMode set, the envelope is wrapped in double quotes to form a JSON string
			// value.
			body			= "\"" + buffer.toString() + "\"";
			
			// start() comes last, after url, body and the mode flags are set, since the request is
			// built from them.
			start();
		}
		catch (Exception exception) 
		{
			exception.printStackTrace();
			
			StringWriter errors = new StringWriter();
			exception.printStackTrace(new PrintWriter(errors));
			
			// Any failure while building the request is rethrown as a ProcessingException numbered
			// 104 that carries the full stack trace text.
			ProcessingException 	processingException = new ProcessingException(Constants.getString(context,20004), 104,Constants.getString(context,20001));
            processingException.setExceptionStackTrace(errors.toString());
            
            throw processingException;
		}
	}
	
	protected String parseTransactionMessage(String message) throws Exception
	{
		try
		{
			String messageCode = "";
 		 
			// The first five characters are collected only when the message is at least five long;
			// a shorter message leaves messageCode empty and goes on to extractData.
			for (int i=0; i<5; i++)
			{
				if (message.length() >= 5)
					messageCode = messageCode + message.charAt(i);
				else
					break;
			}
			
			if (messageCode.equalsIgnoreCase("false") == true)
			{
				// Skips the "false" prefix plus one separator: "false:Invalid user" gives "Invalid
				// user", while a message of six characters or fewer is reported whole.
				String errorMsg = message.length() > 6 ? message.substring(6) : message;
	        	
				throw new ErrorResponseException(errorMsg, 100, Constants.getString(context,20001)); 
			}
			
			try
			{
				// A failure in extractData becomes a ProcessingException numbered 102.
				String data	= Constants.extractData(message,context);
				
				responseFields.put("TxMessage", data == null ? "" : data);
			}
			catch (Exception exception) 
			{
				exception.printStackTrace();
				
				StringWriter 	errors 				= new StringWriter();
	            exception.printStackTrace(new PrintWriter(errors));
	            
	            ProcessingException processingException = new ProcessingException(Constants.getString(context,20003),102, Constants.getString(context,20001));
	            processingException.setExceptionStackTrace(errors.toString());
	            
	            throw processingException;
			}
			
			return "";
		}
		catch (ErrorResponseException errorResponseException)
		{
			 // The stack trace text is attached before rethrowing, so onResponse can copy the
			 // exception's number, code and message.
			 errorResponseException.printStackTrace();
			 
			 StringWriter errors = new StringWriter();
			 errorResponseException.printStackTrace(new PrintWriter(errors));
	            
			 errorResponseException.setExceptionStackTrace(errors.toString());
	            
            throw errorResponseException;
		}
		catch (Exception e)
		{
			e.printStackTrace();
	        
	        throw e;
		}
	}

	@Override
	public void onResponse(String transactionMessage, String errorMessags, String errorNo)
	{
		String errorCode	= "";
		
		// An empty error number becomes "0" and leaves errorCode empty; any supplied number sets
		// errorCode from Constants.getString(context, 20037).
		if (errorNo == null || errorNo.length() <= 0)
			errorNo = "0";
		else
			errorCode = Constants.getString(context,20037);
		
		// Send Response
		
		if (errorMessags.length() == 0)
		{
			// Parsing happens only when no transport error message came in; a supplied message
			// goes straight to the failure branch below.
			try
			{
				// Clearing first drops fields left over from an earlier reply handled by this
				// object.
				responseFields.clear();
				
				errorMessags	= parseTransactionMessage(transactionMessage);
				
				if (errorMessags.length() == 0)
				{
					transactionMessage	= responseFields.get("TxMessage");
					
					if (transactionMessage == null)
						throw new ErrorResponseException(Constants.getString(context,20005), 103, Constants.getString(context,20001));
						
						
					// Cleared again so the TxMessage entry is gone before parsing; left in place,
					// it would push the map size past one and let an empty <zz> block pass
					// checkLoginResult.
					responseFields.clear();
					
					errorMessags	= createSslContext(transactionMessage);
					
					if (errorMessags.length() == 0)
					{
						errorMessags	= checkLoginResult();
						
						// A rejection reason from checkLoginResult becomes an
						// ErrorResponseException numbered 100, so it takes the same catch path as
						// other server errors.
						if (errorMessags.length() > 0)
							throw new ErrorResponseException(errorMessags, 100, Constants.getString(context,20001)); 
					}
				}
			}
			catch (ErrorResponseException errorResponseException)
			{
				 errorNo = "" + errorResponseException.getErrorNo();
				 errorCode = errorResponseException.getErrorCode();
				 errorMessags	= errorResponseException.getMessage();
			}
			catch (ProcessingException processingException)
			{
				 errorNo = "" + processingException.getErrorNo();
				 errorCode = processingException.getErrorCode();
				 errorMessags	= processingException.getMessage();
			}
			catch (Exception e)
			{
				// Any other exception maps to number 101 with fixed code and message strings.
				errorCode 	= Constants.getString(context,20009);
				errorMessags	= Constants.getString(context,20010); 
				errorNo		= "101"; 
			}
		}
		
		// The handler targets the main looper, so the listener runs on the main thread while the
		// response object is built here on the calling thread.
		final Handler 					mainHandler  	= new Handler(context.getMainLooper());
		final String 					finalErrorMsg 	= errorMessags;
		final String 					finalErrorCode 	= errorCode;
		final String 					finalErrorNo      = errorNo;
		final LoginResponseData 		response		= new LoginResponseData();
		
		if (finalErrorMsg.length() > 0)
		{
			response.setResponseStatus(false);
			
			try
			{
				// The reason may carry extra data after a tilde: "Expired~X" gives the reason
				// "Expired" and passes "X" through extractMetaData into the OTP; if that decoding
				// throws, the reason already split off is still used.
				String splitData[]						= finalErrorMsg.split("\\~");
				
				errorMessags							= splitData[0];
				
				if (splitData.length >= 2)
					response.setOTP(Constants.extractMetaData(splitData[1]));
			}
			catch (Exception exception) 
			{
			    exception.printStackTrace();
			}
			
			response.setResponseFailureReason(errorMessags);
			
			try
			{
				// parseInt runs before setErrorCode in one try block, so a non-numeric error
				// number also leaves the error code unset.
				if (finalErrorNo != null && finalErrorNo.length() > 0)
					response.setErrorNo(Integer.parseInt(finalErrorNo));
				
				response.setErrorCode(finalErrorCode);
			}
			catch (Exception exception) 
			{
			    // a malformed error number is ignored
			}
		}
		else
		{
			// From here on, flags use Boolean.valueOf, which gives true only for "true" in any
			// letter case; a missing tag falls back to "false", an empty string or "0".
			response.setResponseStatus(true);
			
			String responseValue	= responseFields.get("b") == null ? "" : responseFields.get("b");
			
			if (responseValue != null && responseValue.equalsIgnoreCase("true") == true)
				response.setFirstTimePasswordChanged(true);
			
			response.setImeiNo(SdkSettings.merchantId);
			
			response.setFirstName(responseFields.get("c") == null ? "" : responseFields.get("c"));
			response.setReferenceId(responseFields.get("e") == null ? "" : responseFields.get("e"));
			response.setSessionTokeniser(responseFields.get("j") == null ? "" : responseFields.get("j"));
			response.setCurrency(responseFields.get("i") == null ? "" : responseFields.get("i"));
			response.setReceiptRequired(Boolean.valueOf(responseFields.get("g") == null ? "false" : responseFields.get("g")));
			response.setCashSaleEnabled(Boolean.valueOf(responseFields.get("h") == null ? "false" : responseFields.get("h")));
			response.setPreauthEnabled(Boolean.valueOf(responseFields.get("k") == null ? "false" : responseFields.get("k")));
			response.setRefundEnabled(Boolean.valueOf(responseFields.get("l") == null ? "false" : responseFields.get("l")));
			response.setSaleWithCashEnabled(Boolean.valueOf(responseFields.get("m") == null ? "false" : responseFields.get("m")));
			response.setEmiEnabled(Boolean.valueOf(responseFields.get("n") == null ? "false" : responseFields.get("n")));
			response.setVoidEnabled(Boolean.valueOf(responseFields.get("r") == null ? "false" : responseFields.get("r")));
			
			responseValue	= responseFields.get("f") == null ? "" : responseFields.get("f");
			
			if (responseValue != null && responseValue.equalsIgnoreCase("true") == true)
				response.setTipsRequired(true);
			
			String 	conveniencePercentage 	= responseFields.get("p") == null ? "0.0" : responseFields.get("p");
			String 	serviceTax 				= responseFields.get("q") == null ? "0.0" : responseFields.get("q");
			boolean	convenienceFeesEnabled	= false;
			float	convenience				= 0,tax = 0;
			
			// Convenience fees are read only when tips are required; otherwise percentage and tax
			// stay 0 and fees stay disabled. With f="true", p="2.5" and q="18" the result is 2.5,
			// 18 and enabled, while q="abc" keeps 2.5 but disables fees.
			if (response.isTipsRequired() == true)
			{
				try
				{
					convenience	= Float.parseFloat(conveniencePercentage);
					convenienceFeesEnabled = convenience > 0 ? true : false;
				}
				catch (Exception exception) 
				{
				    exception.printStackTrace();
				}
				
				try
				{
					tax	= Float.parseFloat(serviceTax);
				}
				catch (Exception exception) 
				{
					convenienceFeesEnabled = false;
				    exception.printStackTrace();
				}
			}
			
			response.setConveniencePercentage(convenience);
			response.setServiceTax(tax);
			response.setConvenienceFeesEnabled(convenienceFeesEnabled);
			
			response.setMerchantName(responseFields.get("s") == null ? "" : responseFields.get("s").trim());
			response.setMID(responseFields.get("t") == null ? "" : responseFields.get("t").trim());
			response.setTID(responseFields.get("u") == null ? "" : responseFields.get("u").trim());
			response.setMerchantAddress(responseFields.get("v") == null ? "" : responseFields.get("v").trim());
			response.setMerchantAccNo(responseFields.get("w") == null ? "" : responseFields.get("w").trim());
			
			responseValue	= responseFields.get("x") == null ? "" : responseFields.get("x");
			
			// split drops trailing empty strings, so "" gives one element and "|" gives none, both
			// disabled; "V|M" is enabled but sets no IDs, because the IDs are filled only when
			// there are exactly four parts.
			String bharatQRIDs[] = responseValue.split("\\|");
			
			if (bharatQRIDs == null || bharatQRIDs.length == 0 || bharatQRIDs.length < 2)
				response.setBQRIdsEnabled(false);
			else
			{
				if (bharatQRIDs[0].trim().length() == 0 && bharatQRIDs[1].trim().length() == 0)
					response.setBQRIdsEnabled(false);
				else
					response.setBQRIdsEnabled(true);
			}
			
			if (bharatQRIDs != null && bharatQRIDs.length == 4)
			{
				response.setVisaId(bharatQRIDs[0]);
				response.setMasterId(bharatQRIDs[1]);
				response.setNpciId(bharatQRIDs[2]);
				response.setAmexId(bharatQRIDs[3]);
			}
			
			response.setMCC(responseFields.get("y") == null ? "" : responseFields.get("y").trim());
			response.setCity(responseFields.get("z") == null ? "" : responseFields.get("z").trim());
			
			response.setCAATEnabled(Boolean.valueOf(responseFields.get("af") == null ? "false" : responseFields.get("af")));
			
			response.setState(responseFields.get("aa") == null ? "" : responseFields.get("aa").trim());
			
			String pocVersion	= responseFields.get("ab") == null ? "" : responseFields.get("ab").trim();
			
			response.setmDealerCode(responseFields.get("ac") == null ? "0" : responseFields.get("ac").trim());
			response.setmDealerName(responseFields.get("ad") == null ? "0" : responseFields.get("ad").trim());
			response.setmTypeFinancing(responseFields.get("af") == null ? "0" : responseFields.get("af").trim());
			
			response.setPinBasedLogin(Boolean.valueOf(responseFields.get("ag") == null ? "false" : responseFields.get("ag")));
			response.setAdminUser(Boolean.valueOf(responseFields.get("ai") == null ? "false" : responseFields.get("ai")));
			
			try
			{
				// A non-empty "ab" value is decoded by extractMetaData into the OTP; a decoding
				// failure is logged and skipped.
				if (pocVersion.trim().length() > 0)
					response.setOTP(Constants.extractMetaData(pocVersion));
			}
			catch (Exception exception) 
			{
			    exception.printStackTrace();
			}
			
			response.setMerchantBankName(responseFields.get("aj") == null ? "" : responseFields.get("aj").trim());
			response.setPostalCode(responseFields.get("ak") == null ? "" : responseFields.get("ak").trim());
			response.setGroupLoginUser(Boolean.valueOf(responseFields.get("al") == null ? "false" : responseFields.get("al")));
			response.setPinBypass(Boolean.valueOf(responseFields.get("ah") == null ? "false" : responseFields.get("ah")));
			
			// For this one brand name, "am" is stored as a product code; for any other brand, a
			// non-blank "am" only marks the user as a G2 user.
			if (brandName.equalsIgnoreCase("bajaj"))
				response.setmBusinessProductCode(responseFields.get("am") == null ? "" : responseFields.get("am"));
			else
			{
				if (responseFields.get("am") != null && responseFields.get("am").toString().trim().length() != 0)
					response.setG2User(true);
				else
					response.setG2User(Boolean.valueOf("false"));
			}
			
			response.setBQREnabled(Boolean.valueOf(responseFields.get("an") == null ? "false" : responseFields.get("an")));
			response.setWalletDetails(responseFields.get("as") == null ? "" : responseFields.get("as").trim());
			
			response.setMobileNumMandatory(Boolean.valueOf(responseFields.get("at") == null ? "false" : responseFields.get("at")));
			response.setMChargeEnabled(Boolean.valueOf(responseFields.get("av") == null ? "false" : responseFields.get("av")));
			response.setMCardEnabled(Boolean.valueOf(responseFields.get("aw") == null ? "false" : responseFields.get("aw")));
			
			response.setIFSCCode(responseFields.get("ax") == null ? "" : responseFields.get("ax").trim());
			response.setBankAccountNumber(responseFields.get("ay") == null ? "" : responseFields.get("ay").trim());
			
			response.setCountryCode(responseFields.get("az") == null ? "" : responseFields.get("az").trim());
			response.setSodexoEnabled(Boolean.valueOf(responseFields.get("ba") == null ? "false" : responseFields.get("ba")));
			response.setVirtualPaymentId(responseFields.get("bb") == null ? "" : responseFields.get("bb").trim());
			response.setInstallationStatus(responseFields.get("bc") == null ? "" : responseFields.get("bc").trim());
			
			// A missing "bd" defaults to "0"; a non-numeric value is logged and demoInDays stays
			// 0.
			responseValue	= responseFields.get("bd") == null ? "0" : responseFields.get("bd");
			int demoInDays	= 0;
			
			try
			{
				if (responseValue.trim().length() > 0)
					demoInDays = Integer.parseInt(responseValue);
			}
			catch (Exception exception) 
			{
			    exception.printStackTrace();
			}
			
			response.setMcardEmiDemo(demoInDays);
			
			String emiFlag = responseFields.get("be") == null ? "" : responseFields.get("be").trim();
			
			response.setEmiFlag(emiFlag);
			
			response.setMCCDesp(responseFields.get("bg") == null ? "" : responseFields.get("bg").trim());
			response.setCustCode(responseFields.get("bh") == null ? "" : responseFields.get("bh").trim());
			response.setPayByLink(Boolean.valueOf(responseFields.get("bi") == null ? "false" : responseFields.get("bi")));
			response.setIsMobileNumFieldAvailableForUser(responseFields.get("bj") == null ? "" : responseFields.get("bj").trim());
			response.setBatchRequired(Boolean.valueOf(responseFields.get("bk") == null ? "false" : responseFields.get("bk")));
			response.setPayByLinkBank(responseFields.get("bl") == null ? "" : responseFields.get("bl").trim());
			response.setTokenSaleEnabled(Boolean.valueOf(responseFields.get("bm") == null ? "false" : responseFields.get("bm")));
			response.setATMEXpressEnabled(Boolean.valueOf(responseFields.get("bo") == null || responseFields.get("bo").length() <= 0 ? "false" : responseFields.get("bo")));
			response.setFullKYC(Boolean.valueOf(responseFields.get("bp") == null || responseFields.get("bp").length() <= 0 ? "false" : responseFields.get("bp")));
			response.setMerchantTypeInShort(responseFields.get("bq") == null ? "" : responseFields.get("bq").trim());
			response.setICICIInsuranceEnabled(Boolean.valueOf(responseFields.get("br") == null || responseFields.get("br").length() <= 0 ? "false" : responseFields.get("br")));
			
			String languageId = responseFields.get("bs") == null ? "" : responseFields.get("bs");
			
			if (languageId != null && languageId.length() > 0)
				response.setLanguageId(Integer.parseInt(languageId));
			else
				response.setLanguageId(0);
			
			String amexManualEnabled = responseFields.get("bt") == null ? "" : responseFields.get("bt");
			
			if (amexManualEnabled != null && amexManualEnabled.length() > 0)
				response.setAmexManualEnabled(Boolean.valueOf(amexManualEnabled));
			else
				response.setAmexManualEnabled(false);
			
			response.setLanguageCode(responseFields.get("bu") == null ? "" : responseFields.get("bu").trim());
			response.setLanguageVersion(responseFields.get("bv") == null ? "" : responseFields.get("bv").trim());
			
			response.setERupiEnabled(responseFields.get("by") == null ? false : Boolean.parseBoolean(responseFields.get("by").trim()));
			
			response.setBrandEmiPBLEnabled(responseFields.get("bz") == null ? false : Boolean.parseBoolean(responseFields.get("bz").trim()));
			
			response.setmApplicationNo(responseFields.get("ca") == null ? "" : responseFields.get("ca").trim());
			response.setmPanCardNo(responseFields.get("cb") == null ? "" : responseFields.get("cb").trim());
			
			try
			{
				// A successful login resets the stored sequence number to "0"; a failure here does
				// not stop the response from being delivered.
				com.mivanor.wisepad.sdk.data.AppPreferences.setSequenceNo("0");
			}
			catch (Exception exception) 
			{
			    // a failure to reset the sequence number is ignored
			}
		}
		
		mainHandler.post(new Runnable() 
		{
			@Override
			public void run() 
			{
				// Runs on the main thread just before the listener, for success and failure alike:
				// debugging is switched off and sessionTimeout records the current time.
				SdkSettings.debugEnabled			= false;
				SdkSettings.sessionTimeout 			= System.currentTimeMillis();
				
				responseListener.onReponseData(response);		
			} 
		}); 
	}
}
