/*
 * Subscription registration request carrying an app id and a device identifier together with its
 * type.
 */
package com.obronex.medusa.api.request.beans;

public class SubscriptionRegistrationRequest extends BaseRequest {

	private String appId;
	private String deviceIdentifier;
	/**
	 * Defaults to imei, so a caller sending any other kind of identifier must call
	 * setDeviceIdentifierType.
	 */
	private String deviceIdentifierType = "imei";

	public String getAppId() {
		return appId;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public String getDeviceIdentifier() {
		return deviceIdentifier;
	}

	public void setDeviceIdentifier(String deviceIdentifier) {
		this.deviceIdentifier = deviceIdentifier;
	}

	public String getDeviceIdentifierType() {
		return deviceIdentifierType;
	}

	public void setDeviceIdentifierType(String deviceIdentifierType) {
		this.deviceIdentifierType = deviceIdentifierType;
	}

}
