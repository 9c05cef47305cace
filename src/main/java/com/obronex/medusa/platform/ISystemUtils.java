package com.obronex.medusa.platform;

import java.io.IOException;

/**
 * Platform facts about the host device, plus loading of text resources by file name.
 */
public interface ISystemUtils {
	public String getSystemId();
	public String getSystemOS();
	public int getSystemOSVersion() ;
	public String getSystemOSInfo();
	public String getSystemModel();
	public String getCellId();
	public String getDeviceInfo();
	public String getIMSI();
	public String getIMEI();
	public String getNetworkType();
	public boolean isSoloDevice();
	/**
	 * Throws IOException when the named resource cannot be found or read.
	 */
	public String loadTextResource(String filename) throws IOException;

}
