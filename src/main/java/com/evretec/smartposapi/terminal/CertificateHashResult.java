package com.evretec.smartposapi.terminal;

/**
 * The certificate hash the terminal holds, with its status byte (-1 when it answered nothing).
 */
public class CertificateHashResult {
    private byte status;
    private byte[] hashValue;

    public void setStatus(byte status) {
        this.status = status;
    }

    public void setHashValue(byte[] hashValue) {
        this.hashValue = hashValue;
    }
}
