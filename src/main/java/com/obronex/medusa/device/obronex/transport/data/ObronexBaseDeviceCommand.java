/*
 * Encodes and decodes the device packet format: a two-byte big-endian tag, a two-byte big-endian
 * payload length, then the payload bytes. getCommandFromData turns raw device bytes into a command
 * with a resolved tag, and toData builds the packet for an outgoing command.
 */
package com.obronex.medusa.device.obronex.transport.data;

import com.obronex.utils.crypto.HexUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObronexBaseDeviceCommand {

    private static final String TAG = "ObronexDeviceCommand";

    private static final Logger LOGGER = LoggerFactory.getLogger(ObronexBaseDeviceCommand.class);

    private ObronexCommandTag tag;
    private byte[] payload;

    public ObronexBaseDeviceCommand(ObronexCommandTag tag) {
        this.tag = tag;
    }

    public ObronexCommandTag getTag() {
        return tag;
    }

    public void setTag(ObronexCommandTag tag) {
        this.tag = tag;
    }

    public byte[] getPayload() {
        return payload;
    }

    public void setPayload(byte[] payload) {
        this.payload = payload;
    }

    /**
     * Method to generate Obronex Device Command from the data read from device
     * 
     * @param data raw data from device
     * @return Obronex Device Command if found else null
     */
    public static ObronexBaseDeviceCommand getCommandFromData(byte[] data) {

        ByteArrayInputStream bin = new ByteArrayInputStream(data);
        DataInputStream din = new DataInputStream(bin);

        LOGGER.info("Dongle data(RAW):" + HexUtils.toHex(data));
        try {
            // DataInputStream reads big-endian, so the bytes 70 00 00 02 AA BB give tag 0x7000
            // (APP_LIST), length 2 and payload AA BB. Fewer than four bytes raise an IOException,
            // and the method then returns null.
            short tag = din.readShort();
            int len = din.readUnsignedShort();
            // A tag value not declared in ObronexCommandTag throws IllegalArgumentException, which
            // is caught below, so the result is null.
            ObronexCommandTag obronexCommandTag = ObronexCommandTag.getInstance(tag);
            byte[] payload = new byte[len];
            din.read(payload);
            ObronexBaseDeviceCommand obronexDeviceCommand = new ObronexBaseDeviceCommand(obronexCommandTag);
            obronexDeviceCommand.setPayload(payload);
            return obronexDeviceCommand;
        }
        catch (IOException e) {
            LOGGER.info("Exception: " + e.getMessage());
        }
        catch (IllegalArgumentException e) {
            LOGGER.info("Exception: unknown command tag");
        }
        return null;
    }

    public byte[] toData() {
        // Because binaryData starts as the bare payload, a failure during encoding returns the
        // payload without its header.
        byte[] binaryData = payload;
        try {
            ByteArrayOutputStream packetData = new ByteArrayOutputStream();
            DataOutputStream packetDataOs = new DataOutputStream(packetData);

            // The signed short tag is widened to char and written as two bytes, so tag 0x7001 with
            // payload {02} encodes as 70 01 00 01 02.
            packetDataOs.writeChar(tag.getValue());
            if (payload != null) {
                packetDataOs.writeShort(payload.length);
                packetDataOs.write(payload);
            }else{
                packetDataOs.writeShort(0);
            }

            byte[] tlvData = packetData.toByteArray();
            binaryData = tlvData;
        }
        catch (Exception e) {
        }
        return binaryData;
    }

    @Override
    public String toString() {
        return tag.name();
    }
}
