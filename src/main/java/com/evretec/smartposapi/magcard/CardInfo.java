package com.evretec.smartposapi.magcard;

/**
 * The result of one magnetic-card read: the track data and the DUKPT KSN they were encrypted
 * under.
 */
public class CardInfo {
    private String encryptedTk2;
    private String dupktKSN;

    public String getEncryptedTk2() {
        return encryptedTk2;
    }

    public void setEncryptedTk2(String encryptedTk2) {
        this.encryptedTk2 = encryptedTk2;
    }

    public String getDupktKSN() {
        return dupktKSN;
    }

    public void setDupktKSN(String dupktKSN) {
        this.dupktKSN = dupktKSN;
    }
}
