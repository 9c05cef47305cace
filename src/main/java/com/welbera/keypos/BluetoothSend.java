/*
 * Wraps a payload in a frame and unwraps received frames. OnSend writes the marker bytes 0xAA
 * 0x55, a two-byte payload length, the payload and a two-byte CRC over the payload alone.
 * parseData reverses this and throws CommException(65535) for short, overlong or CRC-mismatched
 * frames.
 */
package com.welbera.keypos;

import android.util.Log;

import com.welbera.keypos.Util.Util;
import com.welbera.keypos.exception.CommException;

public class BluetoothSend {

    /**
     * Runs a reflected CRC-16 with polynomial 0x8408 and start value 0xFFFF over the first iLength
     * bytes, then swaps the result's two bytes; iLength must not exceed auData.length.
     */
    private static int CalculateCRC(byte[] auData, int iLength) {
        int cbResultCrc;
        cbResultCrc = (short) 0xFFFF;
        for (int jj = 0; jj < iLength; jj++) {
            if (auData[jj] < 0)// mask negative bytes to their unsigned value
            {
                cbResultCrc ^= (short) ((short) auData[jj] & 255);
            } else {
                cbResultCrc ^= auData[jj];
            }

            short kk = 0;
            for (kk = 0; kk < 8; kk++) {
                short b0 = (short) (cbResultCrc & 0x01);

                if (b0 == 1) {
                    // Masking with 0x7fff and then 0xffff keeps the value within 16 bits, which
                    // also clears the sign bits left by the initial -1.
                    cbResultCrc = ((cbResultCrc >> 1) & 0x7fff) ^ 0x8408;
                    cbResultCrc = cbResultCrc & 0xffff;

                } else {
                    cbResultCrc = ((cbResultCrc >> 1) & 0x7fff);
                    cbResultCrc = cbResultCrc & 0xffff;

                }
            }
        }
        // Byte swap, e.g. 0x1234 becomes 0x3412.
        cbResultCrc = ((short) (cbResultCrc % 256) << 8) | (short) (cbResultCrc / 256);
        return cbResultCrc;
    }

    public static byte[] OnSend(byte[] datas) {
        byte[] data = null;
        int frameLen = 0;
        if (datas != null) {
            // A 3-byte payload gives a 9-byte frame, with length 3 at bytes 2-3 and the CRC at
            // bytes 7-8; a null payload returns null.
            frameLen = datas.length + 4 + 2;

            data = new byte[frameLen];

            data[0] = (byte) 0XAA;
            data[1] = (byte) 0X55;

            int length = frameLen - 6;
            data[2] = Util.getNumLow(length);
            data[3] = Util.getNumHigh(length);
            System.arraycopy(datas, 0, data, 4, datas.length);

            int crc = CalculateCRC(datas, datas.length);
            data[frameLen - 2] = Util.getNumLow(crc);
            data[frameLen - 1] = Util.getNumHigh(crc);

            Log.i("BluetoothSend", "onSend frame " + "bluetooth " + Util.BytesToString(data));
        }
        return data;
    }

    public static byte[] parseData(byte[] frame) throws CommException {
        byte[] data = null;
        if (frame == null || frame.length < 6) {
            throw new CommException(65535);
        }
        Log.i("BluetoothSend", "onreceive frame " + Util.BytesToString(frame));
        int len = Util.getInteger(frame[3], frame[2]);
        Log.i("BluetoothSend", ":" + len);
        // The length must fit inside the frame but need not fill it, and the CRC is always read
        // from the frame's last two bytes.
        if (len < 0 || len > frame.length - 6) {
            throw new CommException(65535);
        }
        data = new byte[len];
        try {
            System.arraycopy(frame, 4, data, 0, len);
        } catch (Exception e) {
            throw new CommException(65535);
        }
        int CRC = Util.getInteger(frame[frame.length - 1], frame[frame.length - 2]);
        int CRC1 = CalculateCRC(data, len);

        if (CRC != CRC1) {
            Log.i("BluetoothSend", "crc \u93cd\uffe0\u7359\u9351\u6d2a\u654a\u951b\u4f8a\u7d12");
            throw new CommException(65535);
        }
        return data;
    }
}
