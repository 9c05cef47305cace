package com.tormerix.packet8583.model;

import java.util.List;

/**
 * An ISO 8583 bitmap: field n present sets bit n - 1, bit 0 being the high bit of the first
 * byte.
 */
public class BitMap {
    private byte[] bits;

    public BitMap(int fieldCount) {
        bits = new byte[(fieldCount + 7) / 8];
    }

    public BitMap(byte[] bits) {
        this.bits = bits;
    }

    /** Sets the bit of each field number and returns the bitmap's bytes. */
    public byte[] addBits(List<Integer> fields) {
        for (int field : fields) {
            int bit = field - 1;
            if (bit / 8 >= bits.length) {
                byte[] wider = new byte[bit / 8 + 1];
                System.arraycopy(bits, 0, wider, 0, bits.length);
                bits = wider;
            }
            bits[bit / 8] |= (byte) (0x80 >> (bit % 8));
        }
        return bits;
    }

    public int getBit(int index) {
        if (index < 0 || index / 8 >= bits.length) {
            return 0;
        }
        return (bits[index / 8] >> (7 - index % 8)) & 1;
    }
}
