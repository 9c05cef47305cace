/*
 * Fetches a bank list and reports it to a listener. requestBankList checks the session token and
 * transaction id and stores them in SdkSettings. It then builds a quoted XML-like body whose
 * values are compressed by Constants, and calls start() on the inherited request thread.
 * onResponse handles the reply in three steps: createSslContext rejects a reply that begins with
 * "false" and stores the extracted payload under "TxMessage"; parseBankList walks that XML into
 * bankList and responseData; getErrorMessage turns what was found into an error string. Every
 * outcome reaches the listener as an IPGBankResponseData posted to the main thread.
 */
package com.mivanor.wisepad.sdk.banking;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.IPGBankListData;
import com.mivanor.wisepad.sdk.data.IPGBankResponseData;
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
import java.util.ArrayList;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class BankListTask extends HttpRequestThread {

	/**
	 * Shared between the stages of onResponse: createSslContext fills "TxMessage", and
	 * parseBankList fills "NewDataSet", "Error" and "ErrMsg". It is cleared before each stage.
	 */
	public HashMap<String, String> responseData = new HashMap<String, String>();

	/**
	 * Filled by parseBankList. Nothing in this class clears it, so a reused instance keeps records
	 * from earlier replies.
	 */
	public ArrayList<IPGBankListData> bankList = new ArrayList<IPGBankListData>();

	Context context = null;
	private MSWisepadControllerResponseListener listener = null;

	public BankListTask(Context con, MSWisepadControllerResponseListener listener) {
		super(con);
		context = con;
		this.listener = listener;
		// The url is read once, at construction, so later changes to the preference do not affect
		// this instance.
		url = AppPreferences.getCredentialEight();
	}

	/**
	 * Returns "" on success and throws otherwise. A reply whose first five characters are "false"
	 * in any case becomes an ErrorResponseException with code 100. Any other reply is passed to
	 * Constants.extractData and the result is stored as "TxMessage".
	 */
	protected String createSslContext(String data) throws Exception {
		try {
			String error = "";
			try {
				StringBuffer sb = new StringBuffer();
				// Characters are copied only when data has at least five, so a shorter reply
				// leaves sb empty and takes the extraction branch.
				for (int i = 0; i < 5; i++) {
					if (data.length() >= 5) {
						sb.append(data.charAt(i));
					}
				}

				// a response starting with "false" carries the server's error after the sixth character
				if (sb.toString().equalsIgnoreCase("false")) {
					// Example: "false|Bad token" gives "Bad token".
					error = data.substring(6);
					throw new ErrorResponseException(error,
							100,
							Constants.getString(context, 20001));
				} else {
					try {
						error = Constants.extractData(data, context);
						// A null extraction is stored as "" so the "TxMessage" key still exists.
						if (error == null) {
							responseData.put("TxMessage", "");
						} else {
							responseData.put("TxMessage", error);
						}
						error = "";
					} catch (Exception e) {
						e.printStackTrace();
						StringWriter sw = new StringWriter();
						e.printStackTrace(new PrintWriter(sw));

						// Extraction failures are rethrown as a ProcessingException with code 102,
						// carrying the original stack trace as text.
						WisepadException ex = new ProcessingException(
								Constants.getString(context, 20003),
								102,
								Constants.getString(context, 20001));
						ex.setExceptionStackTrace(sw.toString());
						throw ex;

					}

					error = "";

				}
			} catch (ErrorResponseException e) {
				e.printStackTrace();
				StringWriter sw = new StringWriter();
				e.printStackTrace(new PrintWriter(sw));
				e.setExceptionStackTrace(sw.toString());
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}
			return error;
		} catch (Throwable throwable) {
			throw throwable;
		}
	}

	/**
	 * Runs after parseBankList. It returns the 20005 string when no NewDataSet element was seen,
	 * or when ErrMsg is present but empty. It returns the ErrMsg text when that text is non-empty,
	 * and "" (which onResponse treats as success) when NewDataSet was seen and no ErrMsg was read.
	 */
	public String getErrorMessage() {

		if (responseData.get("NewDataSet") == null) {
			return Constants.getString(context, 20005);
		}
		String error = responseData.get("ErrMsg");
		if (error != null) {
			if (error.length() == 0) {
				return Constants.getString(context, 20005);
			}

			return error;
		}

		return "";
	}

	public void requestBankList(String sessionToken, String transactionId,
			MSWisepadController.NETWORK_SOURCE src) {
		try {
			// Either validation exception is caught by the catch below, so the listener receives
			// error number 104 and the 20004 string.
			if (transactionId.length() == 0) {
				throw new ValidationException(Constants.getString(context, 20007),
						106,
						Constants.getString(context, 20001));
			}
			if (sessionToken.length() == 0) {
				throw new ValidationException(Constants.getString(context, 20014),
						107,
						Constants.getString(context, 20001));
			}
			
			// These are static fields, so the values are visible to other code that reads
			// SdkSettings.
			SdkSettings.transactionId = transactionId;
			SdkSettings.sessionToken = sessionToken;
			Constants.validateNetworkSource(context, src);
			jsonMode = true;
			String postData = "";
			// The merchant id is wrapped, compressed with compressData, and nested in the body
			// under <b><c>.
			postData = "<zz><a>" + SdkSettings.merchantId + "</a></zz>";

		StringBuffer sb = new StringBuffer("");
			// The whole body is enclosed in literal double quotes.
			sb.append("\"");

			sb.append("<d act=wm167><p>");

			sb.append("<d>")
					.append("<a>")
					.append("<b>" + Constants.compressMetaData(sessionToken) + "</b>")
					.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>")
					.append("<d>" + Constants.compressMetaData(transactionId) + "</d>")
					.append("</a>")
					.append("<b><c>" + Constants.compressData(postData, context) + "</c></b>")
					.append("</d>")
					.append("</p></d>");
			sb.append("\"");



			// The inherited request fields must be set before start().
			doOutput = true;
			jsonMode = true;
			serverType = ServerType.MIVANOR;
			body = sb.toString();
			start();

		} catch (Exception e) {
			// Posting through a main-looper Handler runs the listener callback on the main thread.
			final Handler handler = new Handler(Looper.getMainLooper());
			final IPGBankResponseData response = new IPGBankResponseData();
			response.setResponseStatus(false);
			response.setResponseFailureReason(Constants.getString(context, 20004));
			response.setExceptoinStackTrace("");
			response.setErrorCode(Constants.getString(context, 20001));
			response.setErrorNo(104);

			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onReponseData(response);
				}
			});
		}
	}

	/**
	 * Reads the pull parser's events in a single pass. tableLevel counts open NewDataSet elements:
	 * 0 means none seen yet, 1 means inside the outermost, and -1 means the outermost has closed.
	 * relatedRecTableLevel counts open zz elements, and each outermost zz becomes one
	 * IPGBankListData. Fields are read only while both counts are exactly 1. Trace:
	 * <NewDataSet><zz><BankCode>X</BankCode></zz></NewDataSet> sets tableLevel 1, then
	 * relatedRecTableLevel 1, then bankCode "X". The zz close adds the record to bankList, and the
	 * NewDataSet close sets tableLevel to -1.
	 */
	public String parseBankList(String response) throws Exception {
		XmlPullParser xpp = android.util.Xml.newPullParser();
		try {
			xpp.setInput(new StringReader(response));
			int eventType;

			String temp = "";
			int tableLevel = 0, relatedRecTableLevel = 0;

			IPGBankListData inner = null;
			eventType = xpp.getEventType();

			while (eventType != XmlPullParser.END_DOCUMENT) {

				// next() advances first, and the END_TAG test uses the event it just reached.
				// nextText below consumes a field's end tag, so that end tag never reaches the
				// END_TAG branch.
				if (xpp.next() == XmlPullParser.START_TAG) {

					// Error and ErrMsg are read only inside a zz record within the data set,
					// because this check gates them too.
					if (tableLevel == 1 && relatedRecTableLevel == 1) {
						String tagname = xpp.getName().toString();
						if (tagname.equalsIgnoreCase("BankCode")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setBankCode(urlss);
						} else if (tagname.equalsIgnoreCase("BankName")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setBankName(urlss);
						} else if (tagname.equalsIgnoreCase("ME_branch")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setBankBranch(urlss);
						} else if (tagname.equalsIgnoreCase("ME_IFSC")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setIFSC(urlss);
						} else if (tagname.equalsIgnoreCase("AccountType")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setAccountType(urlss);
						} else if (tagname.equalsIgnoreCase("AccountNo")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setAccountNo(urlss);
						} else if (tagname.equalsIgnoreCase("LocationCode")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setLocationCode(urlss);
						} else if (tagname.equalsIgnoreCase("Address")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setAddress(urlss);
						} else if (tagname.equalsIgnoreCase("Location")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setLocation(urlss);
						} else if (tagname.equalsIgnoreCase("pincode")) {
							String urlss = xpp.nextText();
							if (urlss == null) {
								urlss = "";
							}
							inner.setPincode(urlss);
						} else if (tagname.equalsIgnoreCase("ME_Name")) {
							// ME_Name text is consumed and discarded.
							xpp.nextText();
						} else if (xpp.getName().toString().trim()
								.equalsIgnoreCase("Error")) {
							temp = xpp.nextText();
							if (temp == null)
								temp = "false";
							responseData.put("Error", temp);
						} else if (xpp.getName().toString().trim()
								.equalsIgnoreCase("ErrMsg")) {
							temp = xpp.nextText();
							if (temp == null)
								temp = "false";
							responseData.put("ErrMsg", temp);
						}
					}

					// The >0 test comes before the ==0 test, so a zz that opens a new record is
					// counted once, not twice. NewDataSet below uses the same order.
					if (relatedRecTableLevel > 0
							&& xpp.getName().toString().trim()
							.equalsIgnoreCase("zz")) {
						relatedRecTableLevel++;
					}
					// Records are created for any outermost zz, even outside NewDataSet. Their
					// fields are filled only inside it.
					if (relatedRecTableLevel == 0
							&& xpp.getName().toString().trim()
							.equalsIgnoreCase("zz")) {
						inner = new IPGBankListData();

						relatedRecTableLevel++;
					}

					if (tableLevel > 0 && xpp.getName().toString().trim()
							.equalsIgnoreCase("NewDataSet")) {
						tableLevel++;
					}

					if (tableLevel == 0 && xpp.getName().toString().trim()
							.equalsIgnoreCase("NewDataSet")) {
						tableLevel++;
						responseData.put("NewDataSet", "");
					}


				} else if (xpp.getEventType() == XmlPullParser.END_TAG) {
					if (relatedRecTableLevel == 1
							&& xpp.getName().toString().trim()
							.equalsIgnoreCase("zz")) {
						// The record is added when its outermost zz closes; nested zz closes only
						// decrement the count.
						bankList.add(inner);
						relatedRecTableLevel = 0;
					}
					if (relatedRecTableLevel > 1
							&& xpp.getName().toString().trim()
							.equalsIgnoreCase("zz")) {
						relatedRecTableLevel--;
					}
					// once the outer data set closes, later data sets are not read
					if (tableLevel == 1
							&& xpp.getName().toString().trim()
							.equalsIgnoreCase("NewDataSet")) {
						// A value of -1 matches neither the >0 nor the ==0 test, so later
						// NewDataSet elements are ignored.
						tableLevel = -1;


					}
					if (tableLevel > 1
							&& xpp.getName().toString().trim()
							.equalsIgnoreCase("NewDataSet")) {
						tableLevel--;

					}
				}
				eventType = xpp.getEventType();
			} // eof

			// Returns "" whenever parsing completes. Failures surface as exceptions, and server
			// errors surface through responseData.
			return "";

		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;

		}

	}

	@Override
	public void onResponse(String data, String errorMessage, String errorNumber) {
		String errorString = errorMessage;
		// A non-empty transport error skips parsing and is reported as it stands.
		if (errorString.length() == 0) {
			try {
				// Cleared so keys from a previous reply cannot affect this one.
				responseData.clear();
				errorString = createSslContext(data);
				if (errorString.length() == 0) {
					String temp = responseData.get("TxMessage");
					if (temp == null) {
						errorString = Constants.getString(context, 20005);
					} else {
						// Cleared again so that getErrorMessage sees only the keys written by
						// parseBankList.
						responseData.clear();
						errorString = parseBankList(temp);
						if (errorString.length() == 0) {
							errorString = getErrorMessage();
						}
					}
				}


			} catch (Exception e) {
				// Any exception from the parsing stages becomes the 20005 string.
				errorString = Constants.getString(context, 20005);
			}

		}

		final Handler handler = new Handler(context.getMainLooper());
		final IPGBankResponseData response = new IPGBankResponseData();
		if (errorString.length() > 0) {
			response.setResponseStatus(false);
			response.setResponseFailureReason(errorString);
		} else {
			// On success the listener receives the accumulated bankList.
			response.setmIPGBankListData(bankList);
			response.setResponseStatus(true);
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onReponseData(response);
			}
		});

	}

}
