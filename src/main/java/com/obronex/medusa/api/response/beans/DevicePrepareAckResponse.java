/*
 * Adds a list of merchant options and a long prepare-time value to the device serial response.
 */
package com.obronex.medusa.api.response.beans;

import com.obronex.medusa.api.response.beans.model.MerchantOption;

import java.util.List;

public class DevicePrepareAckResponse extends BaseDeviceResponse {

    private List<MerchantOption> merchantOptions;
    /**
     * Reads 0 when never set, so a zero value cannot be told apart from a missing one.
     */
    private long timeToPrepareDevice;

    public List<MerchantOption> getMerchantOptions() {
        return merchantOptions;
    }

    public void setMerchantOptions(List<MerchantOption> merchantOptions) {
        this.merchantOptions = merchantOptions;
    }

    public long getTimeToPrepareDevice() {
        return timeToPrepareDevice;
    }

    public void setTimeToPrepareDevice(long timeToPrepareDevice) {
        this.timeToPrepareDevice = timeToPrepareDevice;
    }
}
