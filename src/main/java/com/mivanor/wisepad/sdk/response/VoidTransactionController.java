/*
 * Sends a void, refund or pre-auth request as a two-step exchange. submitVoidRequest checks its
 * inputs, stores them in fields and first sends an OTP check through OtpResponseHandler, whose
 * answer arrives in the inner VoidResponseListener. A verified OTP triggers sendVoidRequest, which
 * builds a compressed XML request, picks an action code and endpoint by TransactionType and starts
 * the inherited HTTP thread. The reply reaches onResponse, which checks for a leading "false"
 * status, unpacks the payload into the shared responseMap with one of two pull parsers, and turns
 * the map into a VoidTransactionResponseData. Both the OTP-failure path and onResponse post their
 * result to the caller's listener on the main looper.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.text.Html;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.MSDataStore;
import com.mivanor.wisepad.sdk.data.OTPResponseData;
import com.mivanor.wisepad.sdk.data.ReceiptData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.VoidTransactionResponseData;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;
import com.mivanor.wisepad.sdk.util.ErrorLogger;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class VoidTransactionController extends HttpRequestThread {

	private Context context = null;
	SdkSettings store = null;
	private MSWisepadControllerResponseListener listener = null;
	/**
	 * Shared parse state: extractStatus puts the unpacked payload under TxMessage, onResponse
	 * clears it, then a parser refills it keyed by tag name for getErrorMessage and onResponse to
	 * read; a tag repeated later in the reply overwrites the earlier value.
	 */
	private HashMap<String, String> responseMap = new HashMap<String, String>();
    /**
     * Filled by submitVoidRequest; transactionId holds the mobileNo argument, not trxId, and dataB
     * to dataF become tags b to f of the inner request form.
     */
    String transactionId, dataB, dataC, dataD, dataE, dataF, refundRef, invoiceRef;
    /**
     * Decides the action code, the endpoint for pre-auth, which parser reads the reply, which
     * result fields are filled and which message a parse exception yields.
     */
    private TransactionType transactionType;


	public enum TransactionType{
		TRX_VOID, TRX_REFUND, TRX_PREAUTH
	}

	public VoidTransactionController(Context context,
			MSWisepadControllerResponseListener listener){

		super(context);

		this.context = context;
		this.listener = listener;

		// Endpoint for void and refund; sendVoidRequest replaces it for pre-auth before the thread
		// starts.
		url = AppPreferences.getPrimaryCredential() + "VoidApi6/api/Void/VoidTransaction";
	}

	/**
	 * Relies on the fields set by submitVoidRequest, so it is reached only from
	 * VoidResponseListener after a verified OTP.
	 */
	private void sendVoidRequest(){

		String voidForm = null;
		
		try{

			// Inner form: tag a is the merchant id, b to f the stored inputs, and g, h and i fixed
			// values.
			String requestXml = "<zz><a>"+ SdkSettings.merchantId +"</a>";

			
			requestXml = requestXml + "<b>" + dataB + "</b>";

			requestXml = requestXml + "<c>" + dataC+ "</c>";

			requestXml = requestXml + "<d>"+ dataD + "</d>";

			requestXml = requestXml + "<e>"+ dataE + "</e>";

			requestXml = requestXml + "<f>" + dataF + "</f>";

			requestXml = requestXml + "<g>none</g>";

			requestXml = requestXml + "<h>none</h>";
			
			requestXml = requestXml + "<i>1234567</i>";

			// Refund and pre-auth always add j with refundRef, a null being written as the text
			// null; void adds j only for a non-empty invoiceRef, so "" sends no j tag.
			if((transactionType == TransactionType.TRX_PREAUTH)
					|| transactionType == TransactionType.TRX_REFUND){

				requestXml = requestXml + "<j>" + refundRef + "</j>";
			}else{
				if(invoiceRef.length() > 0){
					requestXml = requestXml + "<j>" + invoiceRef + "</j>";
				}
			}

			
			

			voidForm = requestXml + "</zz>";
			
			StringBuffer reqZZStart = new StringBuffer();

			// Opening of the outer envelope; the act value is the only part that differs between
			// the three types.
			if(transactionType == TransactionType.TRX_VOID){
				//  call for void
				reqZZStart.append("<d act=wm147><a>");
			}
			else if(transactionType== TransactionType.TRX_PREAUTH){
				// call for preauth
				url = AppPreferences.getCredentialEight();
				reqZZStart.append("<d act=wm57><a>");
			} else if(transactionType== TransactionType.TRX_REFUND){
				// call for refund
				reqZZStart.append("<d act=wm60><a>");
			}
			// Header a carries the compressed mobile number, app version and the static
			// SdkSettings.transactionId set in submitVoidRequest; the whole inner form goes
			// compressed in b/c.
			StringBuffer reqZZEnd = reqZZStart
					.append("<b>" + Constants.compressMetaData(transactionId) + "</b>")
					.append("<c>" + Constants.compressMetaData(AppPreferences.getAppVersion()) + "</c>")
					.append("<d>" + Constants.compressMetaData(SdkSettings.transactionId) + "</d>")
					.append("</a>")
					.append("<b><c>" + Constants.compressData(voidForm, context) + "</c></b>")
					.append("</d>");

			this.doOutput = true;
			this.jsonMode = true;
			// With jsonMode on, the envelope is wrapped in double quotes so the body is sent as
			// one JSON string literal.
			this.body = "\"" + reqZZEnd.toString() + "\"";

			// Starts the inherited request; the reply is handled in onResponse.
			super.start();
		}
		catch(Exception ex){
			ErrorLogger.log("MSWIPE_SDK",ex, true, true);
			// Any exception while building the request is logged and passed to onResponse with
			// empty data and message 20005, so the listener still receives a failure.
			onResponse("", Constants.getString(context, 20005), url);
		}
	}

	/**
	 * Continuation of the OTP step: a true status sends the real request, otherwise the OTP
	 * failure reason is handed to the caller as a failed VoidTransactionResponseData.
	 */
	class VoidResponseListener implements MSWisepadControllerResponseListener{

		@Override
		public void onReponseData(MSDataStore response) {

			// on a verified OTP the void request is sent
			OTPResponseData otpResponse = (OTPResponseData) response;
			Handler handler = new Handler(context.getMainLooper());
			if(otpResponse.getResponseStatus()){
				sendVoidRequest();
			}
			else{
				final VoidTransactionResponseData responseData = new VoidTransactionResponseData();
				responseData.setResponseStatus(false);
				responseData.setResponseFailureReason(otpResponse.getResponseFailureReason());
				handler.post(new Runnable() {

					@Override
					public void run() {
						// Same session bookkeeping as onResponse does before every listener
						// callback.
						SdkSettings.debugEnabled = false;
						SdkSettings.sessionTimeout = System.currentTimeMillis();
						listener.onReponseData(responseData);
					}
				});
			}
		}

	}

	/**
	 * Checks trxId (code 106), mobileNo (107) and listener (101) in that order, each empty value
	 * giving a ValidationException; a null string throws NullPointerException from length()
	 * instead.
	 */
	public void submitVoidRequest(String mobileNo, String trxId, String b, String c, String dd, String e, String f,
                                  String refRef, String invoceRef, String otp,
                                  MSWisepadController.NETWORK_SOURCE networkType,
                                  TransactionType typeTrx) throws Exception{

		if(trxId.length() == 0){
			// Throw Exception
			throw new ValidationException(Constants
					.getString(context, 20007),
					106,
					Constants.getString(context, 20001));
		}

		if(mobileNo.length() == 0){
			// Throw Exception
			throw new ValidationException(Constants
					.getString(context, 20014),
					107,
					Constants.getString(context, 20001));
		}

		if(listener == null){
			// Throw Exception
			throw new ValidationException(
					Constants.getString(context, 20002),
					101,
					Constants.getString(context, 20001));
		}
		
		// Fields are overwritten before validateNetworkSource runs, so a rejected network source
		// leaves them changed but sends nothing.
		transactionId = mobileNo;
		dataB = b;
		dataC = c;
		dataD = dd;
		dataE = e;
		dataF = f;
		refundRef = refRef;
		invoiceRef = invoceRef;
		transactionType = typeTrx;

		
		Constants.validateNetworkSource(context, networkType);
		
		// Static, so it is global across instances; sendVoidRequest reads it for header d.
		SdkSettings.transactionId = trxId;

		VoidResponseListener v = new VoidResponseListener();

		// A failure to send the OTP request is only logged; the listener gets no callback on this
		// path.
		try{
			(new OtpResponseHandler(context, v))
			.sendRequest(mobileNo, otp);
		}
		catch(Exception ex){
			ErrorLogger.log("MSWIPE_SDK",ex, true, true);
		}
	}
	
	/**
	 * Pre-auth reply parser that fills responseMap and always returns "" when parsing completes,
	 * leaving the verdict to getErrorMessage. passcount is 0 before the first zz, 1 inside it,
	 * above 1 inside a nested zz and -1 once the outer zz closes, so only the first zz block is
	 * read. The first f or g tag is itself stored by the general branch because the flag is set
	 * before storing, so a g arriving before any f is stored without receipt parsing.
	 */
	public String createSslContext(String xmlData) throws Exception {

		XmlPullParser parser = Xml.newPullParser();
		// Until the first f or g field every field inside zz is stored,
		// after that only g (which carries the receipt) and h are read
		boolean isMoreDataAvblb = false;
		try {

			parser.setInput(new StringReader(xmlData));

			int passcount = 0;

			String cntntStdect = "";

			int eventType = XmlPullParser.START_TAG;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				eventType = parser.next();

				if (eventType == XmlPullParser.START_TAG) {

					cntntStdect = parser.getName().toString();

					if (passcount == 1) {

						if (!isMoreDataAvblb) {

							if (cntntStdect.equalsIgnoreCase("f")
									|| cntntStdect.equalsIgnoreCase("g")) {
								isMoreDataAvblb = true;
							}

							String key = cntntStdect;

							// Reads the event after the start tag: text becomes the value and an
							// immediate end tag gives "". If another start tag follows, nothing is
							// stored and that start tag is consumed without being handled.
							eventType = parser.next();

							if (eventType == XmlPullParser.TEXT) {

								String value = parser.getText();

								if (value == null) {
									value = "";
								}

								responseMap.put(key, value);
							}
							// if there is no value set
							// blank
							else if (eventType == XmlPullParser.END_TAG) {
								responseMap.put(key, "");
							}
						} else if (cntntStdect.equalsIgnoreCase("g")) {

							String key = cntntStdect;

							eventType = parser.next();

							if (eventType == XmlPullParser.TEXT) {

								String value = parser.getText();

								responseMap.put(key, value == null ? "" : value);

								// Receipt Data
								parseReceipt(value);
							}
							// if there is no value set
							// blank
							else if (eventType == XmlPullParser.END_TAG) {
								responseMap.put(key, "");
							}
						} else if (cntntStdect.equalsIgnoreCase("h")) {

							String key = cntntStdect;

							eventType = parser.next();

							if (eventType == XmlPullParser.TEXT) {

								String value = parser.getText();

								if (value == null) {
									value = "";
								}

								responseMap.put(key, value);
							}
							// if there is no value set
							// blank
							else if (eventType == XmlPullParser.END_TAG) {
								responseMap.put(key, "");
							}
						}
					}

					// These checks run after the value read and use the tag name; the
					// greater-than-zero check comes first so the opening zz, which takes passcount
					// from 0 to 1 below, is not counted twice, while a nested zz takes 1 to 2.
					if ((passcount > 0)
							&& (cntntStdect.trim()
							.equalsIgnoreCase("zz"))) {

						passcount += 1;
					}

					if ((passcount == 0)
							&& (cntntStdect.trim()
							.equalsIgnoreCase("zz"))) {
						passcount += 1;
						responseMap.put("zz", "");
					}

				} else if ((eventType == XmlPullParser.END_TAG)
						&& (passcount == 1)
						&& (parser.getName().trim().equalsIgnoreCase("zz"))) {

					// -1 fails both zz checks from here on, so any later zz block is ignored.
					passcount = -1;
				} else if ((eventType == XmlPullParser.END_TAG)
						&& (passcount > 1)
						&& (parser.getName().trim().equalsIgnoreCase("zz"))) {

					passcount -= 1;
				}

			}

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
	 * Returns "" only for a success: zz was seen, no ErrMsg key exists, and a is present,
	 * non-empty and not "false". Each failure returns the server text when it has one, else
	 * message 20005.
	 */
	public String getErrorMessage(){

		// If zz is Null

		if (responseMap.get("zz") == null) {

			return Constants.getString(context, 20005);
		}

		// Get Error from ErrMsg

		String errMsg = responseMap.get("ErrMsg");

		if (errMsg != null) {
			if (errMsg.length() == 0) {

				return Constants.getString(context, 20005);
			}

			return errMsg;
		}

		// If a is going Null

		String status = responseMap.get("a");

		if ((status == null) || (status.length() == 0)) {

			return Constants.getString(context, 20005);
		}

		// Get Message with respect to Status

		String message = responseMap.get("c");

		// Example: a=false, c=Declined returns "Declined"; a=false with an empty c returns 20005;
		// a=true returns "".
		if (status.equalsIgnoreCase("false")) {
			if ((message != null) && (message.length() != 0)) {

				return message;
			}

			return Constants.getString(context, 20005);
		}

		return "";
	}

	/**
	 * Completion callback for the request, also called directly by sendVoidRequest on a build
	 * error. An empty status string at the end means approval; any other text becomes the failure
	 * reason.
	 */
	@Override

	public void onResponse(String responseData, String errorMessage,
			String requestUrl) {

		String status = "";

		// A non-empty errorMessage is used as the failure reason without looking at responseData.
		if (errorMessage.length() == 0) {
			// Success Response Here

			try {

				// Save Source
				String rawResponse = responseData;

				// Cleared first so keys from an earlier parse cannot leak in before extractStatus
				// stores TxMessage.
				responseMap.clear();

				// Extract From [false,###]
				status = extractStatus(rawResponse);

				if (status.length() == 0) {

					// Parse and set Response
					String response = responseMap
							.get("TxMessage");

					if (response == null) {

						status = Constants.getString(context, 20005);
					}
					else{
						// Cleared again so only tags from the unpacked payload remain for
						// getErrorMessage and the result fields.
						responseMap.clear();

						// Parser
						if(transactionType == TransactionType.TRX_PREAUTH){
							status = createSslContext(response);
						}
						else
							status = parseSimpleResponse(response);

						if (status.length() == 0) {

							// Both parsers return "" on completion, so the verdict always comes
							// from the map here.
							status = getErrorMessage();

						}
					}
				}

			} catch (Exception ex) {

				// Any exception in this path, parsing included, gets a message chosen by
				// transaction type.
				if(transactionType == TransactionType.TRX_VOID)
					status = Constants.getString(context, 20023);
				else if(transactionType == TransactionType.TRX_PREAUTH)
					status = Constants.getString(context, 20024);
				else if(transactionType == TransactionType.TRX_REFUND)
					status = Constants.getString(context, 20025);

			}

		}
		else{
			status = errorMessage;
		}
		// if status length is empty get message

		Handler handler = new Handler(context.getMainLooper());

		final VoidTransactionResponseData responseData1 = new VoidTransactionResponseData();
		
		if(status.length() > 0){
			responseData1.setResponseStatus(false);
			responseData1.setResponseFailureReason(status);
		}
		else{
			responseData1.setResponseStatus(true);
			responseData1.setResponseSuccessMessage("Approved");
			// Pre-auth reports the card type from h; void and refund take the date from g and the
			// card type from i, each "" when absent.
			if(transactionType == TransactionType.TRX_PREAUTH)
			responseData1.setCardType(responseMap.get("h") != null ? responseMap.get("h"):"");
			else{
				responseData1.setTrxDate(responseMap.get("g") == null ? "":responseMap.get("g"));
				responseData1.setCardType(responseMap.get("i") != null ? responseMap.get("i"):"");
			}

			// receipt is set only by parseReceipt, which only the pre-auth parser calls.
			if(receipt != null){
				responseData1.setReceiptData(receipt);
			}
		}

		// The listener always runs on the main looper, after the session fields are updated.
		handler.post(new Runnable() {

			@Override
			public void run() {
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				listener.onReponseData(responseData1);
			}
		});
	}

	/**
	 * Void and refund reply parser: same zz depth tracking as createSslContext, but every tag read
	 * at depth 1 is stored. Example: "<zz><a>false</a><c>Declined</c></zz>" gives zz="",
	 * a="false", c="Declined", which getErrorMessage turns into "Declined". Always returns "" when
	 * parsing completes.
	 */
	public String parseSimpleResponse(String xmlData) throws Exception {

		XmlPullParser parser = Xml.newPullParser();

		try {

			parser.setInput(new StringReader(xmlData));

			int passcount = 0;

			String cntntStdect = "";

			int eventType = XmlPullParser.START_TAG;

			while (eventType != XmlPullParser.END_DOCUMENT) {

				eventType = parser.next();

				if (eventType == XmlPullParser.START_TAG) {

					cntntStdect = parser.getName().toString();

					if (passcount == 1) {

						if (eventType == XmlPullParser.START_TAG) {

							String key = cntntStdect;

							eventType = parser.next();

							if (eventType == XmlPullParser.TEXT) {

								String value = parser.getText();

								if (value == null) {
									value = "";
								}

								responseMap.put(key, value);
							}
							// if there is no value set
							// blank
							else if (eventType == XmlPullParser.END_TAG) {
								responseMap.put(key, "");
							}
						}
					}

					if ((passcount > 0)
							&& (cntntStdect.trim()
							.equalsIgnoreCase("zz"))) {

						passcount += 1;
					}

					if ((passcount == 0)
							&& (cntntStdect.trim()
							.equalsIgnoreCase("zz"))) {
						passcount += 1;
						responseMap.put("zz", "");
					}

				} else if ((eventType == XmlPullParser.END_TAG)
						&& (passcount == 1)
						&& (parser.getName().trim().equalsIgnoreCase("zz"))) {

					passcount = -1;
				} else if ((eventType == XmlPullParser.END_TAG)
						&& (passcount > 1)
						&& (parser.getName().trim().equalsIgnoreCase("zz"))) {

					passcount -= 1;
				}
			}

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
	 * Returns a failure text or "" for success. The first five characters are compared to "false"
	 * ignoring case; on a match everything from index 6 on is returned, so "false,Not found"
	 * yields "Not found", and a bare "false" throws from substring and is rethrown. Otherwise the
	 * payload unpacked by Constants.extractData is stored under TxMessage, a null becoming "", and
	 * a failure there returns message 20003.
	 */
	public String extractStatus(String rawResponse) throws Exception{
		try{

		StringBuffer statusBuffer = new StringBuffer();

		// Extract the First Five Character
		// As [false, represent status code
		for(int index = 0 ; index < 5 ; index++){
			if(index < rawResponse.length()){
				statusBuffer.append(rawResponse.charAt(index));
			}
		}

		// Compare Only False
		boolean isFalse = statusBuffer
				.toString()
				.equalsIgnoreCase("false");

		if(isFalse){

			// Substring the ["false" string
			// 6 is static from start index
			return rawResponse.substring(6);
		}

		// If Success .i.e. ["true"
		// Parse Response and
		// Set Response Map
		String status = "";
		try{
			// Parse the Response and get Transaction Response
			status = Constants.extractData(rawResponse, context);

			// Must put In Response Map
			if(status == null){
				status = "";
			}
			responseMap.put("TxMessage", status);
		}
		catch(Exception ex){
			return Constants.getString(context, 20003);
		}

		// String will be blank on success
		return "";
	}
	catch(Exception ex){
		ex.printStackTrace();
		throw ex;
	}
	
	}
	
	/**
	 * Scans for the mt2 start tag, skipping everything before it, then fills a ReceiptData from
	 * child tags matched ignoring case, several fields accepting two tag names; unknown tags are
	 * ignored. Only the mt2 end tag publishes the result to receipt and stops, so input without it
	 * leaves receipt unchanged. The returned status is always "".
	 */
	public String parseReceipt(String xmlResponse) throws Exception {

		String status = "";
		XmlPullParser parser = Xml.newPullParser();
		try {

			// ---------------------------------------
			// Parse the XML response
			// ---------------------------------------

			parser.setInput(new StringReader(xmlResponse));

			boolean endParsing = false, isReceiptStarted = false;

			int event = parser.getEventType();

			ReceiptData receiptData = null;

			while (!endParsing) {

				// Check If Parsing Reached to Last Level
				if (event == XmlPullParser.END_DOCUMENT) {
					// End of Document Reached
					// Break the loop
					break;
				}

				switch (event) {
				case XmlPullParser.START_TAG:

					String tag = parser.getName().toString();

					// mt2 opens the receipt section
					if (tag.equalsIgnoreCase("mt2")) {
						isReceiptStarted = true;
						receiptData = new ReceiptData();
						break;
					}

					// Inside the receipt section
					// fill the receipt fields
					if (isReceiptStarted) {

						if (tag.equalsIgnoreCase("MELOGOBANKNAME")) {
							receiptData.bankLogoName = parser.nextText();
						} else if (tag.equalsIgnoreCase("BANKLOGO")) {
							receiptData.bankLogoData = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("BANKNAME")) {
							receiptData.bankName = parser.nextText();
						} else if (tag.equalsIgnoreCase("MERCHANTNAME")) {
							receiptData.merchantName = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("MERCHANTADDRESS")) {
							// Html.fromHtml turns markup and entities in the address into plain
							// text.
							receiptData.merchantAdd = Html.fromHtml(
									parser.nextText()).toString();
						} else if (tag.equalsIgnoreCase("DATETIME")
								|| tag.equalsIgnoreCase("TrxDate")) {
							receiptData.dateTime = parser.nextText();
						} else if (tag.equalsIgnoreCase("MID")) {
							receiptData.mId = parser.nextText();
						} else if (tag.equalsIgnoreCase("TID")) {
							receiptData.tId = parser.nextText();
						} else if (tag.equalsIgnoreCase("BATCHNO")) {
							receiptData.batchNo = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("INVOICENO")
								|| tag.equalsIgnoreCase("PrismInvoiceNo")) {
							receiptData.invoiceNo = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("REFNO")
								|| tag.equalsIgnoreCase("MerInvoiceNo")) {
							receiptData.refNo = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("SALETYPE")) {
							receiptData.saleType = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("CARDNO")) {
							receiptData.cardNo = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("TXTYPE")) {
							receiptData.trxType = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("CARDTYPE")) {
							receiptData.cardType = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("EXPDT")
								|| tag.equalsIgnoreCase("CardExpDt")) {
							receiptData.expDate = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("EMVSIGEXPDT")) {
							receiptData.emvSigExpDate = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("CARDHOLDERNAME")) {
							receiptData.cardHolderName = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("CURRENCY")) {
							receiptData.currency = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("CASHAMOUNT")) {
							receiptData.cashAmount = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("BASEAMOUNT")) {
							receiptData.baseAmount = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("TIPAMOUNT")) {
							receiptData.tipAmount = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("TOTALAMOUNT")) {
							receiptData.totalAmount = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("AUTHCODE")) {
							receiptData.authCode = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("RRNO")) {
							receiptData.rrNo = parser.nextText();
						} else if (tag.equalsIgnoreCase("CERTIF")) {
							receiptData.certif = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("APPLICATIONIDENTIFIER")) {
							receiptData.appId = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("APPLICATIONNAME")) {
							receiptData.appName = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("TVR")) {
							receiptData.tvr = parser.nextText();
						} else if (tag.equalsIgnoreCase("TSI")) {
							receiptData.tsi = parser.nextText();
						} else if (tag.equalsIgnoreCase("APPVERSION")
								|| tag.equalsIgnoreCase("VersionNo")) {
							receiptData.appVersion = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("ISPINVERIFIED")) {
							receiptData.isPinVarifed = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("InstDiscPer")) {
							receiptData.instDiscPer = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("STAN")) {
							receiptData.stan = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("CardIssuuer")) {
							receiptData.cardIssuer = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("EMI_PM_Amount")) {
							receiptData.emiPerMonthAmount = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("Total_Pay_Amount")) {
							receiptData.total_Pay_Amount = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("NoOfEMI")) {
							receiptData.noOfEmi = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("ApplInttRate")) {
							receiptData.interestRate = parser
									.nextText();
						}

						else if (tag.equalsIgnoreCase("BillNo")) {
							receiptData.billNo = parser
									.nextText();
						} else if (tag.equalsIgnoreCase("FirstDigitsOfCard")) {
							receiptData.firstDigitsOfCard = parser.nextText();
						}

					}
					break;

				case XmlPullParser.END_TAG:

					// End tag of "mt2" closes the receipt section
					if (parser.getName().equalsIgnoreCase("mt2")) {

						isReceiptStarted = false;
						endParsing = true;
						receipt = new ReceiptData();
						receipt = receiptData;
					}
					break;

				case XmlPullParser.TEXT:

					break;
				}

				// Move to Next Tag
				event = parser.next();

			} // Loop Parsing

			return status;
		}
		catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * Public receipt of the last parsed reply; written only by parseReceipt in this class and
	 * attached by onResponse to a successful result when not null.
	 */
	public ReceiptData receipt = null;


}
