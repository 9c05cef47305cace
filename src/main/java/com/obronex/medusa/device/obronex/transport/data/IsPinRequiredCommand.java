/*
 * Sends an IS_PIN_REQUIRED_RESP packet for the given bin. Its single payload byte is 0x01 when
 * ExceptionBINs reports the bin as present and 0x00 otherwise.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.action.payment.ExceptionBINs;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;

public class IsPinRequiredCommand extends ObronexBaseCommand{
    byte[] bin = null;
    public IsPinRequiredCommand(byte[] bin) {
        super(ObronexCommandTag.IS_PIN_REQUIRED_RESP);
        this.bin = bin;
        
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {

        // The answer is worked out at execute time, so the list is consulted when the reply is
        // sent, not when the command is built.
        byte[] isPINRequired = new byte[1];
        if(ExceptionBINs.isPresent(bin)){
            isPINRequired[0] = 0x01;
        }else{
            isPINRequired[0] = 0x00;
        }
        
        this.setPayload(isPINRequired);
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
 
}
