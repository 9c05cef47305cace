/*
 * Extends PaymentResponse with one string, qrCodeUri, which is stored and returned unchanged.
 */
package com.obronex.medusa.api.response.beans;

public class PayUPIQRResponse extends PaymentResponse {

    private String qrCodeUri;

    public String getQrCodeUri() {
        return qrCodeUri;
    }

    public void setQrCodeUri(String qrCodeUri) {
        this.qrCodeUri = qrCodeUri;
    }
}
