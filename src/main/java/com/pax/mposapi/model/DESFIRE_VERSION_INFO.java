/*
 * Holds DESFire version data and converts it to and from a 28-byte layout. The data is seven
 * hardware bytes, seven software bytes, the uid, the batch number, and the production week and
 * year. Both methods walk the fields in the same order, so a new field has to go in the same place
 * in each.
 */
package com.pax.mposapi.model;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class DESFIRE_VERSION_INFO {
    public DESFIRE_VERSION_INFO()
    {
        uid = new byte[7];
        batchNo = new byte[5];
    }
    public byte hwVendorId;

    public byte hwType;

    public byte hwSubType;

    public byte hwMajorVersion;

    public byte hwMinorVersion;

    public byte hwStorageSize;

    public byte hwProtocol;

    public byte swVendorID;

    public byte swType;

    public byte swSubType;

    public byte swMajorVersion;

    public byte swMinorVersion;

    public byte swStorageSize;

    public byte swProtocol;

    public byte[] uid ;

    public byte[] batchNo ;

    public byte prodictionCalendarWeek;

    public byte productionYear;

    public byte[] serialToBuffer()
    {
        // The 1024-byte buffer is only scratch space; flip sets the limit to the 28 bytes written,
        // so the copied array holds just those bytes.
        ByteBuffer ss = ByteBuffer.allocate(1024);
        ss.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) ss).clear();

        ss.put(hwVendorId);
        ss.put(hwType);
        ss.put(hwSubType);
        ss.put(hwMajorVersion);
        ss.put(hwMinorVersion);
        ss.put(hwStorageSize);
        ss.put(hwProtocol);

        ss.put(swVendorID);
        ss.put(swType);
        ss.put(swSubType);
        ss.put(swMajorVersion);
        ss.put(swMinorVersion);
        ss.put(swStorageSize);
        ss.put(swProtocol);

        // uid and batchNo add 7 and 5 bytes after the 14 single bytes above, and the last two
        // bytes follow them.
        ss.put(uid);
        ss.put(batchNo);
        ss.put(prodictionCalendarWeek);
        ss.put(productionYear);

        ((Buffer) ss).flip();
        byte[] ret = new byte[ss.limit()];
        ss.get(ret);
        return ret;
    }

    public void serialFromBuffer(byte[] bb)
    {

        ByteBuffer ss = ByteBuffer.wrap(bb);
        ss.order(ByteOrder.BIG_ENDIAN);
        hwVendorId = ss.get();
        hwType = ss.get();
        hwSubType = ss.get();
        hwMajorVersion = ss.get();
        hwMinorVersion = ss.get();
        hwStorageSize = ss.get();
        hwProtocol = ss.get();

        swVendorID = ss.get();
        swType = ss.get();
        swSubType = ss.get();
        swMajorVersion = ss.get();
        swMinorVersion = ss.get();
        swStorageSize = ss.get();
        swProtocol = ss.get();

        // The existing 7- and 5-byte arrays are filled in place, so bb needs at least 28 bytes or
        // BufferUnderflowException is thrown.
        ss.get(uid);

        ss.get(batchNo);
        prodictionCalendarWeek = ss.get();
        productionYear = ss.get();

    }
}
