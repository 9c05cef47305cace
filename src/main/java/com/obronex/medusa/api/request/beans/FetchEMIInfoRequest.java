/*
 * Holds the fields of an EMI lookup. cloneFields fills them from an EzeTransactionInput in one
 * call: customer, amount, product and order details are copied, the EMI type is derived from the
 * transaction type, and the source is fixed to bank. Product text fields are copied only when they
 * have text, while ids and the order number are always copied, so only the guarded fields keep
 * values that were set earlier.
 */
package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.api.response.beans.model.EMISource;
import com.obronex.medusa.api.response.beans.model.EMIType;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.utils.StringUtils;

/**
 * EMI lookup request. Only cloneFields fills it from a transaction input; nonce, obronexDeviceData
 * and sourceName are never set there and must be set separately.
 */
public class FetchEMIInfoRequest extends DeviceRelatedRequest {

	private String obronexDeviceData;
	private String customerName;
	private String customerMobile;
	/**
	 * Stays null unless cloneFields sees one of the two EMI transaction types or setEmiType is
	 * called.
	 */
	private EMIType emiType;
	private EMISource emiSource;

	/**
	 * A primitive double, so it reads 0 until set and cannot mark an absent amount the way the
	 * Long ids can with null.
	 */
	private double amount;
	private Long productBrandId;
	private Long productSkuId;
	private String productBrand;
	private String productSku;
	private String serialNo;
	private String orderNumber;
	private String sourceName;

	private String nonce;

	public String getObronexDeviceData() {
		return obronexDeviceData;
	}

	public void setObronexDeviceData(String obronexDeviceData) {
		this.obronexDeviceData = obronexDeviceData;
	}

	public String getCustomerName() {
		return customerName;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	public String getCustomerMobile() {
		return customerMobile;
	}

	public void setCustomerMobile(String customerMobile) {
		this.customerMobile = customerMobile;
	}

	public String getSerialNo() {
		return serialNo;
	}

	public void setSerialNo(String serialNo) {
		this.serialNo = serialNo;
	}

	public Long getProductBrandId() {
		return productBrandId;
	}

	public void setProductBrandId(Long productBrandId) {
		this.productBrandId = productBrandId;
	}

	public String getProductBrand() {
		return productBrand;
	}

	public void setProductBrand(String productBrand) {
		this.productBrand = productBrand;
	}

	public Long getProductSkuId() {
		return productSkuId;
	}

	public void setProductSkuId(Long productSkuId) {
		this.productSkuId = productSkuId;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public EMIType getEmiType() {
		return emiType;
	}

	public void setEmiType(EMIType emiType) {
		this.emiType = emiType;
	}

	public EMISource getEmiSource() {
		return emiSource;
	}

	public void setEmiSource(EMISource emiSource) {
		this.emiSource = emiSource;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getProductSku() {
		return productSku;
	}

	public void setProductSku(String productSku) {
		this.productSku = productSku;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getNonce() {
		return nonce;
	}

	public void setNonce(String nonce) {
		this.nonce = nonce;
	}

	/**
	 * Call this before any setter whose field it copies unconditionally (amount, customer fields,
	 * emiSource, the ids, orderNumber), or the setter's value is overwritten.
	 */
	public void cloneFields(EzeTransactionInput ezeTransactionInput) {
		setCustomerMobile(ezeTransactionInput.getCustomerMobile());
		setAmount(ezeTransactionInput.getAmount());
		setCustomerName(ezeTransactionInput.getCustomerName());
		// Only two transaction types map to an EMI type: TXN_BRAND_EMI gives BRAND and TXN_EMI
		// gives NORMAL. Any other type leaves emiType as it was.
		if (ezeTransactionInput.getType() == EzeTxnType.TXN_BRAND_EMI) {
			setEmiType(EMIType.BRAND);
		} else if (ezeTransactionInput.getType() == EzeTxnType.TXN_EMI) {
			setEmiType(EMIType.NORMAL);
		}
		// Set on every call, so a source chosen earlier through setEmiSource is replaced by BANK.
		setEmiSource(EMISource.BANK);
		// Input names differ from field names here: getProductSKUCode feeds productSku and
		// getProductSerial feeds serialNo. A value that StringUtils.hasText rejects leaves the
		// earlier field untouched.
		if (StringUtils.hasText(ezeTransactionInput.getProductBrand()))
			setProductBrand(ezeTransactionInput.getProductBrand());
		if (StringUtils.hasText(ezeTransactionInput.getProductSKUCode()))
			setProductSku(ezeTransactionInput.getProductSKUCode());
		if (StringUtils.hasText(ezeTransactionInput.getProductSerial()))
			setSerialNo(ezeTransactionInput.getProductSerial());
		// Copied without a null check, so a null id or order id from the input clears any value
		// set before; orderNumber comes from getOrderId.
		setProductBrandId(ezeTransactionInput.getProductBrandId());
		setProductSkuId(ezeTransactionInput.getProductSkuId());
		setOrderNumber(ezeTransactionInput.getOrderId());
	}

}
