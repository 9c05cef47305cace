/*
 * Extends the shared device fields with device data and a session acknowledgement flag.
 */
package com.obronex.medusa.api.request.beans;

public class DevicePrepareRequest extends DeviceRelatedRequest {

	private String obronexDeviceData;
	/**
	 * Stays false unless a caller sets it, which matches the boolean default.
	 */
	private boolean sessionAck=false;

	public String getObronexDeviceData() {
		return obronexDeviceData;
	}

	public void setObronexDeviceData(String obronexDeviceData) {
		this.obronexDeviceData = obronexDeviceData;
	}

	public boolean isSessionAck() {
		return sessionAck;
	}

	public void setSessionAck(boolean sessionAck) {
		this.sessionAck = sessionAck;
	}

}
