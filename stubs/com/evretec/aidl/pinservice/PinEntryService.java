/*
 * Stand-in for the terminal's PIN entry service (a device: the secure keypad and its screen).
 * The keys the cardholder presses are given with press(); on a PIN request it reports each key,
 * has the SDK encrypt the PIN through the PinServiceListener it was handed, and confirms with the
 * encrypted block (or cancels when the entry is cancelled).
 */
package com.evretec.aidl.pinservice;

import android.os.Bundle;
import android.os.RemoteException;

public class PinEntryService extends DeviceServiceEngine.Stub {
    private String keys = "";
    private boolean cancelled;

    /** The digits the cardholder enters on the keypad for the next request. */
    public void press(String digits) {
        keys = digits;
        cancelled = false;
    }

    private final PinPad pinPad = new PinPad() {
        @Override
        public void inputOnlinePin(byte keyIndex, Bundle param, PinPadInputListener inputListener,
                                   PinServiceListener serviceListener) throws RemoteException {
            for (int i = 0; i < keys.length(); i++) {
                inputListener.onInput(i + 1, keys.charAt(i));
            }
            if (cancelled) {
                inputListener.onCancel();
                return;
            }
            if (keys.isEmpty()) {
                inputListener.onConfirm(null, true);
                return;
            }
            String pan = param.getString("pan", "");
            String block = serviceListener.encryptPIN(keyIndex, param.getInt("keysType"), 0,
                    pan.isEmpty() ? null : com.evretec.utils.StringUtil.hexStr2Bytes(pan.length() % 2 == 0 ? pan : pan + "F"), keys);
            if (block == null) {
                inputListener.onError(-1);
            } else {
                inputListener.onConfirm(com.evretec.utils.StringUtil.hexStr2Bytes(block), false);
            }
        }

        @Override
        public boolean cancelPinRequest() {
            cancelled = true;
            return true;
        }
    };

    @Override
    public PinPad getPinPad() {
        return pinPad;
    }
}
