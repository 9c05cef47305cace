/*
 * Extends IDeviceClass with access to a serial number string.
 */
package com.obronex.medusa.device;

public interface ISoloDeviceClass extends IDeviceClass
{
	public String getSerial();
}
