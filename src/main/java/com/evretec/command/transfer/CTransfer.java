/*
 * Declares a transfer API for sending bytes and reading replies; isSupport decides availability by
 * asking ChipSupport whether the chip is MH1902T.
 */
package com.evretec.command.transfer;

import android.content.Context;

import com.evretec.aidl.command.TransferResult;
import com.evretec.command.device.ChipSupport;

public class CTransfer {
    public static CTransfer getInstance() {
        return null;
    }

    public boolean isSupport() {
        return ChipSupport.isChip("MH1902T");
    }

    public void setContext(Context context) {
    }

    public void setCustomBaudrateModel() {
    }

    public void setNormalBaudrateModel() {
    }

    /**
     * Synchronized on the instance, so translate and translateForEcho on one object never overlap.
     */
    public synchronized TransferResult translate(byte[] sendData, byte[] recvData, int timeout, int retryNum) {
        return null;
    }

    public boolean connectK21(int pwroff_delay_ms) {
        return false;
    }

    public boolean write(byte[] data){
        return  false;
    }

    /**
     * Unlike translate, takes no timeout argument, only a retry count.
     */
    public synchronized TransferResult translateForEcho(byte[] sendData, byte[] recvData, final int retryNum) {
        return null;
    }
}
