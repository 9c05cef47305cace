/*
 * Contract for a key-exchange action: init takes a listener and a public key string, and saveKeys
 * and saveSession accept encrypted byte arrays; every operation reports an EzeStatus.
 */
package com.obronex.medusa.device.action.keyexchange;

import com.obronex.medusa.device.action.IDeviceListener;
import com.obronex.medusa.sdk.EzeStatus;

public interface IKeyExchange {
    EzeStatus init(IDeviceListener deviceListener, String publicKey);

    EzeStatus start();

    EzeStatus initSession();

    EzeStatus abort();

    EzeStatus complete(boolean success);

    EzeStatus resetKeys();

    EzeStatus saveKeys(byte[] encryptedData);

    EzeStatus saveSession(byte[] encryptedData);
}
