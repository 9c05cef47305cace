/*
 * Sends caller-supplied bytes to the device under SESSION_SAVE. The constructor keeps the caller's
 * array by reference and sets it as the payload only when execute runs, so changes made to it
 * before execute are the ones sent.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class SessionSaveCommand extends ObronexBaseCommand{

    private byte[] data = null; 
    public SessionSaveCommand(byte[] data) {
        super(ObronexCommandTag.SESSION_SAVE);
        this.data = data;
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        setPayload(data);        
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
}
