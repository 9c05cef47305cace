/*
 * Holds a DESFire standard data file's settings and converts them to and from a 10-byte big-endian
 * layout in declaration order.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DESFIRE_STD_DATA_FILE {
    public byte isoFileExistFlag;

    /**
     * The final arrays keep both 2-byte fields at a fixed size, so the record stays 1 + 2 + 1 + 2
     * + 4 = 10 bytes.
     */
    public final byte[] isoFileld = new byte[2];

    public byte comSet;

    public final byte[] accessRights = new byte[2];

    public int fileSize;

    public byte[] serialToBuffer()
    {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();

        ss.put(isoFileExistFlag);
        ss.put(isoFileld);
        ss.put(comSet);
        ss.put(accessRights);
        ss.putInt(fileSize);

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    public void serialFromBuffer(byte[] bb)
    {

        // A bb shorter than 10 bytes throws BufferUnderflowException.
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        isoFileExistFlag = ss.get();
        ss.get(isoFileld);
        comSet = ss.get();
        ss.get(accessRights);
        fileSize = ss.getInt();
    }
}
