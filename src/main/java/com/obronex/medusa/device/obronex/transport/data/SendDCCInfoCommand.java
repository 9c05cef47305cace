/*
 * Builds and sends the device message that reports a DCC lookup result. execute maps the response
 * type held in dccResp to a tag and a payload, then hands the command and the caller's listener to
 * the transport singleton's writeData. The failure and opted-out outcomes each carry one status
 * byte. The opted-in outcome packs the currency fields and the conversion amount into a fixed
 * 21-byte buffer.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.device.action.payment.DccResp;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.utils.NumberUtils;
import com.obronex.utils.StringUtils;
import com.obronex.utils.crypto.HexUtils;

/*
 * Opted-in payload, in order:
 *  leading 0x00
 *  country code (ISO, hex)
 *  currency code (ISO, hex)
 *  currency code in ASCII
 *  currency exponent
 *  conversion amount
 *
 * Opted out: DCC_INIT_PASS with 0x01.
 * Server failure: DCC_INIT_FAIL with 0x00, network failure: DCC_INIT_FAIL with 0x01.
 */
public class SendDCCInfoCommand extends ObronexBaseCommand {
    
    DccResp dccResp;

    public SendDCCInfoCommand(DccResp dccResp) {
        // The tag set here is only a default. execute overwrites it for each of the four handled
        // response types, so it survives only for a type that falls to default.
        super(ObronexCommandTag.DCC_INIT_PASS);
        this.dccResp = dccResp;
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        // Tag and payload are both chosen before the single write at the end. A type not listed
        // sets neither, yet the command is still written, carrying whatever payload the base
        // already holds.
        switch (dccResp.getType()) {
            case API_NETWORK_FAILURE:
                // Both failure cases share DCC_INIT_FAIL. Only the single payload byte tells
                // network (0x01) apart from server (0x00).
                setTag(ObronexCommandTag.DCC_INIT_FAIL);
                byte[] payload = {0x01};
                setPayload(payload);
                break;
            case API_SERVER_FAILURE:
                setTag(ObronexCommandTag.DCC_INIT_FAIL);
                byte[] payload1 = {0x00};
                setPayload(payload1);
                break;
            case API_SUCCESS_OPTED_IN:
                setTag(ObronexCommandTag.DCC_INIT_PASS);
                
                // Each field starts as an empty array and is filled only when its source text has
                // content. A blank field therefore adds zero bytes and shifts every later field
                // toward the front of the buffer.
                byte[] countryCodeByte = new byte[0];
                if (StringUtils.hasText(dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyCodeISO())) {
                    countryCodeByte = HexUtils.toByte(dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyCodeISO());
                }
                
                byte[] currencyCodeByte = new byte[0];
                if (StringUtils.hasText(dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyCodeISO())) {
                    currencyCodeByte = HexUtils.toByte(dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyCodeISO());
                }
                
                byte[] currencyCodeInAsciiByte = new byte[0];
                if (StringUtils.hasText(dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyCode())) {
                    String currencyCodeInAscii = dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyCode();
                    // getBytes() uses the platform default charset. For plain letters such as
                    // "EUR" this gives one byte per character, three bytes here.
                    currencyCodeInAsciiByte = currencyCodeInAscii.getBytes();
                }
                
                // A negative exponent from the response is replaced by 2, so -1 becomes 2 while 0
                // stays 0. The same value encodes the exponent field and scales the amount below,
                // so the two always agree.
                int exponent = 2;
                if (dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyExponent() >= 0) {
                    exponent = dccResp.getDccInfoResponse().getDccOutput().getCustomerCurrencyExponent();
                }
                byte[] exponentByte = HexUtils.bigIntToByteArray(exponent);
                
                double amount = dccResp.getDccInfoResponse().getDccOutput().getConversionAmount();                                  
                byte[] amountByte = NumberUtils.getAmountInBytes(amount, exponent);
                
                // The buffer is 21 bytes whatever the field lengths. Java zero-fills it, so any
                // bytes past the last copied field are sent as 0x00.
                byte[] packedData = new byte[21];
                int arrayStartPosition = 0;
                
                // The leading 0x00 sits at index 0. Each copy below starts at arrayStartPosition
                // and then advances it by the copied length, which keeps the fields contiguous and
                // in the listed order.
                packedData[arrayStartPosition] = 0x00;
                arrayStartPosition++;
                
                System.arraycopy(countryCodeByte, 0, packedData, arrayStartPosition, countryCodeByte.length);
                arrayStartPosition = arrayStartPosition + countryCodeByte.length;
                
                System.arraycopy(currencyCodeByte, 0, packedData, arrayStartPosition, currencyCodeByte.length);
                arrayStartPosition = arrayStartPosition + currencyCodeByte.length;
                
                System.arraycopy(currencyCodeInAsciiByte, 0, packedData, arrayStartPosition, currencyCodeInAsciiByte.length);
                arrayStartPosition = arrayStartPosition + currencyCodeInAsciiByte.length;
                
                System.arraycopy(exponentByte, 0, packedData, arrayStartPosition, exponentByte.length);
                arrayStartPosition = arrayStartPosition + exponentByte.length;
                
                // The amount is the last field, so the position is not advanced after it. For
                // example, if the two code arrays are 2 bytes each, the ASCII code 3 bytes and the
                // exponent 1 byte, the amount starts at index 1+2+2+3+1 = 9.
                System.arraycopy(amountByte, 0, packedData, arrayStartPosition, amountByte.length);
                
                setPayload(packedData);
                
                break;
            case API_SUCCESS_OPTED_OUT:
                // Opted out reuses the pass tag. Its lone 0x01 byte is what tells it apart from
                // the opted-in payload, whose first byte is 0x00.
                setTag(ObronexCommandTag.DCC_INIT_PASS);                
                byte[] payload2 = {0x01};
                setPayload(payload2);
                break;
            default:
                break;
        }
        
        // Runs after every branch, the default included.
        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }
}
