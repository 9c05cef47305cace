/*
 * Holds a DESFire record file's settings and converts them to and from an 18-byte big-endian
 * layout: 1 + 2 + 1 + 2 bytes, followed by three 4-byte ints.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DESFIRE_RECORD_FILE {
    public byte isoFileExistFlag;

    public byte[] isoFileld = new byte[2];

    public byte comSet;

    public byte[] accessRights = new byte[2];

    public int  recordSize;

    public int  maxNumOfRecords;

    public int  currentNumOfRecords;

    public byte[] serialToBuffer()
    {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();

        ss.put(isoFileExistFlag);
        ss.put(isoFileld);
        ss.put(comSet);
        ss.put(accessRights);
        // Each int is written most significant byte first, so a recordSize of 300 becomes 00 00 01
        // 2C.
        ss.putInt(recordSize);
        ss.putInt(maxNumOfRecords);
        ss.putInt(currentNumOfRecords);

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    public void serialFromBuffer(byte[] bb)
    {

        // Bytes in bb past the first 18 are never read and are ignored.
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        isoFileExistFlag = ss.get();
        ss.get(isoFileld);
        comSet = ss.get();
        ss.get(accessRights);
        recordSize = ss.getInt();
        maxNumOfRecords = ss.getInt();
        currentNumOfRecords = ss.getInt();
    }

}
