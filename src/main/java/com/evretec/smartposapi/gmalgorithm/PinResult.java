package com.evretec.smartposapi.gmalgorithm;

/**
 * An encrypted PIN block in hex with the DUKPT KSN it was made under.
 */
public class PinResult {
    private final String pinBlock;
    private final String ksn;

    public PinResult(String pinBlock, String ksn) {
        this.pinBlock = pinBlock;
        this.ksn = ksn;
    }
}
