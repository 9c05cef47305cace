/*
 * Contract for a card payment action, taking a listener, a Transaction, card bytes for a
 * certificate request, and user input tagged by DeviceEventType; complete is told whether
 * isMSDCard holds. Every method returns an EzeStatus.
 */
package com.obronex.medusa.device.action.payment;

import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.device.action.DeviceEventType;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public interface ICardPayment {
    EzeStatus getSerial();

    EzeStatus init(IDeviceListener deviceListener);

    EzeStatus startTransaction(Transaction transaction);

    EzeStatus getTransactionCertificate(byte[] cardData, Object object);

    EzeStatus handleUserData(DeviceEventType eventType, Object payload);

    EzeStatus abort();

    EzeStatus complete(boolean isMSDCard, Object cardData);
}
