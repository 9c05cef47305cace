/*
 * Sends GET_FW_VERSION with no payload through the shared transport layer, so the wire form is 94
 * 00 00 00: the tag, then a zero length.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class GetFirmwareCommand extends ObronexBaseCommand {

    public GetFirmwareCommand() {
        super(ObronexCommandTag.GET_FW_VERSION);
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
       
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
 
}
