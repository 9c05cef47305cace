/*
 * Fetches a merchant's transaction history from a start date and turns the JSON reply into
 * HistoryData rows that carry a MonthAlias, for a listener. sendHistoryRequest builds the request
 * body and calls start(). onResponse takes the reply, has checkResponse unwrap it into
 * responseFields under "TxMessage", then has createSslContext parse that into historyList. Every
 * outcome, success or failure, reaches the listener as a HistoryResponseData posted to the main
 * looper.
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

public class JsonAliasHistoryRequest extends HttpRequestThread{


	private HashMap<String, String> responseFields = new HashMap<String, String>();
	private Context context= null;
	private MSWisepadControllerResponseListener listener = null;
	/**
	 * Rows filled by createSslContext and handed to the listener on success; nothing in this class
	 * clears it.
	 */
	public ArrayList<HistoryData> historyList=new ArrayList<HistoryData>();

	public JsonAliasHistoryRequest(Context context,
			MSWisepadControllerResponseListener listener) {
		super(context);
		this.context= context;
		this.listener= listener;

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
					// Only element 0 is checked for an error marker:
					// [{"Error":"True","ErrMsg":"Bad session"}] returns "Bad session". An empty
					// array makes getJSONObject(0) throw, so an empty history fails instead of
					// returning no rows.
					JSONObject StructureObject = array.getJSONObject(0);
					// An Error key whose value is not "True" reads no rows yet leaves the message
					// empty, so onResponse reports success.
					if (StructureObject.has("Error")) {
						if (StructureObject.getString("Error").equalsIgnoreCase("True"))
							errorMessage =  StructureObject.getString("ErrMsg");
	
					} else {
	
						for(int i=0;i<array.length();i++){
								JSONObject o = array.getJSONObject(i);
								h1= new HistoryData();
								// MonthAlias takes the place of TrxDate. It and the next three
								// keys are required. A missing one ends parsing through the
								// JSONException catch, which fails the whole response.
								h1.setMonthAlias(o.getString("MonthAlias"));
								h1.setTrxAmount( o.getString("TrxAmount"));
								h1.setTrxCount( o.getString("TrxCount"));
								h1.setMonthId( o.getString("MonthId"));
								// The three Mcharge keys are optional and stay unset when absent.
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
	
	
	/**
	 * The prefix check looks at five characters only when the reply has at least five, so a
	 * shorter reply goes straight to extractData. For "false:Bad session", substring(6) skips the
	 * character after the prefix and returns "Bad session", which onResponse reports as the
	 * failure reason; a reply of exactly "false" makes substring(6) throw.
	 */
	protected String checkResponse(String responseData) throws Exception {
		try {

			
			StringBuffer MessageType = new StringBuffer();
			boolean errorfound = false;

			// a response starting with "false" carries the error text after the prefix
			for (int i = 0; i < 5 && responseData.length() >= 5; i++)
				MessageType.append(responseData.charAt(i));

			errorfound = MessageType.toString().equalsIgnoreCase("false");

			if (!errorfound) {

				try {

					String de_Data = Constants.extractData(responseData,context);

					// A null unwrap is stored as "" so onResponse still parses it, and the JSON
					// parse of "" then fails to the fixed message.
					if (de_Data == null)
						de_Data = "";

					responseFields.put("TxMessage", de_Data);

				} catch (Exception e) {
					e.printStackTrace();
					StringWriter sw = new StringWriter();
					e.printStackTrace(new PrintWriter(sw));
					// Unwrap failures become a ProcessingException with code 102 and the stack
					// trace as text; onResponse only maps it to its fixed message.
					WisepadException c = new ProcessingException(Constants.getString(
							context,20003),102, Constants.getString(context,20001));
					c.setExceptionStackTrace(sw.toString());
					throw c;

				}

			} else {
				String res = responseData.substring(6);
				return (res);

			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		return "";
	}
	
	
	/**
	 * The inner tag2 block, holding the merchant id and start date with b and d left empty, is
	 * compressed whole, while user name, session token and request id each go through
	 * compressMetaData in the outer act=wm122 envelope. The request id is first written to the
	 * shared SdkSettings.transactionId, replacing any earlier value.
	 */
	public void sendHistoryRequest(String userName, String requestId,
			String startDate, MSWisepadController.NETWORK_SOURCE networkSource) {
		try {
			Constants.validateNetworkSource(context,networkSource);
			SdkSettings.transactionId=requestId;
			doOutput = true;
			String tag2 = "";

			tag2 = tag2 + "<zz><a>" + SdkSettings.getMerchantId() + "</a>";

			tag2 = tag2 + "<b>" +  "</b>";
			tag2 = tag2 + "<c>" +  startDate + "</c>";
			tag2 = tag2 + "<d>" +  "" + "</d>";
			
			tag2 = tag2 + "</zz>";
			
			StringBuffer data = new StringBuffer();
			data.append("");
			data.append("\"<d act=wm122><p>");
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
			// Failures while validating or building are not thrown to the caller; the listener
			// gets, on the main thread, error number 104 with a fixed reason.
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
		// A non-empty transport error skips parsing and becomes the failure reason unchanged.
		if (exceptionMessage.length() == 0) {
			try {

				// Cleared first so the TxMessage read below can only come from this reply.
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

			} catch (Exception ex) {

				// catch fall from parse

				errorMessage = Constants.getString(context,20005);
			}
		}

		// Errors from the transport, checkResponse or parsing all land here; the listener gets
		// only the status and reason.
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
