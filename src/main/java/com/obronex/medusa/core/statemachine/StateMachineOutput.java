package com.obronex.medusa.core.statemachine;

import com.obronex.medusa.sdk.EzeStatus;

/**
 * The outcome a state machine carries into its final state: a status and its data.
 */
public class StateMachineOutput {

    private EzeStatus status;
    private Object data;

    public EzeStatus getStatus() {
        return status;
    }

    public void setStatus(EzeStatus status) {
        this.status = status;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    @Override
    public String toString() {
        return "StateMachineOutput{status=" + status + ", data=" + data + "}";
    }
}
