/*
 * Looks up a card's type and scheme from the PAN digits passed in, using a JSON endpoint, and
 * delivers a CardTypeResponseData to the listener on the main thread. requestCardType posts
 * {"firstsixdigit": pan} to the stored base URL plus "getbindata". onResponse passes the reply to
 * parseResponse, which fills cardType and cardScheme on success or returns a failure message; an
 * empty message means success.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CardTypeResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import org.json.JSONObject;

public class CardTypeRequest extends HttpRequestThread
{
    private MSWisepadControllerResponseListener listener = null;
    Context context = null;
    CardTypeResponseData cardTypeData = null;
    /**
     * These stay "" when a successful reply leaves out card_type or card_scheme.
     */
    private String cardType = "";
    private String cardScheme = "";

    public CardTypeRequest(Context context, MSWisepadControllerResponseListener listener)
    {
        super(context);
        this.context = context;
        this.listener = listener;
    }

    public void requestCardType(String sessionId, String cversion, String pan) throws Exception
    {
        doOutput = true;
        jsonMode = true;
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("firstsixdigit", pan);
        body = jsonObject.toString();
        // Unlike the other request types, the URL is set here when the call is made rather than in
        // the constructor.
        this.url = AppPreferences.getCredentialSeven()+"getbindata";
        this.serverType = ServerType.MSWIPEAPI;
        start();
    }

    @Override
    public void onResponse(String response, String errorMessage, String errorNo)
    {
        String dataMessage = "";

        if(errorMessage.length()==0)
        {
            try
            {
                // A reply that is not valid JSON throws from parseResponse and becomes string
                // 20029.
                dataMessage = parseResponse(response);
            }
            catch (Exception e)
            {
                dataMessage = Constants.getString(context, 20029);
            }
        }
        else
        {
            dataMessage = errorMessage;
        }

        Handler mHandler = new Handler(context.getMainLooper());
        cardTypeData = new CardTypeResponseData();

        // The transport's error number is recorded whether or not parsing succeeded.
        if(errorNo!=null && errorNo.length()>0)
        {
            cardTypeData.setErrorNo(Integer.parseInt(errorNo));
        }

        if(dataMessage.length() > 0)
        {
            cardTypeData.setResponseStatus(false);
            cardTypeData.setResponseFailureReason(dataMessage);
        }
        else
        {
            cardTypeData.setResponseStatus(true);
            cardTypeData.setCardType(cardType);
            cardTypeData.setCardScheme(cardScheme);
        }

        Runnable myRunnable = new Runnable()
        {
            @Override
            public void run()
            {
                SdkSettings.debugEnabled = false;
                SdkSettings.sessionTimeout = System.currentTimeMillis();
                listener.onReponseData(cardTypeData);
            }
        };

        mHandler.post(myRunnable);
    }

    /**
     * getString returns the value as text, so both a JSON true and the string "true" count as
     * success. For example, {"status":"true","card_type":"credit"} sets cardType to "credit",
     * leaves cardScheme at "" and returns "". A missing status returns 20005. Any other status
     * returns status_message, or 20005 if that is absent.
     */
    private String parseResponse(String response) throws Exception
    {
        JSONObject jobj = new JSONObject(response);

        if(jobj.has("status"))
        {
            String status = jobj.getString("status");

            if(status.equalsIgnoreCase("true"))
            {
                if(jobj.has("card_type"))
                {
                    cardType = jobj.getString("card_type");
                }

                if(jobj.has("card_scheme"))
                {
                    cardScheme = jobj.getString("card_scheme");
                }

                return "";
            }
            else
            {
                if(jobj.has("status_message"))
                {
                    return jobj.getString("status_message");
                }
                else
                {
                    return Constants.getString(context, 20005);
                }
            }
        }
        else
        {
            return Constants.getString(context, 20005);
        }
    }
}
