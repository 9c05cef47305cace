/*
 * Sends a TAG_GET_DIAG request with no payload through the shared transport layer, so toData
 * encodes it as the four bytes 96 00 00 00: the tag, then a zero length.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class GetDiagnosticCommand extends ObronexBaseCommand {

    public GetDiagnosticCommand() {
        super(ObronexCommandTag.TAG_GET_DIAG);
       
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
 
}
