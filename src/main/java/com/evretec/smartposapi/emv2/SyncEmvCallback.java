package com.evretec.smartposapi.emv2;

import com.welbera.middleware.emvl2lib.EmvAidCandidate;
import com.welbera.middleware.emvl2lib.EmvCallbackGetPinResult;
import com.welbera.middleware.emvl2lib.EmvRiskManageResult;

/**
 * The caller's answers to an EMV transaction run with EmvL2.startProcess, given on the
 * transaction's own thread, and its result.
 */
public interface SyncEmvCallback {
    int accountTypeSelect();

    int aidSelect(EmvAidCandidate[] candidates, int times);

    int certConfirm(int certType, byte[] certData);

    int confirmEC();

    EmvCallbackGetPinResult getPin(int func, int hintType);

    int issuerReference(byte[] msg);

    int lcdMsg(byte[] cardNumber, byte[] disPlayMsg, boolean isYesOrNo, int timeOut);

    EmvOnlineResult onOnlineProc();

    int panCofirm(byte[] pan);

    void processResult(int processCode);

    EmvRiskManageResult termRiskManager(byte[] pan, int search);
}
