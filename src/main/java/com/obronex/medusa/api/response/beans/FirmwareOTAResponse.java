/*
 * Adds an ArrayList of Firmwares entries to the device serial response; the list stays null until
 * it is set.
 */
package com.obronex.medusa.api.response.beans;

import java.util.ArrayList;

public class FirmwareOTAResponse extends BaseDeviceResponse {
    private ArrayList<Firmwares> firmwares;

    public ArrayList<Firmwares> getFirmwares() {
        return firmwares;
    }

    public void setFirmwares(ArrayList<Firmwares> firmwares) {
        this.firmwares = firmwares;
    }
}
