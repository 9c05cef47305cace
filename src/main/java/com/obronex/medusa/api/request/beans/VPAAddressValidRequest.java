package com.obronex.medusa.api.request.beans;

public class VPAAddressValidRequest extends BaseRequest {

    private String payerName;
    private String accountLabel;

    public String getPayerName() {
        return payerName;
    }

    public void setPayerName(String payerName) {
        this.payerName = payerName;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public void setAccountLabel(String accountLabel) {
        this.accountLabel = accountLabel;
    }
}
