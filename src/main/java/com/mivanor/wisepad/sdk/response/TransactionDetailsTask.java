/*
 * Sends void, refund or pre-auth transaction lookups through the inherited HttpRequestThread and
 * reports the transaction's details to a MSWisepadControllerResponseListener. Each of the three
 * request methods checks its inputs, records the transaction type and SdkSettings.transactionId,
 * builds an XML payload whose act code depends on the type, and starts the request. onResponse
 * then uses extractTxMessage to take the TxMessage body out of the raw reply, createSslContext to
 * copy the leaf values of the first zz block into responseFields, and getErrorMessage to judge
 * success. The result is posted as a TransactionDetailsResponseData to the listener on the main
 * thread.
 */
package com.mivanor.wisepad.sdk.response;

import android.content.Context;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.data.TransactionDetailsResponseData;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class TransactionDetailsTask extends HttpRequestThread {
	private MSWisepadControllerResponseListener listener = null;
	/**
	 * Set by the latest request call; onResponse reads it to choose the error text when parsing
	 * throws.
	 */
	private TransactionType transactionType;


	/**
	 * Chooses the act code of the payload, whether the endpoint changes, and the failure message.
	 */
	public static enum TransactionType {
		TRX_VOID,
		TRX_REFUND,
		TRX_PREAUTH
	}

	private Context context = null;

	public TransactionDetailsTask(Context context, MSWisepadControllerResponseListener responseListener) {
		super(context);
		this.context = context;
		listener = responseListener;
		// Default endpoint. A TRX_PREAUTH request replaces url and does not restore it, so later
		// requests on the same instance keep the replaced endpoint.
		url = AppPreferences.getPrimaryCredential()+"VoidApi6/api/Void/FetchVoidTransaction";
	}

	/**
	 * Holds "TxMessage" after extraction; it is then cleared and refilled with the "zz" marker and
	 * each child tag of the first zz block.
	 */
	private HashMap<String, String> responseFields = new HashMap<String, String>();

	public void requestTransaction(String strMobileNo, String strPaymentTxnID, String strDate, String strTxType, String strAmount, String rrn, MSWisepadController.NETWORK_SOURCE networkSource, TransactionType transactionType) throws Exception {

		// Checks run in this order: transaction id (106), mobile number (107), listener (101).
		// Each one throws a ValidationException before any state changes.
		if(strPaymentTxnID.length()==0){
			ValidationException ex = new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
			throw ex;
		}

		if(strMobileNo.length()==0){
			ValidationException ex = new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
			throw ex;
		}

		if(listener == null) {
			ValidationException ex = new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
			throw ex;
		}

		this.transactionType = transactionType;

		// This call is outside the try, so an exception from it reaches the caller as thrown
		// rather than wrapped in ProcessingException.
		Constants.validateNetworkSource(context, networkSource);

		try {
			// Set first because the <d> element of the envelope reads it back.
			SdkSettings.transactionId = strPaymentTxnID;

			StringBuffer buffer;
			String hashResponse;

			hashResponse = "<zz><a>" + SdkSettings.merchantId + "</a>";
			hashResponse += "<b>"+strAmount+"</b>";
			hashResponse += "<c>"+strTxType+"</c>";
			hashResponse += "<d>" + strDate + "</d>";
			// <e> carries rrn only when rrn is non-null and non-empty; otherwise it is left out.
			if ((rrn != null) && (rrn.length() > 0)) {
				hashResponse +="<e>" + rrn + "</e>";
			}

			hashResponse += "</zz>";

			buffer = new StringBuffer();
			// TRX_VOID uses wm146 when the build target is SDK or the partner-type check matches,
			// and wm17 otherwise.
			if(transactionType == TransactionType.TRX_VOID){
				if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
					buffer.append("<d act=wm146><a>");
				} else if (SdkSettings.partnerType == SdkSettings.PartnerType.MSWIPE) {
					buffer.append("<d act=wm146><a>");
				} else {
					buffer.append("<d act=wm17><a>");
				}
			}else if(transactionType == TransactionType.TRX_PREAUTH){
				// Only pre-auth switches to this endpoint, before start() sends the request.
				url = AppPreferences.getCredentialEight();
				buffer.append("<d act=wm56><a>");
			}else if(transactionType == TransactionType.TRX_REFUND){
				buffer.append("<d act=wm59><a>");
			}

			// The mobile number, app version and transaction id pass through compressMetaData, and
			// the inner zz block through compressData.
			buffer.append("<b>"+Constants.compressMetaData(strMobileNo)+"</b>")
					.append("<c>"+ Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>")
					.append("<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>").append("</a>")
					.append("<b><c>"+Constants.compressData(hashResponse, context)+"</c></b>").append("</d>");

			this.doOutput = true;
			this.jsonMode = true;
			// The markup is wrapped in double quotes to form the body, in line with jsonMode.
			this.body = "\""+buffer.toString()+"\"";
			start();
		}catch (Exception ex) {
			ex.printStackTrace();

			// The stack trace is captured as text and attached to a ProcessingException with code
			// 104, which replaces the original exception.
			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));

			WisepadException pex  = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20001));
			pex.setExceptionStackTrace(errors.toString());

			throw pex;
		}
	}


	/**
	 * No "zz" key, or an empty ErrMsg, gives message 20005; a non-empty ErrMsg is returned as is;
	 * no ErrMsg at all gives "", which means success.
	 */
	protected String getErrorMessage( ) {
		if ( responseFields.get("zz") == null) {
			return Constants.getString(context, 20005);
		} else {
			String ErrMsg = responseFields.get("ErrMsg");
			if (ErrMsg != null) {
				if (ErrMsg.length() <= 0) {
					return Constants.getString(context, 20005);
				} else {

					return ErrMsg;
				}
			} else {
				return "";
			}
		}
	}


	/**
	 * Takes the same checks and builds the same payload as requestTransaction, so the same
	 * arguments produce an identical body.
	 */
	public void submitTransaction(String strMobileNo, String strPaymentTxnID, String strDate, String strTxType, String strAmount, String rrn, MSWisepadController.NETWORK_SOURCE networkSource, TransactionType transactionType) throws Exception {

		if(strPaymentTxnID.length()==0){
			ValidationException ex = new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
			throw ex;
		}
		if(strMobileNo.length()==0){
			ValidationException ex = new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
			throw ex;
		}

		if(listener == null) {
			ValidationException ex = new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
			throw ex;
		}

		this.transactionType = transactionType;

		Constants.validateNetworkSource(context, networkSource);

		try {
			SdkSettings.transactionId = strPaymentTxnID;

			StringBuffer buffer;
			String hashResponse;

			hashResponse = "<zz><a>" + SdkSettings.merchantId + "</a>";
			hashResponse += "<b>"+strAmount+"</b>";
			hashResponse += "<c>"+strTxType+"</c>";
			hashResponse += "<d>" + strDate + "</d>";
			if ((rrn != null) && (rrn.length() > 0)) {
				hashResponse += "<e>" + rrn + "</e>";
			}

			hashResponse += "</zz>";

			buffer = new StringBuffer();
			if(transactionType == TransactionType.TRX_VOID){
				if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
					buffer.append("<d act=wm146><a>");
				} else if (SdkSettings.partnerType == SdkSettings.PartnerType.MSWIPE) {
					buffer.append("<d act=wm146><a>");
				} else {
					buffer.append("<d act=wm17><a>");
				}
			}else if(transactionType == TransactionType.TRX_PREAUTH){
				url = AppPreferences.getCredentialEight();
				buffer.append("<d act=wm56><a>");
			}else if(transactionType == TransactionType.TRX_REFUND){
				buffer.append("<d act=wm59><a>");
			}

			buffer.append("<b>"+Constants.compressMetaData(strMobileNo)+"</b>")
					.append("<c>"+ Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>")
					.append("<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>").append("</a>")
					.append("<b><c>"+Constants.compressData(hashResponse, context)+"</c></b>").append("</d>");

			this.doOutput = true;
			this.jsonMode = true;
			this.body = "\""+buffer.toString()+"\"";

			start();

		}catch (Exception ex) {
			ex.printStackTrace();

			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));

			WisepadException pex  = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20001));
			pex.setExceptionStackTrace(errors.toString());

			throw pex;
		}
	}

	/**
	 * Looks at the first five characters: a reply beginning "false" returns the text from index 6
	 * onward as the error. Any other reply, or one shorter than five characters, goes to
	 * Constants.extractData and is stored under TxMessage, and "" is returned. A failed extraction
	 * returns message 20003; a reply that is exactly "false" throws at substring(6).
	 */
	public String extractTxMessage(String strData) throws Exception {
		String strStatus = "";
		String strTxMesage = "";
		try {
			StringBuffer b = new StringBuffer();
			for (int cnt= 0; cnt< 5; cnt++){
				if (strData.length()<5 ){
					break;
				}
				char ch = strData.charAt(cnt);
				b.append(ch);
			}
			strStatus = b.toString();

			if (strStatus.equalsIgnoreCase("false")) {
				strTxMesage = strData.substring(6);
			} else {
				try {
					String extracted = Constants.extractData(strData, context);
					if (extracted == null) {
						extracted = "";
					}
					responseFields.put("TxMessage",extracted);
				} catch (Exception ex) {
					strTxMesage = Constants.getString(context, 20003);
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			throw ex;
		}
		return strTxMesage;

	}

	/**
	 * Captures the leaf values of the first zz block only. recordCount is a state value: 0 before
	 * the first zz, 1 directly inside it, above 1 inside a nested zz, and -1 once the first zz has
	 * closed. The method returns "" unless parsing throws.
	 */
	public String createSslContext(String strResponse) throws Exception {
		XmlPullParser parser = Xml.newPullParser();

		String strResult = "";
		try {
			parser.setInput(new StringReader (strResponse));
			int xmlEvent = parser.next();
			int recordCount = 0;
			String strTagName = "";
			String strTagValue="";
			while (xmlEvent != XmlPullParser.END_DOCUMENT) {
				switch (xmlEvent) {

				case XmlPullParser.START_TAG:
					{
						strTagName = parser.getName().toString();

						// At depth 1 each start tag reads one event ahead. Text is stored under
						// the tag name, and an empty element is stored as "". Example:
						// <c>100.00</c> stores c = "100.00".
						if (recordCount == 1) {
							xmlEvent = parser.next();
							if (xmlEvent == XmlPullParser.TEXT) {
								strTagValue = parser.getText();
								if (strTagValue == null) {
									strTagValue = "";
								}
								responseFields.put(strTagName, strTagValue);
							} else if (xmlEvent == XmlPullParser.END_TAG) {
								strTagValue = "";
								responseFields.put(strTagName, strTagValue);
							}
						}
						// This runs after the capture check, so a nested zz first goes through
						// capture, then moves the depth to 2, and its children are skipped.
						if ((recordCount > 0) && (strTagName.trim().equalsIgnoreCase("zz"))) {
							recordCount ++;
						}
						// The first zz itself is not captured, because capture needs depth 1 and
						// this step runs last. It only marks "zz" as present for getErrorMessage.
						if ((recordCount == 0) && (strTagName.trim().equalsIgnoreCase("zz"))) {
							recordCount ++;
							responseFields.put("zz", "");
						}
					}
					break;

				case XmlPullParser.END_TAG :
					{
						strTagName = parser.getName().toString();

						// Moving to -1 rather than 0 keeps any later top-level zz from being
						// captured.
						if ((recordCount == 1) && strTagName.trim().equalsIgnoreCase("zz")) {
							recordCount = -1;
						}
						// Closing a nested zz returns the depth toward 1, so capture resumes for
						// the rest of the outer block.
						if ((recordCount > 1) && (strTagName.trim().equalsIgnoreCase("zz")) ) {
							recordCount --;
						}
					}
					break;

				default:
					break;
				}

				xmlEvent = parser.next();
			}
		} catch (IOException e) {
			e.printStackTrace();
			throw e;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return strResult;
	}


	/**
	 * Differs from requestTransaction in the inner block only: <e> is always empty, and orderId
	 * and transactionStatus go in <f> and <g>. A null argument would be concatenated as the text
	 * "null".
	 */
	public void requestTransactionDetailed(String strMobileNo, String strPaymentTxnID, String strDate,
										   String strTxType, String strAmount, String transactionStatus, String orderId,
										   MSWisepadController.NETWORK_SOURCE networkSource, TransactionType transactionType) throws Exception {

		if(strPaymentTxnID.length()==0){
			ValidationException ex = new ValidationException(Constants.getString(context, 20007), 106, Constants.getString(context, 20001));
			throw ex;
		}

		if(strMobileNo.length()==0){
			ValidationException ex = new ValidationException(Constants.getString(context, 20014), 107, Constants.getString(context, 20001));
			throw ex;
		}

		if(listener == null) {
			ValidationException ex = new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
			throw ex;
		}

		this.transactionType = transactionType;

		Constants.validateNetworkSource(context, networkSource);

		try {
			SdkSettings.transactionId = strPaymentTxnID;

			StringBuffer buffer;
			String hashResponse;

			hashResponse = "<zz><a>" + SdkSettings.merchantId + "</a>";
			hashResponse += "<b>"+strAmount+"</b>";
			hashResponse += "<c>"+strTxType+"</c>";
			hashResponse += "<d>" + strDate + "</d>";
			// Always present and empty here; there is no rrn parameter.
			hashResponse += "<e></e>";
			hashResponse += "<f>" + orderId + "</f>";
			hashResponse += "<g>" + transactionStatus + "</g>";
			hashResponse += "</zz>";

			buffer = new StringBuffer();
			if(transactionType == TransactionType.TRX_VOID){
				if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {
					buffer.append("<d act=wm146><a>");
				} else if (SdkSettings.partnerType == SdkSettings.PartnerType.MSWIPE) {
					buffer.append("<d act=wm146><a>");
				} else {
					buffer.append("<d act=wm17><a>");
				}
			}else if(transactionType == TransactionType.TRX_PREAUTH){
				url = AppPreferences.getCredentialEight();
				buffer.append("<d act=wm56><a>");
			}else if(transactionType == TransactionType.TRX_REFUND){
				buffer.append("<d act=wm59><a>");
			}

			buffer.append("<b>"+Constants.compressMetaData(strMobileNo)+"</b>")
					.append("<c>"+ Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>")
					.append("<d>"+Constants.compressMetaData(SdkSettings.transactionId)+"</d>").append("</a>")
					.append("<b><c>"+Constants.compressData(hashResponse, context)+"</c></b>").append("</d>");

			this.doOutput = true;
			this.jsonMode = true;
			this.body = "\""+buffer.toString()+"\"";

			start();
		}catch (Exception ex) {
			ex.printStackTrace();

			StringWriter errors = new StringWriter();
			ex.printStackTrace(new PrintWriter(errors));

			WisepadException pex  = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20001));
			pex.setExceptionStackTrace(errors.toString());

			throw pex;
		}
	}

	@Override
	public void onResponse(String data, String error, String errorNo) {
		String responseData = "";
		String errorMessage = error;
		// A non-empty transport error skips parsing and becomes the failure reason.
		if (error.length() == 0) {
			try {
				// Cleared so that keys from an earlier reply cannot leak into this one.
				responseFields.clear();
				errorMessage = extractTxMessage(data);
				if (errorMessage.length() == 0) {
					responseData = responseFields.get("TxMessage");
					if (responseData == null) {
						errorMessage = Constants.getString(context, 20005);
					} else {
						responseFields.clear();
						// Returns "" unless it throws, so getErrorMessage makes the decision.
						errorMessage = createSslContext(responseData);
						if (errorMessage.length() == 0) {
							errorMessage = getErrorMessage();
						}
					}
				}
			}catch(Exception e){
				// The failure text depends on the transaction type: 20023 for void, 20024 for
				// pre-auth, 20025 for refund.
				if(transactionType == TransactionType.TRX_VOID){
					errorMessage = Constants.getString(context, 20023);
				}else if(transactionType == TransactionType.TRX_PREAUTH){
					errorMessage = Constants.getString(context, 20024);
				}else if(transactionType == TransactionType.TRX_REFUND){
					errorMessage = Constants.getString(context, 20025);
				}
			}
		}

		// Posting through a main-looper Handler makes the listener run on the main thread.
		final Handler handler = new Handler(context.getMainLooper());
		final TransactionDetailsResponseData responseData1 = new  TransactionDetailsResponseData();
		String strMessage = new String(errorMessage);
		if (strMessage.length()> 0) {

			responseData1.setResponseStatus(false);
			responseData1.setResponseFailureReason(errorMessage);
		}else {

			responseData1.setResponseStatus(true);
			// Reads the single-letter keys captured from the first zz block; a missing key becomes
			// "". Keys d and e are not read.
			String trxDate = responseFields.get("a") == null ? "" : responseFields.get("a");
			String cardLastFour = responseFields.get("b") == null ? "" : responseFields.get("b");
			String trxAmount = responseFields.get("c") == null ? "" : responseFields.get("c");
			String stan = responseFields.get("f") == null ? "" : responseFields.get("f");
			String voucherNo = responseFields.get("g") == null ? "" : responseFields.get("g");
			String authNo = responseFields.get("h") == null ? "" : responseFields.get("h");
			String rrNo = responseFields.get("i") == null ? "" : responseFields.get("i");
			
			responseData1.setTrxDate(trxDate);
			responseData1.setCardLastFourDigits(cardLastFour);
			responseData1.setTrxAmount(trxAmount);
			responseData1.setStanNo(stan);
			responseData1.setVoucherNo(voucherNo);
			responseData1.setAuthNo(authNo);
			responseData1.setRRNo(rrNo);
			
			
		}

		handler.post(new Runnable() {
			public void run() {
				// These static SdkSettings values are updated on the main thread just before the
				// listener is called.
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				listener.onReponseData(responseData1);
			}
		});		
	}

}
