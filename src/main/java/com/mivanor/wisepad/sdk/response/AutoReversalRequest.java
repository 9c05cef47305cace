/*
 * Reports an auto-reversal for a card transaction to the server and turns the reply into an
 * AutoReversalResponseData for the listener. sendTransaction builds an inner <zz> payload,
 * compresses it with Constants, wraps it in a <d act=wm52> envelope with the compressed session
 * token, app version and transaction id, and starts the request. The reply comes back through
 * onResponse: extractMessage rejects a reply prefixed with "false" and decodes the rest into
 * responseData under "TxMessage". createSslContext then parses that XML back into responseData,
 * and validateResponse checks it. These steps share responseData, so they must run in this order.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.AutoReversalResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class AutoReversalRequest extends HttpRequestThread
{
    private MSWisepadControllerResponseListener listener = null;
    /**
     * Holds "TxMessage" after extractMessage, then the parsed reply fields (keyed by element name)
     * once onResponse clears it and calls createSslContext.
     */
    public HashMap<String, String> responseData = new HashMap<String, String>();
    private Context context = null;

    public AutoReversalRequest(Context context, MSWisepadControllerResponseListener listener)
    {
        super(context);
        this.context = context;
        this.listener = listener;
        // The endpoint is read from AppPreferences once, when the object is built, so later
        // changes to the stored value do not affect this instance.
        this.url= AppPreferences.getCredentialEight();
    }

    /**
     * Expects trxDate as dd/MM/yy and sends it as yyyy-MM-dd, e.g. "05/03/24" becomes "2024-03-05"
     * (the two-digit year is resolved by SimpleDateFormat's century rule). Any failure while
     * building the request is rethrown as a ProcessingException; the request itself runs only when
     * start() is reached.
     */
    public void sendTransaction(String trxDate, String result, String status, String readerType, String entryMode, String dataSource, String emv) throws Exception
    {
        SimpleDateFormat fromDateFormat = new SimpleDateFormat("dd/MM/yy");
        // If trxDate does not parse, the error is only logged and compDate stays empty, so <b> is
        // sent with no content instead of the call failing.
        String compDate = "";
        try
        {
            Date date = fromDateFormat.parse(trxDate);
            SimpleDateFormat toDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            compDate =  toDateFormat.format(date);
        }
        catch(Exception ce)
        {
            ce.printStackTrace();
        }

        try
        {
            String xmlData = "<zz>";
            xmlData += "<a>"+SdkSettings.merchantId+"</a>";
            xmlData += "<b>"+compDate+"</b>";
            xmlData += "<c>"+result+"</c>";
            xmlData += "<d>"+status+"</d>";
            xmlData += "<e>"+readerType+"</e>";
            xmlData += "<f></f>";
            xmlData += "<g>"+entryMode+"</g>";
            xmlData += "<h>"+dataSource+"</h>";
            // The <i> element carrying emv is present only for the SDK build target with the JET
            // partner type; in every other case it is left out entirely.
            if(SdkSettings.buildTarget==SdkSettings.BuildTarget.SDK && SdkSettings.partnerType== SdkSettings.PartnerType.JET)
            {
                xmlData += "<i>"+emv+"</i>";
            }

            xmlData += "</zz>";

            StringBuffer xmlString = new StringBuffer();

            xmlString.append("<d act=wm52>");
            xmlString.append("<a>");
            xmlString.append("<b>"+ Constants.compressMetaData(SdkSettings.sessionToken)+"</b>");
            xmlString.append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>");
            xmlString.append("<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>");
            xmlString.append("</a>");
            // Only the inner payload goes through compressData with the context; the three
            // envelope fields use compressMetaData instead.
            xmlString.append("<b><c>"+Constants.compressData(xmlData, context)+"</c></b>");
            xmlString.append("</d>");

            doOutput = true;
            jsonMode = true;
            // The envelope is enclosed in double quotes and sent with both doOutput and jsonMode
            // set; these fields must be filled before start() is called.
            body = "\""+xmlString.toString()+"\"";

            start();

        }
        catch(Exception enc)
        {
            enc.printStackTrace();
            StringWriter sw = new StringWriter();
            enc.printStackTrace(new PrintWriter(sw));
            WisepadException ae = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
            ae.setExceptionStackTrace(sw.toString());
            throw ae;
        }
    }

    /**
     * Parses the decoded reply XML into responseData, storing each direct child of the outermost
     * <zz> as name to text, or "" when the element is empty. level is 0 before that <zz>, 1
     * directly inside it, higher inside a nested <zz>, and -1 once the outer one closes, so
     * anything after it is ignored. For example, "<zz><a>true</a><c>ok</c></zz>" yields {zz:"",
     * a:"true", c:"ok"}. A child whose first content is another element is not stored. Parse
     * errors are logged and rethrown.
     */
    protected String createSslContext(String xml_data) throws Exception
    {
        int level = 0;
        int eventType = XmlPullParser.START_DOCUMENT;
        String name = "";
        XmlPullParser parser = Xml.newPullParser();

        try {
            parser.setInput(new StringReader(xml_data));

            while(eventType != XmlPullParser.END_DOCUMENT)
            {
                eventType = parser.next();

                if(eventType == XmlPullParser.START_TAG)
                {
                    name = parser.getName().toString();

                    if(level==1)
                    {
                        eventType =parser.next();
                        if(eventType==XmlPullParser.TEXT)
                        {
                            responseData.put(name, parser.getText()!=null?parser.getText():"");
                        }
                        else if(eventType==XmlPullParser.END_TAG)
                        {
                            responseData.put(name, "");
                        }
                    }

                    if(level > 0)
                    {
                        if(name.trim().equalsIgnoreCase("zz"))
                        {
                            level++;
                        }
                    }

                    if(level==0)
                    {
                        if(name.trim().equalsIgnoreCase("zz"))
                        {
                            level++;
                            // The "zz" key only marks that the root was seen; validateResponse
                            // relies on it.
                            responseData.put("zz", "");
                        }
                    }
                }
                else if(eventType == XmlPullParser.END_TAG)
                {
                    name = parser.getName().toString();

                    if(level==1)
                    {
                        if(name.trim().equalsIgnoreCase("zz"))
                        {
                            level = -1;
                        }
                    }

                    if(level > 1)
                    {
                        if(name.trim().equalsIgnoreCase("zz"))
                        {
                            level--;
                        }
                    }
                }
            }
        }
        catch (IOException ioe)
        {
            ioe.printStackTrace();
            throw ioe;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
            throw ex;
        }

        // Always returns "" on success, which is what lets onResponse go on to validateResponse.
        return "";
    }

    /**
     * Throws ErrorResponseException number 103 when the "zz" marker is missing, when "a" is absent
     * or is neither "true" nor "false" (case and surrounding spaces ignored), or when "c" is
     * absent. Because "c" is checked before the status is acted on, a "false" reply without "c"
     * reports 103. Only a valid "false" reply with "c" present reports 100, and it uses the text
     * of "c" as the message. Returns "" when "a" is "true".
     */
    protected String validateResponse() throws Exception
    {
        if(responseData.get("zz")==null)
        {
            throw new ErrorResponseException(Constants.getString(context, 20005),
                    103, Constants.getString(context, 20001));
        }

        String dataStatus = responseData.get("a");

        if(dataStatus==null)
        {
            throw new ErrorResponseException(Constants.getString(context, 20005),
                    103, Constants.getString(context, 20001));
        }

        int responseStatus = 0;

        if(dataStatus.trim().equalsIgnoreCase("false"))
        {
            responseStatus = 0;
        }
        else if(dataStatus.trim().equalsIgnoreCase("true"))
        {
            responseStatus = 1;
        }
        else
        {
            throw new ErrorResponseException(Constants.getString(context, 20005),
                    103, Constants.getString(context, 20001));
        }

        String dataMessage = responseData.get("c");

        if(dataMessage==null)
        {
            throw new ErrorResponseException(Constants.getString(context, 20005),
                    103, Constants.getString(context, 20001));
        }

        if(responseStatus==0)
        {
            throw new ErrorResponseException(dataMessage,
                    100, Constants.getString(context, 20001));
        }

        return "";
    }

    /**
     * Takes the first five characters only when the input has at least five. A shorter input
     * leaves test empty and goes straight to decoding. A null input fails there and is logged and
     * rethrown by the last catch.
     */
    protected String extractMessage(String input) throws Exception
    {
        try
        {
            StringBuffer test = new StringBuffer();
            int count=0;
            while(count < 5 && input.length()>=5)
            {
                test.append(input.charAt(count));
                count++;
            }

            // A reply starting with "false" carries the server's error text after the prefix
            if(test.toString().equalsIgnoreCase("false"))
            {
                // For "false:Card declined" the message is "Card declined", because one separator
                // character after the prefix is skipped. For "false" or "false:" (length 5 or 6)
                // the default text 20005 is used.
                String dataMessage = input.length()>6 ? input.substring(6) : Constants.getString(context, 20005);
                throw new ErrorResponseException(dataMessage,
                        100, Constants.getString(context, 20001));
            }

            try
            {
                // The whole reply, not just part of it, is decoded. A null result is stored as "",
                // so the caller finds the key and goes on to parse an empty string. A decode
                // failure becomes a ProcessingException numbered 102.
                String dataMessage = Constants.extractData(input, context);
                responseData.put("TxMessage", dataMessage!=null?dataMessage:"");
            }
            catch(Exception e)
            {
                e.printStackTrace();

                StringWriter sw = new StringWriter();
                e.printStackTrace(new PrintWriter(sw));
                WisepadException ae = new ProcessingException(Constants.getString(context, 20003), 102, Constants.getString(context, 20001));
                ae.setExceptionStackTrace(sw.toString());
                throw ae;
            }
        }
        catch(ErrorResponseException ee)
        {
            // Attaches the stack trace as text to the exception, so the caller can read it from
            // the exception itself.
            ee.printStackTrace();

            StringWriter sw = new StringWriter();
            ee.printStackTrace(new PrintWriter(sw));
            ee.setExceptionStackTrace(sw.toString());
            throw ee;
        }
        catch(Exception e)
        {
            e.printStackTrace();
            throw e;
        }

        // An empty return means the decoded reply is waiting in responseData under "TxMessage".
        return "";
    }

    /**
     * A non-empty dataMessage at the end marks failure. Its error number and code come from
     * whichever ErrorResponseException or ProcessingException was raised, or are 102 with strings
     * 20012/20016 for any other exception. When the transport reports errorMessage, that text is
     * used and errorNo is passed through as it is.
     */
    @Override
    public void onResponse(String response, String errorMessage, String errorNo)
    {
        String dataMessage = "";
        String errorCode = "";

        if(errorNo!=null && errorNo.length()>0)
        {
            // When the transport supplies an error number, the error code starts out as string
            // 20037; it is replaced if parsing later raises one of the caught exceptions.
            errorCode = Constants.getString(context, 20037);
        }
        else
        {
            errorCode = "";
        }

        // A non-empty errorMessage is used as the failure text as it is, and the body is not parsed.
        if(errorMessage.length()==0)
        {
            try
            {
                dataMessage = extractMessage(response);

                if(dataMessage.length()==0)
                {
                    String responseXml = responseData.get("TxMessage");

                    if(responseXml==null)
                    {
                        dataMessage = Constants.getString(context, 20005);
                    }
                    else
                    {
                        // Clearing here drops "TxMessage" so that validateResponse sees only the
                        // fields parsed from the reply.
                        responseData.clear();
                        dataMessage = createSslContext(responseXml);

                        if(dataMessage.length()==0)
                        {
                            dataMessage = validateResponse();
                        }
                    }
                }
            }
            catch(ErrorResponseException ee)
            {
                errorNo = ""+ee.getErrorNo();
                errorCode = ee.getErrorCode();
                dataMessage = ee.getMessage();
            }
            catch(ProcessingException pe)
            {
                errorNo = ""+pe.getErrorNo();
                errorCode = pe.getErrorCode();
                dataMessage = pe.getMessage();
            }
            catch(Exception e)
            {
                errorCode = Constants.getString(context, 20012);
                dataMessage = Constants.getString(context, 20016);
                errorNo = "102";
            }
        }
        else
        {
            dataMessage = errorMessage;
        }

        AutoReversalResponseData autoReversalResponseData = new AutoReversalResponseData();

        // Failure sets the status, the code, and the number only when errorNo is non-empty.
        // Success sets only the status.
        if(dataMessage.length() > 0)
        {
            autoReversalResponseData.setResponseStatus(false);
            autoReversalResponseData.setErrorCode(errorCode);

            if(errorNo!=null && errorNo.length()>0)
            {
                autoReversalResponseData.setErrorNo(Integer.parseInt(errorNo));
            }
        }
        else
        {
            autoReversalResponseData.setResponseStatus(true);
        }

        // Resets debugEnabled and stamps sessionTimeout with the current time before the listener
        // is called. The listener runs directly on the thread that delivered onResponse; this
        // class does not post it to the main looper.
        SdkSettings.debugEnabled = false; SdkSettings.sessionTimeout = System.currentTimeMillis();
        listener.onReponseData(autoReversalResponseData);
    }
}
