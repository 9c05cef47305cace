/*
 * Request bean for registering a device, adding firmware version, device types and device data to
 * the inherited device fields, plus a nested DeviceSiblings object.
 */
package com.obronex.medusa.api.request.beans;

public class DeviceRegistrationRequest extends DeviceRelatedRequest {

    private String firmwareVersion;
    private String deviceTypes;
    private String obronexDeviceData;
    /**
     * Created eagerly, so getSiblings returns a usable object without a prior setSiblings call.
     */
    private DeviceSiblings siblings = new DeviceSiblings();

    public String getObronexDeviceData() {
		return obronexDeviceData;
	}

	public void setObronexDeviceData(String obronexDeviceData) {
		this.obronexDeviceData = obronexDeviceData;
	}
	
	public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getDeviceTypes() {
        return deviceTypes;
    }

    public void setDeviceTypes(String deviceTypes) {
        this.deviceTypes = deviceTypes;
    }

	public DeviceSiblings getSiblings() {
		return siblings;
	}

	/**
	 * Replaces the eager instance, and passing null leaves getSiblings returning null.
	 */
	public void setSiblings(DeviceSiblings siblings) {
		this.siblings = siblings;
	}

	
}
