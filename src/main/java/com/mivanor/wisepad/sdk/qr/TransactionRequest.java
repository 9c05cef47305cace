/*
 * Sends a transaction query for a given trxID and reports the server's TrxMessage, or a failure
 * reason, to a listener on the main thread. sendRequest validates ids, stores them in SdkSettings,
 * builds a quoted XML envelope with action wm103 and starts the HTTP thread. onResponse then runs
 * createSslContext to screen and unwrap the reply into responseData, and parseResponse to read
 * status and card fields from the unwrapped XML. Finally getErrorMessage decides success.
 * responseData is cleared before each of the first two stages.
 */
package com.mivanor.wisepad.sdk.qr;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.BQRIdsResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TransactionRequest extends HttpRequestThread {

	Context appContext = null;
	/**
	 * Holds "TxMessage" after createSslContext, then after clearing holds the "d" marker and
	 * TrxStatus, TrxMessage, MasterPan, NPCIPan, Error and ErrMsg from parseResponse; only
	 * TrxMessage is passed to the listener.
	 */
	public HashMap<String, String> responseData = new HashMap<String, String>();
	private MSWisepadControllerResponseListener listener = null;

	public TransactionRequest(Context contxt, MSWisepadControllerResponseListener listener) {
		super(contxt);
		appContext = contxt;
		SdkSettings.getInstance();
		this.listener = listener;
		url = AppPreferences.getCredentialEight();


	}

	public void sendRequest(String strSessionID, String strtransactionId,
							String trxID, MSWisepadController.NETWORK_SOURCE emNetworkSource) throws Exception {

		// The transaction id is checked first (code 106), then the session id (code 107).
		if (strtransactionId.length() == 0) {
			throw new ValidationException(
					Constants.getString(appContext,20007),
					106,
					Constants.getString(appContext,20001));
		}

		if (strSessionID.length() == 0) {
			throw new ValidationException(
					Constants.getString(appContext,20014),
					107,
					Constants.getString(appContext,20001));
		}

		// The network source is validated before the static SdkSettings fields are written, so a
		// failing check leaves them unchanged.
		Constants.validateNetworkSource(appContext, emNetworkSource);

		SdkSettings.transactionId = strtransactionId;
		SdkSettings.sessionToken = strSessionID;

		doOutput = true;

		String strTransaction = "<zz><a>" + SdkSettings.merchantId
				+ "</a><b>" + trxID + "</b></zz>";

		StringBuffer buffer = new StringBuffer("");
		// Same envelope layout as the wm102 list request, differing only in the act value; the
		// surrounding double quotes are part of the body.
		buffer.append("\"<d act=wm103><p>").append("<d>").append("<a>")
				.append(
						"<b>"
								+ Constants.compressMetaData(strSessionID)
								+ "</b>")
				.append(
						"<c>"
								+ Constants
								.compressMetaData(AppPreferences
										.getAppVersion()) + "</c>")
				.append(
						"<d>" + Constants.compressMetaData(strtransactionId)
								+ "</d>").append("</a>")
				.append(
						"<b><c>"
								+ Constants.compressData(strTransaction,
								appContext) + "</c></b>")
				.append("</d></p></d>\"");

		jsonMode = true;

		body = buffer.toString();

		start();
	}

	// rejects responses starting with "false" and stores the unwrapped payload under "TxMessage"
	protected String createSslContext(String responseData1) throws Exception {
		// Returns "" or throws. A reply whose first five characters read "false" in any case
		// becomes ErrorResponseException code 100 with the text from index 6, so "FALSE:Timeout"
		// gives "Timeout". An extractData failure becomes ProcessingException code 102.
		String err = "";

		try {
			StringBuffer sb = new StringBuffer();
			int cnt = 0;
			while (cnt < 5) {
				if (responseData1.length() < 5) {
					break;
				}
				sb.append(responseData1.charAt(cnt));
				cnt++;
			}
			if (sb.toString().equalsIgnoreCase("false")) {
				String errMessage = responseData1.substring(6);
				throw new ErrorResponseException(
						errMessage,
						100,
						Constants.getString(appContext,20001));
			}
			try {
				responseData1 = Constants.extractData(responseData1, appContext);
				responseData.put("TxMessage", (responseData1 == null) ? ""
						: responseData1);
				return err;
			} catch (Exception ex) {
				ex.printStackTrace();
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				ex.printStackTrace(pw);
				WisepadException em = new ProcessingException(
						Constants.getString(appContext,20003),
						102,
						Constants.getString(appContext,20001));
				em.setExceptionStackTrace(sw.toString());
				throw em;
			}
		}
		catch (ErrorResponseException ex) {
			ex.printStackTrace();
			StringWriter sw = new StringWriter();
			PrintWriter pw = new PrintWriter(sw);
			ex.printStackTrace(pw);
			ex.setExceptionStackTrace(sw.toString());
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

	}

	/**
	 * Same decision order as the list request, but keyed on the "d" marker and with no no-data
	 * check, so a reply with neither TrxStatus nor ErrMsg counts as success. TrxStatus "false"
	 * with an empty TrxMessage yields the 20005 string.
	 */
	public String getErrorMessage() {

		String err = "";

		if (responseData.get("d") == null) {
			err = Constants.getString(appContext,20005);
			return err;
		}

		err = responseData.get("ErrMsg");
		if (err != null) {
			if (err.length() == 0) {
				err = Constants.getString(appContext,20005);

			}

			return err;
		}

		err = responseData.get("TrxStatus");
		if ((err != null) && (err.length() == 0)) {
			err = Constants.getString(appContext,20005);
			return err;
		}

		if ((err != null) && (err.equalsIgnoreCase("false"))) {
			err = responseData.get("TrxMessage");
			if ((err == null) || (err.length() == 0)) {
				err = Constants.getString(appContext,20005);
				return err;
			}
			return err;
		}

		return "";
	}

	public String parseResponse(String xmlString) throws Exception {

		// Only "" is returned; malformed XML, or a field holding child elements, is reported by
		// throwing.
		String err = "";

		XmlPullParser parser = Xml.newPullParser();
		int zz = 0;
		int d = 0;
		try {
			parser.setInput(new StringReader(xmlString));
			// get the initial eventType
			int eventType = parser.getEventType();

			// fields are read only inside the outermost <d> and <zz> elements
			while (eventType != XmlPullParser.END_DOCUMENT) {

				eventType = parser.next();

				switch (eventType) {
					case XmlPullParser.START_TAG:

						// The field checks run before the counters update, so the opening <d> or
						// <zz> tag is not read as a field; nextText consumes each field's end tag.
						if ((d == 1) && (zz == 1)) {
							String tempval = parser.getName().toString();
							if (parser.getName().trim()
									.equalsIgnoreCase("TrxStatus")) {
								tempval = parser.nextText();
								if (tempval == null)
									tempval = "false";
								responseData.put("TrxStatus", tempval);
							} else if (parser.getName().trim()
									.equalsIgnoreCase("TrxMessage")) {
								tempval = parser.nextText();
								if (tempval == null)
									tempval = "";
								responseData.put("TrxMessage", tempval);
							} else if (parser.getName().trim()
									.equalsIgnoreCase("MasterPan")) {
								tempval = parser.nextText();
								if (tempval == null)
									tempval = "";
								responseData.put("MasterPan", tempval);
							} else if (parser.getName().trim()
									.equalsIgnoreCase("NPCIPan")) {
								tempval = parser.nextText();
								if (tempval == null)
									tempval = "";
								responseData.put("NPCIPan", tempval);
							} else if (parser.getName().trim()
									.equalsIgnoreCase("Error")) {
								tempval = parser.nextText();
								if (tempval == null)
									tempval = "false";
								responseData.put("Error", tempval);
							} else if (parser.getName().trim()
									.equalsIgnoreCase("Error")) {
								tempval = parser.nextText();
								if (tempval == null)
									tempval = "false";
								responseData.put("Error", tempval);
							} else if (parser.getName().trim()
									.equalsIgnoreCase("ErrMsg")) {
								tempval = parser.nextText();
								if (tempval == null)
									tempval = "false";
								responseData.put("ErrMsg", tempval);
							}

						}


						// Only the outermost <d> sets the "d" marker that getErrorMessage
						// requires; nested <d> tags just deepen the counter.
						if (d > 0) {

							if (parser.getName().trim().equalsIgnoreCase("d")) {
								d = d + 1;
							}
						}
						if (d == 0) {
							if (parser.getName().trim().equalsIgnoreCase("d")) {
								d = d + 1;
								responseData.put("d", "");
							}
						}

						if (zz > 0) {

							if (parser.getName().trim()
									.equalsIgnoreCase("zz")) {
								zz = zz + 1;
							}

						}
						if (zz == 0) {
							if (parser.getName().trim()
									.equalsIgnoreCase("zz")) {
								zz = zz + 1;

							}

						}

						break;
					case XmlPullParser.END_TAG:
						if ((zz == 1)

								&& (parser.getName().trim()
								.equalsIgnoreCase("zz"))) {
							zz = 0;
						}

						if ((zz > 1)

								&& (parser.getName().trim()
								.equalsIgnoreCase("zz"))) {
							zz = zz - 1;
						}

						if ((d == 1)

								&& (parser.getName().trim()
								.equalsIgnoreCase("d"))) {
							// -1 keeps any later <d> from being treated as the outermost one
							// again.
							d = -1;
						}

						if ((d > 1)

								&& (parser.getName().trim()
								.equalsIgnoreCase("d"))) {
							d = d - 1;
						}

						break;
					case XmlPullParser.TEXT:

						break;
					default:
						break;
				}

			}

		} catch (IOException ex) {
			ex.printStackTrace();
			throw ex;
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}

		return err;

	}

	@Override
	public void onResponse(String response, String err, String errorNo) {
		// Transport errors bypass parsing. Otherwise createSslContext, parseResponse and
		// getErrorMessage run in order, and any exception is replaced by the 20005 string.
		if (err.length() == 0) {
			try {

				responseData.clear();

				err = createSslContext(response);

				if (err.length() == 0) {

					String str = responseData.get("TxMessage");
					if (str == null) {
						err = Constants.getString(appContext,20005);
					} else {

						responseData.clear();

						err = parseResponse(str);

						if (err.length() == 0) {
							err = getErrorMessage();
						}
					}

				}

			} catch (Exception e) {
				err = Constants.getString(appContext,20005);
			}

		}
		Handler h = new Handler(appContext.getMainLooper());
		final BQRIdsResponseData data = new BQRIdsResponseData();
		if (err.length() > 0) {
			data.setResponseStatus(false);
			data.setResponseFailureReason(err);
		} else {
			data.setResponseStatus(true);
			// On success the TrxMessage text, or "" when absent, becomes the success message.
			data.setResponseSuccessMessage(responseData.get("TrxMessage")==null ? "" : responseData.get("TrxMessage"));
		}
			// Delivery is posted to the main looper, so the listener runs on the main thread.
			h.post(() -> deliverResponse(data));

	}

	private void deliverResponse(BQRIdsResponseData bqrIdsResponseData){
		this.listener.onReponseData(bqrIdsResponseData);
	}

}
