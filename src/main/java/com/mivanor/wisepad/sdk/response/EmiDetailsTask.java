/*
 * Sends an EMI details request for a card number and amount through the inherited
 * HttpRequestThread and turns the reply into EMIData records for a
 * MSWisepadControllerResponseListener. requestEmiDetails stores the serial number and transaction
 * id in static SdkSettings fields, builds the XML payload and starts the request. onResponse then
 * calls three methods in order: createSslContext takes the TxMessage body out of the raw reply,
 * parseEmiResponse collects records into emiDataList and xmlResponseData, and getErrorMessage
 * decides whether the call succeeded. These steps share their state through the instance fields,
 * and the outcome is posted to the listener on the main thread.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.EMIData;
import com.mivanor.wisepad.sdk.data.EMITransactionDetailsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class EmiDetailsTask extends HttpRequestThread {

    /**
     * Called only from the main-thread post at the end of onResponse; it is not checked for null
     * here.
     */
    private MSWisepadControllerResponseListener listener = null;

    Context context = null;

    public EmiDetailsTask(Context context, MSWisepadControllerResponseListener responseListener) {
        super(context);
        this.context = context;
        listener = responseListener;
        // The endpoint is read once, when the task is built; nothing else in this class changes
        // url.
        url = AppPreferences.getCredentialEight();
    }

    /**
     * Holds "TxMessage" after createSslContext runs; it is then cleared and refilled by
     * parseEmiResponse with the "zz" marker and any "ErrMsg" text, which getErrorMessage reads.
     */
    public HashMap<String, String> responseData = new HashMap<String, String>();

    /**
     * Replaced by an empty list on each requestEmiDetails call and appended to at every closing zz
     * that holds no ErrMsg.
     */
    ArrayList<EMIData> emiDataList = new ArrayList<>();

    /**
     * Counts the records stored by parseEmiResponse; getErrorMessage reports "record not found"
     * when it is zero. Only a new instance resets it.
     */
    int recordCount = 0;
    /**
     * Concatenated <data> elements for the stored records; emptied at the start of each parse and
     * wrapped in <de> by getErrorMessage on success.
     */
    String xmlResponseData = "";
    public void requestEmiDetails(String serialNo,String txnId,String strAmount,String strCardNo, MSWisepadController.NETWORK_SOURCE networkSource) throws Exception {

        // This check runs before any shared state is touched, so if it throws, SdkSettings keeps
        // its previous values.
        Constants.validateNetworkSource(context, networkSource); 

        // These are static fields shared across the SDK. transactionId must be set here because
        // the <d> element below reads it back.
        SdkSettings.transactionId = txnId;
        SdkSettings.sessionToken = serialNo;
        emiDataList = new ArrayList<>();
        StringBuffer b;
        // Inner block: merchant id in <a>, amount in <b>, card number in <c>. The values are
        // concatenated as given.
        String hashResponse = "<zz><a>"+ SdkSettings.merchantId +"</a>"+
                "<b>"+strAmount+"</b>"+
                "<c>"+strCardNo+"</c>"+
                "</zz>";

        b = new StringBuffer();
        // The envelope passes the serial number, app version and transaction id through
        // compressMetaData inside <a>, and the whole inner zz block through compressData inside
        // <b><c>.
        b.append("<d act=wm77><a>")
                .append("<b>"+Constants.compressMetaData(serialNo)+"</b>")
                .append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>")
                .append("<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>").append("</a>")
                .append("<b><c>"+Constants.compressData(hashResponse, context)+"</c></b>").append("</d>");

        // These inherited fields configure the request that start() sends. The markup is wrapped
        // in double quotes to form the body, in line with jsonMode.
        this.doOutput = true;
        this.jsonMode = true;
        this.body = "\""+b.toString()+"\"";

        // start() begins the inherited request; its reply is handled in onResponse.
        start();
    }
    /**
     * Looks at the first five characters of the raw reply. If they are "false", the text from
     * index 6 onward is returned as the error. Otherwise the reply goes to Constants.extractData,
     * the result is stored under TxMessage, and "" is returned to mean success. Example:
     * "false:Declined" returns "Declined".
     */
    public String createSslContext(String strData) throws Exception {
        String strStatus = "";
        String strTxMesage = "";
        try {
            StringBuffer b = new StringBuffer();
            for (int cnt= 0; cnt< 5; cnt++){
                // A reply shorter than five characters leaves strStatus empty, so it takes the
                // extractData branch.
                if (strData.length() < 5 ) {
                    break;
                }
                char ch = strData.charAt(cnt);
                b.append(ch);
            }
            strStatus = b.toString();

            if (strStatus.equalsIgnoreCase("false")) {
                // Index 6 skips the single separator after "false". A reply that is exactly
                // "false" throws here; the exception is rethrown to onResponse, which maps it to
                // message 20038.
                strTxMesage = strData.substring(6);
            } else {
                try {
                    String extracted = Constants.extractData(strData, context);
                    // A null result is stored as "", so the TxMessage key is always present after
                    // a successful extraction.
                    if (extracted == null) {
                        extracted = "";
                    }
                    responseData.put("TxMessage",extracted);
                } catch (Exception ex) {
                    // A failed extraction is not rethrown; it becomes message 20003, which
                    // onResponse treats as the error.
                    strTxMesage = Constants.getString(context, 20003);
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            throw ex;
        }
        return strTxMesage;

    }



    /**
     * Walks the XML with a pull parser, one event per loop turn. Results go into responseData,
     * emiDataList, xmlResponseData and recordCount, not into the return value.
     */
    public String parseEmiResponse(String strResponse) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        xmlResponseData = "";
        String strResult = "";
        String strResultPart = "";
        String strTagName = "";
        String strTagValue = "";
        EMIData emiData = null;
        int itemCount = 0;

        // record and recordItem are set at each opening zz, and recordItem is cleared once a
        // record is stored. errorFetched stays true for the rest of the parse once ErrMsg is seen,
        // which stops all further item capture and record storing.
        boolean record = false,recordItem = false,errorFetched=false;

        // The item tags must arrive in exactly this order; itemCount indexes this array, and the
        // match is case-sensitive.
        String [] arry = {"EMIBankCode","EMI_Month","EMI_Rate","EMI_Amt","Cash_Back_Rate","Cash_Back_Amt"};
        try {
            parser.setInput(new StringReader (strResponse));
            int xmlEvent = parser.next();

            while (xmlEvent != XmlPullParser.END_DOCUMENT) {
                switch (xmlEvent) {
                    // Parse the Start Tag
                    case XmlPullParser.START_TAG:
                    {
                        strTagName = parser.getName().trim();

                        // The zz match ignores case, unlike the item tags. Each zz starts a new
                        // EMIData and puts the "zz" key, which getErrorMessage needs in order to
                        // report anything but message 20005.
                        if("zz".equalsIgnoreCase(strTagName)) {
                            this.responseData.put("zz", "");
                             emiData = new EMIData();
                             record = true;
                            recordItem=true;
                        } else if("ErrMsg".equalsIgnoreCase(strTagName)) {
                            strTagName = parser.getName().toString();
                            // The text event is read straight away. An empty element yields
                            // END_TAG instead, which is stored as "".
                            xmlEvent = parser.next();
                            if (xmlEvent == XmlPullParser.TEXT) {
                                strTagValue = parser.getText();
                                if (strTagValue == null) {
                                    strTagValue = "";
                                }
                                this.responseData.put(strTagName, strTagValue);
                            } else if (xmlEvent == XmlPullParser.END_TAG) {
                                strTagValue = "";
                                this.responseData.put(strTagName, strTagValue);
                            }
                            errorFetched = true;

                        } else if(recordItem && record && !errorFetched) {


                            strTagName = parser.getName().toString();
                            // Only the next expected tag is taken, and the guard keeps itemCount
                            // within the six entries. Example: if EMI_Month comes before
                            // EMIBankCode, EMI_Month fails to match index 0 and is skipped;
                            // EMIBankCode then fills index 0, and EMI_Rate fails to match
                            // EMI_Month, and so on.
                            if(itemCount < 6 && arry[itemCount].equals(strTagName)) {
                                // Reading ahead consumes the element's text, so the loop's own
                                // parser.next() lands on that element's END_TAG.
                                xmlEvent = parser.next();
                                strTagValue = "";
                                if (xmlEvent == XmlPullParser.TEXT) {
                                    strTagValue = parser.getText();
                                   
                                }
                                // Every source tag keeps its name in the output except EMI_Month,
                                // which is written as EMI_TENURE.
                                if(itemCount==0)
                                {
                                    strResultPart+="<EMIBankCode>"+strTagValue+"</EMIBankCode>";
                                }
                                else if(itemCount==1)
                                {
                                    strResultPart+="<EMI_TENURE>"+strTagValue+"</EMI_TENURE>";
                                }
                                else if(itemCount==2)
                                {
                                    strResultPart+="<EMI_Rate>"+strTagValue+"</EMI_Rate>";
                                }
                                 else if(itemCount==3)
                                {
                                    strResultPart+="<EMI_Amt>"+strTagValue+"</EMI_Amt>";
                                }
                                else if(itemCount==4)
                                {
                                    strResultPart+="<Cash_Back_Rate>"+strTagValue+"</Cash_Back_Rate>";
                                }
                                else if(itemCount==5)
                                {
                                    strResultPart+="<Cash_Back_Amt>"+strTagValue+"</Cash_Back_Amt>";
                                }

                                // The same value also goes into the matching EMIData field, so the
                                // XML string and the list carry the same data.
                                if(itemCount==0)
                                {
                                    emiData.emiBankCode = strTagValue;
                                }
                                else if(itemCount==1)
                                {
                                    emiData.emiTenure = strTagValue;
                                }
                                else if(itemCount==2)
                                {
                                    emiData.emiRate = strTagValue;
                                }
                                else if(itemCount==3)
                                {
                                   emiData.emiAmt = strTagValue;
                                }
                                else if(itemCount==4)
                                {
                                    emiData.cashBackRate = strTagValue;
                                }
                                else if(itemCount==5)
                                {
                                    emiData.cashBackAmt = strTagValue;
                                }

                                itemCount++;
                            }
                        }



                    }
                    break;

                    case XmlPullParser.END_TAG:
                    {
                        strTagName = parser.getName().toString();

                        // A record is stored only if no ErrMsg was seen and recordItem is still
                        // set. Resetting itemCount lets the next zz start again at EMIBankCode.
                        // Example: two complete zz blocks give "<data>…</data><data>…</data>" and
                        // add 2 to recordCount.
                        if("zz".equalsIgnoreCase(strTagName.trim())){
                            if(!errorFetched && recordItem)
                            {
                                xmlResponseData = xmlResponseData+"<data>"+strResultPart+"</data>";
                                recordCount++;
                                emiDataList.add(emiData);
                                strResultPart = "";
                                recordItem=false;
                                itemCount=0;
                                emiData = null;
                            }

                        }
                    }
                    break;

                    default:
                        break;
                }

                xmlEvent = parser.next();
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
        // strResult is never assigned, so a parse that does not throw returns "".
        return strResult;
    }

    @Override
    public void onResponse(String data, String errorMessage, String errorNo) {
        // If the transport already reports an error, the parsing below is skipped and that message
        // is sent as the failure.
        super.onResponse(data, errorMessage, errorNo);
        String responseData = "";
        String error1 = errorMessage;
        if (error1.length() == 0) {
            try {
                // Clearing first keeps keys from an earlier reply out of this one.
                this.responseData.clear();
                error1 = createSslContext(data);
                if (error1.length() == 0) {
                    responseData = this.responseData.get("TxMessage");
                    if (responseData == null) {
                        error1 = Constants.getString(context, 20005);
                    } else {
                        // Cleared again so that only keys from the parse remain for
                        // getErrorMessage.
                        this.responseData.clear();
                        error1 = this.parseEmiResponse(responseData);
                        // parseEmiResponse returns "" unless it throws, so getErrorMessage always
                        // makes the final decision.
                        if (error1.length() == 0) {
                            error1 =  this.getErrorMessage(null);
                        }
                    }
                }
            }catch(Exception e){
                // Any exception from extraction or parsing becomes message 20038.
                error1 = Constants.getString(context, 20038);
                e.printStackTrace();
            }
        }

        // The Handler uses the main looper, so the listener runs on the main thread.
        final Handler handler = new Handler(context.getMainLooper());
        final EMITransactionDetailsResponseData responseData1 = new EMITransactionDetailsResponseData();

        if (error1.length()> 0) {

            responseData1.setResponseStatus(false);
            responseData1.setResponseFailureReason(error1);
        }else {
            // Example result:
            // "<ResultElement><de><data><EMIBankCode>…</EMIBankCode>…</data></de></ResultElement>".
            // The <de> wrapper is added by getErrorMessage.
            String parsedData = "<ResultElement>"+xmlResponseData+"</ResultElement>";
            responseData1.setResponseStatus(true);
            responseData1.setEmiTxtResultData(parsedData);
            responseData1.setEmiTxtArrayListData(emiDataList);

        }

        handler.post(() -> {
            // These static SdkSettings values are updated on the main thread just before the
            // listener is called.
            SdkSettings.debugEnabled = false;
            SdkSettings.sessionTimeout = System.currentTimeMillis();
            listener.onReponseData(responseData1);
        });
    }

    /**
     * Returns "" for success or a message for failure, based only on responseData and recordCount;
     * the argument is not read.
     */
    public String getErrorMessage(StringBuffer stringBuffer) {
        if (this.responseData.get("zz") == null) {
            return Constants.getString(context, 20005);
        }
        String strMessage = this.responseData.get("ErrMsg");
        if (strMessage != null) {
            if (strMessage.length() == 0) {
                return Constants.getString(context, 20005);
            }
            // A case-insensitive match is returned in lowercase, so callers can compare against
            // "record not found".
            if (strMessage.equalsIgnoreCase("record not found")) {
                 return "record not found";
            }
            return strMessage;
        } else {
            
            // With no ErrMsg and no stored record, the call still fails, with "record not found".
            if(recordCount==0)
            {
                return "record not found";
            }
            else
            {
                // On success, xmlResponseData is wrapped in place. Calling this method twice for
                // one parse would add the wrapper twice.
                xmlResponseData = "<de>"+xmlResponseData+"</de>";
            }
           
        }
        return "";
    }

}
