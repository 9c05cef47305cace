/*
 * Sends the given bytes under the ARPC tag 0x7401. The payload is set at execute time, and a null
 * array goes out with length zero.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class SendARPCCommand extends ObronexBaseCommand {
    private byte[] ARPC = null;

    public SendARPCCommand(byte[] ARPC) {
        super(ObronexCommandTag.ARPC);
        this.ARPC = ARPC;

    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        this.setPayload(ARPC);
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }

}
