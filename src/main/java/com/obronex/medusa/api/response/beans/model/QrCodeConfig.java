package com.obronex.medusa.api.response.beans.model;

/**
 * One QR code payment provider and its end point.
 */
public class QrCodeConfig {

    private String name;
    private String endPoint;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(String endPoint) {
        this.endPoint = endPoint;
    }
}
