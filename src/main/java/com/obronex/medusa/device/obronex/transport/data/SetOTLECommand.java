/*
 * Sends the OTLE value to the device under SET_OTLEK. execute joins BANKID, the fixed text "10"
 * and OTLE into one hex string before conversion, so bank id "01" with OTLE "AB" is converted from
 * "0110AB". The result becomes the payload for writeData.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.utils.crypto.HexUtils;

public class SetOTLECommand extends ObronexBaseCommand{

    String OTLE;
    String BANKID;
    
    public SetOTLECommand(String OTLE, String BANKID) {
        super(ObronexCommandTag.SET_OTLEK);
        this.OTLE = OTLE;
        this.BANKID = BANKID;
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        setPayload(HexUtils.toByte(BANKID+"10"+OTLE));
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
    
}
