/*
 * Keeps one process-wide Device in a static field; null until set.
 */
package com.obronex.medusa.device;

public class DeviceHolder
{
	private static Device device;

	public static Device getDevice()
	{
		return device;
	}

	public static void setDevice(Device device)
	{
		DeviceHolder.device = device;
	}
}
