package com.evretec.aidl.pinservice;

/**
 * What the caller of Ped.startPinInput hears from the PIN entry: each key, then the encrypted
 * PIN (or that none was entered), a cancel or an error.
 */
public interface OperationPinListener {
    void onInput(int len, int key);

    void onConfirm(byte[] data, boolean isNonePin);

    void onCancel();

    void onError(int errorCode);
}
