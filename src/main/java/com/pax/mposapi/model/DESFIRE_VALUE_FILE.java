/*
 * Holds a DESFire value file's settings and converts them to and from a 16-byte big-endian layout
 * in declaration order.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DESFIRE_VALUE_FILE {
    public DESFIRE_VALUE_FILE()
    {
        // The array can be replaced, and an array of another length changes the byte count in both
        // directions.
        accessRights = new byte[2];
    }
    public byte comSet;

    public byte[] accessRights;

    /**
     * This is a signed int, so a lower limit of -1 is written as FF FF FF FF and read back as -1.
     */
    public int  lowerLimit;

    public int  upperLimit;

    public int  value;

    public byte limitCreditEnabled;

    public byte[] serialToBuffer()
    {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();

        ss.put(comSet);
        ss.put(accessRights);
        ss.putInt(lowerLimit);
        ss.putInt(upperLimit);
        ss.putInt(value);
        ss.put(limitCreditEnabled);

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    public void serialFromBuffer(byte[] bb)
    {

        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        comSet = ss.get();
        ss.get(accessRights);
        lowerLimit = ss.getInt();
        upperLimit = ss.getInt();
        value = ss.getInt();
        limitCreditEnabled = ss.get();

    }
}
