/*
 * Holds one tag-value entry and converts it to and from a fixed 32-byte big-endian record.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class CLSS_TLV
{
    /**
     * The final arrays fix the record size at 4 tag bytes + 1 + 25 value bytes + 1 + 1 = 32 bytes.
     */
    public final byte[] ucTag = new byte[4];

    public byte ucTagLen;

    public final byte[] ucValue = new byte[25];

    public byte ucValueLen;

    public byte ucTagType;

    public void serialFromBuffer(byte[] bb)
    {

        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        ss.get(ucTag);
        ucTagLen = ss.get();
        ss.get(ucValue);
        ucValueLen = ss.get();
        ucTagType = ss.get();
    }

    public byte[] serialToBuffer()
    {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();
        ss.put(ucTag);
        ss.put(ucTagLen);
        // The whole 25-byte array is written whatever ucValueLen says, so unused bytes are sent as
        // well.
        ss.put(ucValue);
        ss.put(ucValueLen);
        ss.put(ucTagType);

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }
}
