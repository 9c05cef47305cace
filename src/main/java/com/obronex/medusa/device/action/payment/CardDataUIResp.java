package com.obronex.medusa.device.action.payment;

import com.obronex.medusa.core.statemachine.Transaction;

/**
 * The user's answer to card data options, handed back to the card reader.
 */
public class CardDataUIResp {

    private APIRespType apiRespType;
    private Transaction transaction;

    public APIRespType getApiRespType() {
        return apiRespType;
    }

    public void setApiRespType(APIRespType apiRespType) {
        this.apiRespType = apiRespType;
    }

    public Transaction getTransaction() {
        return transaction;
    }

    public void setTransaction(Transaction transaction) {
        this.transaction = transaction;
    }
}
