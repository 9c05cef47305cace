/*
 * Sends GET_SERIAL_NO with no payload through the shared transport layer, so the wire form is 81
 * 00 00 00: the tag, then a zero length.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class GetSerialCommand extends ObronexBaseCommand {

    public GetSerialCommand() {
        super(ObronexCommandTag.GET_SERIAL_NO);
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
 
}
