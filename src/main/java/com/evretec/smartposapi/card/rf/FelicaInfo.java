package com.evretec.smartposapi.card.rf;

/**
 * One FeliCa card found by a polling: its IDm, PMm and request data.
 */
public class FelicaInfo {
    private byte[] idm;
    private byte[] pMm;
    private byte[] responseData;

    public void setIdm(byte[] idm) {
        this.idm = idm;
    }

    public void setpMm(byte[] pMm) {
        this.pMm = pMm;
    }

    public void setResponseData(byte[] responseData) {
        this.responseData = responseData;
    }
}
