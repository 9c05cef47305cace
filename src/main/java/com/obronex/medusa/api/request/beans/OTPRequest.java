package com.obronex.medusa.api.request.beans;

public class OTPRequest extends BaseRequest {

    private String otp;

    public String getOtp() {
        return otp;
    }

    public void setOtp(String otp) {
        this.otp = otp;
    }
}
