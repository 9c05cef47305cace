/*
 * Adds qrCodeUri, which is public, so direct field access and the accessors reach the same value.
 */
package com.obronex.medusa.api.response.beans;

public class QrCodePaymentResponse extends PaymentResponse {

    public String qrCodeUri;

    public String getQrCodeUri() {
        return qrCodeUri;
    }

    public void setQrCodeUri(String qrCodeUri) {
        this.qrCodeUri = qrCodeUri;
    }
}
