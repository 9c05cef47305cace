package com.mivanor.wisepad.sdk.listeners;

import com.mivanor.wisepad.sdk.data.ReceiptData;

/**
 * Receives the payment notifications MSNotifyController gets for a transaction id.
 */
public interface MSNotifyListener {
    void onDataReceived(ReceiptData receiptData);
}
