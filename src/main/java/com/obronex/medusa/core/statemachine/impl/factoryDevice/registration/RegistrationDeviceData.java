/*
 * Holds the registration inputs: the serial number and device types given to
 * RegistrationDeviceFSM's constructor, which the start and check-session states read later. It
 * also holds a finalStatus field with a getter and setter; the field is protected, so package
 * classes and subclasses can also reach it directly.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.registration;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeStatus;

public class RegistrationDeviceData extends StateMachineData {

    private String deviceSerial;
    private String deviceTypes;
    protected EzeStatus finalStatus;

    public String getDeviceSerial() {
        return deviceSerial;
    }

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public String getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(String deviceTypes) {
        this.deviceTypes = deviceTypes;
    }
    
    public EzeStatus getFinalStatus() {
		return finalStatus;
	}

	public void setFinalStatus(EzeStatus finalStatus) {
		this.finalStatus = finalStatus;
	}
}
