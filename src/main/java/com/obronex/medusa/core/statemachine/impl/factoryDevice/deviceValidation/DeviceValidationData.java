/*
 * Holds the single deviceTypes string the validation machine is created with; the processing state
 * copies it into the server request.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.deviceValidation;

import com.obronex.medusa.core.statemachine.StateMachineData;

public class DeviceValidationData extends StateMachineData {

    private String deviceTypes;

    public String getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(String deviceTypes) {
        this.deviceTypes = deviceTypes;
    }
}
