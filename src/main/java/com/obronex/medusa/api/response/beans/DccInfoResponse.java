/*
 * Wraps one DccOutput in a BaseResponse, so the conversion details sit one level below the status
 * fields.
 */
package com.obronex.medusa.api.response.beans;

public class DccInfoResponse extends BaseResponse {
    private DccOutput dccOutput;

    public DccOutput getDccOutput() {
        return dccOutput;
    }

    public void setDccOutput(DccOutput dccOutput) {
        this.dccOutput = dccOutput;
    }
}
