/*
 * Common payment request that the payment subclasses extend. It carries amounts, customer contact
 * details, external references, JSON process and additional data, signature and image data, and
 * labels. cloneFields copies most of these from an EzeTransactionInput and parses its two JSON
 * strings with GsonUtils; subclasses call it first and then add their own fields. Some fields are
 * copied unconditionally and others only when non-null, non-blank or positive, so earlier values
 * survive only in the guarded ones. Signature, image, width, height, compression, signatureData,
 * imageType, processCode, currencyCode, nonce and additionalAmount are never set by cloneFields
 * and need their setters.
 */
package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.Signature;
import com.obronex.utils.StringUtils;
import com.obronex.utils.json.GsonUtils;
import com.google.gson.JsonObject;

import java.util.Vector;

public class PaymentRequest extends DeviceRelatedRequest {
	/**
	 * A primitive double, so it reads 0 until set.
	 */
	protected double amount;

	/**
	 * Not set by this class's cloneFields; PayCardRequest fills it from the input's additional
	 * amount.
	 */
	protected double additionalAmount;
	protected double originalAmount;
	/**
	 * Exposed through getServiceFee/setServiceFee rather than accessors named after the field.
	 */
	protected double serviceFeeAmount;

	protected String orderNumber;
	protected String customerMobileNumber;
	protected String customerName;
	protected String customerEmail;

	protected String processCode;
	protected String currencyCode;
	protected String externalRefNumber2;
	protected String externalRefNumber3;
	protected String externalRefNumber4;
	protected String externalRefNumber5;
	protected String externalRefNumber6;
	protected String externalRefNumber7;
	/**
	 * Kept alongside the numbered references 2 to 7. The setter stores the given array reference
	 * itself, not a copy.
	 */
	protected String[] externalRefNumbers;

	/**
	 * Both objects are filled in cloneFields by parsing JSON text from the input, and only when
	 * that text is present.
	 */
	protected JsonObject processDataMap;
	protected JsonObject additionalData;

	/**
	 * Defaults to true, but cloneFields always overwrites it with the input's flag.
	 */
	private boolean shouldValidateServiceFee = true;;

	private Signature signature;
	private EzeImage image;

	/**
	 * Both read 0 until set; cloneFields never fills them.
	 */
	private int width;
	private int height;
	private String compression;
	private String signatureData;
	private String imageType;

	protected String nonce;
	protected String paymentBy;
	
	private String itemType;
	/**
	 * The setter stores the given Vector reference, so later changes to that Vector show up here.
	 */
	private Vector<String> labels;
	private String p2pRequestId;
	private String accountLabel;

	public double getOriginalAmount() {
		return originalAmount;
	}

	public void setOriginalAmount(double originalAmount) {
		this.originalAmount = originalAmount;
	}

	public String getSignatureData() {
		return signatureData;
	}

	public void setSignatureData(String signatureData) {
		this.signatureData = signatureData;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public String getCompression() {
		return compression;
	}

	public void setCompression(String compression) {
		this.compression = compression;
	}

	public EzeImage getImage() {
		return image;
	}

	public void setImage(EzeImage image) {
		this.image = image;
	}

	public Signature getSignature() {
		return signature;
	}

	public void setSignature(Signature signature) {
		this.signature = signature;
	}

	public boolean isShouldValidateServiceFee() {
		return shouldValidateServiceFee;
	}

	public void setShouldValidateServiceFee(boolean shouldValidateServiceFee) {
		this.shouldValidateServiceFee = shouldValidateServiceFee;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public double getAdditionalAmount() {
		return additionalAmount;
	}

	public void setAdditionalAmount(double additionalAmount) {
		this.additionalAmount = additionalAmount;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getCustomerMobileNumber() {
		return customerMobileNumber;
	}

	public void setCustomerMobileNumber(String customerMobileNumber) {
		this.customerMobileNumber = customerMobileNumber;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerEmail() {
		return customerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		this.customerEmail = customerEmail;
	}

	public String getProcessCode() {
		return processCode;
	}

	public void setProcessCode(String processCode) {
		this.processCode = processCode;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getExternalRefNumber2() {
		return externalRefNumber2;
	}

	public void setExternalRefNumber2(String externalRefNumber2) {
		this.externalRefNumber2 = externalRefNumber2;
	}

	public String getExternalRefNumber3() {
		return externalRefNumber3;
	}

	public void setExternalRefNumber3(String externalRefNumber3) {
		this.externalRefNumber3 = externalRefNumber3;
	}

	public String getExternalRefNumber4() {
		return externalRefNumber4;
	}

	public void setExternalRefNumber4(String externalRefNumber4) {
		this.externalRefNumber4 = externalRefNumber4;
	}

	public String getExternalRefNumber5() {
		return externalRefNumber5;
	}

	public void setExternalRefNumber5(String externalRefNumber5) {
		this.externalRefNumber5 = externalRefNumber5;
	}

	public String getExternalRefNumber6() {
		return externalRefNumber6;
	}

	public void setExternalRefNumber6(String externalRefNumber6) {
		this.externalRefNumber6 = externalRefNumber6;
	}

	public String getExternalRefNumber7() {
		return externalRefNumber7;
	}

	public void setExternalRefNumber7(String externalRefNumber7) {
		this.externalRefNumber7 = externalRefNumber7;
	}

	public JsonObject getProcessDataMap() {
		return processDataMap;
	}

	public void setProcessDataMap(JsonObject processDataMap) {
		this.processDataMap = processDataMap;
	}

	public JsonObject getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(JsonObject additionalData) {
		this.additionalData = additionalData;
	}

	public String[] getExternalRefNumbers() {
		return externalRefNumbers;
	}

	public void setExternalRefNumbers(String[] externalRefNumbers) {
		this.externalRefNumbers = externalRefNumbers;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	public String getPaymentBy() {
		return paymentBy;
	}

	public void setPaymentBy(String paymentBy) {
		this.paymentBy = paymentBy;
	}


	public double getServiceFee() {
		return serviceFeeAmount;
	}

	public void setServiceFee(double serviceFeeAmount) {
		this.serviceFeeAmount = serviceFeeAmount;
	}
	
	public String getItemType() {
		return itemType;
	}

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}
	
	public Vector<String> getLabels() {
		return labels;
	}

	public void setLabels(Vector<String> labels) {
		this.labels = labels;
	}

	/**
	 * Call this before any setter for a field it copies unconditionally, or that value is
	 * replaced. It never reads or clears the signature, image or nonce fields.
	 */
	public void cloneFields(EzeTransactionInput ezeTransactionInput) {
		setAmount(ezeTransactionInput.getAmount());
		// Blank or missing JSON text leaves the earlier object in place, which is null on a new
		// request.
		if (StringUtils.hasText(ezeTransactionInput.getAdditionalData()))
			setAdditionalData(GsonUtils.getJsonObject(ezeTransactionInput.getAdditionalData()));
		if (StringUtils.hasText(ezeTransactionInput.getProcessDataMap()))
			setProcessDataMap(GsonUtils.getJsonObject(ezeTransactionInput.getProcessDataMap()));

		// Copied only when positive; an input fee of 0 or -5 keeps the current serviceFeeAmount,
		// which is 0 on a new request.
		if (ezeTransactionInput.getServiceFee() > 0)
			setServiceFee(ezeTransactionInput.getServiceFee());
		// Email and mobile are copied without a guard here, so a null from the input clears any
		// earlier value.
		setCustomerEmail(ezeTransactionInput.getCustomerEmail());
		setCustomerMobileNumber(ezeTransactionInput.getCustomerMobile());

		setShouldValidateServiceFee(ezeTransactionInput.isShouldValidateServiceFee());

		// Each reference from 2 to 7 is copied only when non-null. The check is for null, not
		// text, so an empty string is still copied.
		if (ezeTransactionInput.getExternalReference2() != null) {
			setExternalRefNumber2(ezeTransactionInput.getExternalReference2());
		}
		if (ezeTransactionInput.getExternalReference3() != null) {
			setExternalRefNumber3(ezeTransactionInput.getExternalReference3());
		}
		if (ezeTransactionInput.getExternalReference4() != null) {
			setExternalRefNumber4(ezeTransactionInput.getExternalReference4());
		}
		if (ezeTransactionInput.getExternalReference5() != null) {
			setExternalRefNumber5(ezeTransactionInput.getExternalReference5());
		}
		if (ezeTransactionInput.getExternalReference6() != null) {
			setExternalRefNumber6(ezeTransactionInput.getExternalReference6());
		}
		if (ezeTransactionInput.getExternalReference7() != null) {
			setExternalRefNumber7(ezeTransactionInput.getExternalReference7());
		}
		// A null name from the input keeps the earlier customerName.
		if (ezeTransactionInput.getCustomerName() != null) {
			setCustomerName(ezeTransactionInput.getCustomerName());
		}
		if (ezeTransactionInput.getCustomerEmail() != null) {
			setCustomerEmail(ezeTransactionInput.getCustomerEmail());
		}
		// Copied without a guard, so the input's value, including 0, replaces any earlier
		// originalAmount.
		setOriginalAmount(ezeTransactionInput.getOriginalAmount());
		
		if (ezeTransactionInput.getCustomerMobile() != null) {
			setCustomerMobileNumber(ezeTransactionInput.getCustomerMobile());
		}
		// The reference array, labels, paymentBy, itemType and p2pRequestId are each copied only
		// when the input value is non-null.
		if (ezeTransactionInput.getExternalRefs() != null) {
			setExternalRefNumbers(ezeTransactionInput.getExternalRefs());
		}
		if (ezeTransactionInput.getLabels() != null) {
			setLabels(ezeTransactionInput.getLabels());
		}
		if (ezeTransactionInput.getPaymentBy() != null) {
			setPaymentBy(ezeTransactionInput.getPaymentBy());
		}
		if (ezeTransactionInput.getItemType() != null) {
			setItemType(ezeTransactionInput.getItemType());
		}
		if (ezeTransactionInput.getP2pRequestId() != null) {
			setP2pRequestId(ezeTransactionInput.getP2pRequestId());
		}
		// Both are copied without a guard; a null account label or order id clears the earlier
		// value.
		setAccountLabel(ezeTransactionInput.getAccountLabel());
		setOrderNumber(ezeTransactionInput.getOrderId());
	}

	public String getAccountLabel() {
		return accountLabel;
	}

	public void setAccountLabel(String accountLabel) {
		this.accountLabel = accountLabel;
	}

	public String getP2pRequestId() {
		return p2pRequestId;
	}

	public void setP2pRequestId(String p2pRequestId) {
		this.p2pRequestId = p2pRequestId;
	}

}
