/*
 * Holds one APDU exchange: header bytes, Lc with request data, Le, and a response whose last two
 * bytes are the status. packReqBytes serialises the request as four header bytes, a two-byte Lc,
 * the data and a two-byte Le, and packReqString passes that through Convert.bcd2Str. setRspData
 * stores a response and reads the status from its tail; getRspData and getStatus then split it
 * apart again.
 */
package com.pax.commonlib.dataformat;

import com.pax.commonlib.convert.Convert;

import java.util.Arrays;

/**
 * Class to struct an APDU command, Include, CLA, INS P1, P2, Lc, ReqData, Le,
 * RspData, SW1, SW2
 */

public class Apdu implements Cloneable {
    private byte cla = 0;
    private byte ins = 0;
    private byte p1 = 0;
    private byte p2 = 0;
    private int lc = 0;
    private byte[] reqData = null;
    /**
     * The default -1 is written unchanged into the last two request bytes by packReqBytes.
     */
    private short le = -1;
    private byte[] rspData = null;
    private short status = 0;

    /**
     * get a clone of the Apdu obj
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        // Object.clone is shallow, so a clone shares the reqData and rspData arrays with this
        // instance.
        return super.clone();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + cla;
        result = prime * result + ins;
        result = prime * result + lc;
        result = prime * result + le;
        result = prime * result + p1;
        result = prime * result + p2;
        // Arrays are hashed by content, matching the Arrays.equals checks in equals.
        result = prime * result + Arrays.hashCode(reqData);
        result = prime * result + Arrays.hashCode(rspData);
        result = prime * result + status;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        Apdu other = (Apdu) obj;
        if (cla != other.cla)
            return false;
        if (ins != other.ins)
            return false;
        if (lc != other.lc)
            return false;
        if (le != other.le)
            return false;
        if (p1 != other.p1)
            return false;
        if (p2 != other.p2)
            return false;
        if (!Arrays.equals(reqData, other.reqData))
            return false;
        if (!Arrays.equals(rspData, other.rspData))
            return false;
        if (status != other.status)
            return false;
        return true;
    }

    public Apdu() {

    }

    public Apdu(byte CLA, byte INS) {
        this.cla = CLA;
        this.ins = INS;
        this.p1 = 0x00;
        this.p2 = 0x00;
        this.lc = 0x00;
        this.reqData = null;
        this.le = -1;
    }

    public Apdu(byte CLA, byte INS, byte p1, byte p2, short lc, byte[] data) {
        this.cla = CLA;
        this.ins = INS;
        this.p1 = p1;
        this.p2 = p2;
        this.lc = lc;
        // The caller's array is stored itself and lc comes from the argument, not from
        // data.length; packReqBytes copies lc bytes, so lc must not exceed data.length or
        // arraycopy throws.
        this.reqData = data;
        this.le = -1;
    }

    public Apdu(byte CLA, byte INS, byte p1, byte p2, short lc, byte[] data,
                short le) {
        this.cla = CLA;
        this.ins = INS;
        this.p1 = p1;
        this.p2 = p2;
        this.le = le;
        this.lc = lc;
        this.reqData = data;
    }

    public Apdu(byte CLA, byte INS, byte p1, byte p2, byte[] data) {
        this.cla = CLA;
        this.ins = INS;
        this.p1 = p1;
        this.p2 = p2;
        if (data != null) {
            this.lc = data.length;
            this.reqData = data;
        } else {
            this.lc = 0;
        }
        this.le = -1;
    }

    public void setP1(byte p1) {
        this.p1 = p1;
    }

    public byte getP1() {
        return this.p1;
    }

    public void setP2(byte p2) {
        this.p2 = p2;
    }

    public byte getP2() {
        return this.p2;
    }

    public void setLc(short lc) {
        this.lc = lc;
    }

    public void setReqData(byte[] data) {
        if (data != null) {
            this.reqData = data;
            // Keeps lc in step with the data, unlike the constructors that take lc separately.
            this.lc = (short) data.length;
        } else {
            this.reqData = null;
            this.lc = 0;
        }
    }

    public void setLe(short le) {
        this.le = le;
    }

    public byte getCla() {
        return this.cla;
    }

    public byte getIns() {
        return this.ins;
    }

    public byte[] packReqBytes() {
        if (lc > 0 && reqData != null) {
            // Example: three data bytes give 6 + 3 + 2 = 11 bytes, with header at 0-3, Lc at 4-5,
            // data at 6-8 and Le at 9-10.
            byte[] request = new byte[6 + lc + 2];
            request[0] = this.cla;
            request[1] = this.ins;
            request[2] = this.p1;
            request[3] = this.p2;
            Convert.short2ByteArray((short) lc, request, 4);
            System.arraycopy(this.reqData, 0, request, 6, lc);
            Convert.short2ByteArray(le, request, 6 + lc);
            return request;
        } else {
            byte[] request = new byte[6 + 2];
            request[0] = this.cla;
            request[1] = this.ins;
            request[2] = this.p1;
            request[3] = this.p2;
            // Without data, lc is reset to 0 as a side effect, so a positive lc set with no data
            // is dropped and the request is 8 bytes.
            lc = 0;
            Convert.short2ByteArray((short) lc, request, 4);
            Convert.short2ByteArray(le, request, 6);
            return request;
        }
    }

    public String packReqString() {
        byte[] data = this.packReqBytes();
        return Convert.bcd2Str(data);
    }

    public void setRspData(byte[] dataAndStatus) {
        rspData = null;
        // Null or shorter-than-two input leaves rspData null but keeps the previous status.
        if (dataAndStatus != null && dataAndStatus.length >= 2) {
            rspData = new byte[dataAndStatus.length];
            System.arraycopy(dataAndStatus, 0, rspData, 0, dataAndStatus.length);
            this.status = Convert.byteArray2Short(dataAndStatus,
                    dataAndStatus.length - 2);
        } else {
            return;
        }
    }

    public byte[] getRspData() {
        if (rspData == null || rspData.length < 2) {
            return null;
        }

        byte[] val = null;
        // Exactly two bytes hold only the status, so null is returned; a five-byte response gives
        // a three-byte copy.
        if (rspData.length > 2) {
            val = new byte[rspData.length - 2];
            System.arraycopy(rspData, 0, val, 0, rspData.length - 2);
        }
        return val;
    }

    public short getStatus() {
        return this.status;
    }

    public String getStatusString() {
        byte[] statusCode = new byte[2];
        Convert.short2ByteArray(this.status, statusCode, 0);
        return Convert.bcd2Str(statusCode);
    }
}
