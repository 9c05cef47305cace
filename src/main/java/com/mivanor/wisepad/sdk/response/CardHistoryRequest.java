/*
 * Requests a merchant's card transaction history and delivers a CardHistoryDetailsResponseData to
 * the listener on the main thread. requestHistory builds an <mt3> query, compresses it into a
 * quoted <d act=wm33> envelope and starts the request. In onResponse, extractMessage rejects a
 * reply prefixed with "false" and decodes the rest into responseData under "TxMessage".
 * createSslContext then turns each <mt1> record into a <data> element with named fields appended
 * to historyXml. getErrorMessage then decides whether the result is an error, an empty list or a
 * list. responseData, recordCount and historyXml are instance state passed between these steps.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CardHistoryDetailsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class CardHistoryRequest extends HttpRequestThread
{
    private MSWisepadControllerResponseListener listener = null;
    public HashMap<String, String> responseData = new HashMap<String, String>();
    /**
     * Incremented for each <mt1> record that closes while no error has been seen; getErrorMessage
     * treats zero as "no records found".
     */
    int recordCount = 0;
    /**
     * Holds the rebuilt <data> records. It is emptied at the start of each parse, wrapped in <de>
     * by getErrorMessage on success, and then wrapped in <ResultElement> by onResponse.
     */
    String historyXml = "";
    Context context = null;

    public CardHistoryRequest(Context context, MSWisepadControllerResponseListener listener)
    {
        super(context);
        this.context = context;
        this.listener = listener;
        this.url = AppPreferences.getCredentialEight();
    }

    /**
     * Walks the decoded reply. <de> enables record collection, <ErrMsg> stores its text and stops
     * all further collection, and <mt1> starts a new record. Inside a record the children must
     * arrive as t1, t2 and so on in order: counter points at the next expected tag, and a tag out
     * of order is skipped without moving counter. For example,
     * "<de><mt1><t1>01/02/24</t1><t2>1234</t2></mt1></de>" appends
     * "<data><TrxDate>01/02/24</TrxDate><CardLastFourDigits>1234</CardLastFourDigits></data>".
     * Always returns "" unless parsing throws, in which case the error is logged and rethrown.
     */
    public String createSslContext(String xml_data) throws Exception
    {
        historyXml = "";
        int level = 0;
        String name = "";
        boolean cardHistory = false;
        boolean errorReceived = false;

        XmlPullParser parser;
        parser = Xml.newPullParser();
        int eventType = XmlPullParser.START_DOCUMENT;
        // The t1..t12 values of each <mt1> record map, in order, to the named elements below
        String tags[] = new String[] {"t1", "t2", "t3", "t4", "t5", "t6", "t7", "t8", "t9", "t10", "t11", "t12"};
        String xmlData = "";
        int counter = 0;

        try {
            parser.setInput(new StringReader (xml_data));

            while (eventType != XmlPullParser.END_DOCUMENT)
            {
                eventType = parser.next();

                if (eventType == XmlPullParser.START_TAG)
                {
                    if("de".equalsIgnoreCase(parser.getName().trim()))
                    {
                        responseData.put("de", "");
                        cardHistory = true;
                    }
                    else if("ErrMsg".equalsIgnoreCase(parser.getName().trim()))
                    {
                        name = parser.getName().toString();
                        // The text is read right away. If the element is empty, the next event is
                        // its END_TAG and "" is stored. errorReceived stays set for the rest of
                        // the parse.
                        eventType =parser.next();
                        if(eventType==XmlPullParser.TEXT)
                        {
                            responseData.put(name, parser.getText()!=null?parser.getText():"");
                        }
                        else if(eventType==XmlPullParser.END_TAG)
                        {
                            responseData.put(name, "");
                        }
                        errorReceived = true;
                    }
                    else if("mt1".equalsIgnoreCase(parser.getName().trim()))
                    {
                        xmlData = "";
                        level = 1;
                    }
                    else
                    {
                        if(cardHistory==true && level != 0 && !errorReceived)
                        {
                            name = parser.getName().toString();
                            if(counter < 12 && tags[counter].equals(name))
                            {
                                eventType =parser.next();
                                String value = "";
                                if(eventType==XmlPullParser.TEXT)
                                {
                                    // The value is HTML-escaped before it is placed into the
                                    // rebuilt XML, so characters such as & or < in a field do not
                                    // break the <data> markup. An empty element gives "".
                                    value = TextUtils.htmlEncode(parser.getText());
                                }

                                if(counter==0)
                                {
                                    xmlData += "<TrxDate>"+value+"</TrxDate>";
                                }
                                else if(counter==1)
                                {
                                    xmlData += "<CardLastFourDigits>"+value+"</CardLastFourDigits>";
                                }
                                else if(counter==2)
                                {
                                    xmlData += "<TrxAmount>"+value+"</TrxAmount>";
                                }
                                else if(counter==3)
                                {
                                    xmlData += "<TrxType>"+value+"</TrxType>";
                                }
                                else if(counter==4)
                                {
                                    xmlData += "<TrxNotes>"+value+"</TrxNotes>";
                                }
                                else if(counter==5)
                                {
                                    xmlData += "<MerchantInvoice>"+value+"</MerchantInvoice>";
                                }
                                else if(counter==6)
                                {
                                    xmlData += "<StanNo>"+value+"</StanNo>";
                                }
                                else if(counter==7)
                                {
                                    xmlData += "<VoucherNo>"+value+"</VoucherNo>";
                                }
                                else if(counter==8)
                                {
                                    xmlData += "<AuthNo>"+value+"</AuthNo>";
                                }
                                else if(counter==9)
                                {
                                    xmlData += "<RRNo>"+value+"</RRNo>";
                                }
                                else if(counter==10)
                                {
                                    xmlData += "<TrxStatus>"+value+"</TrxStatus>";
                                }
                                else if(counter==11)
                                {
                                    xmlData += "<TerminalMessage>"+value+"</TerminalMessage>";
                                }
                                counter++;
                            }
                        }
                    }
                }

                // This is a separate if, not an else-if, so an END_TAG reached by the inner next()
                // calls above is also checked here. Only a closing </mt1> ends a record.
                if (eventType == XmlPullParser.END_TAG)
                {
                    if(!errorReceived && level != 0)
                    {
                        name = parser.getName().toString();

                        if("mt1".equalsIgnoreCase(name.trim()))
                        {
                            recordCount++;
                            historyXml = historyXml + "<data>" + xmlData + "</data>";
                            level = 0;
                            // Resetting counter makes the next <mt1> start matching again from t1.
                            counter = 0;
                        }
                    }
                }
            }
        }
        catch (IOException ioe) { ioe.printStackTrace(); throw ioe; }
        catch(Exception ex) { ex.printStackTrace(); throw ex; }

        return "";
    }

    /**
     * Takes the first five characters only when the input has at least five. A "false" prefix
     * makes the text from index 6 onward the error message, numbered 100. Otherwise the whole
     * reply is decoded into responseData under "TxMessage", and a decode failure becomes a
     * ProcessingException numbered 102. Returns "" on success.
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
                String dataMessage = input.substring(6);
                throw new ErrorResponseException(dataMessage,
                        100, Constants.getString(context, 20001));
            }

            try
            {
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

        return "";
    }

    /**
     * The network source is validated before anything is built. SdkSettings.transactionId is set
     * globally to cversion; this envelope reads it back, and so do other requests, such as the
     * auto-reversal envelope. Unlike those requests, the session value here comes from the
     * sessionId argument.
     */
    public void requestHistory(
            String sessionId, String cversion, final String trxnNo,
            final MSWisepadController.NETWORK_SOURCE networkSource) throws Exception
    {
        Constants.validateNetworkSource(context, networkSource);
        SdkSettings.transactionId = cversion;
        doOutput = true;

        String data = "<mt3>";
        data += "<t1>"+ SdkSettings.merchantId+"</t1>";
        data += "<t2></t2>";
        data += "<t3></t3>";

        // <t4> is added only for a non-empty trxnNo; with "" the query carries only the merchant
        // id and the two empty elements.
        if(trxnNo.length() > 0)
        {
            data += "<t4>"+trxnNo+"</t4>";
        }

        data += "</mt3>";

        StringBuffer xmlString = new StringBuffer("");
        xmlString.append("\"");
        xmlString.append("<d act=wm33>");
        xmlString.append("<p1>");
        xmlString.append("<de>");
        xmlString.append("<mt1>");
        xmlString.append("<t1>"+Constants.compressMetaData(sessionId)+"</t1>");
        xmlString.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
        xmlString.append("<t3>" + Constants.compressMetaData(SdkSettings.transactionId) + "</t3>");
        xmlString.append("</mt1>");
        xmlString.append("<mt2><t1>"+Constants.compressData(data, context)+"</t1></mt2>");
        xmlString.append("</de>");
        xmlString.append("</p1>");
        xmlString.append("</d>");
        // Here the enclosing quotes are part of the buffer itself, and body is set to it
        // unchanged.
        xmlString.append("\"");

        jsonMode = true;
        body = xmlString.toString();

        start();
    }

    /**
     * Any exception raised while decoding or parsing is collapsed into string 20033 with no error
     * number. The result is posted to the main looper, so the listener always runs on the main
     * thread; details is final so that the Runnable can capture it.
     */
    @Override
    public void onResponse(String xmlResponse, String errorMessage, String errorNo)
    {
        Message msg = new Message();
        Bundle b = new Bundle();

        String dataMessage = "";

        if(errorMessage.length()==0)
        {
            try
            {
                // Clearing before each step keeps entries from an earlier reply out of the checks:
                // first for the decode, then again so that only parsed elements remain for
                // getErrorMessage.
                responseData.clear();
                dataMessage = extractMessage(xmlResponse);

                if(dataMessage.length()==0)
                {
                    String responseXml = responseData.get("TxMessage");

                    if(responseXml==null)
                    {
                        dataMessage = Constants.getString(context, 20005);
                    }
                    else
                    {
                        responseData.clear();

                        dataMessage = createSslContext(responseXml);

                        if(dataMessage.length()==0)
                        {
                            dataMessage = getErrorMessage(null);

                            if(dataMessage.length()==0)
                            {

                            }
                        }
                    }
                }
            }
            catch(Exception e)
            {
                dataMessage = Constants.getString(context, 20033);
                e.printStackTrace();
            }
        }
        else
        {
            dataMessage = errorMessage;
        }

        final CardHistoryDetailsResponseData details = new CardHistoryDetailsResponseData();

        if(dataMessage.length() > 0)
        {
            details.setResponseStatus(false);
            details.setResponseFailureReason(dataMessage);
        }
        else
        {
            details.setResponseStatus(true);
            // On success historyXml has already been wrapped in <de> by getErrorMessage, so the
            // listener receives "<ResultElement><de><data>...</data></de></ResultElement>".
            details.setCardHistoryResultData("<ResultElement>"+historyXml+"</ResultElement>");
        }

        Handler mHandler = new Handler(context.getMainLooper());

        Runnable myRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                listener.onReponseData(details);
            }
        };

        mHandler.post(myRunnable);
    }

    /**
     * The checks run in this order. With no <de> it returns 20005. With <ErrMsg> present it
     * returns 20005 for an empty message, 20035 for "record not found" (case ignored), and
     * otherwise the server text. With no error and zero records it returns 20035. Otherwise it
     * wraps historyXml in <de> and returns "", which means success. Because of that wrap, it
     * should be called once per parse.
     */
    public String getErrorMessage(StringBuffer errorCode)
    {
        if(responseData.get("de") == null)
        {
            return Constants.getString(context, 20005);
        }

        String errorMsg = responseData.get("ErrMsg");
        if(errorMsg!=null)
        {
            if(errorMsg.length()==0)
            {
                return Constants.getString(context, 20005);
            }
            else if(errorMsg.equalsIgnoreCase("record not found"))
            {
                return Constants.getString(context, 20035);
            }
            else
            {
                return errorMsg;
            }
        }
        else if(recordCount==0)
        {
            return Constants.getString(context, 20035);
        }
        else
        {
            historyXml = "<de>"+historyXml+"</de>";
            return "";
        }
    }
}
