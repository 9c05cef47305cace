/*
 * Starts a device session by sending the SESSION_INIT tag. execute sets no payload and passes the
 * command with the caller's listener to the transport singleton's writeData.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class SessionInitCommand extends ObronexBaseCommand{

    public SessionInitCommand() {
        super(ObronexCommandTag.SESSION_INIT);
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {        
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
    
}
