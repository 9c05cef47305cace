/*
 * Carries a client request ID. Each instance gets a fresh value from UUIDUtils when created, and
 * the setter can replace it.
 */
package com.obronex.medusa.core.statemachine;

import com.obronex.utils.UUIDUtils;

public class StateMachineData {

    private String clientRequestId = UUIDUtils.generateUUID("");

    public String getClientRequestId() {
        return clientRequestId;
    }

    public void setClientRequestId(String clientRequestId) {
        this.clientRequestId = clientRequestId;
    }
}
