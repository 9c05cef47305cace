/*
 * Holds the inputs of one VPA validation run: the payee VPA and account label the machine is built
 * with, plus a nonce kept alongside them.
 */
package com.obronex.medusa.core.statemachine.impl.validatevpa;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class VpaAddressValidData extends StateMachineData {

    /**
     * The start state checks this value with hasText; if the check fails, the run ends before any
     * request is built.
     */
    private String payeeVPA;
    private String nonce;
    private String accountLabel;

    public String getPayeeVPA() {
        return payeeVPA;
    }

    public void setPayeeVPA(String payeeVPA) {
        this.payeeVPA = payeeVPA;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public String getAccountLabel() {
        return accountLabel;
    }

    public void setAccountLabel(String accountLabel) {
        this.accountLabel = accountLabel;
    }
}
