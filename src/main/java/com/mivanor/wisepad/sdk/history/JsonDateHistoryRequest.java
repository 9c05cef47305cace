/*
 * Fetches transaction history between a start and an end date and delivers the JSON rows, which
 * carry a TrxDate, to a listener. sendHistoryRequest packs both dates into a compressed inner
 * block inside a credential envelope and calls start(). onResponse unwraps the reply with
 * checkResponse into responseFields, then parses it with createSslContext into historyList. A
 * reply marked "false" travels as an ErrorResponseException whose message reaches the listener,
 * while other failures map to one fixed message. Every result is posted to the listener on the
 * main looper.
 */
package com.mivanor.wisepad.sdk.history;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.HistoryData;
import com.mivanor.wisepad.sdk.data.HistoryResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonDateHistoryRequest extends HttpRequestThread{


	/**
	 * Holds the unwrapped reply under "TxMessage" from checkResponse until onResponse reads it;
	 * onResponse clears it before checking and again before parsing.
	 */
	private HashMap<String, String> responseFields = new HashMap<String, String>();
	private Context context= null;
	private MSWisepadControllerResponseListener listener = null;
	/**
	 * Parsed rows, passed to the listener on success; not cleared anywhere in this class.
	 */
	public ArrayList<HistoryData> historyList=new ArrayList<HistoryData>();

	public JsonDateHistoryRequest(Context context,
			MSWisepadControllerResponseListener listener) {
		super(context);
		this.context= context;
		this.listener= listener;
		// The endpoint is read from stored preferences once, when the request is built.
		url = AppPreferences.getCredentialEight();
	}
	
	/**
	 * json parsing of server response
	 * @param xml
	 * @return error message, empty when the data was read
	 * @throws Exception
	 */
	public String createSslContext(String xml) throws Exception {
		

		try {
			String errorMessage = "";
			if(xml!=null) {
				HistoryData h1=null;
				try {
					JSONArray array=new JSONArray(xml);
					// Element 0 decides the reply's kind: an object with Error "True" returns its
					// ErrMsg, one with any other Error value returns "" without reading rows, and
					// an empty array throws here.
					JSONObject StructureObject = array.getJSONObject(0);
					if (StructureObject.has("Error")) {
						if (StructureObject.getString("Error").equalsIgnoreCase("True"))
							errorMessage = StructureObject.getString("ErrMsg");
	
					} else {
	
						// Each element becomes one HistoryData, appended in reply order.
						for(int i=0;i<array.length();i++){
								JSONObject o = array.getJSONObject(i);
								h1= new HistoryData();
								 // TrxDate, TrxAmount, TrxCount and MonthId must be present. A
								 // missing key throws JSONException, which is passed on below and
								 // fails the whole response.
								 h1.setTrxDate( o.getString("TrxDate"));
								 h1.setTrxAmount( o.getString("TrxAmount"));
								 h1.setTrxCount( o.getString("TrxCount"));
								 h1.setMonthId( o.getString("MonthId"));
								// MchargeStatus, MchargeAuthcode and MchargeTransId are optional;
								// absent ones stay unset.
								if (o.has("MchargeStatus")) {
									h1.setMchargeStatus( o.getString("MchargeStatus"));
								}
								if (o.has("MchargeAuthcode")) {
									h1.setMchargeAuthcode( o.getString("MchargeAuthcode"));
								}
								if (o.has("MchargeTransId")) {
									h1.setMchargeTransId( o.getString("MchargeTransId"));
								}
								historyList.add(h1);
						
						}
						}
	
				}
					catch (JSONException e) {
					// Malformed JSON is logged and passed on, so the caller reports a failure.
					e.printStackTrace();
					throw e;
				}
			
			}else{
				Toast.makeText(context, "no data found", Toast.LENGTH_SHORT).show();
			}
			
			return errorMessage;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}
	
	
	protected String checkResponse(String responseData) throws Exception {
		try {
			StringBuffer MessageType = new StringBuffer();
			boolean errorfound = false;

			// a response starting with "false" carries the error text after the prefix
			for (int i = 0; i < 5 && responseData.length() >= 5; i++)
				MessageType.append(responseData.charAt(i));

			// A reply under five characters leaves MessageType empty and is never taken as an
			// error.
			errorfound = MessageType.toString().equalsIgnoreCase("false");

			if (!errorfound) {

				try {

					// Any throw from extractData is wrapped below as ProcessingException code 102;
					// a null result is stored as "", which the JSON parse later rejects.
					String de_Data = Constants.extractData(responseData,context);

					if (de_Data == null)
						de_Data = "";

					responseFields.put("TxMessage", de_Data);

				} catch (Exception e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					WisepadException c=new ProcessingException(Constants.getString(
							context,20003),102, Constants.getString(context,20001));
					c.setExceptionStackTrace(sw.toString());
					throw c;

				}

			} else {
				// For "false:Out of range" this keeps "Out of range", skipping the character after
				// the prefix, and throws it as ErrorResponseException code 100; a reply of exactly
				// "false" throws from substring instead and ends in the fixed message.
				String res = responseData.substring(6);
				throw new ErrorResponseException(res, 100, Constants.getString(context,20001));

			}

		} catch (ErrorResponseException e) {
			// Attaches the stack trace as text, then rethrows the server error to onResponse.
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			e.setExceptionStackTrace(sw.toString());
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return "";
	}
	
	
	/**
	 * The inner tag2 holds the merchant id, an empty b, startDate in c and toDate in d, and is
	 * compressed whole; the act=wm127 envelope carries the compressed user name, session token and
	 * request id. The request id replaces the shared SdkSettings.transactionId first.
	 */
	public void sendHistoryRequest(String userName, String requestId,
			String startDate, String toDate,MSWisepadController.NETWORK_SOURCE networkSource) {
		try {
		
			Constants.validateNetworkSource(context,networkSource);
			SdkSettings.transactionId=requestId;
			doOutput = true;
			String tag2 = "";

			tag2 = tag2 + "<zz><a>" + SdkSettings.getMerchantId() + "</a>";

			tag2 = tag2 + "<b>" +  "</b>";
			tag2 = tag2 + "<c>" +  startDate + "</c>";
			tag2 = tag2 + "<d>" +  toDate + "</d>";
			
			tag2 = tag2 + "</zz>";
			
			StringBuffer data = new StringBuffer();
			data.append("");
			data.append("\"<d act=wm127><p>");
			data.append("<d>");
			data.append("<a>");
			
			data.append("<b>" +Constants.compressMetaData(userName)+ "</b>");
			
			data.append("<c>"+Constants.compressMetaData(AppPreferences.getSessionToken()) + "</c>");
			data.append("<d>" +Constants.compressMetaData(SdkSettings.transactionId) + "</d>");
			
			data.append("</a>");
			data.append("<b><c>" + Constants.compressData(tag2,context) + "</c></b>");
			data.append("</d></p></d>\"");

			jsonMode=true;
			body = data.toString();

			start();
		} catch (Exception e) {
			
			// Setup failures are not thrown to the caller: the listener receives error number 104
			// with a fixed reason on the main thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			final HistoryResponseData data = new HistoryResponseData();
			data.setResponseStatus(false);
			data.setResponseFailureReason(Constants.getString(context,20004));
			data.setExceptoinStackTrace("");
			data.setErrorCode(Constants.getString(context,20001));
			data.setErrorNo(104);

			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onReponseData(data);
					
				}
			});

		}
	}

	@Override
	public void onResponse(String response, String exceptionMessage,
			String exceptionStackTrace) {
		String errorMessage = exceptionMessage;
		// A non-empty transport message bypasses parsing and is reported unchanged.
		if (exceptionMessage.length() == 0) {
			try {

				responseFields.clear();

				errorMessage = checkResponse(response);
				if (errorMessage.length() == 0) {

					String xml = responseFields.get("TxMessage");
					if (xml == null) {

						errorMessage = Constants.getString(context,20005);

					} else {

						responseFields.clear();
						errorMessage = createSslContext(xml);
					}
				}

			} catch (ErrorResponseException ex) {
				// The message of the ErrorResponseException, built from the server's text in
				// checkResponse, becomes the reason.
				errorMessage = ex.getMessage();

			} catch (Exception ex) {

				// catch fall from parse

				errorMessage = Constants.getString(context,20005);
			}
		}

		// Each error path ends here with only status and reason set; success sends historyList
		// with a true status.
		if (errorMessage.length() > 0) {
			final Handler handler = new Handler(context.getMainLooper());
			final HistoryResponseData data = new HistoryResponseData();
			data.setResponseStatus(false);
			data.setResponseFailureReason(errorMessage);

			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onReponseData(data);
				}
			});

		} else {

			final Handler handler = new Handler(context.getMainLooper());
			final HistoryResponseData data = new HistoryResponseData();
			data.setHistoryData(historyList);
			data.setResponseStatus(true);
			

			handler.post(new Runnable() {

				@Override
				public void run() {
					listener.onReponseData(data);
				}
			});

		}

	}


}
