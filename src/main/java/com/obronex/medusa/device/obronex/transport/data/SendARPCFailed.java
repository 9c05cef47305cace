/*
 * Sends a GET_ARPC_FAILED packet with no payload through the shared transport layer, so it is
 * encoded as 74 02 00 00.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class SendARPCFailed extends ObronexBaseCommand {


    public SendARPCFailed() {
        super(ObronexCommandTag.GET_ARPC_FAILED);

    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
      
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }

}
