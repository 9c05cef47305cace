/*
 * Request bean for a DCC info lookup, holding the amount, an additional amount, the device serial,
 * an account label and device data.
 */
package com.obronex.medusa.api.request.beans;

import java.math.BigDecimal;

public class DccInfoRequest extends BaseRequest {
    /**
     * The main amount is a BigDecimal while additionalAmount is a double, so the two keep
     * different precision.
     */
    private BigDecimal amount;
    /**
     * Declared here because the class extends BaseRequest rather than DeviceRelatedRequest.
     */
    private String deviceSerial;
    private String accountLabel;
    private String obronexDeviceData;
    private double additionalAmount;


	public String getAccountLabel() {
		return accountLabel;
	}

	public void setAccountLabel(String accountLabel) {
		this.accountLabel = accountLabel;
	}

    public BigDecimal getAmount() {
        return amount;
    }

    public void setAmount(BigDecimal amount) {
        this.amount = amount;
    }

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getObronexDeviceData() {
        return obronexDeviceData;
    }

    public void setObronexDeviceData(String obronexDeviceData) {
        this.obronexDeviceData = obronexDeviceData;
    }

    public double getAdditionalAmount() {
        return additionalAmount;
    }

    public void setAdditionalAmount(double additionalAmount) {
        this.additionalAmount = additionalAmount;
    }
}
