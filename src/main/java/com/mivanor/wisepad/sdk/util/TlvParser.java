package com.mivanor.wisepad.sdk.util;

import java.util.HashMap;

public class TlvParser {

    /**
     * Parses a string of TLV data into a map. Each entry contains hex
     * string values for tag, length, and value. Tag is used as the key.
     *
     * @param tlvHex Hex data of packed TLV entries
     * @return Map of TLV entries parsed from string
     */
    public static HashMap<String, TlvEntry> parse(String tlvHex) {
        // Any failure returns null, including odd or invalid hex, truncated entries, or an
        // overflowing length. It does not return a partial map.
        try {
            byte[] tlvBytes = TlvUtil2.hexToBytes(tlvHex);
            return parseEntries(tlvBytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Parses an array of bytes containing packed TLV entries.
     * Each entry contains hex string values for tag, length, and value.
     * Tag is used as the key.
     *
     * @param tlvBytes Byte array of packed TLV entries
     * @return Map of TLV entries parsed from string
     */
    private static HashMap<String, TlvEntry> parseEntries(byte[] tlvBytes) {
        // Keys are lowercase hex tags. A repeated tag replaces the earlier entry.
        HashMap<String, TlvEntry> tlvMap = new HashMap<>();

        int i = 0;

        // parse entries...
        while (i < tlvBytes.length) {
            byte[] tagBytes;
            byte[] lenBytes;
            byte[] valBytes;

            // tag stored in bytes using bit mask
            if ((tlvBytes[i] & 0x1f) == 0x1f) {
                // Continuation bytes have the high bit set, and the tag ends at the first byte
                // without it. For example, 9F 02 is a 2-byte tag.
                int ptr = i + 1;

                // find all bytes for tag value
                while ((tlvBytes[ptr] & 0x80) == 0x80) {
                    ptr += 1;
                }

                int size = ptr - i + 1;
                tagBytes = new byte[size];
                System.arraycopy(tlvBytes, i, tagBytes, 0, size);
                i += size;

                // standard, 1 byte for tag
            } else {
                tagBytes = new byte[1];
                tagBytes[0] = tlvBytes[i];
                i += 1;

                // tag 00 is no op with length 00 and no value
                if (tagBytes[0] == 0) {
                    // Entries after a 00 tag are never read.
                    return tlvMap; // escape loop
                }
            }

            // length stored in 1 byte unless greater than 80.
            // If value, use the rest of byte as count for value length.
            if ((tlvBytes[i] & 0x80) == 0x80) {
                // The low 7 bits give how many length bytes follow. For example, 81 C8 means one
                // byte follows, for a length of 200.
                int size = (tlvBytes[i] & 0x7f) + 1;
                lenBytes = new byte[size];
                System.arraycopy(tlvBytes, i, lenBytes, 0, size);
                i += size;
            } else {
                lenBytes = new byte[1];
                lenBytes[0] = tlvBytes[i];
                i += 1;

            }

            int vlen = readLength(lenBytes);

            // data value length
            valBytes = new byte[vlen];
            System.arraycopy(tlvBytes, i, valBytes, 0, vlen);
            i += vlen;

            TlvEntry tlv = new TlvEntry();
            tlv.tag = TlvUtil2.toHex(tagBytes);
            tlv.length = TlvUtil2.toHex(lenBytes);
            tlv.value = TlvUtil2.toHex(valBytes);
            tlvMap.put(tlv.tag, tlv);
        }
        return tlvMap;
    }

    /**
     * Reads big-endian. For example, 82 01 00 gives 256. Four length bytes with the top bit set
     * give a negative value, which makes the array allocation throw.
     */
    private static int readLength(byte[] lp) {
        if ((lp[0] & 0x80) == 0x80) {
            int octets = lp[0] & 0x7f;
            int len = 0;
            for (int i = 1; i < octets + 1; i += 1) {
                len <<= 8;
                len |= (lp[i] & 0xff);
            }
            return len;
        } else {
            return lp[0] & 0xff;
        }
    }
}
