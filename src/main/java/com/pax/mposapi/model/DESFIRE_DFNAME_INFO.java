/*
 * Holds a DESFire application name entry and converts it to and from a 27-byte big-endian layout,
 * using one fixed field order in both directions.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DESFIRE_DFNAME_INFO {
    public DESFIRE_DFNAME_INFO()
    {
        aid = new byte[3];
        fid = new byte[2];
        fdName = new byte[16];
    }
    public byte[] aid;

    public byte aidLen;

    public byte[] fid ;

    public byte fidLen;

    public byte[] fdName;

    /**
     * Sent as a 4-byte big-endian int, so a length of 5 becomes 00 00 00 05.
     */
    public int fdNameLen;

    public byte[] serialToBuffer()
    {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();

        ss.put(aid);
        ss.put(aidLen);
        ss.put(fid);
        ss.put(fidLen);
        ss.put(fdName);
        ss.putInt(fdNameLen);

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    public void serialFromBuffer(byte[] bb)
    {

        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        // The arrays are filled in place, so their lengths (3, 2, 16) set how many bytes are read;
        // a bb that is too short throws BufferUnderflowException.
        ss.get(aid);
        aidLen = ss.get();
        ss.get(fid);
        fidLen = ss.get();
        ss.get(fdName);
        fdNameLen = ss.getInt();
    }
}
