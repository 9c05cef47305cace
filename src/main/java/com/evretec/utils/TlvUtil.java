package com.evretec.utils;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * BER-TLV to and from a map of hex tag to hex value.
 */
public class TlvUtil {

    private TlvUtil() {
    }

    /** A null or empty value gives the tag with length 0. */
    public static byte[] mapToTlv(Map<String, String> map) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<String, String> e : map.entrySet()) {
            byte[] tag = StringUtil.hexStr2Bytes(e.getKey());
            byte[] value = e.getValue() == null ? new byte[0] : StringUtil.hexStr2Bytes(e.getValue());
            out.write(tag, 0, tag.length);
            int len = value.length;
            if (len < 0x80) {
                out.write(len);
            } else if (len < 0x100) {
                out.write(0x81);
                out.write(len);
            } else {
                out.write(0x82);
                out.write(len >> 8);
                out.write(len);
            }
            out.write(value, 0, value.length);
        }
        return out.toByteArray();
    }

    public static Map<String, String> tlvToMap(String hex) {
        return tlvToMap(StringUtil.hexStr2Bytes(hex));
    }

    /**
     * Tags are upper-case hex. Parsing stops at a truncated element; what came before it is
     * kept.
     */
    public static Map<String, String> tlvToMap(byte[] tlv) {
        Map<String, String> map = new HashMap<>();
        if (tlv == null) {
            return map;
        }
        int i = 0;
        while (i < tlv.length) {
            int start = i;
            // A first tag byte with the low five bits set continues while b8 is set.
            if ((tlv[i++] & 0x1F) == 0x1F) {
                while (i < tlv.length && (tlv[i] & 0x80) != 0) {
                    i++;
                }
                i++;
            }
            if (i >= tlv.length) {
                break;
            }
            byte[] tag = new byte[i - start];
            System.arraycopy(tlv, start, tag, 0, tag.length);
            int len = tlv[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n && i < tlv.length; k++) {
                    len = (len << 8) | (tlv[i++] & 0xFF);
                }
            }
            if (i + len > tlv.length) {
                break;
            }
            byte[] value = new byte[len];
            System.arraycopy(tlv, i, value, 0, len);
            i += len;
            map.put(StringUtil.byte2HexStr(tag), StringUtil.byte2HexStr(value));
        }
        return map;
    }
}
