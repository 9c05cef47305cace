/*
 * Sends the transaction total to the device under WRITE_TXN_AMOUNT. The amount and currency
 * exponent are stored at construction and converted to bytes by NumberUtils.getAmountInBytes only
 * when execute runs.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.utils.NumberUtils;

public class SendTxnAmountCommand extends ObronexBaseCommand{

    private double totalAmount;
    private int currencyExponent;
    
    public SendTxnAmountCommand(double totalAmount, int currencyExponent) {
        super(ObronexCommandTag.WRITE_TXN_AMOUNT);
        this.totalAmount = totalAmount;
        this.currencyExponent = currencyExponent;
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        byte[] amountData = new byte[12];
        byte[] amountBytes = NumberUtils.getAmountInBytes(totalAmount, currencyExponent);
        System.arraycopy(amountBytes, 0, amountData, 0, amountBytes.length);
        
        // The payload's length and contents are exactly what getAmountInBytes returned for this
        // amount and exponent.
        setPayload(amountBytes);
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }

}
