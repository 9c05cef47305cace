/*
 * Fetches the list of QR transactions for a customer code and returns them as BQRTrxListData
 * entries. sendTrxListRequest validates the user id and session token, stores them in static
 * SdkSettings fields, and builds a quoted XML-like body. Its header values go through
 * Constants.compressMetaData and its customer code through Constants.compressData, and it is sent
 * to the url set in the constructor. onResponse passes the reply to extractErrorMessage, which
 * decodes it and leaves the decoded array in responseValues under TxMessage; createSslContext then
 * turns that array into trxList. The outcome is posted to the listener on the main thread.
 */
package com.mivanor.wisepad.sdk.qr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.BQRTrxListData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TrxListRequest extends HttpRequestThread {

	public HashMap<String, String> responseValues = new HashMap<String, String>(); 
	/**
	 * Only ever appended to, so it holds every entry parsed by this instance.
	 */
	public ArrayList<BQRTrxListData> trxList = new ArrayList<BQRTrxListData>(); 
	Context context = null;
	
	private MSWisepadControllerResponseListener listener = null;

	public TrxListRequest(Context context,MSWisepadControllerResponseListener listener) 
	{
		super(context);
		
		this.context = context;

		this.listener = listener;

		// sendTrxListRequest does not replace this url, so the request goes here.
		this.url = AppPreferences.getCredentialEight();
	}
	
	/**
	 * Always returns "". A null text leaves trxList unchanged. On a JSONException the trace is
	 * printed, and entries added before the bad element stay in the list. Each array element
	 * becomes one model that receives only the keys it contains.
	 */
	public String createSslContext(String text) throws Exception 
	{
		String response = "";
		
		try
		{			
			if(text != null)
			{
				JSONArray jsonArray=new JSONArray(text);
				
				for (int i = 0; i < jsonArray.length(); i++) 
				{
					BQRTrxListData model = new BQRTrxListData();
				
					JSONObject jsonobj = jsonArray.getJSONObject(i);
					
					 if(jsonobj.has("MQR_Id"))
					 {
						 model.setUPIId(jsonobj.getString("MQR_Id"));
					 }
					 if(jsonobj.has("CustCode"))
					 {
						 model.setCustCode(jsonobj.getString("CustCode"));
					 }
					 if(jsonobj.has("UserId"))
					 {
						 model.setUserId(jsonobj.getString("UserId"));
					 }
					 if(jsonobj.has("Date"))
					 {
						 model.setDate(jsonobj.getString("Date"));
					 }
					 if(jsonobj.has("Jv_Amount"))
					 {
						 model.setAmount(jsonobj.getString("Jv_Amount"));
					 }
					 if(jsonobj.has("TxnId"))
					 {
						 model.setTxnID(jsonobj.getString("TxnId"));
					 }
					 if(jsonobj.has("MQR_Txn_ID"))
					 {
						 model.setUPITxnID(jsonobj.getString("MQR_Txn_ID"));
					 }
					 if(jsonobj.has("RRNNo"))
					 {
						 model.setRRNNo(jsonobj.getString("RRNNo"));
					 }
					 if(jsonobj.has("Tx_Status"))
					 {
						 model.setTrxStatus(jsonobj.getString("Tx_Status"));
					 }
					 // PayerVPA and PayeeVpa both go to setPayeeVpa, and both verified names go to
					 // setPayeeVerifiedName. The Payee keys are read later, so they win when both
					 // are present.
					 if(jsonobj.has("PayerVPA"))
					 {
						 model.setPayeeVpa(jsonobj.getString("PayerVPA"));
					 }
					 if(jsonobj.has("PayerVerifiedName"))
					 {
						 model.setPayeeVerifiedName(jsonobj.getString("PayerVerifiedName"));
					 }
					 if(jsonobj.has("PayerMobile"))
					 {
						 model.setPayerMobile(jsonobj.getString("PayerMobile"));
					 }
					 if(jsonobj.has("PayeeVpa"))
					 {
						 model.setPayeeVpa(jsonobj.getString("PayeeVpa"));
					 }
					 if(jsonobj.has("PayeeVerifiedName"))
					 {
						 model.setPayeeVerifiedName(jsonobj.getString("PayeeVerifiedName"));
					 }
					 if(jsonobj.has("PayeeMobile"))
					 {
						 model.setPayeeMobile(jsonobj.getString("PayeeMobile"));
					 }
					 if(jsonobj.has("MerchantID"))
					 {
						 model.setMerchantID(jsonobj.getString("MerchantID"));
					 }
					 if(jsonobj.has("AggregatorID"))
					 {
						 model.setAggregatorID(jsonobj.getString("AggregatorID"));
					 }
					 if(jsonobj.has("RefID"))
					 {
						 model.setRefID(jsonobj.getString("RefID"));
					 }
					 if(jsonobj.has("TrxErrorCode"))
					 {
						 model.setErrorCode(jsonobj.getString("TrxErrorCode"));
					 }
					 if(jsonobj.has("MQR_Tx_Type"))
					 {
						 model.setUPITrxType(jsonobj.getString("MQR_Tx_Type"));
					 }
					 if(jsonobj.has("Tx_Date"))
					 {
						 model.setTrxDate(jsonobj.getString("Tx_Date"));
					 }
					 if(jsonobj.has("Txn_Type"))
					 {
						 model.setTrxType(jsonobj.getString("Txn_Type"));
					 }
					 
					 trxList.add(model);
				}
			}
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}
		
		return response;
	}
	
	/**
	 * Returns "" when the decoded reply is an array whose first object has Status "true", ignoring
	 * case, after storing the decoded text under TxMessage. Otherwise it returns Response_Message,
	 * or message 20005 if that is missing, and a decode or parse exception is logged and gives
	 * message 20003. A reply starting with "false" instead returns everything after its first six
	 * characters, e.g. "false|No data" gives "No data".
	 */
	public String extractErrorMessage(String response) throws Exception
	{
		StringBuffer sb = new StringBuffer();
		
		// Copies the first five characters for the "false" check. A reply shorter than five
		// characters leaves sb empty and takes the decode path.
		for(int i=0; i<5; i++)
		{
			if(response.length() < 5)
				break;
			
			sb.append(response.charAt(i));
		}
		
		// A reply of exactly "false" makes substring(6) throw, which onResponse turns into message
		// 20005.
		if(sb.toString().equalsIgnoreCase("false") == false)
		{
			try
			{
				String retValue = "";

				response = Constants.extractData(response, context);
				
				JSONArray jsonArray = new JSONArray(response);
				
				if(jsonArray.length() > 0)
				{
					JSONObject jsonobj = jsonArray.getJSONObject(0);
					
					if(jsonobj.has("Status"))
					{
						if(jsonobj.getString("Status").equalsIgnoreCase("true"))
						{
							// The decoded list goes to onResponse under TxMessage
							responseValues.put("TxMessage", response);
						}
						else
						{
							if(jsonobj.has("Response_Message"))
							{
								retValue = jsonobj.getString("Response_Message");
							}
							else
							{
								retValue = Constants.getString(context, 20005);
							}
						}
					}
					else
					{
						retValue = Constants.getString(context, 20005);						
					}
				}
				else
				{
					retValue = Constants.getString(context, 20005);					
				}
				
				return retValue;							
			}
			catch(Exception e)
			{
				ErrorLogger.log("MSWIPE_SDK", e, true, true);		
				
				return Constants.getString(context, 20003);				
			}
		}
		else
			return response.substring(6);
	}
	

	/**
	 * Validation checks the user id first, then the session token, then
	 * Constants.validateNetworkSource. Any exception, including these ValidationExceptions and a
	 * null argument, is caught below and reported only as the generic error 104.
	 */
	public void sendTrxListRequest(String sessionToken, String UserId, String custCode, MSWisepadController.NETWORK_SOURCE source)
	{
		try
		{
			//Validate incoming parameters
			if(UserId.length() == 0)
			{
				throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
			}
			else
			if(sessionToken.length() == 0)
			{
				throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));				
			}			
			
			SdkSettings.transactionId = UserId;
			SdkSettings.sessionToken = sessionToken;
			
			Constants.validateNetworkSource(context, source);
			
			doOutput = true;
			
			// The customer code is wrapped as "<zz><a>code</a></zz>" before compression.
			String JSON = "<zz><a>" + custCode + "</a>";

			JSON += "</zz>";

			// This local StringBuffer shadows the inherited body field, which is set from it
			// through this.body below.
			StringBuffer body = new StringBuffer("");
			
			// The whole payload is wrapped in double quotes and carries the action tag wm158. Its
			// a element holds the compressed session token, app version and user id, and its b
			// element holds the compressed customer-code document.
			body.append("\"");
			
			body.append("<d act=wm158><p>");
			
			body.append("<d>");
			body.append("<a>");
			body.append("<b>" + Constants.compressMetaData(sessionToken) + "</b>");
			body.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");			
			body.append("<d>" + Constants.compressMetaData(UserId) + "</d>");
			body.append("</a>");
			
			body.append("<b>");
			body.append("<c>" + Constants.compressData(JSON, context) + "</c>");
			body.append("</b>");
			
			body.append("</d></p></d>\"");		
			
			jsonMode = true;

			doOutput = true;

			serverType = ServerType.MIVANOR;
			
			this.body = body.toString();
		
			start();
		}
		catch(Exception e)
		{
			//Make put the response using the asynch thread
			final BQRResponseData response = new BQRResponseData();
			
			Handler handler = new Handler(Looper.getMainLooper());

			response.setResponseStatus(false);

			response.setResponseFailureReason(Constants.getString(context, 20004));

			response.setExceptoinStackTrace("");
			
			response.setErrorCode(Constants.getString(context, 20001));
			
			response.setErrorNo(104);
		
			handler.post(new Runnable() 
			{
				@Override
				public void run() 
				{
					listener.onReponseData(response);	
				}
			});
		}

	
	}
	
	@Override
	public void onResponse(String response, String errorMessage, String errorHTTP) 
	{
		if(errorMessage.length() == 0)
		{
			try
			{
				// Cleared so that TxMessage can only come from this response's
				// extractErrorMessage.
				responseValues.clear();

				String errorData = extractErrorMessage(response);
				
				if(errorData.length() == 0)
				{
					// If extractErrorMessage reported success but stored no TxMessage, the result
					// is treated as a failure with message 20005.
					response = responseValues.get("TxMessage");
					
					if(response == null)
					{
						errorMessage = Constants.getString(context, 20005);
	
					}
					else
					{
						responseValues.clear();
						
						errorMessage = createSslContext(response);
						
						if(errorMessage.length() == 0)
						{
							// createSslContext returns "", so getErrorMessage decides the outcome.
							// It looks up ErrMsg in responseValues, which was cleared just above
							// and is not written by createSslContext, so an absent key gives ""
							// and the list is reported as success.
							errorMessage = getErrorMessage(null);
						}
					}
				}
				else
					errorMessage = errorData;
			}
			catch(Exception e)
			{
				errorMessage = Constants.getString(context, 20005);
			}
		}

		final String fErrMessage = errorMessage;
		// Both outcomes are posted to context's main looper, so the listener always runs on the
		// main thread.
		final Handler handler = new Handler(context.getMainLooper());
		final BQRResponseData model = new BQRResponseData();
		if(fErrMessage.length() > 0)
		{
			model.setResponseStatus(false);
			model.setResponseFailureReason(fErrMessage);
			handler.post(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
			    	notifyListener(model);
			    }
			});
		}
		else
		{
			model.setQRTrxList(trxList);
			model.setResponseStatus(true);
			handler.post(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
			    	notifyListener(model);
			    }
			});
		}
	}
	
	private void notifyListener(BQRResponseData model) {
		listener.onReponseData(model);
	}
	
	/**
	 * Returns "" when ErrMsg is absent, message 20005 when it is present but empty, and the stored
	 * text otherwise.
	 */
	public String getErrorMessage(StringBuffer sb)
	{
		String errorMessage = responseValues.get("ErrMsg");
		
		if(errorMessage != null)
		{
			if(errorMessage.length() == 0)
				errorMessage = Constants.getString(context, 20005);

			return errorMessage;
		}
		else
			return "";
	}
	
}
