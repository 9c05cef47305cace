/*
 * Sends the transaction mode and merchant setup to the device under WRITE_TXN_MODE. execute
 * gathers the bank id, MID and TID as one hex string, plus the country, currency and exponent
 * fields from the Transaction. It then picks a layout by the transport singleton's device version.
 * Version 4 and up adds DTA data and the currency fields after a mode byte. Version 3 sends the
 * mode byte, the ids and the DTA data. Other cases send only the ids. The command is written
 * through writeData on every path.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.medusa.core.statemachine.Transaction;
import com.obronex.medusa.device.obronex.transport.ObronexTransportLayerImpl;
import com.obronex.medusa.device.obronex.transport.ObronexTransportListener;
import com.obronex.utils.StringUtils;
import com.obronex.utils.crypto.HexUtils;

public class SendTxnModeCommand extends ObronexBaseCommand {

    /**
     * Value of the first payload byte in both the version 3 layout and the version 4+ layout.
     */
    byte mode_normal = 0;

    private Transaction transaction;

    public SendTxnModeCommand(Transaction transaction) {
        super(ObronexCommandTag.WRITE_TXN_MODE);
        this.transaction = transaction;
    }

    @Override
    public void execute(ObronexTransportListener listener) throws Exception {
        // Bank id, followed by MID and TID when present, as a hex payload
        StringBuilder stringBuilder = new StringBuilder();
        // MID and TID are appended only after a bank id with text, so without a bank id the
        // builder stays empty even when MID or TID are set. For example, bank id "01", MID "0A"
        // and TID "FF" give the hex text "010AFF".
        if (StringUtils.hasText(transaction.getBankId())) {
            stringBuilder.append(transaction.getBankId());
            if (StringUtils.hasText(transaction.getMID())) {
                stringBuilder.append(transaction.getMID());
            }
            if (StringUtils.hasText(transaction.getTID())) {
                stringBuilder.append(transaction.getTID());
            }
        }

        // Each of these fields stays an empty array when its source has no text, and then adds
        // zero bytes to the version 4+ layout.
        byte[] countryCodeByte = new byte[0];
        if (StringUtils.hasText(transaction.getCountryCode())) {
            countryCodeByte = HexUtils.toByte(transaction.getCountryCode());
        }

        byte[] currencyCodeByte = new byte[0];
        if (StringUtils.hasText(transaction.getCurrencyCode())) {
            currencyCodeByte = HexUtils.toByte(transaction.getCurrencyCode());
        }

        byte[] currencyCodeInAsciiByte = new byte[0];
        if (StringUtils.hasText(transaction.getCurrencyCodeInAscii())) {
            String currencyCodeInAscii = transaction.getCurrencyCodeInAscii();
            currencyCodeInAsciiByte = currencyCodeInAscii.getBytes();
        }
        byte[] exponentByte = new byte[0];
        if (StringUtils.hasText(transaction.getCurrencyExponent() + "")) {
            int exponent = transaction.getCurrencyExponent();
            exponentByte = HexUtils.bigIntToByteArray(exponent);
        }
        // Both branches assign dccEnabledByte, so it always holds an array before it is copied
        // below.
        byte[] dccEnabledByte;
        if (transaction.isDccEnabled()) {
            dccEnabledByte = HexUtils.bigIntToByteArray(1);
        } else {
            dccEnabledByte = HexUtils.bigIntToByteArray(0);
        }

        /*
         * Payload: mode, bank id/MID/TID, DTA data, dcc enabled flag,
         * country code, currency code, currency code in ASCII, currency exponent
         */
        if (ObronexTransportLayerImpl.getInstance().getDeviceVersion() >= 4 && StringUtils.hasText(transaction.getBankId())) {
            // The DTA bytes come from DTACommand.toData() and are placed directly after the ids.
            DTACommand dtaCommand = new DTACommand(transaction, false);
            byte[] dta = dtaCommand.toData();
            byte[] builder;
            // Within this branch the bank id has text, so the builder holds at least that id
            // before hex conversion.
            if (stringBuilder.length() > 0) {
                builder = HexUtils.toByte(stringBuilder.toString());
            } else {
                builder = new byte[0];
            }
            // The six constants add 10 bytes: one for the mode byte and nine for the five trailing
            // fields. For example, 4 bytes of ids and 20 of DTA give 4 + 20 + 10 = 34. If a
            // trailing field is shorter or empty, the unused bytes at the end stay zero.
            byte[] packedData = new byte[builder.length + dta.length + 1 + 1 + 2 + 2 + 3 + 1];

            int arrayStartPosition = 0;

            // Each copy starts at arrayStartPosition and then advances it by the copied length, so
            // the fields sit contiguously in the order listed above.
            packedData[arrayStartPosition] = mode_normal;
            arrayStartPosition++;

            System.arraycopy(builder, 0, packedData, arrayStartPosition, builder.length);
            arrayStartPosition = arrayStartPosition + builder.length;

            System.arraycopy(dta, 0, packedData, arrayStartPosition, dta.length);
            arrayStartPosition = arrayStartPosition + dta.length;

            System.arraycopy(dccEnabledByte, 0, packedData, arrayStartPosition, dccEnabledByte.length);
            arrayStartPosition = arrayStartPosition + dccEnabledByte.length;

            System.arraycopy(countryCodeByte, 0, packedData, arrayStartPosition, countryCodeByte.length);
            arrayStartPosition = arrayStartPosition + countryCodeByte.length;

            System.arraycopy(currencyCodeByte, 0, packedData, arrayStartPosition, currencyCodeByte.length);
            arrayStartPosition = arrayStartPosition + currencyCodeByte.length;

            System.arraycopy(currencyCodeInAsciiByte, 0, packedData, arrayStartPosition, currencyCodeInAsciiByte.length);
            arrayStartPosition = arrayStartPosition + currencyCodeInAsciiByte.length;

            // The exponent is the last field, so the position is not advanced after it.
            System.arraycopy(exponentByte, 0, packedData, arrayStartPosition, exponentByte.length);

            setPayload(packedData);

        } else if (ObronexTransportLayerImpl.getInstance().getDeviceVersion() == 3 && StringUtils.hasText(transaction.getBankId())) {
            DTACommand dtaCommand = new DTACommand(transaction, false);
            byte[] dta = dtaCommand.toData();
            byte[] builder;
            if (stringBuilder.length() > 0) {
                builder = HexUtils.toByte(stringBuilder.toString());
            } else {
                builder = new byte[0];
            }
            // Sized exactly to the mode byte, the ids and the DTA, so this layout has no trailing
            // padding and no DCC flag or currency fields.
            byte[] packedData = new byte[1 + builder.length + dta.length];
            int arrayStartPosition = 0;
            packedData[arrayStartPosition] = mode_normal;
            arrayStartPosition++;
            System.arraycopy(builder, 0, packedData, arrayStartPosition, builder.length);
            arrayStartPosition = arrayStartPosition + builder.length;
            System.arraycopy(dta, 0, packedData, arrayStartPosition, dta.length);
            setPayload(packedData);
        } // Otherwise only the bank id, MID and TID are sent
        else if (stringBuilder.length() > 0) {
            byte[] packedData = HexUtils.toByte(stringBuilder.toString());
            setPayload(packedData);
        }

        ObronexTransportLayerImpl.getInstance().writeData(this, listener);
    }

}
