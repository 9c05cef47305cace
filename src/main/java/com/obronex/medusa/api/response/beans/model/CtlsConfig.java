/*
 * Carries one contactless configuration: a scheme, three BigDecimal limits, three TAC strings and
 * a device array. isEqual compares two configurations field by field. Getters and setters store
 * and return references, so callers share the same supportedDevices array with this object.
 */
package com.obronex.medusa.api.response.beans.model;

import com.obronex.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Arrays;

public class CtlsConfig {

    private String scheme;
    private BigDecimal cvmLimit;
    private BigDecimal floorLimit;
    private BigDecimal txnLimit;
    private String tacDenial;
    private String tacDefault;
    private String tacOnline;
    private String[] supportedDevices;

    public String getScheme() {
        return scheme;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public BigDecimal getCvmLimit() {
        return cvmLimit;
    }

    public void setCvmLimit(BigDecimal cvmLimit) {
        this.cvmLimit = cvmLimit;
    }

    public BigDecimal getFloorLimit() {
        return floorLimit;
    }

    public void setFloorLimit(BigDecimal floorLimit) {
        this.floorLimit = floorLimit;
    }

    public BigDecimal getTxnLimit() {
        return txnLimit;
    }

    public void setTxnLimit(BigDecimal txnLimit) {
        this.txnLimit = txnLimit;
    }

    public String getTacDenial() {
        return tacDenial;
    }

    public void setTacDenial(String tacDenial) {
        this.tacDenial = tacDenial;
    }

    public String getTacDefault() {
        return tacDefault;
    }

    public void setTacDefault(String tacDefault) {
        this.tacDefault = tacDefault;
    }

    public String getTacOnline() {
        return tacOnline;
    }

    public void setTacOnline(String tacOnline) {
        this.tacOnline = tacOnline;
    }

    public String[] getSupportedDevices() {
        return supportedDevices;
    }

    public void setSupportedDevices(String[] supportedDevices) {
        this.supportedDevices = supportedDevices;
    }

    public boolean isEqual(CtlsConfig ctlsConfig) {

        // The result is false if the argument is null or if any of this object's three limits or
        // its device array is null, even when both sides hold the same nulls.
        if (ctlsConfig == null || cvmLimit == null || floorLimit == null || txnLimit == null || supportedDevices == null) {
            return false;
        }

        if (ctlsConfig.getSupportedDevices() == null) {
            return false;
        }

        // BigDecimal.equals also compares scale, so a limit of 100.0 against 100.00 gives false.
        if (!cvmLimit.equals(ctlsConfig.getCvmLimit())) {
            return false;
        }

        if (!floorLimit.equals(ctlsConfig.getFloorLimit())) {
            return false;
        }

        if (!txnLimit.equals(ctlsConfig.getTxnLimit())) {
            return false;
        }

        // The scheme and the three TAC strings go through StringUtils.equalsIgnoreCase, so letter
        // case is not meant to matter for them.
        if (!StringUtils.equalsIgnoreCase(scheme, ctlsConfig.getScheme())) {
            return false;
        }

        if (!StringUtils.equalsIgnoreCase(tacDefault, ctlsConfig.getTacDefault())) {
            return false;
        }

        if (!StringUtils.equalsIgnoreCase(tacDenial, ctlsConfig.getTacDenial())) {
            return false;
        }

        if (!StringUtils.equalsIgnoreCase(tacOnline, ctlsConfig.getTacOnline())) {
            return false;
        }

        // Devices are compared by membership. The lengths must agree, then every entry here must
        // appear somewhere in the other array, so [A,B] and [B,A] count as equal.
        if (supportedDevices.length != ctlsConfig.getSupportedDevices().length) {
            return false;
        }

        for (String s : supportedDevices) {

            // List.contains uses String.equals, so device names are case-sensitive, unlike the
            // scheme and TAC checks.
            if (!Arrays.asList(ctlsConfig.getSupportedDevices()).contains(s)) {
                return false;
            }
        }

        return true;
    }
}
