/*
 * Reports a transaction outcome to the device with a tag alone. The constructor starts with
 * SWIPE_TXN_SUCCESS and switches to SWIPE_TXN_FAILURE when status is false. execute then sends it
 * through writeData with no payload set here.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class TxnStatusCommand extends ObronexBaseCommand {

    public TxnStatusCommand(boolean status) {
        super(ObronexCommandTag.SWIPE_TXN_SUCCESS);
        if(!status){
           setTag(ObronexCommandTag.SWIPE_TXN_FAILURE);
        }
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
}
