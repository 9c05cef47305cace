/*
 * Base for the device-bound request beans, adding a device serial, a battery voltage kept as text
 * and a dxMode to BaseRequest.
 */
package com.obronex.medusa.api.request.beans;

public class DeviceRelatedRequest extends BaseRequest{
	private String deviceSerial;
	/**
	 * Held as a String, so no numeric format or unit is enforced here.
	 */
	private String batteryVoltage;
	private String dxMode;

	public String getDxMode() {
		return dxMode;
	}

	public void setDxMode(String dxMode) {
		this.dxMode = dxMode;
	}

	public String getBatteryVoltage() {
		return batteryVoltage;
	}

	public void setBatteryVoltage(String batteryVoltage) {
		this.batteryVoltage = batteryVoltage;
	}
	
	public String getDeviceSerial(){
		return this.deviceSerial;
	}
	
	public void setDeviceSerial(String deviceSerial){
		this.deviceSerial=deviceSerial;
	}
}
