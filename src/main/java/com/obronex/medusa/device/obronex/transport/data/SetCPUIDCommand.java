/*
 * Sends a serial number to the device under SET_SERIAL_NO. The string given to the constructor is
 * read as hex text and converted with HexUtils.toByte only when execute runs. The resulting bytes
 * become the payload passed to writeData.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.utils.crypto.HexUtils;

public class SetCPUIDCommand extends ObronexBaseCommand {

    private String serialNo;
    
    public SetCPUIDCommand(String serialNo) {
        super(ObronexCommandTag.SET_SERIAL_NO);
        this.serialNo = serialNo;
    }
    
    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        
        setPayload(HexUtils.toByte(serialNo));
        ObronexTransportLayerImpl.getInstance().writeData(this, listener); 
        
    }
}
