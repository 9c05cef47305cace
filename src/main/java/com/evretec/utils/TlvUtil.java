package com.evretec.utils;

import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvParseOneTlvResult;

import java.util.HashMap;
import java.util.Map;

/**
 * BER-TLV to and from a map of hex tag to hex value, on the TLV codec of com.lordador.tlv.
 */
public class TlvUtil {

    private TlvUtil() {
    }

    /** A null value gives the tag with length 0. */
    public static byte[] mapToTlv(Map<String, String> map) {
        Tlv tlv = new Tlv();
        for (Map.Entry<String, String> e : map.entrySet()) {
            tlv.add(Integer.parseInt(e.getKey(), 16),
                    e.getValue() == null ? new byte[0] : StringUtil.hexStr2Bytes(e.getValue()));
        }
        return tlv.packet();
    }

    public static Map<String, String> tlvToMap(String hex) {
        return tlvToMap(StringUtil.hexStr2Bytes(hex));
    }

    /** Tags are upper-case hex; parsing stops at an element that runs past the end. */
    public static Map<String, String> tlvToMap(byte[] tlv) {
        Map<String, String> map = new HashMap<>();
        if (tlv == null) {
            return map;
        }
        Tlv parser = new Tlv();
        int offset = 0;
        while (offset < tlv.length) {
            TlvParseOneTlvResult one = parser.parseOneTlv(tlv, offset);
            if (one == null) {
                break;
            }
            String tag = Integer.toHexString(one.tlvUnit.getTag()).toUpperCase();
            map.put(tag.length() % 2 == 0 ? tag : "0" + tag, StringUtil.byte2HexStr(one.tlvUnit.getValue()));
            offset = one.nextOffset;
        }
        return map;
    }
}
