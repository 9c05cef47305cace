/*
 * Describes siblings through android_sleeve and fps strings, and inherits the serial, voltage and
 * dxMode fields.
 */
package com.obronex.medusa.api.request.beans;

public class DeviceSiblings extends DeviceRelatedRequest{
	private String android_sleeve;
	private String fps;
	public String getAndroid_sleeve() {
		return android_sleeve;
	}
	public void setAndroid_sleeve(String android_sleeve) {
		this.android_sleeve = android_sleeve;
	}
	
	public String getFps(){
		return fps;
	}
	
	public void setFps(String fps){
		this.fps = fps;
	}
}
