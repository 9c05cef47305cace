package com.obronex.medusa.api.request.beans;

import java.util.ArrayList;

public class FirmwareOTARequest extends DeviceRelatedRequest {

	/**
	 * Null until set. The getter returns this same list, not a copy.
	 */
	private ArrayList<Firmwares> firmwares;

	/**
	 * @return the firmwares
	 */
	public ArrayList<Firmwares> getFirmwares() {
		return firmwares;
	}

	/**
	 * @param firmwares the firmwares to set
	 */
	public void setFirmwares(ArrayList<Firmwares> firmwares) {
		this.firmwares = firmwares;
	}
}
