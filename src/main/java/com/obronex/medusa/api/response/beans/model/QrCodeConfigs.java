/*
 * Wraps a list of QrCodeConfig entries that starts as an empty ArrayList. setQrCodeConfigs stores
 * the given reference in its place.
 */
package com.obronex.medusa.api.response.beans.model;

import java.util.ArrayList;
import java.util.List;

public class QrCodeConfigs {

    List<QrCodeConfig> qrCodeConfigs = new ArrayList<>();

    public List<QrCodeConfig> getQrCodeConfigs() {
        return qrCodeConfigs;
    }

    public void setQrCodeConfigs(List<QrCodeConfig> qrCodeConfigs) {
        this.qrCodeConfigs = qrCodeConfigs;
    }

}
