/*
 * Sends a card sale or a receipt as one binary request body and turns the server's reply into a
 * CardSaleReceiptResponseData that is handed to the listener on the main thread. sendSale builds
 * its inner XML from the sale fields, while sendReceipt embeds XML supplied by the caller. Both
 * lay out the body as a fixed header, a four-digit length, the XML payload and an optional card
 * payload, and then call start(). onResponse first runs createSslContext to check the leading
 * status word and unwrap the message, then clears the map and runs parseXml over the unwrapped
 * text, and finally runs checkStatus to decide success or failure. All three steps read and write
 * the shared responseParams map, so they only work in that order.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CardSaleReceiptResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class CardSaleReceiptRequest extends HttpRequestThread
{
    /**
     * Both send methods reject a null listener before any request starts; onResponse calls it
     * inside a Runnable posted to the main looper.
     */
    private MSWisepadControllerResponseListener responseListener = null;
    private Context appContext = null;
    /**
     * Holds TxMessage after the unwrap step, then is cleared and refilled with the child tags of
     * the reply's zz element, plus the zz marker.
     */
    private HashMap<String, String> responseParams = new HashMap<String, String>();
    
    public CardSaleReceiptRequest(Context context, MSWisepadControllerResponseListener responseListener)
    {
        super(context);
        
        appContext = context;
        
        this.responseListener = responseListener;
        
        // The endpoint is the primary credential value with a fixed path appended directly, with
        // no separator added here.
        this.url = AppPreferences.getPrimaryCredential() + "SakcGmy0/hax/Isyh/PgjZosBoeQ";
    }
  
    /**
     * Returns empty text when the reply is not a failure, and puts the unwrapped message under
     * TxMessage; a failure reply or an unwrap error is thrown instead of returned.
     */
    protected String createSslContext(String context) throws Exception
    {
        try
        {
        	// Identify the request status first.
        	try
        	{
	        	StringBuffer m = new StringBuffer();
	        	
	        	// The first five characters are copied only when the reply has at least five; a
	        	// shorter reply leaves m empty, so the failure branch is skipped.
	        	for (int index = 0; index < 5 && context.length() >= 5; index++)
	        	{
	        		m.append(context.charAt(index));
	        	}
	        	          	
	        	if (m.toString().equalsIgnoreCase("False"))
	        	{
	        		// Index 5 is the character right after the status word and is skipped, e.g.
	        		// "False:Card blocked" yields "Card blocked", while "False" or "False:" yields
	        		// empty text.
	        		String errorMessage1 = context.length() > 6 ? context.substring(6) : "";
	        		if (errorMessage1.length() == 0)
	        		{
	        			// An empty failure text is replaced by the localized 20022 string, so the
	        			// failure reason shown to the listener is never blank.
	        			errorMessage1 = Constants.getString(appContext, 20022);
	        		}
	        		throw new ErrorResponseException(errorMessage1, 100, Constants.getString(appContext, 20001));
	        	}
        	}
        	catch(ErrorResponseException e)
        	{
        		e.printStackTrace();
        		
    			// The stack trace text is stored on the exception itself, so onResponse and any
    			// later handler keep it after the rethrow.
    			StringWriter sw = new StringWriter();
    			e.printStackTrace(new PrintWriter(sw));
    			e.setExceptionStackTrace(sw.toString());

        		throw e;
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        		throw e;
        	} 
        	
        	try
        	{
	        	// Null from extractData is stored as empty text, so TxMessage is present whenever
	        	// this method returns normally.
	        	String errorMessage1 = Constants.extractData(context, appContext);

	        	responseParams.put("TxMessage", (errorMessage1 == null ? "" : errorMessage1));
	            
	            return "";
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        		
        		// Any unwrap failure becomes ProcessingException 102; its stored stack trace is
        		// the one from the original exception, not from the new one.
        		WisepadException e1 = new ProcessingException(Constants.getString(appContext, 20003), 102, Constants.getString(appContext, 20001));
        		
    			StringWriter sw = new StringWriter();
    			e.printStackTrace(new PrintWriter(sw));
    			e1.setExceptionStackTrace(sw.toString());

    			e1.printStackTrace();
        		throw e1;
        	} 
        }
        catch(Exception exception)
        {        	
        	throw exception;
        }
        finally
        {
        }
    }
    
    /**
     * Reads the fields that parseXml collected: zz shows the element was found, b is the status
     * and e is the server's message; it returns empty text for success and throws
     * ErrorResponseException otherwise.
     */
    protected String checkStatus() throws Exception
    {
        // parseXml writes the zz key only when it meets a zz start tag, so a missing key means the
        // reply had no such element (error 103).
        if (responseParams.get("zz") == null)
        {
        	throw new ErrorResponseException(com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20005), 103, com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20001));
        }
            
        String m = responseParams.get("e");
        
        if (m == null) m = "";
        
        
        String status = responseParams.get("b");
        
        if (status != null)
        {
        	status = status.trim();
        	
        }
        else
        {
        	// With no status, the server's own message is used as error 100 when present,
        	// otherwise a generic 103.
        	if (m.length() > 0)
            {
            	throw new ErrorResponseException(m, 100, Constants.getString(appContext, 20001));
            }
            else
            {
        		throw new ErrorResponseException(com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20005), 103, com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20001));
            }
        }
        
        // Status n, after trimming and in any case, is a failure; with no message it uses the
        // 20022 text and the 20019 code instead of 20001.
        if (status.equalsIgnoreCase("n"))
        {
            String error = "";
            
            if (m.length() == 0)
            {
            	error = com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20022);
        	            	
            	throw new ErrorResponseException(error, 103, com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20019));
            }
            else
            {
                throw new ErrorResponseException(m, 100, Constants.getString(appContext, 20001));
            }
        }
        
        // Any status other than n counts as success.
        return "";
    }
    
    public void sendSale(String inVarLeSale,String inVarMeSale,String inVarCaSale,String inVarAmSale,String inVarCuSale,
    		String inVarCjSale,String inVarEh1Sale,String inVarEh2SessionNoSale,
    		boolean swipeTransaction,byte[] bacsPayLoad,MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
    {
    	// The checks run in this order: transaction id (106), then the first field (107), then the
    	// listener (101). They are thrown before the try below, so they reach the caller
    	// unwrapped.
    	if (inVarMeSale.length()==0)
        {
            throw new ValidationException(Constants.getString(appContext, 20007), 106, Constants.getString(appContext, 20001));
        }
        
        if (inVarLeSale.length()==0)
        {
            throw new ValidationException(Constants.getString(appContext, 20014), 107, Constants.getString(appContext, 20001));
        }
        
        if (responseListener == null)
        {
        	throw new ValidationException(Constants.getString(appContext, 20002), 101, Constants.getString(appContext, 20001));
        }
        
        Constants.validateNetworkSource(appContext, networkSource);
        
        try
        {
        	// transactionId is global SDK state. It is set here before it is compressed into the
        	// <d> element below, and the summary request overwrites it too.
        	SdkSettings.transactionId = inVarMeSale;
            
	        byte header[] = "wm48".getBytes();;
	
	        // Inner sale XML. Field values are appended as given, merchantId comes from
	        // SdkSettings, and e, f and j carry fixed values.
	        StringBuffer metaB = new StringBuffer();
	        metaB.append("<zz><a>");
	        metaB.append("" + SdkSettings.merchantId + "");
	        metaB.append("</a>");
	        metaB.append("<b>" + inVarCaSale + "</b>");
	        metaB.append("<c>" + inVarAmSale + "</c>");
	        metaB.append("<d>" + inVarCuSale + "</d>");
	        metaB.append("<e></e><f>True</f>");
	        metaB.append("<g>" + inVarCjSale + "</g>");
	        metaB.append("<h>" + inVarEh1Sale + "</h>");
	        metaB.append("<j>true</j>");
	        metaB.append("<k>" + inVarEh2SessionNoSale + "</k>");
	        metaB.append("</zz>");
	        
	        StringBuffer xml = new StringBuffer();
	        xml.append("<d act=wm48>");
	        
	        xml.append("<a>");
	       
	        xml.append("<b>" + Constants.compressMetaData(inVarLeSale) + "</b>");
	        xml.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
	        xml.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
	        xml.append("<e>" + "base64IMG" + "</e>");
	        xml.append("</a>");
	        
	        xml.append("<b>");
	        // The whole inner sale XML is compressed and carried as text in the outer <b><c>
	        // element.
	        xml.append("<c>" + Constants.compressData(metaB.toString(),appContext) + "</c>");
	        xml.append("</b>");
	        
	        
	        
	        xml.append("</d>");
	        
	        // getBytes uses the platform default charset, so the lengths below count encoded
	        // bytes, not characters.
	        byte[] payload1 = xml.toString().getBytes();
	        
	        // Zero-padded to four digits, e.g. a 312-byte payload gives "0312". A payload of 10000
	        // bytes or more gives a longer prefix, and the layout grows with it because
	        // payload1Len.length is used.
	        byte payload1Len[] = String.format("%04d",payload1.length).getBytes();
	        
	        // Body layout: header, 4-digit payload length, payload, then the card payload when present.
	        int len = header.length + payload1Len.length + payload1.length;
	        
	        // The card payload is counted only for non-swipe transactions and is left out for a
	        // swipe even when supplied. Example: 4 header + 4 prefix + 312 payload + 50 card bytes
	        // = 370.
	        if (swipeTransaction == false)
	        {
	        	if (bacsPayLoad != null)
	        	{
	        		len += bacsPayLoad.length;
	        	}
	        }
	        	
	       
	        byte[] body1 = new byte[len];
	        
	        
	        int index = 0;
	        // index moves past each copied part, so the parts sit back to back in the order the
	        // length was summed.
	        System.arraycopy(header, 0, body1, index, header.length);
	        index += header.length;
	        System.arraycopy(payload1Len, 0, body1, index, payload1Len.length);
	        index += payload1Len.length;
	        System.arraycopy(payload1, 0, body1, index, payload1.length);
	        index += payload1.length;
	        
	        if (swipeTransaction == false)
	        {
	        	if (bacsPayLoad != null)
	        	{
	        		System.arraycopy(bacsPayLoad, 0, body1, index, bacsPayLoad.length);
	        		index += bacsPayLoad.length;
	        	}
	        }	        
	        
	        // All request fields are assigned before start(), which is the last step, so the
	        // finished body is in place when the request begins.
	        doOutput = true;
	        this.jsonMode = true;
	        
	        this.contentType = ContentType.OCTET_STREAM;
	        this.bodyBytes = body1;
	        
	        start();
        }
        catch(Exception exception)
        {
        	// Any failure while building or starting is wrapped as ProcessingException 104,
        	// keeping the original stack trace text.
        	exception.printStackTrace();
        	
    		StringWriter sw = new StringWriter();
    		exception.printStackTrace(new PrintWriter(sw));
    		WisepadException e = new ProcessingException(Constants.getString(appContext, 20004),104, Constants.getString(appContext, 20001));
    		e.setExceptionStackTrace(sw.toString());

        	throw e;
        }
    }
    
    /**
     * Collects the text of each direct child of the first zz element into responseParams and
     * returns empty text; parse errors are rethrown to onResponse.
     */
    protected String parseXml(String response) throws Exception 
    {
        try
    	{
	        XmlPullParser pullParser = Xml.newPullParser();
	        
	        try 
	        {
	            pullParser.setInput(new StringReader(response));
	            int event = XmlPullParser.START_DOCUMENT;
	            // depth is 0 before the outer zz, 1 inside it, above 1 inside nested zz elements,
	            // and -1 after the outer zz closes, which stops all further capture.
	            int depth = 0;
	    
	            while(event != XmlPullParser.END_DOCUMENT)
	            {
	                event = pullParser.next();
	                if (event == XmlPullParser.START_TAG)
	                {
	                    String tag = pullParser.getName().toString();
	                    int next = 0;
	                    String value = ""; 
	                    
	                    // Only direct children of the outer zz are stored. This check runs before
	                    // depth changes, so the outer zz start tag itself is not treated as a
	                    // child.
	                    if (depth == 1)
	                    {
		                    // Reading ahead uses up the child's text. A child that closes at once
		                    // is stored as empty text, and a later duplicate tag overwrites an
		                    // earlier one.
		                    next = pullParser.next();
		                    if (next == pullParser.TEXT)
		                    {
		                    	value  = pullParser.getText();
		                    	responseParams.put(tag, (value==null?"":value));
		                    }
		                    else if (next == pullParser.END_TAG)
		                    {
		                    	responseParams.put(tag, value);
		                    }
		                }
	                    
	                    // A nested zz raises depth above 1, so its own children are not stored.
	                    if (depth > 0 && tag.trim().equalsIgnoreCase("zz"))
	                    {
	                    	depth++;
	                    }
	                    
	                    if (depth == 0 && tag.trim().equalsIgnoreCase("zz"))
	                    {
	                    	depth++;
	                    	
	                    	// value is still empty here, so zz is stored only as a marker that
	                    	// checkStatus requires.
	                    	responseParams.put("zz", value);
	                    }
	                }
	                else if (event == pullParser.END_TAG)
	                {
	                    String tag = pullParser.getName().toString();
	                    
	                    
	                    if (depth == 1 && tag.trim().equalsIgnoreCase("zz"))
	                    {
	                    	depth = -1;
	                    }
	                    
	                    // Closing a nested zz returns depth toward 1, so capture of outer children
	                    // resumes.
	                    if (depth > 1 && tag.trim().equalsIgnoreCase("zz"))
	                    {
	                    	depth--;
	                    }
	                }
	            }
	        } catch (IOException ex) 
	        {
	            ex.printStackTrace();
	            throw ex;
	        } catch (Exception ex) 
	        {
	            ex.printStackTrace();
	            throw ex;
	        }
	        return "";
    	}
        catch(Exception exception)
        {
        	throw exception;
        }
        finally
        {
        }
    }
    
    /**
     * Uses the same validation, transactionId update, framing and error wrapping as sendSale, but
     * the compressed inner block is the caller's inVarEhXml rather than XML built from sale
     * fields.
     */
    public void sendReceipt(String inVarLeSale,String inVarMeSale,String inVarEh1SessionNoSale,String inVarEhXml,boolean swipeTransaction,byte[] bacsPayLoad,MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
    {
    	if (inVarMeSale.length()==0)
        {
            throw new ValidationException(Constants.getString(appContext, 20007), 106, Constants.getString(appContext, 20001));
        }
        
        if (inVarLeSale.length()==0)
        {
            throw new ValidationException(Constants.getString(appContext, 20014), 107, Constants.getString(appContext, 20001));
        }
        
        if (responseListener == null)
        {
        	throw new ValidationException(Constants.getString(appContext, 20002), 101, Constants.getString(appContext, 20001));
        }
        
        Constants.validateNetworkSource(appContext, networkSource);
        
        try
        {
            
            SdkSettings.transactionId = inVarMeSale;
            
	        byte header[] = "wm48".getBytes();;
	        
	        StringBuffer xml = new StringBuffer();
	        xml.append("<d act=wm48>");
	        
	        xml.append("<a>");
	       
	        xml.append("<b>" + Constants.compressMetaData(inVarLeSale) + "</b>");
	        xml.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");
	        xml.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
	        xml.append("<e>" + "base64IMG" + "</e>");
	        xml.append("</a>");
	        
	        xml.append("<b>");
	        // inVarEhXml is compressed as given, so the caller owns its content and structure.
	        xml.append("<c>" + Constants.compressData(inVarEhXml,appContext) + "</c>");
	        xml.append("</b>");
	        
	        xml.append("</d>");
	        
	        byte[] payload1 = xml.toString().getBytes();
	        
	        byte payload1Len[] = String.format("%04d",payload1.length).getBytes();
	        
	        int len = header.length + payload1Len.length + payload1.length;
	        
	        // As in sendSale, the card payload is added only when the transaction is not a swipe
	        // and the payload is non-null.
	        if (swipeTransaction == false)
	        {
	            
	        	if (bacsPayLoad != null)
	        	{
	            len += bacsPayLoad.length;
	        	}
	        }
	        	
	       
	        byte[] body1 = new byte[len];
	        
	        
	        int index = 0;
	        System.arraycopy(header, 0, body1, index, header.length);
	        index += header.length;
	        System.arraycopy(payload1Len, 0, body1, index, payload1Len.length);
	        index += payload1Len.length;
	        System.arraycopy(payload1, 0, body1, index, payload1.length);
	        index += payload1.length;
	        
	        if (swipeTransaction == false)
	        {
	        	if (bacsPayLoad != null)
	        	{
	        		System.arraycopy(bacsPayLoad, 0, body1, index, bacsPayLoad.length);
	        		index += bacsPayLoad.length;
	        	}
	        }
	        
	        
	        doOutput = true;
	        this.jsonMode = true;
	        this.contentType = ContentType.OCTET_STREAM;
	        this.bodyBytes = body1;
	        
	        start();
        }
        catch(Exception exception)
        {
        	exception.printStackTrace();
        	
    		StringWriter sw = new StringWriter();
    		exception.printStackTrace(new PrintWriter(sw));
    		WisepadException e = new ProcessingException(Constants.getString(appContext, 20004),104, Constants.getString(appContext, 20001));
    		e.setExceptionStackTrace(sw.toString());

        	throw e;
        }
    }

    
    /**
     * Overrides the base class's response hook. It works out an error number, code and message,
     * fills the response object and posts it to the listener on the main looper.
     */
    @Override
	public void onResponse(String response, String errorMessage, String errorNo) 
    {
    	String errorCodeCurrent = "";
    	
    	// A non-empty errorNo from the caller selects the 20037 error code but keeps that number.
    	if (errorNo != null && errorNo.length() > 0)
		{
			errorCodeCurrent = com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20037);
			
			
		}
		else
		{
			// A missing number becomes "0", so a failure reported with only a message still gets a
			// number for parseInt below.
			errorNo = "0";
			errorCodeCurrent = "";
		}
    	
		// The reply is parsed only when errorMessage is empty; otherwise the given message is
		// reported as the failure.
		if (errorMessage.length() == 0)
		{
			try 
			{
				errorMessage = this.createSslContext(response);
				
				if (errorMessage.length() == 0)
				{
					String txMessage = responseParams.get("TxMessage");
					
					if (txMessage == null)
					{
						errorMessage = Constants.getString(appContext, 20005);
						errorCodeCurrent = Constants.getString(appContext, 20001);						
						errorNo = "102";
					}
					else
					{
						// The map is cleared so that the unwrap key TxMessage does not mix with
						// the parsed zz fields that checkStatus reads.
						responseParams.clear();
						
						errorMessage = this.parseXml(txMessage);
				        
				        if (errorMessage.length() == 0)
				        {
				        	errorMessage = this.checkStatus();
				        }
					}
				}
			}
			catch(ErrorResponseException eE)
			{
				// Both known exception types carry their own number, code and message, so these
				// pass through to the listener unchanged.
				errorNo = eE.getErrorNo() + "";
				errorCodeCurrent = eE.getErrorCode();
				errorMessage = eE.getMessage();
			}
			catch(ProcessingException eE)
			{
				errorNo = eE.getErrorNo() + "";
				errorCodeCurrent = eE.getErrorCode();
				errorMessage = eE.getMessage();
			}
			catch(Exception e)
			{
				// Any other exception is reported as error 101 with the 20020 message and the
				// 20019 code.
				errorMessage = com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20020);
				errorCodeCurrent = com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20019);
				errorNo = "101";
			}			
		}
		
		Handler uiHandler = new Handler(appContext.getMainLooper());
		
		final CardSaleReceiptResponseData responseData = new CardSaleReceiptResponseData();
		
		// A non-empty message means failure, e.g. a status of n with message "Declined" gives
		// errorNo 100 and reason "Declined"; empty means success with the 20021 text.
		if (errorMessage.length() > 0)
		{			
			responseData.setResponseStatus(false);
			responseData.setResponseFailureReason(errorMessage);			
			if (errorNo != null && errorNo.length() > 0)
			{
				responseData.setErrorNo(Integer.parseInt(errorNo));
			}			
			responseData.setErrorCode(errorCodeCurrent);
		}
		else
		{
			responseData.setResponseStatus(true);
			responseData.setResponseSuccessMessage(com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20021));
		}
		
		uiHandler.post(new Runnable(){
            @Override
            public void run()
            {
            	// Every response delivered here also turns debugEnabled off and stamps
            	// sessionTimeout with the current time before the listener runs.
            	SdkSettings.debugEnabled = false;
            	SdkSettings.sessionTimeout = System.currentTimeMillis();
            	
				responseListener.onReponseData(responseData);
            }
        });
    }
}
