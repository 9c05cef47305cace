/*
 * Sends a login request on a background HTTP thread and turns the server's reply into a
 * LoginResponseData, which it hands to the listener on the main thread. requestLogin builds a
 * quoted markup body, puts it in the inherited request fields and calls start(); the superclass
 * then calls onResponse. onResponse runs extractTxMessage, which checks for a leading "false" and
 * decodes the payload, then createSslContext, which copies the children of the outer "zz" element
 * into responseValues, then checkResult, which judges success from keys "a" and "j". On success,
 * single-letter keys from responseValues are mapped onto the response fields.
 */
package com.mivanor.wisepad.sdk.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Xml;

import com.mivanor.sdk.network.HttpRequestThread;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.exceptions.ErrorResponseException;
import com.mivanor.wisepad.sdk.exceptions.ProcessingException;
import com.mivanor.wisepad.sdk.exceptions.SdkException;
import com.mivanor.wisepad.sdk.exceptions.ValidationException;
import com.mivanor.wisepad.sdk.exceptions.WisepadException;
import com.mivanor.wisepad.sdk.data.AppPreferences;
import com.mivanor.wisepad.sdk.data.LoginResponseData;
import com.mivanor.wisepad.sdk.data.SdkSettings;
import com.mivanor.wisepad.sdk.listeners.MSWisepadControllerResponseListener;
import com.mivanor.wisepad.sdk.util.Constants;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public class LoginTask extends HttpRequestThread {

	private MSWisepadControllerResponseListener listener = null;
	private Context context = null;
	/**
	 * Shared by the parsing stages: it is cleared, filled with the decoded payload under
	 * "TxMessage", cleared again and refilled with the parsed "zz" children. It therefore holds
	 * only the latest response's values.
	 */
	private HashMap<String, String> responseValues = new HashMap<String, String>();
	/**
	 * requestLogin overwrites this, and onResponse compares it case-insensitively to decide how
	 * key "am" is read.
	 */
	private String provider = "mswipe";
	
	public LoginTask(Context context, MSWisepadControllerResponseListener listener) {
		super(context);
		this.context = context;
		this.listener = listener;		
		// The inherited url is fixed here from the stored primary credential prefix, so every
		// request from this instance goes to the same path.
		url = AppPreferences.getPrimaryCredential()+"LoginApi5/api/Login/login";
	}

	/**
	 * Copies into responseValues the text of each element directly inside the first "zz" element,
	 * using isParsingStarted as a state and depth counter: 0 before it, 1 inside it, above 1 in
	 * nested "zz" elements, and -1 once it closes. For example, "<zz><a>true</a><j></j></zz>"
	 * gives {zz:"", a:"true", j:""}. A repeated tag overwrites the earlier value, and errors are
	 * printed and rethrown.
	 */
	protected String createSslContext(String response) throws Exception{
		XmlPullParser xpp = Xml.newPullParser();
		try{
			xpp.setInput(new StringReader(response));
			// walk the xml content with a pull parser...
			int eventType = XmlPullParser.START_TAG;
			String currentTag = null;
			int isParsingStarted = 0;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				eventType = xpp.next();
				if (eventType == XmlPullParser.START_TAG) {//start reading the xml response...
					currentTag = xpp.getName().toString();
					// map the values of the tags directly below the outer "zz" tag...
					if (isParsingStarted == 1) {
						// Consumes the event after the start tag: text becomes the value and an
						// immediate end tag gives "". Any other event, such as a child start tag,
						// stores nothing and is consumed here, so elements holding markup are not
						// recorded.
						eventType = xpp.next();
						if (eventType == XmlPullParser.TEXT)
							responseValues.put(currentTag, xpp.getText()==null?"":xpp.getText());
						else if (eventType == XmlPullParser.END_TAG) //tag has no value....assign it to blank...
							responseValues.put(currentTag, "");
					}
					// Each further "zz" start raises the depth, so the matching end tags below can
					// find when the outer one closes.
					if (isParsingStarted > 0 
							&& currentTag.trim().equalsIgnoreCase("zz"))
						isParsingStarted++;
					if (isParsingStarted == 0 && currentTag.trim().equalsIgnoreCase("zz")) {
						isParsingStarted = 1;
						// Stores the "zz" marker that checkResult looks for to confirm the outer
						// element was seen.
						responseValues.put("zz", "");
					}
				} else if (eventType == XmlPullParser.END_TAG) {
					currentTag = xpp.getName().toString();
					if (isParsingStarted == 1 && currentTag.trim().equalsIgnoreCase("zz"))
						isParsingStarted = -1; // outer "zz" closed, stop reading values
					if (isParsingStarted > 1 
							&& currentTag.trim().equalsIgnoreCase("zz"))
						isParsingStarted--;
				}
			}
		}catch(IOException ioe){
			ioe.printStackTrace();
			throw ioe;
		}catch(Exception e){
			e.printStackTrace();
			throw e;
		}
		// On success this always returns an empty string, which onResponse treats as "no error"
		// before it calls checkResult.
		return "";
	}
	
	/**
	 * Throws ErrorResponseException number 103 if the marker is missing, if nothing but the marker
	 * was parsed, if "a" is absent or empty, or if "a" is "false" with no "j" text. If "a" is
	 * "false" and "j" has text, it returns that text. Any other "a" value, such as "true", returns
	 * "" and counts as success.
	 */
	protected String checkResult() throws Exception {
		String errorMessage = "";
		// Size 1 means only the "zz" marker was stored, so the element had no readable children.
		if (responseValues.get("zz") == null || responseValues.size() <= 1) {
			errorMessage = Constants.getString(context, 20005);
			throw new ErrorResponseException(errorMessage, 103, Constants.getString(context, 20001));
		}
		String result = responseValues.get("a");
		if (result == null || result.length() <= 0) {
			errorMessage = Constants.getString(context, 20005);
			throw new ErrorResponseException(errorMessage, 103, Constants.getString(context, 20001));
		} else if (result.equalsIgnoreCase("false")) {
			String desc = responseValues.get("j");
			if (desc != null && desc.length() > 0) {
				errorMessage = desc;
			} else {
				errorMessage = Constants.getString(context, 20005);
				throw new ErrorResponseException(errorMessage, 103, Constants.getString(context, 20001));
			}
			return errorMessage;
		}
		return "";
	}
	
	/**
	 * The listener must be non-null, otherwise a ValidationException numbered 101 is thrown.
	 * validateNetworkSource runs outside the try, so its exceptions reach the caller unwrapped.
	 * The result does not come back from this method; it arrives later through onResponse.
	 */
	public void requestLogin(String strPassword, String strTransactionId, String strProvider, boolean getVersionFromServer, MSWisepadController.NETWORK_SOURCE networkSource) throws SdkException, Exception {
		// builds the request and initiates a separate thread to call the REST API..
		this.provider = strProvider;
		if (listener == null) {
			throw new ValidationException(Constants.getString(context, 20002), 101, Constants.getString(context, 20001));
		}
		Constants.validateNetworkSource(context, networkSource);
		try {
			//set the transaction id for all outgoing requests...
			SdkSettings.transactionId = strTransactionId;
			String monitoring;
			// The inner "zz" block is built as plain concatenated text and is later compressed as
			// a whole into the <c> element of the body.
			monitoring = "<zz><a>"+strTransactionId+"</a>";
			monitoring = monitoring + "<b>"+SdkSettings.merchantId+"</b>";

			// Start: setting device info
			if (getVersionFromServer == false){
				// The device identifier is sent only when getVersionFromServer is false; in that
				// case the <c>, <d> and <e> device elements are all left out.
				String deviceInfo = AppPreferences.getDeviceSerial()+ "(3.7.3)";

				monitoring = monitoring + "<c>Android</c>";
				monitoring = monitoring + "<d>" + deviceInfo + "</d>";

				SharedPreferences sp = context.getSharedPreferences("mswipeprefrences", Context.MODE_PRIVATE);
				String regid = sp.getString("GCMRegistrationId", "");
				// If the stored registration id is empty, an empty <e></e> element is sent
				// instead, so the element is present whenever the device block is.
				if (regid.length() != 0)
					monitoring = monitoring+"<e>" + regid + "</e>";
				else monitoring = monitoring+"<e></e>";
			}
			// End: Setting device info

			monitoring = monitoring + "<g>true</g>";
			monitoring = monitoring+"</zz>";
				
			// The outer envelope passes each credential value through compressMetaData separately,
			// while the whole monitoring block goes through compressData once.
			StringBuffer sb = new StringBuffer();
			sb.append("<d act=wm207><a>");
			sb.append("<b>"+Constants.compressMetaData(strPassword)+"</b>");
			sb.append("<c>"+Constants.compressMetaData(AppPreferences.getAppVersion())+"</c>");
			if (getVersionFromServer == false)
				sb.append("<d>"+Constants.compressMetaData("Y")+"</d>");
			sb.append("<e>"+Constants.compressMetaData(strTransactionId)+"</e>");
			sb.append("</a>");
			sb.append("<b><c>"+Constants.compressData(monitoring, context)+"</c></b>");
			sb.append("</d>");
			
			// These inherited fields must be set before start(), since the background thread reads
			// them when it sends the request. The body is wrapped in double quotes so it goes out
			// as a JSON string.
			doOutput = true;
			jsonMode = true;
			body = "\""+sb.toString() + "\"";
			start();
		}catch(Exception e){
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			// Any failure while building the request, including a compression error, reaches the
			// caller as a ProcessingException numbered 104 that carries the original stack trace
			// text.
			WisepadException exception = new ProcessingException(Constants.getString(context, 20004), 104, Constants.getString(context, 20001));
			exception.setExceptionStackTrace(sw.toString());
			throw exception;
		}
	}
	
	
	/**
	 * If the raw reply starts with "false" in any case, everything after its first six characters
	 * becomes the server message, thrown as error 100. For example, "false:Bad password" gives
	 * "Bad password", while a reply of only "false" gives "false" itself. Otherwise the reply is
	 * decoded with extractData and stored under "TxMessage", and a decoding failure becomes a
	 * ProcessingException numbered 102. A null reply throws a NullPointerException from length(),
	 * which is rethrown here.
	 */
	protected String extractTxMessage(String txnResult) throws Exception {
		String errorMessage = "";
		try {
			if (txnResult.length() >= 5) {
				StringBuffer sbError = new StringBuffer();
				for (int i=0;i<5;i++) {
					sbError.append(txnResult.charAt(i));
				}
				if (sbError.toString().equalsIgnoreCase("false")) {
					//the server reported an error message..
					errorMessage = txnResult.length() > 6 ? txnResult.substring(6) : txnResult;
					throw new ErrorResponseException(errorMessage, 100, Constants.getString(context, 20001));
				}
			}
		} catch (ErrorResponseException ere) {
			ere.printStackTrace();
			StringWriter sw = new StringWriter();
			ere.printStackTrace(new PrintWriter(sw));
			ere.setExceptionStackTrace(sw.toString());
			throw ere;
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		try {
			String txMessage = Constants.extractData(txnResult, context);
			responseValues.put("TxMessage", txMessage==null?"":txMessage);
		} catch (Exception e) {
			e.printStackTrace();
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			WisepadException exception = new ProcessingException(Constants.getString(context, 20003), 102, Constants.getString(context, 20001));
			exception.setExceptionStackTrace(sw.toString());
			exception.printStackTrace();
			throw exception;
		}
		return "";
	}
	
	@Override
	public void onResponse(String rawResponse, String httpErrorMessage, String errorno) {
		// An empty strResponse means success so far; it begins as the HTTP error text, so a
		// transport failure skips parsing and is reported as received.
		String strResponse = httpErrorMessage, errorCode = "";
		// When the transport gives an error number, a resource string is used as the error code;
		// otherwise the number becomes "0".
		if (errorno != null && errorno.length() > 0) {
			errorCode = Constants.getString(context, 20037);
		} else
			errorno = "0";
		if (httpErrorMessage.length() == 0) {
			try {
				// Clearing first keeps values from an earlier response out of this one.
				responseValues.clear();
				String txMessage = extractTxMessage(rawResponse);
				if (txMessage.length() == 0) {
					txMessage = responseValues.get("TxMessage");
					if (txMessage != null) {
						// The "TxMessage" entry is removed before parsing, so that checkResult's
						// size check counts only the parsed "zz" keys.
						responseValues.clear();
						String error = createSslContext(txMessage);						
						if (error.length() == 0){
							String result = checkResult();
							if (result.length() > 0) {
								// A "j" description returned for a false result is turned into
								// error 100, so it takes the failure path below.
								throw new ErrorResponseException(result, 100, Constants.getString(context, 20001));
							}
						} else {
							strResponse = error;
						}
					} else {
						String errorMessage = Constants.getString(context, 20005);
						throw new ErrorResponseException(errorMessage, 103, Constants.getString(context, 20001));
					}
				} else {
					strResponse = txMessage;
				}
			} catch (ErrorResponseException ere) {
				errorno = ere.getErrorNo()+"";
				errorCode = ere.getErrorCode();
				strResponse = ere.getMessage();
			} catch (ProcessingException pe) {
				errorno = pe.getErrorNo()+"";
				errorCode = pe.getErrorCode();
				strResponse = pe.getMessage();
			} catch (Exception e) {
				strResponse = Constants.getString(context, 20010);
				errorCode = Constants.getString(context, 20009);
				errorno = "101";
			}
		}
		// A Handler on the context's main looper makes sure the listener is called on the main
		// thread, not on the request thread.
		Handler handler = new Handler(context.getMainLooper());
		final LoginResponseData response = new LoginResponseData();
		if (strResponse.length() > 0) { //either network error or errors from server..
			response.setResponseStatus(false); //response status is false..
			try {
				// Failure text can carry an OTP after "~". For example, "Sent~xyz" gives the
				// reason "Sent" and an OTP from extractMetaData("xyz"); a decoding failure is
				// printed and leaves the OTP unset.
				String[] arrMessage = strResponse.split("\\~");
				strResponse = arrMessage[0];
				if (arrMessage.length >= 2) {
					response.setOTP(Constants.extractMetaData(arrMessage[1])); //override the property to set OTP
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			response.setResponseFailureReason(strResponse);
			try {
				// If errorno is not numeric, the exception also skips setErrorCode, leaving both
				// values at their defaults.
				if (errorno != null && errorno.length() > 0 )
					response.setErrorNo(Integer.parseInt(errorno));
				response.setErrorCode(errorCode);
			} catch (Exception e1) {
			}
		} else { //successful login...
			response.setResponseStatus(true);
			// Success mapping follows. Boolean.valueOf gives true only for "true" in any case, so
			// any other text, such as "1" or "yes", gives false.
			String strFirstTimePasswordChanged = responseValues.get("b")==null?"":responseValues.get("b");
			if (strFirstTimePasswordChanged != null && strFirstTimePasswordChanged.equalsIgnoreCase("true"))
				response.setFirstTimePasswordChanged(true);
			response.setImeiNo(SdkSettings.merchantId);	
			response.setFirstName(responseValues.get("c")==null?"":responseValues.get("c")); 
			response.setReferenceId(responseValues.get("e")==null?"":responseValues.get("e")); 
			response.setSessionTokeniser(responseValues.get("j")==null?"":responseValues.get("j")); 
			response.setCurrency(responseValues.get("i")==null?"":responseValues.get("i")); 
			response.setReceiptRequired(Boolean.valueOf(responseValues.get("g")==null?"false":responseValues.get("g"))); 
			response.setCashSaleEnabled(Boolean.valueOf(responseValues.get("h")==null?"false":responseValues.get("h")));
			response.setPreauthEnabled(Boolean.valueOf(responseValues.get("k")==null?"false":responseValues.get("k")));
			response.setRefundEnabled(Boolean.valueOf(responseValues.get("l")==null?"false":responseValues.get("l")));
			response.setSaleWithCashEnabled(Boolean.valueOf(responseValues.get("m")==null?"false":responseValues.get("m")));
			response.setEmiEnabled(Boolean.valueOf(responseValues.get("n")==null?"false":responseValues.get("n")));
			response.setVoidEnabled(Boolean.valueOf(responseValues.get("r")==null?"false":responseValues.get("r")));
			//set the tips and convenience fee related details...
			String strTipsRequired = responseValues.get("f")==null?"":responseValues.get("f");
			if (strTipsRequired != null && strTipsRequired.equalsIgnoreCase("true")) {
				response.setTipsRequired(true);
			}
			
			// The fee and tax are parsed only when tips are required; otherwise both stay 0 and
			// fees stay disabled. For example, f="true", p="2.5" and q="18" give 2.5, 18.0 and
			// enabled, while p="0" gives disabled.
			String strConvenienceFeePercentage = responseValues.get("p")==null?"0.0":responseValues.get("p");
			String strServiceTax = responseValues.get("q")==null?"0.0":responseValues.get("q");			
			Boolean cFeesEnabled = false;
			float convenienceFeePercentage = 0.0f, serviceTax = 0.0f;
			if (response.isTipsRequired()) {
				try {
					convenienceFeePercentage = Float.parseFloat(strConvenienceFeePercentage);
					if (convenienceFeePercentage > 0.0f)
						cFeesEnabled = true;
					else cFeesEnabled = false;
				} catch (Exception e) {
					cFeesEnabled = false;
					convenienceFeePercentage = 0.0f;
					e.printStackTrace();
				}
				try {
					serviceTax = Float.parseFloat(strServiceTax);
				} catch (Exception e) {
					// A tax value that cannot be parsed also disables convenience fees, even when
					// the percentage parsed as positive.
					serviceTax = 0.0f;
					cFeesEnabled = false;
					e.printStackTrace();
				}				
			}
			response.setConveniencePercentage(convenienceFeePercentage);
			response.setServiceTax(serviceTax);
			response.setConvenienceFeesEnabled(cFeesEnabled);			
			response.setMerchantName(responseValues.get("s")==null?"":responseValues.get("s").trim());
			response.setMID(responseValues.get("t")==null?"":responseValues.get("t").trim());
			response.setTID(responseValues.get("u")==null?"":responseValues.get("u").trim());				
			response.setMerchantAddress(responseValues.get("v")==null?"":responseValues.get("v").trim());
			response.setMerchantAccNo(responseValues.get("w")==null?"":responseValues.get("w").trim());
			//set the bqr related data...
			String strBQRIDS = responseValues.get("x")==null?"":responseValues.get("x");
			// "x" holds pipe-separated ids. Fewer than two parts means disabled, and a non-blank
			// first or second part means enabled. The four ids are set only when there are exactly
			// four parts. For example, "V1|M1|N1|A1" sets all four, but "V1|M1|N1|" gives three
			// parts because String.split drops trailing empty strings, so no ids are set.
			String[] arrBQRIds = strBQRIDS.split("\\|");
			if (arrBQRIds.length == 0 || arrBQRIds.length < 2) {
				response.setBQRIdsEnabled(false);
			} else if (arrBQRIds[0].trim().length() != 0 || arrBQRIds[1].trim().length() != 0)
				response.setBQRIdsEnabled(true);
			else response.setBQRIdsEnabled(false);
			if (arrBQRIds.length == 4) {
				response.setVisaId(arrBQRIds[0]);
				response.setMasterId(arrBQRIds[1]);
				response.setNpciId(arrBQRIds[2]);
				response.setAmexId(arrBQRIds[3]);
			}
			response.setMCC(responseValues.get("y")==null?"":responseValues.get("y").trim());
			response.setCity(responseValues.get("z")==null?"":responseValues.get("z").trim());		
			response.setCAATEnabled(Boolean.valueOf(responseValues.get("af")==null?"false":responseValues.get("af")));
			response.setState(responseValues.get("aa")==null?"":responseValues.get("aa").trim());
			// The OTP text is kept here and decoded further down; if decoding fails, the OTP stays
			// unset and the rest of the mapping goes on.
			String otp = responseValues.get("ab")==null?"":responseValues.get("ab").trim();
			// These two dealer fields default to "0" rather than "" when the key is absent.
			response.setmDealerCode(responseValues.get("ac")==null?"0":responseValues.get("ac").trim());
			response.setmDealerName(responseValues.get("ad")==null?"0":responseValues.get("ad").trim());
			response.setmTypeFinancing(responseValues.get("af")==null?"0":responseValues.get("af").trim());
			response.setPinBasedLogin(Boolean.valueOf(responseValues.get("ag")==null?"false":responseValues.get("ag")));
			response.setAdminUser(Boolean.valueOf(responseValues.get("ai")==null?"false":responseValues.get("ai")));
			try {
				if (otp.trim().length() > 0)
					response.setOTP(Constants.extractMetaData(otp)); //override the property to set OTP
			} catch (Exception e) {
				e.printStackTrace();
			}
			response.setMerchantBankName(responseValues.get("aj")==null?"":responseValues.get("aj").trim());
			response.setPostalCode(responseValues.get("ak")==null?"":responseValues.get("ak").trim());
			response.setGroupLoginUser(Boolean.valueOf(responseValues.get("al")==null?"false":responseValues.get("al")));
			response.setPinBypass(Boolean.valueOf(responseValues.get("ah")==null?"false":responseValues.get("ah")));
		
			//bajaj logins carry the business product code in "am", for others it flags a G2 user...
			if (provider.equalsIgnoreCase("bajaj")) {
				String businesss_code = responseValues.get("am")==null?"":responseValues.get("am");
				response.setmBusinessProductCode(businesss_code);
			} else if (responseValues.get("am") != null && responseValues.get("am").toString().trim().length() != 0){
				response.setG2User(true);
			} else
				response.setG2User(Boolean.valueOf("false"));
			
			response.setBQREnabled(Boolean.valueOf(responseValues.get("an")==null?"false":responseValues.get("an")));
			// set wallet details
			String walletDetails = responseValues.get("as")==null?"":responseValues.get("as");
			if (walletDetails != null){
				response.setWalletDetails(walletDetails.trim());
			}
			
			response.setMobileNumMandatory(Boolean.valueOf(responseValues.get("at")==null?"false":responseValues.get("at")));
			response.setMChargeEnabled(Boolean.valueOf(responseValues.get("av")==null?"false":responseValues.get("av")));
			response.setMCardEnabled(Boolean.valueOf(responseValues.get("aw")==null?"false":responseValues.get("aw")));
			response.setIFSCCode(responseValues.get("ax")==null?"":responseValues.get("ax").trim());
			response.setBankAccountNumber(responseValues.get("ay")==null?"":responseValues.get("ay").trim());
			response.setCountryCode(responseValues.get("az")==null?"":responseValues.get("az").trim());
			response.setSodexoEnabled(Boolean.valueOf(responseValues.get("ba")==null?"false":responseValues.get("ba")));
			response.setVirtualPaymentId(responseValues.get("bb")==null?"":responseValues.get("bb").trim());
			response.setInstallationStatus(responseValues.get("bc")==null?"":responseValues.get("bc").trim());

			int response_value=0;
			// An absent "bd" gives 0, and non-numeric text is printed and also leaves 0.
			String str_response = responseValues.get("bd")==null?"0":responseValues.get("bd");
			try{
				if (str_response.trim().length()> 0)
					response_value = Integer.parseInt(str_response);
			}catch (Exception e) {
				e.printStackTrace();
			}
			response.setMcardEmiDemo(response_value);

			response.setEmiFlag(responseValues.get("be")==null?"":responseValues.get("be").trim());
			response.setMCCDesp(responseValues.get("bg")==null?"":responseValues.get("bg").trim());

			response.setCustCode(responseValues.get("bh")==null?"":responseValues.get("bh").trim());
			response.setPayByLink(Boolean.valueOf(responseValues.get("bi")==null?"false":responseValues.get("bi")));
			response.setIsMobileNumFieldAvailableForUser(responseValues.get("bj")==null?"":responseValues.get("bj").trim());
			response.setBatchRequired(Boolean.valueOf(responseValues.get("bk")==null?"false":responseValues.get("bk")));
			response.setPayByLinkBank(responseValues.get("bl")==null?"":responseValues.get("bl").trim());
			response.setTokenSaleEnabled(Boolean.valueOf(responseValues.get("bm")==null?"false":responseValues.get("bm")));
			response.setATMEXpressEnabled(Boolean.valueOf(responseValues.get("bo")!= null && responseValues.get("bo").length() > 0 ? responseValues.get("bo") :"false"));
			response.setFullKYC(Boolean.valueOf(responseValues.get("bp")!= null && responseValues.get("bp").length() > 0 ? responseValues.get("bp") :"false"));
			response.setMerchantTypeInShort(responseValues.get("bq") == null ? "" :responseValues.get("bq").trim());
		    response.setICICIInsuranceEnabled(Boolean.valueOf(responseValues.get("br")!= null && responseValues.get("br").length() > 0 ? responseValues.get("br") :"false"));
			String strLanguageId = responseValues.get("bs") == null ? "" :responseValues.get("bs");
			// Only a non-empty "bs" is parsed as a number; an absent or empty one gives language
			// id 0.
			if (strLanguageId != null && strLanguageId.length() > 0)
				response.setLanguageId(Integer.parseInt(strLanguageId));
			else response.setLanguageId(0);
			String strAmexManualEnabled = responseValues.get("bt") == null ? "" :responseValues.get("bt");
			if (strAmexManualEnabled != null && strAmexManualEnabled.length() > 0)
				response.setAmexManualEnabled(Boolean.valueOf(strAmexManualEnabled));
			else response.setAmexManualEnabled(false);
			response.setLanguageCode(responseValues.get("bu") == null ? "" :responseValues.get("bu").trim());
			response.setLanguageVersion(responseValues.get("bv") == null ? "" :responseValues.get("bv").trim());
			// parseBoolean on the trimmed text, so " true " counts as true, and an absent key
			// gives false.
			response.setERupiEnabled(responseValues.get("by") != null && Boolean.parseBoolean(responseValues.get("by").trim()));//set the eRupi requirement..
			response.setBrandEmiPBLEnabled(responseValues.get("bz") != null && Boolean.parseBoolean(responseValues.get("bz").trim()));//set the Brand EMI product requirement..
			response.setmApplicationNo(responseValues.get("ca") == null ? "" :responseValues.get("ca").trim());
			response.setmPanCardNo(responseValues.get("cb") == null ? "" :responseValues.get("cb").trim());
			try {
				// A successful login resets the stored sequence number to "0", and any error while
				// storing it is ignored.
				AppPreferences.setSequenceNo("0");
			} catch (Exception e) {
			}
		}
		// This runs after both success and failure: it turns debug off and stamps the session time
		// before it notifies the listener.
		handler.post(new Runnable() {
			
			@Override
			public void run() {
				SdkSettings.debugEnabled = false;
				SdkSettings.sessionTimeout = System.currentTimeMillis();
				listener.onReponseData(response);
			}
		});
	}
}
