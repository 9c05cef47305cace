/*
 * Carries the prepare-device result as StateMachineData: the identified device serial and a final
 * status, each with plain accessors.
 */
package com.obronex.medusa.core.statemachine.impl.preparedevice;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeStatus;

public class PrepareDeviceData extends StateMachineData {

    private String deviceSerial;

    protected EzeStatus  finalStatus;

    public String  getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public EzeStatus getFinalStatus() {
        return finalStatus;
    }

    public void setFinalStatus(EzeStatus finalStatus) {
        this.finalStatus = finalStatus;
    }
}
