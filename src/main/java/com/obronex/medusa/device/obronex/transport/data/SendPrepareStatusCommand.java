/*
 * Tells the device whether it has been prepared. A false status sends the single byte 0x00. A true
 * status sends 0x01 alone to devices below version 3. On version 3 and later it sends 0x01, the
 * mPOS mode byte and an optional UTF-8 merchant name prefixed by its length.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.utils.StringUtils;

import java.nio.charset.Charset;

public class SendPrepareStatusCommand extends ObronexBaseCommand {

    private boolean status;
    private String merchantName;
    private final byte mPOS = 0x01;
    private final byte sPOS = 0x02;
    public SendPrepareStatusCommand(boolean status, String merchantName) {
        super(ObronexCommandTag.WRITE_PREPARED_DEVICE);
        this.status = status;
        this.merchantName = merchantName;
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        byte[] payLoad;
        if(status){
            if(ObronexTransportLayerImpl.getInstance().getDeviceVersion() >= 3){
                // The base length covers the status and mode bytes. A name adds its UTF-8 byte
                // count plus one length byte, so "Café" (5 UTF-8 bytes) gives 2 + 5 + 1 = 8.
                int length = 2;
                byte[] merchant = null;
                if(StringUtils.hasText(merchantName)){
                    merchant = merchantName.getBytes(Charset.forName("UTF-8"));
                    if(merchant != null)length += merchant.length + 1;
                }
                payLoad = new byte[length];
                payLoad[0] = 0x01;
                payLoad[1] = mPOS;
                if(merchant != null){
                    // The length byte goes at index 2 and the name bytes start at index 3. With no
                    // name, the payload stays at the two bytes 0x01 and mPOS.
                    payLoad[2] = (byte)merchant.length;
                    System.arraycopy(merchant, 0, payLoad, 3, merchant.length);
                }
            }
            else{
                byte[] statusByte = {0x01};
                payLoad = statusByte;
            }
        }
        else{
                byte[] statusByte = {0x00};
                payLoad = statusByte;
        }
        setPayload(payLoad);
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }

}
