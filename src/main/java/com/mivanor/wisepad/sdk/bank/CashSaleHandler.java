/*
 * Sends cash-sale, cheque or raw-payload requests and turns the server's reply into a
 * CashSaleResponseData for the listener. Each send method checks the transaction id, token and
 * listener, builds a lettered XML record, wraps it with the compressed token, app version and
 * transaction id in an outer envelope, sets the body and calls start(). When a reply reaches
 * onResponse, createSslContext checks for a "false" prefix and extracts the inner message,
 * parseResponse reads the zz block's tags, and parseReceiptXml fills receiptData from the g block.
 * These stages share responseValues, which is cleared between them, and the result is posted to
 * the main thread.
 */
package com.mivanor.wisepad.sdk.bank;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CashSaleResponseData;
import com.mivanor.wisepad.sdk.data.ReceiptData;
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

/**
 * Request state (body, url, doOutput, jsonMode) lives in the superclass and is filled in by the
 * send methods before start().
 */
public class CashSaleHandler extends HttpRequestThread {
	/**
	 * Holds parsed reply values keyed by tag name. onResponse clears it before extraction and
	 * again before parsing, so only the last stage's keys remain.
	 */
	public HashMap <String,String> responseValues=new HashMap <String,String>();
	Context context = null;
	/**
	 * Set only when parseReceiptXml meets a closing g tag. If no receipt is parsed it stays null
	 * and is passed as null in a successful response.
	 */
	ReceiptData receiptData = null;
	/**
	 * Recorded by sendCashSale and sendCheque but not by sendPayload, and echoed back in the
	 * success response.
	 */
	String trxAmount = "";
	private MSWisepadControllerResponseListener listener = null;
	public CashSaleHandler(Context context, MSWisepadControllerResponseListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;
		// The target URL is read from stored preferences when the handler is built, not when a
		// request is sent.
		this.url = AppPreferences.getCredentialEight();
	}

	// Returns the server's failure text, or an empty string once the payload was stored under "TxMessage".
	public String createSslContext(String response ) throws Exception
	{
		// Stays empty on success, so an empty return tells onResponse to read "TxMessage" from
		// responseValues.
		String error = "";
		try {

			StringBuffer	sb=new StringBuffer();
			// Copies the first five characters, or none when the reply is shorter than five. For
			// "false:Declined", sb becomes "false" and the text from index 6 on, "Declined", is
			// returned as the failure reason. The match ignores case.
			for(int i=0;i<5;i++){
				if(response.length()<5)
					break;
				sb.append(response.charAt(i));
			}

			if(sb.toString().equalsIgnoreCase("false")){
				return response.substring(6);
			}

		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}

		try {
			// A null extraction result is stored as "". If extraction throws, a resource string is
			// returned instead, and onResponse treats it as the failure title.
			String m=Constants.extractData(response,context);
			responseValues.put("TxMessage", m!=null?m:"");
		} catch (Exception e) {
			try {
				return Constants.getString(context, 20003);
			} catch (Exception e2) {
				e2.printStackTrace();
				throw e2;
			}
		}
		return error;
	}

	/**
	 * Decides failure text after parseResponse. With no "zz" key, the zz block was never seen and
	 * a generic resource message is returned. With zz present, a non-empty ErrMsg is returned as
	 * is and an empty ErrMsg gives the generic message. A missing ErrMsg gives "", which
	 * onResponse reads as success.
	 */
	public String getErrorMessage()
	{
		String message = "";
		String zz = responseValues.get("zz");
		if(zz==null)
			message = Constants.getString(context, 20005);
		else {
			message = responseValues.get("ErrMsg");
			if(message!=null) {
				if(message.length()==0)
					message = Constants.getString(context, 20005);
			}
			else{
				message = "";
			}
		}
		return message;
	}

	/**
	 * Fills receiptData from a g block. A g start tag creates a fresh ReceiptData and turns on
	 * field capture. Field tags match without regard to case, and several accept two names. The
	 * closing g publishes the record and stops the loop, so any later g blocks are ignored. Parse
	 * errors are rethrown.
	 */
	public String parseReceiptXml(String receiptData) throws Exception {

		String error = "";

		try {
			XmlPullParser parser = Xml.newPullParser();

			int iterate = 1;
			boolean inner = false;
			ReceiptData rd = null;

			try {

				parser.setInput(new StringReader(receiptData));

				int eventType = parser.getEventType();
				// The loop stops either at END_DOCUMENT or when iterate is set to 0 by the closing
				// g.
				while (iterate == 1 && eventType != XmlPullParser.END_DOCUMENT) {
					switch (eventType) {
						case XmlPullParser.START_TAG:
							String temp = parser.getName().toString();
							if (temp.equalsIgnoreCase("g")) {
								rd = new ReceiptData();
								inner = true;
							} else if (inner) {
								if (temp.equalsIgnoreCase("MELOGOBANKNAME")) {
									rd.bankLogoName = parser.nextText();
								} else if (temp.equalsIgnoreCase("BANKLOGO")) {
									rd.bankLogoData = parser.nextText();
								} else if (temp.equalsIgnoreCase("MERCHANTNAME")) {
									rd.merchantName = parser.nextText();
								} else if (temp.equalsIgnoreCase("MERCHANTADDRESS")) {
									// Html.fromHtml turns markup and entities in the address into
									// plain text before it is stored.
									String txt = Html.fromHtml(parser.nextText()).toString();
									rd.merchantAdd = txt;
								} else if (temp.equalsIgnoreCase("DATETIME")) {
									rd.dateTime = parser.nextText();
								} else if (temp.equalsIgnoreCase("MID")) {
									rd.mId = parser.nextText();
								} else if (temp.equalsIgnoreCase("TID")) {
									rd.tId = parser.nextText();
								} else if (temp.equalsIgnoreCase("VOUCHERNO")) {
									rd.voucherNo = parser.nextText();
								} else if (temp.equalsIgnoreCase("INVOICENO")
										|| temp.equalsIgnoreCase("PrismInvoiceNo")) {
									rd.invoiceNo = parser.nextText();
								} else if (temp.equalsIgnoreCase("REFNO")
										|| temp.equalsIgnoreCase("MerInvoiceNo")) {
									rd.refNo = parser.nextText();
								} else if (temp.equalsIgnoreCase("TXTYPE")) {
									rd.trxType = parser.nextText();
								} else if (temp.equalsIgnoreCase("CURRENCY")) {
									rd.currency = parser.nextText();
								} else if (temp.equalsIgnoreCase("TOTALAMOUNT")) {
									rd.totalAmount = parser.nextText();
								} else if (temp.equalsIgnoreCase("APPVERSION")
										|| temp.equalsIgnoreCase("VersionNo")) {
									rd.appVersion = parser.nextText();
								} else if (temp.equalsIgnoreCase("TRXDATE")) {
									rd.trxDate = parser.nextText();
									// TRXDATE also overwrites dateTime, so when DATETIME and
									// TRXDATE both appear, whichever comes later in the block
									// decides dateTime.
									rd.dateTime = rd.trxDate;
								} else if (temp.equalsIgnoreCase("TRXIMGDATE")) {
									rd.trxImgDate = parser.nextText();
								} else if (temp.equalsIgnoreCase("CHEQUEDATE")) {
									rd.chequeDate = parser.nextText();
								} else if (temp.equalsIgnoreCase("CHEQUENO")) {
									rd.chequeNo = parser.nextText();
								}
							}

							break;
						case XmlPullParser.END_TAG:
							String temp1 = parser.getName().toString();
							if (temp1.equalsIgnoreCase("g")) {
								this.receiptData = new ReceiptData();
								this.receiptData = rd;
								rd = null;
								iterate = 0;
								inner = true;
							}
							break;
					}
					eventType = parser.next();
				}
			} catch (IOException e1) {
				e1.printStackTrace();
				throw e1;
			} catch (Exception e2) {
				e2.printStackTrace();
				throw e2;
			}

		} catch (Throwable th) {
			throw th;
		}

		return error;
	}

	/**
	 * Validation runs in this order: transaction id, token, listener, then network source. Its
	 * exceptions propagate unchanged, while failures while building the request become a
	 * ProcessingException.
	 */
	public void sendCashSale(String token, String txnId, String invoiceNo, String voucherNo, String date, String amount,
							 String refNo, String empName, String empId, String shiftNo, String mId, String tId, String batchNo,
							 String date2, String cn, String exp, String approvalCode, String respCode, String printerId, String serialNo,
							 MSWisepadController.NETWORK_SOURCE network_source) throws Exception {


		if(txnId.length()==0)
			throw new ValidationException(Constants.getString(context, 20007),106,Constants.getString(context, 20001));

		if(token.length()==0)
			throw new ValidationException(Constants.getString(context, 20014),107,Constants.getString(context, 20001));

		if(listener==null)
			throw new ValidationException(Constants.getString(context, 20002),101,Constants.getString(context, 20001));

		Constants.validateNetworkSource(context, network_source);

		try {
			// The transaction id is stored in shared SDK settings, and the envelope below reads it
			// back from there.
			SdkSettings.transactionId = txnId;
			trxAmount = amount;

			String requestMetaData = "";
			// Record fields are single letters a to y with no l. For cash, g is "Cash", h to j are
			// empty and k is "N".
			String metaData = "<zz><a>"+SdkSettings.merchantId+"</a>";
			metaData += "<b>"+invoiceNo+"</b>";
			metaData += "<c>"+voucherNo+"</c>";
			metaData += "<d>"+date+"</d>";
			metaData += "<e>"+amount+"</e>";
			metaData += "<f>"+refNo+"</f>";
			metaData += "<g>Cash</g>";
			metaData += "<h></h>";
			metaData += "<i></i>";
			metaData += "<j></j>";
			metaData += "<k>N</k>";
			metaData += "<m>"+empId+"</m>";
			metaData += "<n>"+shiftNo+"</n>";
			metaData += "<o>"+mId+"</o>";
			metaData += "<p>"+tId+"</p>";
			metaData += "<q>"+batchNo+"</q>";
			metaData += "<r>"+date2+"</r>";
			metaData += "<s>"+cn+"</s>";
			metaData += "<t>"+exp+"</t>";
			metaData += "<u>"+approvalCode+"</u>";
			metaData += "<v>"+respCode+"</v>";

			// The w element is included only when an employee name is given, so an empty name
			// leaves the tag out entirely.
			if(empName.length()>0)
				metaData += "<w>"+empName+"</w>";

			metaData += "<x>"+serialNo+"</x>";
			metaData += "<y>"+printerId+"</y>";
			metaData += "</zz>";

			// The envelope carries the token, app version and transaction id, each passed through
			// compressMetaData, in its a section, and the record passed through compressData in
			// its b section.
			requestMetaData = "<d act=wm4><a>";
			requestMetaData += "<b>"+Constants.compressMetaData(token)+"</b>";
			requestMetaData += "<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>";
			requestMetaData += "<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>";
			requestMetaData += "</a>";
			requestMetaData += "<b><c>"+Constants.compressData(metaData,context)+"</c></b>";
			requestMetaData += "</d>";
			doOutput = true;
			jsonMode = true;
			// The envelope is wrapped in double quotes, and jsonMode is set alongside it.
			body = "\""+requestMetaData+"\"";
			// start() comes last, after doOutput, jsonMode and body are set, so the request is
			// sent with the finished body.
			start();

		}catch (Exception e){
			// The stack trace is captured as text and attached to a ProcessingException with
			// number 104, so callers see a single exception type.
			e.printStackTrace();
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			WisepadException p = new ProcessingException(Constants.getString(context, 20004),104,Constants.getString(context, 20001));
			p.setExceptionStackTrace(errors.toString());
			throw p;
		}

	}


	/**
	 * Reads the extracted reply. Values are kept only for tags inside a zz element: ErrMsg and a
	 * to g. A missing zz leaves the map without "zz", which getErrorMessage reports as a failure.
	 */
	public String parseResponse(String data) throws Exception{

		String[] tags =  new String[] {
				"ErrMsg",
				"a","b","c","d","e","f","g"
		};
		String error = "";
		XmlPullParser parser = Xml.newPullParser();
		boolean is_zz_tag = false;
		boolean receiptFound = false;

		try {

			parser.setInput(new StringReader(data));

			// Starting from START_TAG only lets the loop run, because the first parser.next() call
			// reads the real first event.
			int eventType = parser.START_TAG;
			while (true) {
				if(eventType==XmlPullParser.END_DOCUMENT)
					break;
				eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					if("zz".equalsIgnoreCase(parser.getName().trim())){
						is_zz_tag = true;
						// An empty "zz" entry records that the block was found, so getErrorMessage
						// knows the ErrMsg lookup is meaningful.
						responseValues.put("zz","");
						continue;
					}

					if(is_zz_tag) {
						String tagName = parser.getName().toString();

						if(receiptFound){
							// after f or g only the receipt block is read
							if(tagName.equalsIgnoreCase("g")) {
								String res = "";
								try {
									// The receipt is cut out of the raw text from the first "<g>"
									// to the end of the first "</g>" (+4 is the length of "</g>").
									// For "<zz><f>1</f><g><m>x</m></g></zz>" this gives
									// "<g><m>x</m></g>", which is then parsed on its own.
									res = (String)data.subSequence(data.indexOf("<g>"), data.indexOf("</g>")+4);
									responseValues.put("receiptdata", res);
									parseReceiptXml(res);
								} catch (Exception e) {
									// a malformed receipt does not fail the response
								}

								// If g also holds direct text, that text is stored under "g" as
								// well.
								eventType = parser.next();
								if(eventType==XmlPullParser.TEXT) {
									String t = parser.getText();
									responseValues.put(tagName, t!=null?t:"");
								}	else if(eventType==XmlPullParser.END_TAG) {
									responseValues.put(tagName, "");
								}
							}

						} else {
							// Names are matched here with equals, so case matters. A g seen before
							// any f is stored only as text and is not parsed as a receipt.
							for (int i = 0; i < tags.length; i++) {
								if (tags[i].equals(tagName)) {
									// After f or g, only g tags are handled from here on.
									if(tagName.equalsIgnoreCase("f")||tagName.equalsIgnoreCase("g")){
										receiptFound = true;
									}
									eventType = parser.next();
									if(eventType==XmlPullParser.TEXT) {
										String t = parser.getText();
										responseValues.put(tagName, t!=null?t:"");
									}	else if(eventType==XmlPullParser.END_TAG) {
										responseValues.put(tagName, "");
									}
								}
							}
						}

					}

				}

			}

		}	catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		} catch (Exception e2) {
			e2.printStackTrace();
			throw e2;
		}

		// Returns "" on every path that does not throw, so onResponse goes on to getErrorMessage
		// for the outcome.
		return error;
	}

	/**
	 * Same flow as sendCashSale, except g is "Cheque" and h and i carry the cheque number and bank
	 * account.
	 */
	public void sendCheque(String token, String txnId, String invoiceNo, String voucherNo, String date, String amount,
						   String refNo, String chequeNo, String bankAccount, String empName, String empId, String shiftNo, String mId, String tId, String batchNo,
						   String date2, String cn, String exp, String approvalCode, String respCode, String printerId, String serialNo,
						   MSWisepadController.NETWORK_SOURCE network_source) throws Exception {


		if(txnId.length()==0)
			throw new ValidationException(Constants.getString(context, 20007),106,Constants.getString(context, 20001));

		if(token.length()==0)
			throw new ValidationException(Constants.getString(context, 20014),107,Constants.getString(context, 20001));

		if(listener==null)
			throw new ValidationException(Constants.getString(context, 20002),101,Constants.getString(context, 20001));

		Constants.validateNetworkSource(context, network_source);

		try {
			SdkSettings.transactionId = txnId;
			trxAmount = amount;

			String requestMetaData = "";
			String metaData = "<zz><a>"+SdkSettings.merchantId+"</a>";
			metaData += "<b>"+invoiceNo+"</b>";
			metaData += "<c>"+voucherNo+"</c>";
			metaData += "<d>"+date+"</d>";
			metaData += "<e>"+amount+"</e>";
			metaData += "<f>"+refNo+"</f>";
			metaData += "<g>Cheque</g>";
			metaData += "<h>"+chequeNo+"</h>";
			metaData += "<i>"+bankAccount+"</i>";
			metaData += "<j></j>";
			metaData += "<k>N</k>";
			metaData += "<m>"+empId+"</m>";
			metaData += "<n>"+shiftNo+"</n>";
			metaData += "<o>"+mId+"</o>";
			metaData += "<p>"+tId+"</p>";
			metaData += "<q>"+batchNo+"</q>";
			metaData += "<r>"+date2+"</r>";
			metaData += "<s>"+cn+"</s>";
			metaData += "<t>"+exp+"</t>";
			metaData += "<u>"+approvalCode+"</u>";
			metaData += "<v>"+respCode+"</v>";

			if(empName.length()>0)
				metaData += "<w>"+empName+"</w>";

			metaData += "<x>"+serialNo+"</x>";
			metaData += "<y>"+printerId+"</y>";
			metaData += "</zz>";

			requestMetaData = "<d act=wm4><a>";
			requestMetaData += "<b>"+Constants.compressMetaData(token)+"</b>";
			requestMetaData += "<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>";
			requestMetaData += "<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>";
			requestMetaData += "</a>";
			requestMetaData += "<b><c>"+Constants.compressData(metaData,context)+"</c></b>";
			requestMetaData += "</d>";
			doOutput = true;
			jsonMode = true;
			body = "\""+requestMetaData+"\"";
			start();

		}catch (Exception e){
			e.printStackTrace();
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			WisepadException p = new ProcessingException(Constants.getString(context, 20004),104,Constants.getString(context, 20001));
			p.setExceptionStackTrace(errors.toString());
			throw p;
		}

	}


	/**
	 * The caller's payload is used as the record unchanged. trxAmount is not updated, so a success
	 * response carries whatever amount this instance last recorded, or "" if none.
	 */
	public void sendPayload(String token, String txnId, String invoiceNo, String payload, MSWisepadController.NETWORK_SOURCE network_source) throws Exception {


		if(txnId.length()==0)
			throw new ValidationException(Constants.getString(context, 20007),106,Constants.getString(context, 20001));

		if(token.length()==0)
			throw new ValidationException(Constants.getString(context, 20014),107,Constants.getString(context, 20001));

		if(listener==null)
			throw new ValidationException(Constants.getString(context, 20002),101,Constants.getString(context, 20001));

		Constants.validateNetworkSource(context, network_source);

		try{
			SdkSettings.transactionId = txnId;
			String requestMetaData = "";
			String metaData = payload;

			requestMetaData = "<d act=wm4><a>";
			requestMetaData += "<b>"+Constants.compressMetaData(token)+"</b>";
			requestMetaData += "<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>";
			requestMetaData += "<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>";
			requestMetaData += "</a>";
			requestMetaData += "<b><c>"+Constants.compressData(metaData,context)+"</c></b>";
			requestMetaData += "</d>";
			doOutput = true;
			jsonMode = true;
			body = "\""+requestMetaData+"\"";
			start();

		}catch (Exception e){
			e.printStackTrace();
			StringWriter errors = new StringWriter();
			e.printStackTrace(new PrintWriter(errors));
			WisepadException p = new ProcessingException(Constants.getString(context, 20004),104,Constants.getString(context, 20001));
			p.setExceptionStackTrace(errors.toString());
			throw p;
		}

	}
	
	/**
	 * A non-empty errorTitle from the transport means failure and skips parsing. An empty one
	 * means the body is checked in three steps: prefix check and extraction, zz parsing, then
	 * error-message lookup.
	 */
	@Override
	public void onResponse(String data, String errorTitle, String errorNo) {
		super.onResponse(data, errorTitle, errorNo);

		String title = errorTitle;
		String errorCode;

		// A transport error number gets a fixed error code. With none, errorNo becomes "0" and the
		// code becomes empty.
		if(errorNo!=null && errorNo.length()>0) {
			// rejects a non-numeric error number
			Integer.parseInt(errorNo);
			errorCode = Constants.getString(context, 20037);
		} else {
			errorNo = "0";
			errorCode = "";
		}

		if(title.length()==0)	{
			try {

				responseValues.clear();
				String createSslContext_Message = createSslContext(data);

				if(createSslContext_Message.length()==0) {
					String TxMessage = responseValues.get("TxMessage");
					if(TxMessage==null) {
						title = Constants.getString(context, 20005);
					}
					else {
						// Cleared so the TxMessage entry does not mix with the parsed tag values.
						responseValues.clear();
						String response = parseResponse(TxMessage);
						if(response.length()==0) {
							String message = getErrorMessage();
							if(message.length()!=0) {
								title = message;
							}
						} else {
							title = response;
						}
					}
				}	else {
					title = createSslContext_Message;
				}

			}
			catch (ErrorResponseException eror) {
				errorNo = eror.getErrorNo() + "";
				errorCode = eror.getErrorCode();
				title = eror.getMessage();
			}
			catch (ProcessingException processExc) {
				errorNo = processExc.getErrorNo() + "";
				errorCode = processExc.getErrorCode();
				title = processExc.getMessage();
			}
			catch (Exception e1) {
				errorCode = Constants.getString(context, 20026);
				title = Constants.getString(context, 20032);
				errorNo = "101";
			}

		}

		// The handler is bound to the main looper, so the listener is called on the UI thread.
		Handler handler = new Handler(context.getMainLooper());
		final CashSaleResponseData response = new CashSaleResponseData();

		// Any non-empty title means failure. For example, an empty transport title with a parsed
		// ErrMsg of "Declined" gives status false, reason "Declined" and error number 0.
		if(title.length()>0) {
			response.setResponseStatus(false);
			response.setResponseFailureReason(title);
			response.setErrorCode(errorCode);
			if(errorNo!=null) {
				if(errorNo.length()>0) {
					response.setErrorNo(Integer.parseInt(errorNo));
				}
			}
		}	else {
			response.setResponseStatus(true);
			response.setTrxAmount(trxAmount);
			// On success, tags a to e become invoice number, MID, TID, voucher number and date,
			// and any missing tag becomes "".
			response.setInvoiceNo(responseValues.get("a")==null?"":responseValues.get("a"));
			response.setMID(responseValues.get("b")==null?"":responseValues.get("b"));
			response.setTID(responseValues.get("c")==null?"":responseValues.get("c"));
			response.setVoucherNo(responseValues.get("d")==null?"":responseValues.get("d"));
			response.setDate(responseValues.get("e")==null?"":responseValues.get("e"));
			response.setReceiptData(receiptData);
		}

		handler.post(new Runnable() {
			@Override
			public void run() {
				// Before the listener runs, debugging is turned off and the session timestamp is
				// set to the current time.
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				listener.onReponseData(response);
			}
		});

	}


}
