/*
 * Requests transaction summary totals and hands them to the listener as SummaryDetailsResponseData
 * on the main thread. sendSummaryRequest builds an XML string body, wrapped in double quotes, that
 * holds compressed metadata and a compressed inner block, and then calls start(). In onResponse,
 * extractMessage checks the leading status word and stores the unwrapped text under TxMessage.
 * createSslContext then parses that text into responseValues, and getErrorMessage uses the de
 * marker and ErrMsg to decide whether the reply is a failure. On success the t2 to t7 values are
 * copied into the response object, with missing ones given as empty text.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.SummaryDetailsResponseData;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class SummaryDetailsRequest extends HttpRequestThread
{
    private MSWisepadControllerResponseListener responseListener = null;
    
    /**
     * Shared by every parsing step and cleared in onResponse before each use; it holds TxMessage
     * first, then the de marker and the parsed node values.
     */
    public HashMap<String, String> responseValues = new HashMap<String, String>();
    
    Context appContext = null;
    
    public SummaryDetailsRequest(Context context, MSWisepadControllerResponseListener responseListener)
    {
        super(context);
        
        appContext = context;
        
        this.responseListener = responseListener;
        
        // Unlike the sale request, the whole URL comes from a single stored credential value.
        this.url = AppPreferences.getCredentialEight();
    }
  
    /**
     * Despite its name, this parses the unwrapped reply XML into responseValues and returns empty
     * text; any parser or I/O error is rethrown to onResponse.
     */
    public String createSslContext(String context) throws Exception
    {
        XmlPullParser pullParser = Xml.newPullParser();
        boolean flag = false;
        
        // Only these tags are captured. Matching is exact and case-sensitive, so "errmsg" would
        // not be stored.
        final String NODE_NAMES[] = {"ErrMsg","t1","t2","t3","t4","t5","t6","t7"};
        
        try 
        {
            pullParser.setInput(new StringReader(context));
            int event = XmlPullParser.START_DOCUMENT;
    
            while(event != XmlPullParser.END_DOCUMENT)
            {
                event = pullParser.next();
                
                
                if (event == XmlPullParser.START_TAG)
                {
                	String name = pullParser.getName().trim();
                	
	                // de is matched after trimming and in any case. The flag is never cleared, so
	                // listed tags that appear after </de> are captured too.
	                if ("de".equalsIgnoreCase(name))
	                {
	                	flag = true;
	                	responseValues.put("de", "");
	                }
	                else if (flag)
	                {
	                    String tag = pullParser.getName().toString();
	                    boolean nodeFound = false;
	                    
	                    for (int index = 0; index < NODE_NAMES.length; index++)
	                    {
	                    	if (NODE_NAMES[index].equals(tag))
	                    	{
	                    		nodeFound = true;
	                    		break;
	                    	}
	                    }

	                    if (nodeFound)
	                    {
		                    // Reading ahead uses up the text node; a tag that closes at once is
		                    // stored as empty text, and a repeated tag keeps the last value.
		                    int next = pullParser.next();
		                    if (next == pullParser.TEXT)
		                    {
		                    	String value  = pullParser.getText();
		                    	responseValues.put(tag, ((value==null?"":value)));
		                    }
		                    else if (next == pullParser.END_TAG)
		                    {
		                    	responseValues.put(tag, "");
		                    }	                    	
	                    }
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
    
    
    /**
     * Same status check and unwrap as the sale request: it throws on a "False" reply, otherwise it
     * stores the extracted text under TxMessage and returns empty text.
     */
    protected String extractMessage(String context) throws Exception
    {
        try
    	{
        	// Identify the request status first.
        	try
        	{
	        	StringBuffer m = new StringBuffer();
	        	
	        	for (int index = 0; index < 5 && context.length() >= 5; index++)
	        	{
	        		m.append(context.charAt(index));
	        	}
	        	
	        	if (m.toString().equalsIgnoreCase("False"))
	        	{
	        		// Skips the status word and the one character after it, e.g. "False:Batch
	        		// closed" gives "Batch closed". Unlike the sale request, empty text gets no
	        		// fallback here.
	        		String errorMessage1 = context.substring(6);
	        		throw new ErrorResponseException(errorMessage1, 100, Constants.getString(appContext, 20001));
	        	}
        	}
        	catch(ErrorResponseException e)
        	{
        		e.printStackTrace();
        		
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

	            responseValues.put("TxMessage", (errorMessage1 == null ? "" : errorMessage1));
	            
	            return "";
        	}
        	catch (Exception e)
        	{
        		e.printStackTrace();
        		
        		WisepadException e1 = new ProcessingException(Constants.getString(appContext, 20003), 102, Constants.getString(appContext, 20001));
        		
    			StringWriter sw = new StringWriter();
    			e.printStackTrace(new PrintWriter(sw));
    			e1.setExceptionStackTrace(sw.toString());

    			e1.printStackTrace();
        		throw e1;
        	} 
        }
        finally
        {
        	
        }
    }
        
    /**
     * Only the network source is checked here; there are no empty-field or listener checks as in
     * the sale request.
     */
    public void sendSummaryRequest(String inVarLSumm,String inVarMSumm,String inVarC1Summ,String inVarC3Summ,String inVarC4Summ,MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
    {
        Constants.validateNetworkSource(appContext, networkSource);
        
        // Overwrites the global transactionId, which is then compressed into the <t3> metadata
        // below.
        SdkSettings.transactionId = inVarMSumm;
        
    	doOutput = true;
        
        // The XML is wrapped in literal double quotes as part of the body text.
        StringBuffer body1 = new StringBuffer("");
        
        body1.append("\"");
        
        body1.append("<d act=wm36>");
        
        body1.append("<p1>");
        
        body1.append("<de>");
        
        body1.append("<mt1>");
        body1.append("<t1>" + Constants.compressMetaData(inVarLSumm) + "</t1>");
        body1.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
        body1.append("<t3>" + Constants.compressMetaData(SdkSettings.transactionId)  + "</t3>");
        body1.append("</mt1>");
        
        body1.append("<mt2>");
        // Inner block: merchant id, then inVarC1Summ, inVarC3Summ and inVarC4Summ as t2 to t4,
        // appended as given; it is compressed as one piece below.
        String xml = "<mt3><t1>" + SdkSettings.getMerchantId() + "</t1>";
        
        xml += "<t2>" + inVarC1Summ + "</t2>";
        
        // An empty inVarC3Summ still produces an empty <t3></t3> element, so the inner block
        // always has t1 to t4.
        if (inVarC3Summ.length() > 0)
        	xml += "<t3>" + inVarC3Summ + "</t3>";
        
        else
        	xml += "<t3>" + "" + "</t3>";
        
        xml += "<t4>" + inVarC4Summ + "</t4>";
        
        xml += "</mt3>";
        
        body1.append("<t1>" + Constants.compressData(xml,appContext) + "</t1>");

        body1.append("</mt2>");
        
        body1.append("</de>");
        
        body1.append("</p1>");
        
        body1.append("</d>");
        
        body1.append("\"");
        
        this.jsonMode = true;
        
        // The body is set as a string, not as bytes, and no content type is set here, unlike the
        // sale request.
        this.body = body1.toString();
        
        start();
    }
    
    @Override
    public void onResponse(String response, String message, String errorNo)
    {
    	
    	String m = message;
    	
    	Message msg = new Message();
        Bundle bundle = new Bundle();
        
        // A non-empty incoming message skips parsing and is reported as the failure reason as is.
        if (m.length() == 0)
    	{
    		try 
    		{
    			responseValues.clear();
    			
    			m = this.extractMessage(response);
    			
    			if (m.length() == 0)
    			{
    				m = responseValues.get("TxMessage");
    				
    				if (m == null)
    				{
    					m = Constants.getString(appContext, 20005);
    				}
    				else
    				{
		    			// Cleared so that only the parsed node values and the de marker remain for
		    			// getErrorMessage and the success mapping.
		    			responseValues.clear();
		    			
		            	String errorMessage = this.createSslContext(m);
		            	
		            	if (errorMessage.length()==0)
		            	{ 
		            		// Empty text from getErrorMessage means success; any other text
		            		// becomes the failure reason through m.
		            		errorMessage = this.getErrorMessage(null); 
		            		
		            		if (errorMessage.length() > 0)
		                    {
		                		
		                    }
		            	}
		            	
		            	m = errorMessage;
    				}
	        	}
    		}
    		catch(Exception e)
    		{
    			// Any exception, including a "False" reply, is reported with the same 20005 text,
    			// so the server's own failure message is not passed on.
    			m = Constants.getString(appContext, 20005);
    			e.printStackTrace();
    		}
    		finally
    		{
    			
    		}
    	}
        
    	
    	

		final SummaryDetailsResponseData responseData = new SummaryDetailsResponseData();
		
		// This class sets no error number or code, only the status and the reason.
		if (m.length() > 0)
		{			
			responseData.setResponseStatus(false);
			responseData.setResponseFailureReason(m);
		}
		else
		{
			responseData.setResponseStatus(true);
			
			// Values map in order: t2 to sale amount, t3 to card count, t4 to void amount, t5 to
			// void count, t6 to total amount and t7 to total sales and voids; t1 is not used.
			String tmp = this.responseValues.get("t2");
			tmp = (tmp==null?"":tmp);
			responseData.setSaleAmount(tmp);
			
			tmp = this.responseValues.get("t3");
			tmp = (tmp==null?"":tmp);
			responseData.setCardCount(tmp);
			
			tmp = this.responseValues.get("t4");
			tmp = (tmp==null?"":tmp);
			responseData.setVoidAmount(tmp);
			
			tmp = this.responseValues.get("t5");
			tmp = (tmp==null?"":tmp);
			responseData.setVoidCount(tmp);
			
			tmp = this.responseValues.get("t6");
			tmp = (tmp==null?"":tmp);
			responseData.setTotalAmount(tmp);
			
			tmp = this.responseValues.get("t7");
			tmp = (tmp==null?"":tmp);
			responseData.setTotalSalesAndVoids(tmp);
		}
		
		Handler uiHandler = new Handler(appContext.getMainLooper());
		
		uiHandler.post(new Runnable(){
            @Override
            public void run()
            {         
            	// As in the sale request, each delivery turns debugEnabled off and stamps
            	// sessionTimeout before the listener runs.
            	SdkSettings.debugEnabled = false;
            	SdkSettings.sessionTimeout = System.currentTimeMillis();
            	
            	responseListener.onReponseData(responseData);
            }
        });
    }
    
    /**
     * Decides the outcome from responseValues alone and ignores requestData; it returns empty text
     * for success.
     */
    public String getErrorMessage(StringBuffer requestData)
    {
    	String status = responseValues.get("de");
        
        // No de marker means the reply had no de element, so it is treated as the generic 20005
        // failure.
        if (status == null)
        {
        	return com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20005);
        }
            
        String error = responseValues.get("ErrMsg");
        
        if (error != null)
        {
        	if (error.length() == 0)
        	{
        		return com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20005);
        	}
        	else
        	{
                // "no data found" in any case is replaced by the 20035 text; any other ErrMsg text
                // is returned as the server sent it.
                if (error.equalsIgnoreCase("no data found"))
                {
                	return com.mivanor.wisepad.sdk.util.Constants.getString(appContext, 20035);
                }

        		return error;
        	}
        }
        else
        {
        	// With de present and no ErrMsg tag, the reply counts as success.
        	return "";
        }
    }
}
