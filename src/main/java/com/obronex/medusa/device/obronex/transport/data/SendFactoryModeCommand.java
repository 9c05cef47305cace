/*
 * Sends the FACTORY_MODE tag with no payload set here: execute passes the command and the listener
 * straight to the transport singleton's writeData.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class SendFactoryModeCommand extends ObronexBaseCommand{

    public SendFactoryModeCommand() {
        super(ObronexCommandTag.FACTORY_MODE);
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {        
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
    
}
