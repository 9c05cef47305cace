/*
 * Holds four single-byte processing results and converts them to and from a 4-byte record in
 * declaration order; big-endian order has no effect on single bytes.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class SYS_PROC_INFO {
    public byte currentClssType;

    public byte currentPathType;

    public byte cvmMethods;

    public byte cardProcessResult;

    public byte[] serialToBuffer()
    {
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();

        ss.put(currentClssType);
        ss.put(currentPathType);
        ss.put(cvmMethods);
        ss.put(cardProcessResult);

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    public void serialFromBuffer(byte[] bb)
    {

        // Extra bytes in bb are ignored; fewer than four throw BufferUnderflowException.
        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        currentClssType = ss.get();
        currentPathType = ss.get();
        cvmMethods = ss.get();
        cardProcessResult = ss.get();
    }
}
