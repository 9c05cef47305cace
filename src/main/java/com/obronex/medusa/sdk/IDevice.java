/*
 * Read-only view of a device: name, type, DxMode and print support.
 */
package com.obronex.medusa.sdk;

public interface IDevice {
	public String getName();

	public String getType();

	public String getDxMode();

	public boolean isPrintSupported();
	
	
}
