/*
 * Contract for reading card information; every method returns an EzeStatus, and only init takes an
 * IDeviceListener.
 */
package com.obronex.medusa.device.action.cardinfo;

import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public interface IGetCardInfo {
    EzeStatus getSerial();

    EzeStatus init(IDeviceListener deviceListener);

    EzeStatus startReading(Transaction transaction);

    EzeStatus abort();

    EzeStatus complete(boolean success);
}
