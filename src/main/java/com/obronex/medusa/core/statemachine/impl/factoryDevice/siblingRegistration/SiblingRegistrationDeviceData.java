/*
 * Per-run data for sibling registration. It holds the sibling serial and types supplied to the
 * machine's constructor, which the check-session state reads when it builds the server request,
 * plus a settable final status.
 */
package com.obronex.medusa.core.statemachine.impl.factoryDevice.siblingRegistration;

import com.obronex.medusa.core.statemachine.StateMachineData;
import com.obronex.medusa.sdk.EzeStatus;

public class SiblingRegistrationDeviceData extends StateMachineData {
	private String deviceSerial;
	private String deviceTypes;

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

	protected EzeStatus finalStatus;

	public EzeStatus getFinalStatus() {
		return finalStatus;
	}

	public void setFinalStatus(EzeStatus finalStatus) {
		this.finalStatus = finalStatus;
	}

}
