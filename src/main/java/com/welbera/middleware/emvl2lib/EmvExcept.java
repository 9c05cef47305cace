/*
 * Mutable holder for a pan array, a panSn byte and a flag telling whether panSn is ignored; each
 * setter stores its value as given, and the pan array is kept by reference rather than copied.
 */
package com.welbera.middleware.emvl2lib;

public class EmvExcept {

    private boolean isIgnorePanSn;

    public byte[] getPan() {
        return pan;
    }

    public byte getPanSn() {
        return panSn;
    }

    public boolean isIgnorePanSn() {
        return isIgnorePanSn;
    }

    public void setIgnorePanSn(boolean ignorePanSn) {
        isIgnorePanSn = ignorePanSn;
    }

    public void setPan(byte[] pan) {
        this.pan = pan;
    }

    public void setPanSn(byte panSn) {
        this.panSn = panSn;
    }

    private byte[] pan;
    private byte panSn;
}
