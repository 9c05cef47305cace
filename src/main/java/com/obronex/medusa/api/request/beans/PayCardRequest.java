/*
 * Card payment request. It extends the shared payment fields with device data, an EMI selection, a
 * currency-conversion choice, cashback, business offers and a transaction id for pre-auth
 * confirmation. cloneFields runs the PaymentRequest copy first and then adds card-specific values
 * from the same EzeTransactionInput. loadEMIDetails and loadBusinessOffers later fill the EMI ids
 * and the offer metadata from JSON the caller has chosen. Both DCC getter/setter pairs read and
 * write one flag.
 */
package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.api.response.beans.model.EMIType;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.utils.json.GsonUtils;
import com.google.gson.JsonObject;

import org.json.JSONException;
import org.json.JSONObject;

public class PayCardRequest extends PaymentRequest {
	private String obronexDeviceData;
	private boolean externalDevice;

	/**
	 * These three ids stay null until loadEMIDetails or their setters run; being Long, null marks
	 * an absent id.
	 */
	private Long emiId;
	private Long brandValidationId;
	private Long subventionPlanId;
	private EMIType emiType;
	/**
	 * Backs both isDccOptedIn/setDccOptedIn and isDccOpted/setDccOpted, so whichever setter ran
	 * last decides both getters.
	 */
	private boolean dccOpted;
	private String offerId;
	private String offerHash;
	private JsonObject businessOfferMeta;

	private String dccId;
	private double amountCashBack;

	/**
	 * Starts false and changes only through setPinAsked; cloneFields never touches it.
	 */
	private boolean pinAsked = false;
	
	private String txnId;
	
	private String terminalInfoId;

	public String getTerminalInfoId() {
		return terminalInfoId;
	}

	public void setTerminalInfoId(String terminalInfoId) {
		this.terminalInfoId = terminalInfoId;
	}

	public Long getEmiId() {
		return emiId;
	}

	public void setEmiId(Long emiId) {
		this.emiId = emiId;
	}

	public String getObronexDeviceData() {
		return obronexDeviceData;
	}

	public void setObronexDeviceData(String obronexDeviceData) {
		this.obronexDeviceData = obronexDeviceData;
	}

	public boolean isExternalDevice() {
		return externalDevice;
	}

	public void setExternalDevice(boolean externalDevice) {
		this.externalDevice = externalDevice;
	}

	public boolean isPinAsked() {
		return pinAsked;
	}

	public void setPinAsked(boolean pinAsked) {
		this.pinAsked = pinAsked;
	}

	public double getAmountCashBack() {
		return amountCashBack;
	}

	public void setAmountCashBack(double amountCashBack) {
		this.amountCashBack = amountCashBack;
	}

	public boolean isDccOptedIn() {
		return dccOpted;
	}

	public void setDccOptedIn(boolean isDccOptedIn) {
		this.dccOpted = isDccOptedIn;
	}

	public String getDccId() {
		return dccId;
	}

	public void setDccId(String dccId) {
		this.dccId = dccId;
	}

	public boolean isDccOpted() {
		return dccOpted;
	}

	public void setDccOpted(boolean dccOpted) {
		this.dccOpted = dccOpted;
	}

	public Long getSubventionPlanId() {
		return subventionPlanId;
	}

	public void setSubventionPlanId(Long subventionPlanId) {
		this.subventionPlanId = subventionPlanId;
	}

	public Long getBrandValidationId() {
		return brandValidationId;
	}

	public void setBrandValidationId(Long brandValidationId) {
		this.brandValidationId = brandValidationId;
	}

	public EMIType getEmiType() {
		return emiType;
	}

	public void setEmiType(EMIType emiType) {
		this.emiType = emiType;
	}
	
	public String getTxnId() {
		return txnId;
	}

	public void setTxnId(String txnId) {
		this.txnId = txnId;
	}

	@Override
	public void cloneFields(EzeTransactionInput ezeTransactionInput) {
		// The parent copy does not set additionalAmount or the cashback, so the card-specific
		// values below add to it without being overwritten. getAmountAdditional feeds
		// additionalAmount and getAmountOther feeds amountCashBack.
		super.cloneFields(ezeTransactionInput);
		setAdditionalAmount(ezeTransactionInput.getAmountAdditional());
		setAmountCashBack(ezeTransactionInput.getAmountOther());
		// Uses the same mapping as the EMI lookup: BRAND for TXN_BRAND_EMI, NORMAL for TXN_EMI.
		// Other types leave emiType unchanged.
		if (ezeTransactionInput.getType() == EzeTxnType.TXN_BRAND_EMI) {
			setEmiType(EMIType.BRAND);
		} else if (ezeTransactionInput.getType() == EzeTxnType.TXN_EMI) {
			setEmiType(EMIType.NORMAL);
		}
		
		// txnId is copied only for TXN_CARD_PRE_AUTH_CONF; for every other type it keeps any
		// earlier value.
		if(ezeTransactionInput.getType() == EzeTxnType.TXN_CARD_PRE_AUTH_CONF) {
			setTxnId(ezeTransactionInput.getTxnId());
		}
	}

	/**
	 * emiId is required, because org.json getLong throws JSONException when the key is missing or
	 * not numeric. The other two ids are set only when present. For example, {"emiId":12} sets
	 * emiId to 12 and leaves brandValidationId and subventionPlanId as they were.
	 */
	public void loadEMIDetails(JSONObject emiSelected) throws JSONException {
		setEmiId(emiSelected.getLong("emiId"));
		if (emiSelected.has("brandValidationId")) {
			setBrandValidationId(emiSelected.getLong("brandValidationId"));
		}
		if (emiSelected.has("subventionPlanId")) {
			setSubventionPlanId(emiSelected.getLong("subventionPlanId"));
		}
	}

	/**
	 * @return the offerId
	 */
	public String getOfferId() {
		return offerId;
	}
	
	/**
	 * @param offerId the offerId to set
	 */
	public void setOfferId(String offerId) {
		this.offerId = offerId;
	}

	/**
	 * @return the offerHash
	 */
	public String getOfferHash() {
		return offerHash;
	}

	/**
	 * @param offerHash the offerHash to set
	 */
	public void setOfferHash(String offerHash) {
		this.offerHash = offerHash;
	}

	public JsonObject getBusinessOfferMeta() {
		return businessOfferMeta;
	}

	public void setBusinessOfferMeta(JsonObject businessOfferMeta) {
		this.businessOfferMeta = businessOfferMeta;
	}

	/**
	 * A null argument leaves businessOfferMeta unchanged. Otherwise the offers pass through their
	 * string form into a Gson JsonObject, so later edits to selectedOffers do not reach the stored
	 * value.
	 */
	public void loadBusinessOffers(JSONObject selectedOffers) throws JSONException {
		if (selectedOffers != null) {
			businessOfferMeta = GsonUtils.getJsonObject(selectedOffers.toString());
		}
	}
}
