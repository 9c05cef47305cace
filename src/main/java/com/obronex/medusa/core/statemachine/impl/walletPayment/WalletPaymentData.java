/*
 * Per-run data that the wallet payment states share through the machine's stateMachineData field.
 * It holds the caller's transaction input, the nonce generated by the start state, and slots for a
 * transaction id and the pay response.
 */
package com.obronex.medusa.core.statemachine.impl.walletPayment;

import com.obronex.medusa.api.response.beans.PayWalletResponse;
import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeTransactionInput;

public class WalletPaymentData extends StateMachineData
{

    private EzeTransactionInput transactionInput;
    private String txnId;
    /**
     * The start state generates this once per run, and it is then sent with the pay request and
     * with nonce-based status checks.
     */
    private String nonce;
    /**
     * The pending state compares this response's txnId with the txnId of each incoming
     * notification.
     */
    private PayWalletResponse payWalletResponse;


    public EzeTransactionInput getTransactionInput()
    {
        return transactionInput;
    }

    public void setTransactionInput(EzeTransactionInput transactionInput)
    {
        this.transactionInput = transactionInput;
    }

    public String getTxnId()
    {
        return txnId;
    }

    public void setTxnId(String txnId)
    {
        this.txnId = txnId;
    }

    public String getNonce()
    {
        return nonce;
    }

    public void setNonce(String nonce)
    {
        this.nonce = nonce;
    }

    public PayWalletResponse getPayWalletResponse()
    {
        return payWalletResponse;
    }

    public void setPayWalletResponse(PayWalletResponse payWalletResponse)
    {
        this.payWalletResponse = payWalletResponse;
    }

}
