/*
 * Request bean carrying an amount and a businessOfferMeta JSON object on top of the device fields.
 * cloneFields builds both from an EzeTransactionInput and merges product details into the meta.
 */
package com.obronex.medusa.api.request.beans;

import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.utils.json.GsonUtils;
import com.google.gson.JsonObject;

public class EvaluateBORequest extends DeviceRelatedRequest {
	private double amount;
    private JsonObject businessOfferMeta;
    private String obronexDeviceData;

    public String getObronexDeviceData() {
		return obronexDeviceData;
	}

	public void setObronexDeviceData(String obronexDeviceData) {
		this.obronexDeviceData = obronexDeviceData;
	}

    public JsonObject getBusinessOfferMeta() {
        return businessOfferMeta;
    }

    public void setBusinessOfferMeta(JsonObject businessOfferMeta) {
        this.businessOfferMeta = businessOfferMeta;
    }

    /**
     * For example, with no meta, serial S1, no SKU code and brand B, the result is {serialNo:S1,
     * brand:B}. Without a serial, the SKU code and brand are ignored.
     */
    public void cloneFields(EzeTransactionInput txnInput){
        if(txnInput.getBusinessOfferMeta()!=null){
            businessOfferMeta = GsonUtils.getJsonObject(txnInput.getBusinessOfferMeta().toString());
        }
        if(txnInput.getProductSerial()!=null){
            if(businessOfferMeta == null ){
                businessOfferMeta = new JsonObject();
            }
            // addProperty replaces a key of the same name, so these values win over matching keys
            // from the input meta.
            businessOfferMeta.addProperty("serialNo",  txnInput.getProductSerial());
            if(txnInput.getProductSKUCode()!=null) {
                businessOfferMeta.addProperty("skuCode", txnInput.getProductSKUCode());
            }
            if(txnInput.getProductBrand()!=null){
                businessOfferMeta.addProperty("brand", txnInput.getProductBrand());
            }
        }
        // The amount is copied every time, even when nothing else is.
        setAmount(txnInput.getAmount());

    }

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
}
