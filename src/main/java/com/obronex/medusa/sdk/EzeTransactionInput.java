/*
 * Holds the inputs for one payment transaction (amounts, customer, cheque and bank details,
 * labels, external references, product data and a captured signature) and builds them from a JSON
 * request in valueOf. valueOf reads the currency exponent from the user settings and passes each
 * amount through NumberUtils.getAmount with it. It copies only the keys present in the request. It
 * turns hex signature data into a deflated, Base64-encoded payload on the Signature object through
 * the private compress helper. Everything else is plain getters and setters, so fields absent from
 * the JSON keep their defaults: null, 0 or false, with shouldValidateServiceFee starting true and
 * signature starting as a new Signature.
 */
package com.obronex.medusa.sdk;

import com.obronex.utils.NumberUtils;
import com.obronex.utils.StringUtils;
import com.obronex.utils.crypto.Base64EncodingUtil;
import com.obronex.utils.crypto.HexUtils;
import com.obronex.utils.json.JsonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Vector;
import java.util.zip.Deflater;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mutable holder: valueOf fills one fresh instance per call, and callers can still change any
 * field afterwards through the setters.
 */
public class EzeTransactionInput {

	/**
	 * Used only to log a failed signature compression, at info level.
	 */
	private static final Logger LOGGER = LoggerFactory.getLogger(EzeTransactionInput.class);

	/**
	 * Fields without an access modifier are package-private, so other classes in
	 * com.obronex.medusa.sdk can read or write them without going through the accessors.
	 */
	EzeTxnType type;
	String orderId;
	String customerName;
	/**
	 * Filled by valueOf only from a non-empty labels array; an empty or missing array leaves it
	 * null.
	 */
	private Vector<String> labels;
	private String txnId;
	String remarks;
	String receiptType;
	String itemType;
	String customerMobile;
	/**
	 * Set by valueOf from the amount key after NumberUtils.getAmount with the currency exponent;
	 * stays 0 when the key is absent or blank.
	 */
	double amount;
	/**
	 * valueOf gives it the same value as amount, both when amount is read and again when an
	 * additional amount is present.
	 */
	double originalAmount;
	double discountAmount;
	boolean promoApplied;
	String promoCode;
	/**
	 * Backs two accessor pairs, getServiceFee/setServiceFee and
	 * getServiceFeeAmount/setServiceFeeAmount, which read and write this one field.
	 */
	double serviceFeeAmount;
	double amountOther;
	String payerName;
	String paymentBy;
	/**
	 * Filled from the additionalAmount key and kept apart from amount; setting it does not change
	 * amount.
	 */
	double amountAdditional;

	String customerEmail;
	String bankName;
	String bankCode;
	String bankAccountNo;
	String chequeNumber;
	String chequeDate;
	private String preSelectedLabel;
	String externalReference2;
	String externalReference3;
	String externalReference4;
	String externalReference5;
	String externalReference6;
	String externalReference7;
	/**
	 * Protected, unlike the numbered references; valueOf fills it from the externalRefNumbers
	 * array through JsonUtils.toStringArray, independently of externalReference2 to 7.
	 */
	protected String[] externalRefs;
	String additionalData;

	/**
	 * Kept as the raw string from the request; valueOf does not parse it.
	 */
	String processDataMap;

	/**
	 * Starts true, so callers must turn it off explicitly; valueOf never changes it.
	 */
	private boolean shouldValidateServiceFee = true;

	public boolean isShouldValidateServiceFee() {
		return shouldValidateServiceFee;
	}

	public void setShouldValidateServiceFee(boolean shouldValidateServiceFee) {
		this.shouldValidateServiceFee = shouldValidateServiceFee;
	}

	public boolean isPromoApplied() {
		return promoApplied;
	}

	public void setPromoApplied(boolean promoApplied) {
		this.promoApplied = promoApplied;
	}

	public double getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(double originalAmount) {
		this.originalAmount = originalAmount;
	}

	public double getDiscountAmount() {
		return discountAmount;
	}

	public void setDiscountAmount(double discountAmount) {
		this.discountAmount = discountAmount;
	}

	public String getPromoCode() {
		return promoCode;
	}

	public void setPromoCode(String promoCode) {
		this.promoCode = promoCode;
	}

	public String getBankAccountNo() {
		return bankAccountNo;
	}

	public void setBankAccountNo(String bankAccountNo) {
		this.bankAccountNo = bankAccountNo;
	}

	public EzeTxnType getType() {
		return type;
	}

	public void setType(EzeTxnType type) {
		this.type = type;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public String getExternalReference2() {
		return externalReference2;
	}

	public void setExternalReference2(String externalReference2) {
		this.externalReference2 = externalReference2;
	}

	public String getExternalReference3() {
		return externalReference3;
	}

	public void setExternalReference3(String externalReference3) {
		this.externalReference3 = externalReference3;
	}

	public String getExternalReference4() {
		return externalReference4;
	}

	public void setExternalReference4(String externalReference4) {
		this.externalReference4 = externalReference4;
	}

	/**
	 * valueOf never reads this from JSON; only the setter fills it.
	 */
	private EzePreFetchType preFetchType;

	public EzePreFetchType getPreFetchType() {
		return preFetchType;
	}

	public void setPreFetchType(EzePreFetchType preFetchType) {
		this.preFetchType = preFetchType;
	}

	public String getExternalReference5() {
		return externalReference5;
	}

	public void setExternalReference5(String externalReference5) {
		this.externalReference5 = externalReference5;
	}

	public String getExternalReference6() {
		return externalReference6;
	}

	public void setExternalReference6(String externalReference6) {
		this.externalReference6 = externalReference6;
	}

	public String getExternalReference7() {
		return externalReference7;
	}

	public void setExternalReference7(String externalReference7) {
		this.externalReference7 = externalReference7;
	}

	public String[] getExternalRefs() {
		return externalRefs;
	}

	public void setExternalRefs(String[] externalRefs) {
		this.externalRefs = externalRefs;
	}

	public String getReceiptType() {
		return receiptType;
	}

	public void setReceiptType(String receiptType) {
		this.receiptType = receiptType;
	}

	public double getAmountOther() {
		return amountOther;
	}

	public void setAmountOther(double amountOther) {
		this.amountOther = amountOther;
	}

	public String getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(String additionalData) {
		this.additionalData = additionalData;
	}

	public String getChequeNumber() {
		return chequeNumber;
	}

	public void setChequeNumber(String chequeNumber) {
		this.chequeNumber = chequeNumber;
	}

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	public String getChequeDate() {
		return chequeDate;
	}

	public void setChequeDate(String chequeDate) {
		this.chequeDate = chequeDate;
	}

	/**
	 * Like type, receiptType, remarks, payerName, qrCodeType, agentMobileNumber and the promo
	 * fields, this is left unset by valueOf and supplied only through its setter.
	 */
	EzeWalletAuthRequest walletAuthRequest;

	public EzeWalletAuthRequest getWalletAuthRequest() {
		return walletAuthRequest;
	}

	public void setWalletAuthRequest(EzeWalletAuthRequest walletAuthRequest) {
		this.walletAuthRequest = walletAuthRequest;
	}

	String qrCodeType;
	String agentMobileNumber;

	public String getAgentMobileNumber() {
		return agentMobileNumber;
	}

	public void setAgentMobileNumber(String agentMobileNumber) {
		this.agentMobileNumber = agentMobileNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getQrCodeType() {
		return qrCodeType;
	}

	public void setQrCodeType(String qrCodeType) {
		this.qrCodeType = qrCodeType;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	private String accountLabel;

	public String getAccountLabel() {
		return accountLabel;
	}

	public void setAccountLabel(String accountLabel) {
		this.accountLabel = accountLabel;
	}

	public String getPaymentBy() {
		return paymentBy;
	}

	public void setPaymentBy(String paymentBy) {
		this.paymentBy = paymentBy;
	}

	/**
	 * Same value as getServiceFeeAmount; both read serviceFeeAmount.
	 */
	public double getServiceFee() {
		return serviceFeeAmount;
	}

	public void setServiceFee(double serviceFee) {
		this.serviceFeeAmount = serviceFee;
	}

	public String getPreSelectedLabel() {
		return preSelectedLabel;
	}

	/**
	 * Returns the stored Vector reference itself, so changes the caller makes to it are seen by
	 * this object.
	 */
	public Vector<String> getLabels() {
		return labels;
	}

	public int getSignatureWidth() {
		return signatureWidth;
	}

	public int getSignatureHeight() {
		return signatureHeight;
	}

	/**
	 * Returns the hex text exactly as it was received, whereas the Signature object holds the
	 * deflated Base64 form.
	 */
	public String getSignatureData() {
		return signatureData;
	}

	public double getAmountAdditional() {
		return amountAdditional;
	}

	/**
	 * Updates only this field; the Signature object's width and height are separate and must be
	 * set on it too, as valueOf does.
	 */
	public void setSignatureWidth(int width) {
		this.signatureWidth = width;
	}

	public void setSignatureHeight(int height) {
		this.signatureHeight = height;
	}

	public void setSignatureData(String signatureData) {
		this.signatureData = signatureData;
	}

	public void setAmountAdditional(double amountAdditional) {
		this.amountAdditional = amountAdditional;
	}

	public void setPreSelectedLabel(String preSelectedLabel) {
		this.preSelectedLabel = preSelectedLabel;
	}

	public void setLabels(Vector<String> labels) {
		this.labels = labels;
	}

	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	/**
	 * Alias of getServiceFee over the same field.
	 */
	public double getServiceFeeAmount() {
		return serviceFeeAmount;
	}

	public void setServiceFeeAmount(double serviceFeeAmount) {
		this.serviceFeeAmount = serviceFeeAmount;
	}

	public String getAdditionalAuthPin() {
		return additionalAuthPin;
	}

	public void setAdditionalAuthPin(String additionalAuthPin) {
		this.additionalAuthPin = additionalAuthPin;
	}

	/**
	 * Not null unless null is passed to setSignature, because the field starts as a new Signature.
	 */
	public Signature getSignature() {
		return signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	private String additionalAuthPin;
	private int signatureWidth;
	private int signatureHeight;
	private String signatureData;
	/**
	 * Created along with the object so valueOf can set height, width, compression and data on it
	 * without a null check.
	 */
	private Signature signature = new Signature();

	public String getProcessDataMap() {
		return processDataMap;
	}

	public void setProcessDataMap(String processDataMap) {
		this.processDataMap = processDataMap;
	}

	private String productBrand;
	private String productSKUCode;
	private String productSerial;
	/**
	 * Boxed Long, so an absent brandId or skuId stays null rather than becoming 0.
	 */
	private Long productBrandId;
	private Long productSkuId;

	public String getProductBrand() {
		return productBrand;
	}

	public void setProductBrand(String productBrand) {
		this.productBrand = productBrand;
	}

	public String getProductSKUCode() {
		return productSKUCode;
	}

	public void setProductSKUCode(String productSKUCode) {
		this.productSKUCode = productSKUCode;
	}

	public String getProductSerial() {
		return productSerial;
	}

	public void setProductSerial(String productSerial) {
		this.productSerial = productSerial;
	}

	public Long getProductBrandId() {
		return productBrandId;
	}

	public void setProductBrandId(Long productBrandId) {
		this.productBrandId = productBrandId;
	}

	public Long getProductSkuId() {
		return productSkuId;
	}

	public void setProductSkuId(Long productSkuId) {
		this.productSkuId = productSkuId;
	}

	/**
	 * Deflates data at Deflater.BEST_COMPRESSION in zlib format, collecting the output in
	 * 1024-byte chunks; the stream's size argument only sets its starting capacity.
	 */
	private static byte[] compress(final byte[] data) throws IOException {
		Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
		deflater.setInput(data);

		ByteArrayOutputStream outputStream = new ByteArrayOutputStream(data.length);

		// Without finish() the deflater waits for more input, finished() never turns true, and the
		// loop would not end.
		deflater.finish();
		byte[] buffer = new byte[1024];
		while (!deflater.finished()) {
			int count = deflater.deflate(buffer);
			outputStream.write(buffer, 0, count);
		}
		outputStream.close();
		byte[] output = outputStream.toByteArray();
		// Frees the native zlib memory held by the Deflater; it must not be used after this.
		deflater.end();
		return output;
	}

	/**
	 * Builds a new input from one request object. Missing keys leave fields at their defaults. A
	 * present key that cannot be read as the needed type raises JSONException. A non-numeric
	 * amount, additionalAmount or amountCashBack raises NumberFormatException from
	 * Double.parseDouble. Either way, one bad field fails the whole call.
	 */
	public static EzeTransactionInput valueOf(JSONObject json, JSONObject userSettings) throws JSONException, NumberFormatException {
		// Used when userSettings lacks currencyExponent or reading it fails for any reason,
		// including a null userSettings, since the catch takes every Exception.
		int currencyExponent = 2;

		try {
			currencyExponent = userSettings.getInt("currencyExponent");
		} catch (Exception ex) {
			// keep the default exponent
		}

		EzeTransactionInput transactionInput = new EzeTransactionInput();

		// Blank strings are skipped. For example, amount "12.5" with exponent 2 is parsed to 12.5
		// and passed to NumberUtils.getAmount with 2, and amount and originalAmount both receive
		// that same result.
		if (json.has("amount")) {
			String amountS = json.getString("amount");
			if (StringUtils.hasText(amountS)) {
				transactionInput.setAmount(NumberUtils.getAmount(Double.parseDouble(amountS), currencyExponent).doubleValue());
				transactionInput.setOriginalAmount(NumberUtils.getAmount(Double.parseDouble(amountS), currencyExponent).doubleValue());
			}
		}
		// Read after amount so originalAmount can take the already parsed amount; the tip itself
		// goes only into amountAdditional.
		if (json.has("additionalAmount")) {
			String tipAmount = json.getString("additionalAmount");
			if (StringUtils.hasText(tipAmount)) {
				double tipAmountD = NumberUtils.getAmount(Double.parseDouble(tipAmount), currencyExponent).doubleValue();
				transactionInput.setOriginalAmount(transactionInput.getAmount());
				transactionInput.setAmount(transactionInput.getAmount());
				transactionInput.setAmountAdditional(tipAmountD);

			}
		}
		if (json.has("amountCashBack")) {
			String amountCashBackS = json.getString("amountCashBack");
			if (StringUtils.hasText(amountCashBackS)) {
				transactionInput.setAmountOther(NumberUtils.getAmount(Double.parseDouble(amountCashBackS), currencyExponent)
				        .doubleValue());
			}
		}

		// Unlike the other amounts this goes through getDouble with no blank check, so a number or
		// a numeric string both work, but an empty string raises JSONException instead of being
		// skipped.
		if (json.has("serviceFee")) {
			transactionInput.setServiceFee(NumberUtils.getAmount(json.getDouble("serviceFee"),
			        currencyExponent).doubleValue());
		}

		if (json.has("orderNumber")) {
			transactionInput.setOrderId(json.getString("orderNumber"));
		}
		if (json.has("customerName")) {
			transactionInput.setCustomerName(json.getString("customerName"));
		}
		if (json.has("customerMobileNumber")) {
			transactionInput.setCustomerMobile(json.getString("customerMobileNumber"));
		}
		if (json.has("customerEmail")) {
			transactionInput.setCustomerEmail(json.getString("customerEmail"));
		}
		if (json.has("bankName")) {
			transactionInput.setBankName(json.getString("bankName"));
		}
		if (json.has("bankCode")) {
			transactionInput.setBankCode(json.getString("bankCode"));
		}
		if (json.has("bankAccountNo")) {
			transactionInput.setBankAccountNo(json.getString("bankAccountNo"));
		}
		if (json.has("chequeDate")) {
			transactionInput.setChequeDate(json.getString("chequeDate"));
		}
		if (json.has("chequeNumber")) {
			transactionInput.setChequeNumber(json.getString("chequeNumber"));
		}
		// Each element is read with getString; an empty array leaves labels null rather than an
		// empty Vector.
		if (json.has("labels")) {
			JSONArray jsonArray = json.getJSONArray("labels");
			int length = jsonArray.length();

			if (length > 0) {
				Vector<String> labels = new Vector<String>();
				for (int loop_index = 0; loop_index < length; loop_index++) {
					labels.add(jsonArray.getString(loop_index));
				}
				transactionInput.setLabels(labels);
			}
		}

		if (json.has("externalRefNumber2")) {
			transactionInput.setExternalReference2(json.getString("externalRefNumber2"));
		}
		if (json.has("externalRefNumber3")) {
			transactionInput.setExternalReference3(json.getString("externalRefNumber3"));
		}
		// Independent of the numbered externalRefNumber keys; a request may carry both forms.
		if (json.has("externalRefNumbers")) {
			String[] refs = JsonUtils.toStringArray(json.getJSONArray("externalRefNumbers"));
			transactionInput.setExternalRefs(refs);
		}
		if (json.has("externalRefNumber4")) {
			transactionInput.setExternalReference4(json.getString("externalRefNumber4"));
		}
		if (json.has("externalRefNumber5")) {
			transactionInput.setExternalReference5(json.getString("externalRefNumber5"));
		}
		if (json.has("externalRefNumber6")) {
			transactionInput.setExternalReference6(json.getString("externalRefNumber6"));
		}
		if (json.has("externalRefNumber7")) {
			transactionInput.setExternalReference7(json.getString("externalRefNumber7"));
		}

		if (json.has("accountLabel")) {
			transactionInput.setAccountLabel(json.getString("accountLabel"));
		}

		if (json.has("preSelectedTerminalLabel")) {
			transactionInput.setPreSelectedLabel(json.getString("preSelectedTerminalLabel"));
		}

		if (json.has("paymentBy")) {
			transactionInput.setPaymentBy(json.getString("paymentBy"));
		}

		// Temporary holder for the decoded signature bytes; it is not stored on the result.
		EzeImage ezeImage = new EzeImage();

		// Each dimension goes to the plain field and to the Signature object, which are read
		// separately.
		if (json.has("signatureHeight")) {
			transactionInput.setSignatureHeight(json.getInt("signatureHeight"));
			transactionInput.signature.setHeight(json.getInt("signatureHeight"));
		}
		if (json.has("signatureWidth")) {
			transactionInput.setSignatureWidth(json.getInt("signatureWidth"));
			transactionInput.signature.setWidth(json.getInt("signatureWidth"));
		}

		// The hex text is kept as given. It is also decoded by HexUtils.toByte and wrapped in an
		// EzeBlob with its byte length, then deflated and Base64-encoded onto the Signature.
		if (json.has("signatureData")) {
			transactionInput.setSignatureData(json.getString("signatureData"));

			EzeBlob ezeBlob = new EzeBlob();
			byte[] signatureData = HexUtils.toByte(json.getString("signatureData"));
			ezeBlob.setLength(signatureData.length);
			ezeBlob.setData(signatureData);
			ezeImage.setDataBlob(ezeBlob);

			// Stays empty if compress throws; the Signature then receives the encoding of no bytes
			// and no compression name, since setCompression runs only after compress returns.
			byte[] compressed = new byte[0];
			try {
				compressed = compress(ezeImage.getDataBlob().getData());
				transactionInput.signature.setCompression("java.util.zip.Deflater");
			} catch (IOException e) {
				LOGGER.info("Exception: " + e.getMessage());
			}
			String base64Encoded = Base64EncodingUtil.encodeToString(compressed);
			transactionInput.signature.setSignatureData(base64Encoded);
		}

		if (json.has("itemType")) {
			transactionInput.setItemType(json.getString("itemType"));
		}

		if (json.has("addlAuthPin")) {
			transactionInput.setAdditionalAuthPin(json.getString("addlAuthPin"));
		}
		if (json.has("additionalData")) {
			transactionInput.setAdditionalData(json.getString("additionalData"));
		}

		if (json.has("processDataMap")) {
			transactionInput.setProcessDataMap(json.getString("processDataMap"));
		}

		if (json.has("productBrand")) {
			transactionInput.setProductBrand(json.getString("productBrand"));
		}
		if (json.has("productSKUCode")) {
			transactionInput.setProductSKUCode(json.getString("productSKUCode"));
		}
		if (json.has("productSerial")) {
			transactionInput.setProductSerial(json.getString("productSerial"));
		}

		// getLong accepts numeric values; absent keys leave both Long fields null.
		if (json.has("brandId")) {
			transactionInput.setProductBrandId(json.getLong("brandId"));
		}
		if (json.has("skuId")) {
			transactionInput.setProductSkuId(json.getLong("skuId"));
		}
		if (json.has("customerAuthData")) {
			transactionInput.setCustomerAuthData(json.getString("customerAuthData"));
		}

		// These keys are guarded by StringUtils.hasText on the JSON object rather than json.has,
		// so they are set only when that check passes.
		if (StringUtils.hasText(json, "txnId")) {
			transactionInput.setTxnId(json.getString("txnId"));
		}

		if (StringUtils.hasText(json, "p2pRequestId")) {
			transactionInput.setP2pRequestId(json.getString("p2pRequestId"));
		}

		// getBoolean accepts a boolean or the strings true and false in any case; other values
		// raise JSONException.
		if (json.has("preTxnCardDataFetchEnabled")) {
			transactionInput.setPreTxnCardDataFetchEnabled(json.getBoolean("preTxnCardDataFetchEnabled"));
		}

		if (StringUtils.hasText(json, "businessOfferMeta")) {
			transactionInput.setBusinessOfferMeta(json.getJSONObject("businessOfferMeta"));
		}

		return transactionInput;
	}

	private String customerAuthData;

	public String getCustomerAuthData() {
		return customerAuthData;
	}

	public void setCustomerAuthData(String customerAuthData) {
		this.customerAuthData = customerAuthData;
	}

	/**
	 * Stays false unless the request carries preTxnCardDataFetchEnabled.
	 */
	private boolean preTxnCardDataFetchEnabled;
	private JSONObject businessOfferMeta;

	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	private String p2pRequestId;

	public String getP2pRequestId() {
		return p2pRequestId;
	}

	public void setP2pRequestId(String p2pRequestId) {
		this.p2pRequestId = p2pRequestId;
	}

	public boolean isPreTxnCardDataFetchEnabled() {
		return preTxnCardDataFetchEnabled;
	}

	public void setPreTxnCardDataFetchEnabled(boolean preTxnCardDataFetchEnabled) {
		this.preTxnCardDataFetchEnabled = preTxnCardDataFetchEnabled;
	}

	public JSONObject getBusinessOfferMeta() {
		return businessOfferMeta;
	}

	public void setBusinessOfferMeta(JSONObject businessOfferMeta) {
		this.businessOfferMeta = businessOfferMeta;
	}

}
