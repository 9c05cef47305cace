/*
 * Checks the payment status of a QR transaction by its mqrid and, on success, returns the
 * transaction details together with a ReceiptData. sendStatusRequest validates the user id and
 * session token, writes them into static SdkSettings fields, builds a JSON body and calls start().
 * The reply reaches onResponse, which runs parseResponse to fill the private string fields and
 * receiptData and to return an error text, or "" for success. notifyResult then builds a
 * BQRResponseData from that state and posts it to the listener on the main thread.
 */
package com.mivanor.wisepad.sdk.qr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRResponseData;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import org.json.JSONObject;

public class ReceiptStatusRequest extends HttpRequestThread {

	/**
	 * Filled by parseResponse and read by notifyResult. errorMessage picks notifyResult's branch,
	 * with "" meaning success.
	 */
	private String trxDate="", saleType="", authCode="", rrNo="", voucherNo="",errorMessage="";
	/**
	 * Created once per request object, so any key absent from the reply leaves the matching
	 * receipt field at its earlier value.
	 */
	private ReceiptData receiptData;
	private final MSWisepadControllerResponseListener listener;
 	private final Context context;

	public ReceiptStatusRequest(Context context, MSWisepadControllerResponseListener listener) 
	{
		super(context);
		
		this.context = context;
		
		receiptData = new ReceiptData();
		
		this.listener = listener;
	}

	/**
	 * The session token is checked first, then the user id, each throwing a ValidationException
	 * numbered 106 or 107. That exception, like any other failure here including a null argument,
	 * is caught below and reported only as the generic error 104, so the caller never sees the
	 * validation numbers.
	 */
	public void sendStatusRequest(String UserId, String sessionToken, String mqrid) {
		try
		{
			//Validate incoming parameters
			if(sessionToken.length() == 0)
			{
				throw new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
			}
			else
			if(UserId.length() == 0)
			{
				throw new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));				
			}			
			
			// These static fields are overwritten on every call, so the latest request sent
			// decides what any other code reading them sees.
			SdkSettings.transactionId = sessionToken;
			SdkSettings.sessionToken = UserId;
			
			jsonMode = true;
			
			doOutput = true;
			
			JSONObject json = new JSONObject();
			
			json.put("refid", UserId);
			json.put("sessionToken", sessionToken);
			json.put("versionNo", AppPreferences.getAppVersion()); 
			json.put("imeiNo", AppPreferences.getImeiNo());
			json.put("mqrid", mqrid);
			json.put("isReceiptReq", false);
			json.put("version_num", "v1");
			
			body = json.toString();
			
			url = AppPreferences.getCredentialTen() + "Values/v1/checkMQRStatus";
			
			serverType = ServerType.MIVANOR;
			
			start();
		}
		catch(Exception e)
		{
			//Make put the response using the asynch thread
			final BQRResponseData response = new BQRResponseData();
			
			Handler handler = new Handler(Looper.getMainLooper());

			// The listener receives only failure reason 20004, error code 20001 and error number
			// 104, posted to the main looper.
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
	public void onResponse(String response, String httpError, String errorNo) {
		// Only the second argument is used, as the transport error text. A non-empty value skips
		// parsing and becomes the failure reason unchanged. An empty one lets parseResponse
		// decide, with any exception it throws turned into message 20005.
		errorMessage = httpError;
		
		if(httpError.length() == 0)
		{
			try
			{				
				errorMessage = parseResponse(response);				
			}
			catch(Exception e)
			{
				errorMessage = Constants.getString(context, 20005);
			}
			
		}
		
		notifyResult();
	}

	/**
	 * Both branches post to the context's main looper, so the listener always runs on the main
	 * thread. The success model carries the five transaction strings plus receiptData.
	 */
	private void notifyResult(){

		final Handler handler = new Handler(context.getMainLooper());
		final BQRResponseData model = new BQRResponseData();
		if(errorMessage.length() > 0)
		{
			model.setResponseStatus(false);
			model.setResponseFailureReason(errorMessage);
			handler.post(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
			    	notifyResponse(model);
			    }
			});
		}
		else
		{
			// saleType holds the trx_type value when the reply has one, and the Sale_type value
			// otherwise.
			model.setTrnx_type(saleType);
		 	model.setTrnx_date(trxDate);
		 	model.setAuthcode(authCode);
		 	model.setRrno(rrNo);
		 	model.setVocherno(voucherNo);
			model.setResponseStatus(true);
			model.setmReceiptDataModel(receiptData);
			handler.post(new Runnable() 
			{
			    @Override
			    public void run() 
			    {
			    	notifyReceipt(model);
			    }
			});
		}
	}
	
	private void notifyResponse(BQRResponseData model) {
		listener.onReponseData(model);
	}
	
	private void notifyReceipt(BQRResponseData model) {
		listener.onReponseData(model);
	}
	
	/**
	 * Returns "" when status equals "1", ignoring case, after copying each present key into the
	 * fields and receiptData. Any other status returns rsp_desc, or message 20005 if it is absent.
	 * An empty object or a missing status also gives 20005, and malformed JSON is printed and
	 * rethrown to onResponse.
	 */
	private String parseResponse(String text) throws Exception {
		try {
			JSONObject jsonobj = new JSONObject(text);
			if (jsonobj.length() > 0) {
				 if(jsonobj.has("status"))
				 {
					if(jsonobj.getString("status").equalsIgnoreCase("1"))
					{
						if(jsonobj.has("Tx_Date"))
						{
							trxDate = jsonobj.getString("Tx_Date");
						}
						if(jsonobj.has("Sale_type"))
						{
							saleType = jsonobj.getString("Sale_type");
						}
						if(jsonobj.has("Auth_code"))
						{
							authCode = jsonobj.getString("Auth_code");
						}
						if(jsonobj.has("RRN_No"))
						{
							rrNo = jsonobj.getString("RRN_No");
						}
						if(jsonobj.has("JV_Voucher_No"))
						{
							voucherNo = jsonobj.getString("JV_Voucher_No");
						}
						if(jsonobj.has("bank_logo_name"))
						{
							String bankLogoName = jsonobj.getString("bank_logo_name");
							receiptData.bankLogoName = bankLogoName; 
						}
						if(jsonobj.has("Amount"))
						{
							String strAmount = jsonobj.getString("Amount");
							receiptData.totalAmount = Constants.removeChar(strAmount, ','); 
						}
						if(jsonobj.has("RRN_No"))
						{
							String strRRN_No = jsonobj.getString("RRN_No");
							receiptData.rrNo = strRRN_No; 
						}
						if(jsonobj.has("Payee_vpa"))
						{
							String strPayee_vpa = jsonobj.getString("Payee_vpa");
							receiptData.cardHolderName = strPayee_vpa; 
						}
						if(jsonobj.has("Sale_type"))
						{
							String strSale_type =  jsonobj.getString("Sale_type");
							receiptData.saleType = strSale_type; 
						}
						// Read after Sale_type, so when both keys exist trx_type overwrites
						// saleType for the model, while receiptData.saleType keeps the Sale_type
						// text.
						if(jsonobj.has("trx_type"))
						{
							saleType = jsonobj.getString("trx_type"); 
						}
						if(jsonobj.has("card_type"))
						{
							String strCard_type = jsonobj.getString("card_type");
							receiptData.cardType = strCard_type;
						}
						if(jsonobj.has("Tx_Date"))
						{
							String strTx_Date = jsonobj.getString("Tx_Date"); 
							receiptData.dateTime = strTx_Date;
							trxDate = strTx_Date;
						}
						if(jsonobj.has("MID"))
						{
							String strMID = jsonobj.getString("MID");
							receiptData.mId = strMID;
						}
						if(jsonobj.has("TID"))
						{
							String strTID = jsonobj.getString("TID");
							receiptData.tId = strTID;
						}
						if(jsonobj.has("cust_bankname"))
						{
							String strcust_bankname = jsonobj.getString("cust_bankname");
							receiptData.bankName = strcust_bankname;
						}
						if(jsonobj.has("cust_name"))
						{
							String strcust_name = jsonobj.getString("cust_name");
							receiptData.merchantName = strcust_name;
						}
						// The address becomes one string with "<br />" before each part after the
						// first line, except the pin, which joins the city line with " - ". For
						// example, addrline1 "Shop 4", city "Springfield", pin "12345" and state
						// "North" give "Shop 4<br />Springfield - 12345<br />North". Empty or
						// missing parts are skipped, so without addrline1 the string starts with
						// "<br />".
						StringBuilder sb = new StringBuilder();
						
						if(jsonobj.has("addrline1"))
						{
							String addr1 = jsonobj.getString("addrline1");
							if(addr1 != null && addr1.length() > 0)
							{
								sb.append(addr1);
							}
						}
						if(jsonobj.has("addrline2"))
						{
							String addr2 = jsonobj.getString("addrline2");
							if(addr2 != null && addr2.length() > 0)
							{
								sb.append("<br />"+addr2);
							}
						}
						if(jsonobj.has("addrline3"))
						{
							String addr3 = jsonobj.getString("addrline3");
							if(addr3 != null && addr3.length() > 0)
							{
								sb.append("<br />"+addr3);
							}
						}
						if(jsonobj.has("city"))
						{
							String addrCity = jsonobj.getString("city");
							if(addrCity != null && addrCity.length() > 0)
							{
								sb.append("<br />"+addrCity);
							}
						}

						if(jsonobj.has("pin"))
						{
							String addrPin = jsonobj.getString("pin");
							if(addrPin != null && addrPin.length() > 0)
							{
								sb.append(" - "+addrPin);
							}
						}
						if(jsonobj.has("state"))
						{
							String addrState = jsonobj.getString("state");
							if(addrState != null && addrState.length() > 0)
							{
								sb.append("<br />"+addrState);
							}
						}

						if(jsonobj.has("country"))
						{
							String addrCountry = jsonobj.getString("country");
							if(addrCountry != null && addrCountry.length() > 0)
							{
								sb.append("<br />"+addrCountry);
							}
						}
						receiptData.merchantAdd = sb.toString();

						// A fixed label, separate from the AppPreferences version that the request
						// sent as versionNo.
						receiptData.appVersion ="VER4.0.0"; 
						
						return "";
					}
					else
					{
						if(jsonobj.has("rsp_desc"))
						{
							return jsonobj.getString("rsp_desc");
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
			} else {
				return Constants.getString(context, 20005);
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
}
