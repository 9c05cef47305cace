/*
 * Holder that pairs an APIRespType with the DccInfoResponse returned alongside it, set and read
 * through plain accessors. Both fields stay null until their setters are called.
 */
package com.obronex.medusa.device.action.payment;

import com.obronex.medusa.api.response.beans.DccInfoResponse;

public class DccResp {
    private APIRespType type;
    private DccInfoResponse dccInfoResponse;

    public APIRespType getType() {
        return type;
    }

    public void setType(APIRespType type) {
        this.type = type;
    }

    public DccInfoResponse getDccInfoResponse() {
        return dccInfoResponse;
    }

    public void setDccInfoResponse(DccInfoResponse dccInfoResponse) {
        this.dccInfoResponse = dccInfoResponse;
    }
}
