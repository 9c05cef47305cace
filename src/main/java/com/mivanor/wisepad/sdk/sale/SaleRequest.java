/*
 * Sends a card sale to the server on a background HTTP thread, then turns the reply into a
 * response object that is handed to the listener on the main thread. sendSale checks the token and
 * transaction id, stores them in shared SdkSettings, builds an inner XML of card and sale fields,
 * wraps it in a compressed envelope and calls start(). When the thread calls onResponse, the reply
 * passes through createSslContext, which checks for a plain-text failure and stores the decoded
 * text under "TxMessage". It then passes through parseReceiptXml, which fills responseParams,
 * receiptData and receiptXml, and finally through checkResponse, which maps status fields to
 * errors. These steps share the instance fields, so their order matters.
 */
package com.mivanor.wisepad.sdk.sale;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.CardSaleResponseData;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * Request setup uses inherited fields (url, body, doOutput, jsonMode), while reply state lives in
 * the fields below and is filled only by onResponse and the methods it calls.
 */
public class SaleRequest extends HttpRequestThread {

	/**
	 * Receives the finished responseData through a Runnable posted to the main looper, not on the
	 * HTTP thread.
	 */
	private MSWisepadControllerResponseListener responseListener = null;
	private Context context = null;
	/**
	 * One object for the whole request; onResponse sets either the failure fields or the success
	 * fields on it before posting it.
	 */
	private CardSaleResponseData	responseData		= new CardSaleResponseData();

	/**
	 * HashMap of Response parameters.
	 */
	private HashMap<String, String> responseParams		= new HashMap<String, String>();

	// Receipt object.
	public ReceiptData receiptData = null;

		/**
	 * Extracted Receipt information.
	 */
	public String receiptXml		= "";

	/**
	 * Constructor
	 * @param context
	 * @param l
	 */
	public SaleRequest(Context context, MSWisepadControllerResponseListener l) {
		super(context);

		this.context = context;

		responseListener = l;

		// The sale path is appended straight to the stored primary credential value, with no
		// separator added.
		url = AppPreferences.getPrimaryCredential() + "SaleApi6/api/Sale/sale";
		
	}

	/**
	 * Runs last in the onResponse chain, after parseReceiptXml has refilled responseParams. Checks
	 * run in this order: missing "zz", then a present "ErrMsg", then a missing "a", then "a" equal
	 * to false. The first failing check throws, and an empty return means success. Example: a="
	 * FALSE " and c="Declined" throws ErrorResponseException("Declined", 100, ...), while a="true"
	 * returns "".
	 */
	protected String checkResponse() throws Exception {
		String err = "";

		/*
		 * Check Network / gateway errors.
		 */
		String errorCode	= responseParams.get("zz");
		// parseReceiptXml puts "zz" only when it opens the zz root element, so a missing key means
		// the decoded reply had no such root.
		if (null == errorCode) {
			throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
		}
		String errorMessage	= responseParams.get("ErrMsg");
		// An empty ErrMsg gets the generic 103 error, and any non-empty one is passed through as
		// the failure text with code 100.
		if (null != errorMessage) {
			if (0 == errorMessage.length()) {
				throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
			}
			throw new ErrorResponseException(errorMessage, 100, Constants.getString(context, 20001));
		}

		/*
		 * Check to see if the transaction was successful.
		 */
		String sStatus	= responseParams.get("a");
		if (null == sStatus) {
			throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
		}

		if(sStatus.trim().equalsIgnoreCase("false")) {
			String sError = responseParams.get("c");
			if(null == sError || sError.trim().length() == 0){
				throw new ErrorResponseException(Constants.getString(context, 20005), 103, Constants.getString(context, 20001));
			}

			// The server text in "c" becomes the failure reason with code 100. If "c" is absent or empty,
			// the generic 103 error is used.
			throw new ErrorResponseException(sError, 100, Constants.getString(context, 20001));
		}

		return err;
	}

	/**
	 * send Sale request to server.
	 */
	public void sendSale(
			String		mobileSecurityToken,
			String		transactionId,
			String		clearSerialNumber,
			String		cardNumber,
			String		expiryDate,
			String		fieldJ,
			String		amount,
			String		cvv,
			String		eparam,
			String		fieldF,
			String		sendPrintData,
			String		productCode,
			String		tipAmount,
			String		cardHolderName,
			String		fieldAg,
			String		fieldAh,
			String		fieldAi,
			String		fieldAj,
			String		fieldAk,
			String		fieldAl,
			String		fieldAm,
			MSWisepadController.NETWORK_SOURCE networkMode)
					throws Exception {

		try {
			// The transaction id is checked before the token, so when both are empty the caller
			// sees code 106. A null argument throws NullPointerException, which the general catch
			// below turns into ProcessingException 104.
			if (transactionId.length() == 0) {
				throw new ValidationException((Constants.getString(context, 20007)), 106, Constants.getString(context, 20001));
			}
			if (mobileSecurityToken.length() == 0) {
				throw new ValidationException((Constants.getString(context, 20014)), 107, Constants.getString(context, 20001));
			}

                        // These go into static settings before anything else can fail, so they
                        // stay set even if building or sending the request throws later.
                        SdkSettings.transactionId		= transactionId;
			SdkSettings.sessionToken	= mobileSecurityToken;

			// Example: a 16-digit number "1234567890123456" sends "3456" in e and "123456" in m. A
			// number of four characters or fewer is sent whole in e, and one shorter than six is
			// sent whole in m.
			int lengthCard = cardNumber.length();

			String maskedCardNumber	= cardNumber;
			if (lengthCard > 4) {
				maskedCardNumber	= cardNumber.substring((lengthCard - 4), lengthCard);
			}

			String bin	= cardNumber;
			if (lengthCard >= 6) {
				bin	= cardNumber.substring(0, 6);
			}


			// If this throws a ValidationException it reaches the caller as a ValidationException,
			// and any other exception becomes ProcessingException 104.
			Constants.validateNetworkSource(context, networkMode);
			// Empty elements keep their fixed places in the inner XML. clearSerialNumber fills
			// both i and n, and the full number, cvv and expiry go in ay, ax and az beside the
			// masked e and bin m.
			String xml	= "<zz>" +
						"<a>" + SdkSettings.merchantId + "</a>" +
						"<b></b>" +
						"<c></c>" +

						"<d>" + sendPrintData + "</d>" +

						"<e>" + maskedCardNumber + "</e>" +
						"<f>" + fieldF + "</f>" +
						"<g></g>" +
						"<h></h>" +

						"<i>" + clearSerialNumber + "</i>" +
						"<j>" + fieldJ + "</j>" +
						"<k>" + amount + "</k>" +
						"<l></l>" +

						"<m>" + bin + "</m>" +
						"<n>" + clearSerialNumber + "</n>" +
						"<o></o>" +
						"<p></p>" +
						"<q></q>" +
						"<r>N</r>" +
						"<ad>" + productCode + "</ad>" +
						"<ae>" + tipAmount + "</ae>" +
						"<af>" + cardHolderName + "</af>" +
						"<ag>" + fieldAg + "</ag>" +
						"<ah>" + fieldAh + "</ah>" +
						"<ai>" + fieldAi + "</ai>" +
						"<aj>" + fieldAj + "</aj>" +
						"<ak>" + fieldAk + "</ak>" +
						"<al>" + fieldAl + "</al>" +
						"<am>" + fieldAm + "</am>" +
						"<aw></aw>" +
						"<ax>" + cvv + "</ax>" +
						"<ay>" + cardNumber + "</ay>" +
						"<az>" + expiryDate + "</az>" +
                                                "<bb>" + eparam + "</bb>";
			xml = xml + "</zz>";

			// The outer envelope has section a, holding the token, app version and transaction id,
			// each passed through compressMetaData. Section b holds the whole inner XML passed
			// through compressData.
			StringBuffer request	= new StringBuffer();
			request.append("<d act=" + "wm151" + "><a>");

			/*
			 * Encode the security token.
			 */
			request.append("<b>" + Constants.compressMetaData(mobileSecurityToken) + "</b>");

			/*
			 * Send the client version
			 */
			request.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>");

			/*
			 * Send the unique transaction id for this request.
			 */
			request.append("<d>" + Constants.compressMetaData(transactionId) + "</d>");

			request.append("</a>");

			request.append("<b><c>" + Constants.compressData(xml, context) + "</c></b>").append("</d>");

			// With jsonMode set, the body is the envelope wrapped in double quotes, so it is sent
			// as one JSON string value.
			doOutput = true;
			jsonMode = true;
			body = "\"" + request.toString() + "\"";

			// start() runs the inherited request thread, so sendSale returns before any reply. The
			// result arrives only later through onResponse.
			start();
		} catch (ValidationException e) {
			// The exception is rebuilt with the same message, number and code, so callers can tell
			// validation failures apart from the generic processing error below.
			throw new ValidationException(e.getLocalizedMessage(), e.getErrorNo(), e.getErrorCode());	
		} catch (Exception e) {
			// Any other failure is logged, then replaced by ProcessingException 104 that carries
			// the printed stack trace as text.
			ErrorLogger.log("MSWIPE_SDK", e, true, true);
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			WisepadException ex	= new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20012));
			ex.setExceptionStackTrace(sw.toString());
			throw ex;
		}
	}

	

	/**
	 * First step of reply handling. If the raw reply starts with "false" in any case, the text
	 * from index 6 onward becomes an ErrorResponseException with code 100. Example:
	 * "false|Timeout" gives the message "Timeout". Otherwise the decoded payload is stored under
	 * "TxMessage", and "" is returned when nothing was thrown.
	 */
	protected String createSslContext(String response) throws Exception {

		try {
			/*
			 * Check if the raw request failed, and we got a plain text at the start of the
			 * response.
			 */
			StringBuffer sb	= new StringBuffer();
			// A reply shorter than five characters leaves sb empty, so the "false" check is
			// skipped and the reply goes straight to extraction.
			for (int i = 0; i < 5; i++) {
				if (response.length() < 5) {
					break;
				}
				sb.append(response.charAt(i));
			}
			if (sb.toString().equalsIgnoreCase("false")) {
				String s	= response.substring(6);
				ErrorResponseException ex	= new ErrorResponseException(s, 100, Constants.getString(context, 20001));
				throw ex;
			}

			try{
				// A null result from extractData is stored as "", so onResponse finds a TxMessage
				// entry and goes on to parse it.
				String xmlResult = Constants.extractData(response, context);
				if(xmlResult == null)
					xmlResult = "";
				responseParams.put("TxMessage", xmlResult);
			} catch(Exception xe){
				xe.printStackTrace();
				StringWriter sw = new StringWriter();
				xe.printStackTrace(new PrintWriter(sw));
				// A decoding failure becomes ProcessingException 102 with its stack trace text
				// attached, and one of the outer catches rethrows it.
				WisepadException ex	= new ProcessingException(Constants.getString(context, 20003), 102, Constants.getString(context, 20001));
				ex.setExceptionStackTrace(sw.toString());
				throw ex;
			}
		} catch(ErrorResponseException er){	
			// An ErrorResponseException gets its own stack trace text attached before it is
			// rethrown to onResponse.
			er.printStackTrace();
			StringWriter sw = new StringWriter();
			er.printStackTrace(new PrintWriter(sw));
			er.setExceptionStackTrace(sw.toString());
			throw er;
		}catch(Exception e) {
			e.printStackTrace();
			throw e;
		} 

		return "";
	}

	/**
	 * Walks the decoded reply with a pull parser. rootLevel tracks nesting of zz elements: 0
	 * before the root, 1 directly inside the outermost zz, and -1 once it closes. rcptLevel marks
	 * the receipt block. Child elements of the root are stored in responseParams by tag name.
	 * Receipt tags are copied both into receiptData and into rcptBuffer. Always returns "" and
	 * lets parser errors propagate.
	 */
	protected String parseReceiptXml(String xmlTxMessage) throws Exception {
		XmlPullParser parser	= Xml.newPullParser();
		int rootLevel = 0, rcptLevel = 0;
		StringBuffer rcptBuffer	= new StringBuffer();
		try {
			parser.setInput(new StringReader(xmlTxMessage));
			// Seeded only so the loop runs; the first next() call reads the first real event.
			int eventType = XmlPullParser.START_TAG;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = parser.next();
				if (eventType == XmlPullParser.START_TAG) {
					String sTag = parser.getName().toString();
					// nextText() reads the element's text and moves to its closing tag, so the
					// END_TAG branch never sees these receipt elements. A null text is stored as
					// "".
					if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("BANKNAME")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.bankName = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("MERCHANTNAME")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.merchantName = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("MERCHANTADDRESS")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						// Html.fromHtml turns markup and entities in the address into plain text
						// for receiptData, while rcptBuffer keeps the raw text.
						receiptData.merchantAdd = Html.fromHtml((sData == null?"":sData)).toString();
					} else if(rcptLevel == 1 && rootLevel == 1 && (sTag.equalsIgnoreCase("DATETIME") || sTag.equalsIgnoreCase("TrxDate"))){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.dateTime = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("MID")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.mId = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("TID")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.tId = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("BATCHNO")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.batchNo = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && (sTag.equalsIgnoreCase("INVOICENO") || sTag.equalsIgnoreCase("PrismInvoiceNo"))){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.invoiceNo = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && (sTag.equalsIgnoreCase("REFNO") || sTag.equalsIgnoreCase("MerInvoiceNo"))){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.refNo = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("SALETYPE")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.saleType = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("CARDNO")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.cardNo = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("TXTYPE")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.trxType = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("CARDTYPE")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.cardType = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && (sTag.equalsIgnoreCase("EXPDT") || sTag.equalsIgnoreCase("CardExpDt"))){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.expDate = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("EMVSIGEXPDT")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.emvSigExpDate = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("CARDHOLDERNAME")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.cardHolderName = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("CURRENCY")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.currency = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("CASHAMOUNT")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.cashAmount = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("BASEAMOUNT")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.baseAmount = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("TIPAMOUNT")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.tipAmount = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("TOTALAMOUNT")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.totalAmount = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("AUTHCODE")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.authCode = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("RRNO")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.rrNo = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("CERTIF")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + sData + "</" + sTag + ">");
						receiptData.certif = sData;
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("APPLICATIONIDENTIFIER")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.appId = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("APPLICATIONNAME")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.appName = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("TVR")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + sData + "</" + sTag + ">");
						receiptData.tvr = sData;
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("TSI")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.tsi = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && (sTag.equalsIgnoreCase("APPVERSION") || sTag.equalsIgnoreCase("VersionNo"))){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.appVersion = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("ISPINVERIFIED")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.isPinVarifed = (sData == null?"":sData);
					} else if(rcptLevel == 1 && rootLevel == 1 && sTag.equalsIgnoreCase("STAN")){
						String sData = parser.nextText();
						rcptBuffer.append("<" + sTag + ">" + (sData == null?"":sData) + "</" + sTag + ">");
						receiptData.stan = (sData == null?"":sData);
					} else if(rootLevel == 1 && rcptLevel != 1){
						eventType = parser.next();
						if (eventType == XmlPullParser.TEXT) {
							String sData = parser.getText();
							responseParams.put(sTag, sData == null?"":sData);
						} else if (eventType == XmlPullParser.END_TAG) {
							responseParams.put(sTag, "");
							if (sTag.equalsIgnoreCase("")) {
								sTag = "";
							}
						}
					}
					if(rcptLevel > 0 && sTag.trim().equalsIgnoreCase("")){
						rcptLevel++;
					}
					if(rcptLevel == 0 && sTag.trim().equalsIgnoreCase("")){
						rcptLevel++;	
						receiptData = new ReceiptData(); 
						receiptXml = "";
					}
					// This runs before the opening check below, so the outermost zz raises
					// rootLevel only once, and nested zz elements raise it further.
					if(rootLevel > 0 && sTag.trim().equalsIgnoreCase("zz")){
						rootLevel++;	
					}
					// The root tag itself is never stored by the branch above, because rootLevel
					// is still 0 when it is seen. Its presence is recorded here as "zz"="" for
					// checkResponse.
					if(rootLevel == 0 && sTag.toString().equalsIgnoreCase("zz")){
						rootLevel++;
						responseParams.put("zz", "");
					}
				} else if (eventType == XmlPullParser.END_TAG) {

					String endTagName = parser.getName().toString();

					// End of the receipt block: keep the collected receipt tags.
					if(rcptLevel == 1 && endTagName.equalsIgnoreCase("")) {
						try {
							// receiptXml becomes the collected receipt tags wrapped in a
							// ReceiptData element. It stays "" if the block never closes.
							receiptXml = "<ReceiptData>" + rcptBuffer.toString() + "</ReceiptData>";
						} catch (Exception exp) {
						}
						rcptLevel = 0;
					}
					if(rcptLevel == 1 && endTagName.equalsIgnoreCase("")) {
						rcptLevel--;
					}
					// After the outermost zz closes, rootLevel is -1, so later tags are neither
					// stored nor counted, and a second zz cannot reopen the root.
					if(rootLevel == 1 && endTagName.equalsIgnoreCase("zz")) {
						rootLevel = -1;
					}
					if(rootLevel > 1 && endTagName.equalsIgnoreCase("zz"))
						rootLevel--;
					

				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// IOException and every other exception are rethrown unchanged, so onResponse decides
			// how each one maps to a failure reason.
			throw e;
		} catch(Exception exp){
			exp.printStackTrace();
			String temp = exp.toString() + "\n";
			for (StackTraceElement traceElement : exp.getStackTrace())
				temp = temp + traceElement.toString() + "\n";

			throw exp;
		}

		return "";
	}


	/**
	 * Called by the HTTP thread. reason must be non-null, and an empty reason means the transport
	 * step succeeded. Codes 803 and 804 replace reason with a localized text formatted with the
	 * code. With an empty reason, the three parsing steps run in order, and a non-empty result or
	 * an exception stops the later ones. In either case responseData is filled and posted to the
	 * main thread.
	 */
	@Override
	public void onResponse(String response, String reason, String responseCode) {
		if (null != responseCode) { //Process Error Message with error code.
			if (responseCode.length() > 0 && responseCode.equalsIgnoreCase("803")) {
				reason	= java.lang.String.format(Constants.getString(context, 803), responseCode);
			}
			else if (responseCode.length() > 0 && responseCode.equalsIgnoreCase("804")) {
				reason	= java.lang.String.format(Constants.getString(context, 804), responseCode);
			}
		}

		if (null != responseCode && responseCode.length() > 0) {
			Integer.parseInt(responseCode);
			Constants.getString(context, 20037);
		}

		if (reason.length() == 0) {
			try {
				// Each step returns "" to let the chain continue, so any non-empty text it
				// returned would become the failure reason.
				reason	= createSslContext(response);

				if (reason.length() == 0) {
					String xmlResult = responseParams.get("TxMessage");
					if(xmlResult == null)
						reason	= Constants.getString(context, 20005);
					else {
						// The map is cleared so that only fields parsed from the decoded XML
						// remain, and the TxMessage entry holding the whole decoded text is
						// dropped.
						responseParams.clear();
						reason	= parseReceiptXml(xmlResult);
						
						if (reason.length() == 0) {
							reason	= checkResponse();
						}
					}
				}
			} catch (ErrorResponseException e) {
				// For both exception types, responseCode ends as the error number and reason ends
				// as the exception message.
				responseCode = e.getErrorNo() + "";
				reason = e.getErrorCode();
				reason = e.getMessage();
			}catch (ProcessingException e) {
				responseCode = e.getErrorNo() + "";
				reason = e.getErrorCode();
				reason = e.getMessage();
			}catch (Exception e) {
				e.printStackTrace();
				// Any other exception ends with the localized message 20016 as the failure reason.
				reason = Constants.getString(context, 20012);
				reason = Constants.getString(context, 20016);
			}
		}

		// Built on the context's main looper so that the listener callback runs on the UI thread.
		Handler handler	= new Handler(context.getMainLooper());

		if (reason.length() > 0) { //Error
			// If parsing stopped early, responseParams holds only TxMessage or nothing, so these
			// fields fall back to "".
			String cardType = (responseParams.get("q") == null?"":responseParams.get("q"));
			String date = (responseParams.get("g") == null?"":responseParams.get("g"));
			String sFO39Tag = "";
			if(null != responseParams.get("b"))
				sFO39Tag = responseParams.get("b");
			responseData.setDate(date);
			responseData.setCardType(cardType);

			responseData.setResponseStatus(false);
			responseData.setResponseFailureReason(reason);
			responseData.setFO39Tag(sFO39Tag);
		}
		else { //Success
			responseData.setResponseStatus(true);

			// Each value defaults to "" when its key is absent. receiptXml is "" unless a receipt
			// block was closed during parsing.
			String sStandId 	= (responseParams.get("d") == null?"":responseParams.get("d"));
			String sRRNO		= (responseParams.get("e") == null?"":responseParams.get("e"));
			String sAuthCode	= (responseParams.get("f") == null?"":responseParams.get("f"));
			String date = (responseParams.get("g") == null?"":responseParams.get("g"));
			
			String sVoucherNo = (responseParams.get("p") == null?"":responseParams.get("p"));
			String cardType = (responseParams.get("q") == null?"":responseParams.get("q"));
			String sMID = (responseParams.get("m") == null?"":responseParams.get("m"));
			String sTID = (responseParams.get("n") == null?"":responseParams.get("n"));
			String sBACTHNO = (responseParams.get("o") == null?"":responseParams.get("o"));
			String sFO39Tag = "";
			if(null != responseParams.get("b"))
				sFO39Tag = responseParams.get("b");

			responseData.setStandId(sStandId);
			responseData.setRRNO(sRRNO);
			responseData.setAuthCode(sAuthCode);
			responseData.setDate(date);
			responseData.setVoucherNo(sVoucherNo);

			responseData.setMID(sMID);
			responseData.setTID(sTID);
			responseData.setBatchNo(sBACTHNO);
			responseData.setStrReceiptData(receiptXml);

			responseData.setFO39Tag(sFO39Tag);
			responseData.setCardType(cardType);
		}

		handler.post(new Runnable() {

			@Override
			public void run() {
				// Runs on the main thread, with responseData already filled by one of the branches
				// above.
				responseListener.onReponseData(responseData);
			}
		});
	};

}
