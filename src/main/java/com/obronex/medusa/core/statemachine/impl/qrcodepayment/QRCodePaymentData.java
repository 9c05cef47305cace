/*
 * Per-flow data for QR payments. It holds the caller's transaction input, the nonce the start
 * state generates and sends with the request, and the server's QR response. The pending state
 * stores that response on success and later reads its transaction id for status checks.
 */
package com.obronex.medusa.core.statemachine.impl.qrcodepayment;

import com.obronex.medusa.api.response.beans.QrCodePaymentResponse;
import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class QRCodePaymentData extends StateMachineData {

    private EzeTransactionInput transactionInput;
    private String nonce;
    private QrCodePaymentResponse qrCodePaymentResponse;

    public EzeTransactionInput getTransactionInput() {
        return transactionInput;
    }

    public void setTransactionInput(EzeTransactionInput transactionInput) {
        this.transactionInput = transactionInput;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public QrCodePaymentResponse getQrCodePaymentResponse() {
        return qrCodePaymentResponse;
    }

    public void setQrCodePaymentResponse(QrCodePaymentResponse qrCodePaymentResponse) {
        this.qrCodePaymentResponse = qrCodePaymentResponse;
    }
}
