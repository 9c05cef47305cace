/*
 * Battery states carried by a BatteryResult alongside its voltage.
 */
package com.obronex.medusa.sdk;

public enum BatteryStatus {
	CHARGING,
	LOW_ON_CHARGE,
	DISCHARGING,
	NO_BATTERY,
	NOT_AVAILABLE,
	DEVICE_NOT_CONNECTED,
	BATTERY_INSUFFICIENT
}
