/*
 * Fetches the record of one earlier transaction from the server and passes the result to a
 * listener on the main thread. A send method checks its arguments, writes the transaction id into
 * shared settings, builds a quoted XML envelope and starts the request. The overriding onResponse
 * then receives the reply. The reply passes in order through createSslContext (error-prefix check
 * and payload extraction), parseReceiptXml (fills the values map and receiptData) and
 * validateResponse (checks the <de> marker and ErrMsg). Any exception along the way becomes an
 * error number, code and message on a LastTransactionResponseData; otherwise the mapped values and
 * the receipt are copied onto it.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.LastTransactionResponseData;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.SdkException;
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
 * Holds the state for each request: the listener, the values map that the reply parser fills and
 * onResponse reads, the last parsed receipt, and the retry count to report.
 */
public class LastTransactionRequest extends HttpRequestThread {

	/**
	 * Receives the final LastTransactionResponseData; each send method refuses to start when it is
	 * null, with error 101.
	 */
	private MSWisepadControllerResponseListener responseListener = null;
	/**
	 * Used for resource message lookups through Constants.getString and for the main looper that
	 * delivers the callback.
	 */
	private Context context = null;
	/**
	 * Parsed reply fields keyed by element name, plus the "TxMessage" and "de" markers; onResponse
	 * clears it before extraction and again before XML parsing, so keys from one stage never reach
	 * the next.
	 */
	private HashMap<String, String> values = new HashMap<String, String>();
	/**
	 * Receipt built from the <t31> element; stays null until one is seen and is replaced by a new
	 * object at each outermost <t31>.
	 */
	public ReceiptData receiptData = null;
	/**
	 * Only set by sendRequestWithRetries and only reported through setNoOfRetries; it stays 0 when
	 * the other send methods are used.
	 */
	private int retryCount = 0;

	public LastTransactionRequest(Context context, MSWisepadControllerResponseListener listener) {
		super(context);
		this.context = context;
		this.responseListener = listener;
		// The endpoint is read from stored preferences once, when the object is built.
		this.url = AppPreferences.getCredentialEight();
	}

	/**
	 * Checks the raw reply for an error marker, then stores the extracted payload under
	 * "TxMessage" and returns "" to signal success; failures are thrown, never returned. Errors
	 * caught as ErrorResponseException get their printed stack trace recorded before they leave.
	 */
	protected String createSslContext(String response) throws Exception {
		try {
			try {
				StringBuffer prefix = new StringBuffer();
				// The first five characters are collected only when the reply has at least five; a
				// shorter reply leaves the prefix empty and skips the error check. A null reply
				// throws here and is rethrown unchanged.
				for (int i = 0; i < 5 && response.length() >= 5; i++) {
					prefix.append(response.charAt(i));
				}

				// a response starting with "false" carries the server's error message after the separator
				if (prefix.toString().equalsIgnoreCase("false")) {
					// The message starts after a one-character separator: "false:Card declined"
					// gives "Card declined", while "false" or "false:" alone fall back to the
					// default resource text.
					String message = response.length() > 6 ? response.substring(6) : Constants.getString(this.context, 20005);
					// Error number 100 is the same number validateResponse uses for an ErrMsg text
					// sent by the server.
					throw new ErrorResponseException(message, 100, Constants.getString(this.context, 20001));
				}
			} catch (ErrorResponseException e) {
				// Caught first so the generic handler below does not print it; it still reaches
				// the outer handler, which captures its stack trace.
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			}

			try {
				// A null result is stored as an empty string, so after a normal return the
				// "TxMessage" key is present.
				String data = Constants.extractData(response, this.context);
				this.values.put("TxMessage", data == null ? "" : data);
				return "";
			} catch (Exception e) {
				try {
					e.printStackTrace();
					StringWriter writer = new StringWriter();
					e.printStackTrace(new PrintWriter(writer));
					// Any extraction failure is reported as error 102, with the original stack
					// trace attached as text.
					WisepadException wrapped = new ProcessingException(Constants.getString(this.context, 20003), 102, Constants.getString(this.context, 20001));
					wrapped.setExceptionStackTrace(writer.toString());
					throw wrapped;
				} catch (ErrorResponseException inner) {
					throw inner;
				} catch (Exception inner) {
					inner.printStackTrace();
					throw inner;
				}
			}
		} catch (ErrorResponseException e) {
			// Captures the stack trace both for the "false" prefix error and for any
			// ErrorResponseException rethrown from the inner blocks.
			e.printStackTrace();
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			e.setExceptionStackTrace(writer.toString());
			throw e;
		}
	}

	/**
	 * Runs after parseReceiptXml and judges the reply by the map that parser filled. A missing
	 * "de" marker means no <de> element was read (103). An empty ErrMsg gives the default message
	 * (103). A non-empty ErrMsg is passed through as error 100. Only an absent ErrMsg returns ""
	 * for success.
	 */
	protected String validateResponse() throws Exception {
		String value = this.values.get("de");
		if(value == null) {
			throw new ErrorResponseException(Constants.getString(this.context, 20005), 103, Constants.getString(this.context, 20001));
		} else {
			value = this.values.get("ErrMsg");
			if(value != null && value.length() == 0) {
				throw new ErrorResponseException(Constants.getString(this.context, 20005), 103, Constants.getString(this.context, 20001));
			} else if(value != null && value.length() > 0) {
				throw new ErrorResponseException(value, 100, Constants.getString(this.context, 20001));
			} else {
				return "";
			}
		}
	}

	/**
	 * Validates its arguments in a fixed order: transaction id, then reference, then listener. An
	 * empty transaction id is reported (106) even when the other checks would also fail. Null
	 * strings are not checked and throw from length(). Validation errors go to the caller, not to
	 * the listener.
	 */
	public void sendRequest(String requestReference, String transactionId, MSWisepadController.NETWORK_SOURCE source) throws SdkException, Exception {
		if(transactionId.length() == 0) {
			throw new ValidationException(Constants.getString(this.context, 20007), 106, Constants.getString(this.context, 20001));
		} else if(requestReference.length() == 0) {
			throw new ValidationException(Constants.getString(this.context, 20014), 107, Constants.getString(this.context, 20001));
		} else if(this.responseListener == null) {
			throw new ValidationException(Constants.getString(this.context, 20002), 101, Constants.getString(this.context, 20001));
		} else {
			// Runs before the body is built; whatever it throws goes straight to the caller
			// instead of being wrapped as error 104.
			Constants.validateNetworkSource(this.context, source);

			try {
				// Written to shared static settings, so other code sees it after this call; the
				// body below reads it back from there.
				SdkSettings.transactionId = transactionId;
				// These base-class flags, like rawBody and jsonMode below, are set before start()
				// so the request goes out with them.
				this.doOutput = true;
				// The <mt3> block carries the merchant id and is compressed as a whole into <mt2>,
				// unlike the <mt1> values, which are compressed one by one.
				String extraData = "<mt3>";
				extraData = extraData + "<t1>" + SdkSettings.merchantId + "</t1>";
				String extraDataXml = extraData + "</mt3>";
				StringBuffer request = new StringBuffer("");
				request.append("<d act=wm32>");
				request.append("<p1>");
				request.append("<de>");
				request.append("<mt1>");
				// <mt1> holds, in order, the caller's reference, the app version and the
				// transaction id.
				request.append("<t1>" + Constants.compressMetaData(requestReference) + "</t1>");
				request.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
				request.append("<t3>" + Constants.compressMetaData(SdkSettings.transactionId) + "</t3>");
				request.append("</mt1>");
				request.append("<mt2><t1>" + Constants.compressData(extraDataXml, this.context) + "</t1></mt2>");
				request.append("</de>");
				request.append("</p1>");
				request.append("</d>");
				this.rawBody = true;
				this.jsonMode = true;
				// The XML is sent wrapped in double quotes, so <d act=wm32>...</d> goes out as "<d
				// act=wm32>...</d>" with the quotes included.
				this.body = "\"" + request.toString() + "\"";
				// Starts the base-class request; the reply is handled in onResponse, so this
				// method returns no result.
				this.start();
			} catch (Exception e) {
				e.printStackTrace();
				StringWriter writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));
				WisepadException wrapped = new ProcessingException(Constants.getString(this.context, 20004), 104, Constants.getString(this.context, 20001));
				wrapped.setExceptionStackTrace(writer.toString());
				throw wrapped;
			}
		}
	}

	/**
	 * Walks the extracted payload XML with a pull parser, tracking how deep it is inside <de> and
	 * inside <t31>. Elements under <de> that are not directly inside the receipt go into values by
	 * name, and later duplicates overwrite earlier ones. Elements directly inside the outermost
	 * <t31> are copied into receiptData and the buffer. Returns "" on success; parser errors are
	 * printed and rethrown.
	 */
	protected String parseReceiptXml(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		StringBuffer buffer = new StringBuffer();

		try {
			parser.setInput(new StringReader(xml));
			// Seeded with START_TAG only so the loop body runs; the first real event comes from
			// next().
			int eventType = XmlPullParser.START_TAG;
			// nesting depth of the <de> element, -1 once it has been closed
			int deDepth = 0;
			// nesting depth of the <t31> receipt element
			int t31Depth = 0;

			// Only START_TAG and END_TAG events are acted on; other events are passed over unless
			// a branch reads the text itself.
			while(eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				if(eventType == XmlPullParser.START_TAG) {
					String name = parser.getName().toString();
					// Receipt fields are matched only one <t31> level deep and only while the
					// first <de> block is open. Names compare case-insensitively, and unmatched
					// names are ignored.
					if(deDepth == 1 && t31Depth == 1) {
						// Each field reads its text with nextText, which leaves the parser on the
						// field's end tag, so that end tag never reaches the END_TAG branch. A
						// field element that contains child elements makes nextText throw, which
						// ends the whole parse.
						if(name.equalsIgnoreCase("MELOGOBANKNAME")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.bankLogoName = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("BANKLOGO")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.bankLogoData = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("BANKNAME")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.bankName = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("MERCHANTNAME")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.merchantName = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("MERCHANTADDRESS")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							// The address is HTML-decoded, so "Shop 1<br>Main St" becomes "Shop
							// 1\nMain St" and "&amp;" becomes "&".
							this.receiptData.merchantAdd = Html.fromHtml(text == null ? "" : text).toString();
						} else if(name.equalsIgnoreCase("DATETIME") || name.equalsIgnoreCase("TrxDate")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.dateTime = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("MID")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.mId = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("TID")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.tId = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("BATCHNO")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.batchNo = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("INVOICENO") || name.equalsIgnoreCase("PrismInvoiceNo")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.invoiceNo = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("REFNO") || name.equalsIgnoreCase("MerInvoiceNo")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.refNo = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("SALETYPE")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.saleType = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CARDNO")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.cardNo = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("TXTYPE")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.trxType = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CARDTYPE")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.cardType = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("EXPDT") || name.equalsIgnoreCase("CardExpDt")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.expDate = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("EMVSIGEXPDT")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.emvSigExpDate = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CARDHOLDERNAME")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.cardHolderName = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CURRENCY")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.currency = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CASHAMOUNT")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.cashAmount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("BASEAMOUNT")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.baseAmount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("TIPAMOUNT")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.tipAmount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CONVENIENCEFEE")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.tipAmount = text == null ? "" : text;
							this.receiptData.isConvenceFeeEnable = "true";
						} else if(name.equalsIgnoreCase("TOTALAMOUNT")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.totalAmount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("AUTHCODE")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.authCode = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("RRNO")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.rrNo = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CERTIF")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + text + "</" + name + ">");
							this.receiptData.certif = text;
						} else if(name.equalsIgnoreCase("APPLICATIONIDENTIFIER")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.appId = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("APPLICATIONNAME")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.appName = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("TVR")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + text + "</" + name + ">");
							this.receiptData.tvr = text;
						} else if(name.equalsIgnoreCase("TSI")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.tsi = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("APPVERSION") || name.equalsIgnoreCase("VersionNo")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.appVersion = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("InstDiscPer")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.instDiscPer = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("ISPINVERIFIED")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.isPinVarifed = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("STAN")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.stan = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("CardIssuuer")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.cardIssuer = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("EMI_PM_Amount")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.emiPerMonthAmount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("Total_Pay_Amount")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.total_Pay_Amount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("NoOfEMI")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + text + "</" + name + ">");
							this.receiptData.noOfEmi = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("ApplInttRate")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.interestRate = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("BillNo")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + text + "</" + name + ">");
							this.receiptData.billNo = text;
						} else if(name.equalsIgnoreCase("FirstDigitsOfCard")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.firstDigitsOfCard = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("Brandname")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.MfrName = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("prodcategory")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.ProdCategory = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("prodName")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.ProdDesc = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("prodsrno")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.ProdSerial = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("offername")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.OfferTitle = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("mobileno")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.Mobile = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("AppIntrRate")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.interestRate = text != null && text.trim().length() != 0 ? text : "0.00";
							this.receiptData.emiRate = text != null && text.trim().length() != 0 ? text : "0.00";
						} else if(name.equalsIgnoreCase("EMIAmt")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.emiPerMonthAmount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("totalAmtPayable")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.total_Pay_Amount = text == null ? "" : text;
						} else if(name.equalsIgnoreCase("EmiTandC")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							// Whitespace-only terms text is stored as an empty string; the
							// cashback terms below follow the same rule.
							this.receiptData.TermsConditionse = text == null || text.trim().length() == 0 ? "" : text;
						} else if(name.equalsIgnoreCase("discountamount")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.discount = text != null && text.trim().length() != 0 ? text : "0.00";
						} else if(name.equalsIgnoreCase("Brandemipercentage")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.emiPer = text != null && text.trim().length() != 0 ? text : "0.00";
						} else if(name.equalsIgnoreCase("BrandemiloanAmount")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.loanAmount = text != null && text.trim().length() != 0 ? text : "0.00";
						} else if(name.equalsIgnoreCase("CashbackTandC")) {
							String text = parser.nextText();
							buffer.append("<" + name + ">" + (text == null ? "" : text) + "</" + name + ">");
							this.receiptData.CBTermsConditionse = text == null || text.trim().length() == 0 ? "" : text;
						}
					} else if(deDepth == 1) {
						// Any element seen while the first <de> is open and the parser is not
						// directly in the receipt is recorded by its own name, whatever its
						// nesting, since only <de> and <t31> tags change the depths. The next
						// event decides the value: text is stored as read, an immediate end tag
						// stores "", and anything else stores nothing.
						eventType = parser.next();
						if(eventType == XmlPullParser.TEXT) {
							String text = parser.getText();
							this.values.put(name, text == null ? "" : text);
						} else if(eventType == XmlPullParser.END_TAG) {
							this.values.put(name, "");
							// An empty <t31/> has its name cleared so the checks below do not
							// start a receipt for an element that has already closed.
							if(name.equalsIgnoreCase("t31")) {
								name = "";
							}
						}
					}

					// The nested-<t31> increment must come before the opening check; reversed, the
					// first <t31> would go from 0 to 1 and then straight to 2.
					if(t31Depth > 0 && name.trim().equalsIgnoreCase("t31")) {
						++t31Depth;
					}

					// Each outermost <t31> starts a fresh ReceiptData, discarding any receipt from
					// an earlier one.
					if(t31Depth == 0 && name.trim().equalsIgnoreCase("t31")) {
						this.receiptData = new ReceiptData();
						++t31Depth;
					}

					// Same order as for <t31>: nested <de> tags are counted before the check that
					// opens the first one.
					if(deDepth > 0 && name.trim().equalsIgnoreCase("de")) {
						++deDepth;
					}

					// Opening the first <de> also sets the "de" marker that validateResponse
					// requires.
					if(deDepth == 0 && name.trim().equalsIgnoreCase("de")) {
						++deDepth;
						this.values.put("de", "");
					}
				} else if(eventType == XmlPullParser.END_TAG) {
					String name = parser.getName().toString();
					// The depth-1 check runs before the decrement for the same reason as at the
					// start tag; decrementing first would take depth 2 to 1 and then to 0 in one
					// step.
					if(t31Depth == 1 && name.equalsIgnoreCase("t31")) {
						// the assembled receipt XML is not used any further
						String receiptXml = "<ReceiptData>" + buffer.toString() + "</ReceiptData>";
						t31Depth = 0;
					}

					if(t31Depth > 1 && name.equalsIgnoreCase("t31")) {
						--t31Depth;
					}

					// Setting -1 instead of 0 keeps both <de> checks from matching again, so
					// everything after the first </de> is ignored.
					if(deDepth == 1 && name.trim().equalsIgnoreCase("de")) {
						deDepth = -1;
					}

					if(deDepth > 1 && name.trim().equalsIgnoreCase("de")) {
						--deDepth;
					}
				}
			}
			// Success is an empty string; the results are in values and receiptData.
			return "";
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Same validation and body as sendRequest. retries is only stored for the response, and no
	 * retry is made here. It is stored before validation, so it is kept even when validation
	 * throws.
	 */
	public void sendRequestWithRetries(String requestReference, String transactionId, int retries, MSWisepadController.NETWORK_SOURCE source) throws SdkException, Exception {
		this.retryCount = retries;
		if(transactionId.length() == 0) {
			throw new ValidationException(Constants.getString(this.context, 20007), 106, Constants.getString(this.context, 20001));
		} else if(requestReference.length() == 0) {
			throw new ValidationException(Constants.getString(this.context, 20014), 107, Constants.getString(this.context, 20001));
		} else if(this.responseListener == null) {
			throw new ValidationException(Constants.getString(this.context, 20002), 101, Constants.getString(this.context, 20001));
		} else {
			Constants.validateNetworkSource(this.context, source);

			try {
				SdkSettings.transactionId = transactionId;
				this.doOutput = true;
				String extraData = "<mt3>";
				extraData = extraData + "<t1>" + SdkSettings.merchantId + "</t1>";
				String extraDataXml = extraData + "</mt3>";
				StringBuffer request = new StringBuffer("");
				request.append("<d act=wm32>");
				request.append("<p1>");
				request.append("<de>");
				request.append("<mt1>");
				request.append("<t1>" + Constants.compressMetaData(requestReference) + "</t1>");
				request.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
				request.append("<t3>" + Constants.compressMetaData(SdkSettings.transactionId) + "</t3>");
				request.append("</mt1>");
				request.append("<mt2><t1>" + Constants.compressData(extraDataXml, this.context) + "</t1></mt2>");
				request.append("</de>");
				request.append("</p1>");
				request.append("</d>");
				this.rawBody = true;
				this.jsonMode = true;
				this.body = "\"" + request.toString() + "\"";
				this.start();
			} catch (Exception e) {
				e.printStackTrace();
				StringWriter writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));
				WisepadException wrapped = new ProcessingException(Constants.getString(this.context, 20004), 104, Constants.getString(this.context, 20001));
				wrapped.setExceptionStackTrace(writer.toString());
				throw wrapped;
			}
		}
	}

	/**
	 * Same as sendRequest, except that a non-empty additionalData is added as <t2> inside <mt3>
	 * before that block is compressed. A null additionalData throws inside the try block and is
	 * reported as error 104.
	 */
	public void sendRequestWithData(String requestReference, String transactionId, String additionalData, MSWisepadController.NETWORK_SOURCE source) throws SdkException, Exception {
		if(transactionId.length() == 0) {
			throw new ValidationException(Constants.getString(this.context, 20007), 106, Constants.getString(this.context, 20001));
		} else if(requestReference.length() == 0) {
			throw new ValidationException(Constants.getString(this.context, 20014), 107, Constants.getString(this.context, 20001));
		} else if(this.responseListener == null) {
			throw new ValidationException(Constants.getString(this.context, 20002), 101, Constants.getString(this.context, 20001));
		} else {
			Constants.validateNetworkSource(this.context, source);

			try {
				SdkSettings.transactionId = transactionId;
				this.doOutput = true;
				String extraData = "<mt3>";
				extraData = extraData + "<t1>" + SdkSettings.merchantId + "</t1>";
				// With additionalData "abc" the block becomes <mt3><t1>{merchant
				// id}</t1><t2>abc</t2></mt3>; an empty string leaves <t2> out.
				if(additionalData.length() > 0) {
					extraData = extraData + "<t2>" + additionalData + "</t2>";
				}

				String extraDataXml = extraData + "</mt3>";
				StringBuffer request = new StringBuffer("");
				request.append("<d act=wm32>");
				request.append("<p1>");
				request.append("<de>");
				request.append("<mt1>");
				request.append("<t1>" + Constants.compressMetaData(requestReference) + "</t1>");
				request.append("<t2>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</t2>");
				request.append("<t3>" + Constants.compressMetaData(SdkSettings.transactionId) + "</t3>");
				request.append("</mt1>");
				request.append("<mt2><t1>" + Constants.compressData(extraDataXml, this.context) + "</t1></mt2>");
				request.append("</de>");
				request.append("</p1>");
				request.append("</d>");
				this.rawBody = true;
				this.jsonMode = true;
				this.body = "\"" + request.toString() + "\"";
				this.start();
			} catch (Exception e) {
				e.printStackTrace();
				StringWriter writer = new StringWriter();
				e.printStackTrace(new PrintWriter(writer));
				WisepadException wrapped = new ProcessingException(Constants.getString(this.context, 20004), 104, Constants.getString(this.context, 20001));
				wrapped.setExceptionStackTrace(writer.toString());
				throw wrapped;
			}
		}
	}

	/**
	 * Base-class callback for the reply. A non-empty errorMessage marks a transport failure and
	 * skips parsing. Otherwise the reply goes through createSslContext, parseReceiptXml and
	 * validateResponse, stopping at the first non-empty result or exception. The outcome is packed
	 * into a LastTransactionResponseData and posted to the main thread.
	 */
	@Override
	public void onResponse(String response, String errorMessage, String errorNo) {
		String errorCode;
		// With no error number, the defaults are "0" and an empty code; a given number is kept and
		// paired with a resource code.
		if(errorNo != null && errorNo.length() > 0) {
			errorCode = Constants.getString(this.context, 20037);
		} else {
			errorNo = "0";
			errorCode = "";
		}

		// errorMessage must not be null here, because its length is read directly.
		if(errorMessage.length() == 0) {
			try {
				// Cleared so keys from an earlier reply handled by this instance cannot mix with
				// this one.
				this.values.clear();
				errorMessage = this.createSslContext(response);
				if(errorMessage.length() == 0) {
					String txMessage = this.values.get("TxMessage");
					if(txMessage == null) {
						errorMessage = Constants.getString(this.context, 20005);
						errorCode = Constants.getString(this.context, 20001);
						errorNo = "102";
					} else {
						// Cleared again so the "TxMessage" payload does not stay in the map that
						// feeds the response fields.
						this.values.clear();
						errorMessage = this.parseReceiptXml(txMessage);
						if(errorMessage.length() == 0) {
							errorMessage = this.validateResponse();
						}
					}
				}
			} catch (ErrorResponseException e) {
				// Errors thrown by the three stages carry their own number, code and message; for
				// example, a "false:..." reply arrives here as 100 with the server text.
				errorNo = "" + e.getErrorNo();
				errorCode = e.getErrorCode();
				errorMessage = e.getMessage();
			} catch (ProcessingException e) {
				errorNo = "" + e.getErrorNo();
				errorCode = e.getErrorCode();
				errorMessage = e.getMessage();
			} catch (Exception e) {
				// Any other exception, such as a pull-parser error from parseReceiptXml, becomes
				// error 101 with resource texts.
				errorCode = Constants.getString(this.context, 20026);
				errorMessage = Constants.getString(this.context, 20027);
				errorNo = "101";
			}
		}

		// The listener is called through the main looper's queue instead of on the thread running
		// onResponse.
		Handler handler = new Handler(this.context.getMainLooper());
		final LastTransactionResponseData responseData = new LastTransactionResponseData();
		// The retry count is reported on failures as well as on successes.
		responseData.setNoOfRetries(this.retryCount);
		if(errorMessage.length() > 0) {
			responseData.setResponseStatus(false);
			responseData.setResponseFailureReason(errorMessage);
			responseData.setErrorCode(errorCode);
			// errorNo must hold decimal digits here because it is parsed with Integer.parseInt;
			// the defaults and the exception numbers meet this.
			if(errorNo != null && errorNo.length() > 0) {
				responseData.setErrorNo(Integer.parseInt(errorNo));
			}
		} else {
			responseData.setResponseStatus(true);
			// Fields are copied from numbered t elements recorded under <de> outside the receipt;
			// an element that did not appear gives an empty string.
			responseData.setTrxDate(this.values.get("t1") == null ? "" : this.values.get("t1"));
			responseData.setCardHolderName(this.values.get("t2") == null ? "" : this.values.get("t2"));
			responseData.setCardLastFourDigits(this.values.get("t3") == null ? "" : this.values.get("t3"));
			responseData.setTrxAmount(this.values.get("t4") == null ? "" : this.values.get("t4"));
			responseData.setTrxType(this.values.get("t5") == null ? "" : this.values.get("t5"));
			responseData.setTrxNotes(this.values.get("t6") == null ? "" : this.values.get("t6"));
			responseData.setVoucherNo(this.values.get("t7") == null ? "" : this.values.get("t7"));
			responseData.setAuthNo(this.values.get("t8") == null ? "" : this.values.get("t8"));
			responseData.setRRNo(this.values.get("t9") == null ? "" : this.values.get("t9"));
			responseData.setStanNo(this.values.get("t10") == null ? "" : this.values.get("t10"));
			responseData.setTrxStatus(this.values.get("t11") == null ? "" : this.values.get("t11"));
			responseData.setTerminalMessage(this.values.get("t12") == null ? "" : this.values.get("t12"));
			responseData.setMID(this.values.get("t13") == null ? "" : this.values.get("t13"));
			responseData.setTID(this.values.get("t14") == null ? "" : this.values.get("t14"));
			responseData.setBatchNo(this.values.get("t15") == null ? "" : this.values.get("t15"));
			responseData.setReceiptNo(this.values.get("t17") == null ? "" : this.values.get("t17"));
			// Only the card type is trimmed.
			responseData.setCardType((this.values.get("t18") == null ? "" : this.values.get("t18")).trim());
			responseData.setKSN(this.values.get("t30") != null ? this.values.get("t30") : "");
			// receiptData is null when the reply had no <t31> element.
			responseData.setReceiptData(this.receiptData);
		}

		handler.post(new Runnable() {
			// On the main thread, debugging is switched off and the session timestamp is set to
			// the current time before the listener runs.
			@Override
			public void run() {
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				// responseListener was checked to be non-null by the send method before the
				// request started.
				LastTransactionRequest.this.responseListener.onReponseData(responseData);
			}
		});
	}
}
