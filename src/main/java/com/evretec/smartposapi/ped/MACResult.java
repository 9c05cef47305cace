package com.evretec.smartposapi.ped;

/**
 * A MAC computed by the PIN pad, in hex, with the KSN it was made under (DUKPT keys only).
 */
public class MACResult {
    private final String mac;
    private String KSN;

    public MACResult(String mac, String KSN) {
        this.mac = mac;
        this.KSN = KSN;
    }

    public void setKSN(String KSN) {
        this.KSN = KSN;
    }
}
