package com.welbera.middleware.emvl2lib;

import com.evretec.smartposapi.emv2.EmvOnlineResult;

/**
 * What the EMV kernel asks during a transaction. A step the implementer does not answer gets
 * the default: -1 (not chosen) or null (no answer).
 */
public interface EmvCallback {

    /** The chosen application, counted from 1. */
    default int aidSelect(String[] aids) {
        return -1;
    }

    /** The cardholder's PIN entry; null ends the transaction. */
    default EmvCallbackGetPinResult getPin(int func, int hintType) {
        return null;
    }

    /** The amount already spent with this PAN and whether it is on the black list. */
    default EmvRiskManageResult termRiskManager(byte[] pan, int search) {
        return null;
    }

    /** The issuer's answer; null when the transaction is to go online later. */
    default EmvOnlineResult onOnlineProc() {
        return null;
    }
}
