/*
 * Sends the given bytes under SET_KEYS (0x8800). The constructor's array becomes the payload
 * unchanged when execute runs, and a null array is encoded with length zero.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class SaveKeysCommand extends ObronexBaseCommand {
    private byte[] keysData = null;

    public SaveKeysCommand(byte[] keysData) {
        super(ObronexCommandTag.SET_KEYS);
        this.keysData = keysData;

    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        // save all the keys
        this.setPayload(keysData);
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
 
}
