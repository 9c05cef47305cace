/*
 * Push-to-pay login input holding a device id and a notification channel. The channel defaults to
 * MQTT until setNotificationChannel replaces it.
 */
package com.obronex.medusa.api.request.beans;

public class PushToPayLoginInput {

	private String deviceId;
	private String notificationChannel = "MQTT";

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public String getNotificationChannel() {
		return notificationChannel;
	}

	public void setNotificationChannel(String notificationChannel) {
		this.notificationChannel = notificationChannel;
	}

}
