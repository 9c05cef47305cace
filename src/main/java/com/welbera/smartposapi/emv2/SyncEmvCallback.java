package com.welbera.smartposapi.emv2;

import com.evretec.smartposapi.emv2.EmvOnlineResult;
import com.welbera.middleware.emvl2lib.EmvCallbackGetPinResult;
import com.welbera.middleware.emvl2lib.EmvRiskManageResult;

/**
 * The answers to the kernel's questions during a transaction run with EmvL2.startProcess, on
 * the transaction's thread, and its result.
 */
public interface SyncEmvCallback {
    int accountTypeSelect();

    /** The chosen application, counted from 1. */
    int aidSelect(String[] srcEmvAids);

    int certConfirm(byte[] certType, byte[] certData);

    int confirmEC();

    EmvCallbackGetPinResult getPin(int func, int hintType);

    int issuerReference(byte[] msg);

    int lcdMsg(byte[] cardNumber, byte[] disPlayMsg, boolean isYesOrNo, int timeOut);

    EmvOnlineResult onOnlineProc();

    int panCofirm(byte[] pan);

    void processResult(int processCode);

    EmvRiskManageResult termRiskManager(byte[] pan, int search);
}
