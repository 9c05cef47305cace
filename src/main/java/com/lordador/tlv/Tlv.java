/*
 * Holds an ordered list of TlvUnit entries and encodes it to, or decodes it from, consecutive tag,
 * length and value fields, leaving each field's byte format to the shared TlvParser. Entries with
 * the same tag may coexist: add appends, find and deleteFirstTag act on the first match, and
 * replace removes every match before appending.
 */
package com.lordador.tlv;

import com.evretec.utils.HexDump;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @brief tlv
 *
 *
 *
 */
public class Tlv {
    private List<TlvUnit> list = new ArrayList<TlvUnit>();

    /**
     * Adds the same TlvUnit references, so the copy shares its units and their value arrays with
     * the source.
     */
    private void copy(List<TlvUnit> src) {
        list.clear();
        for (int i = 0; i < src.size(); i++) {
            list.add(src.get(i));
        }
    }


    public int add(TlvUnit unit) {
        list.add(unit);
        return 0;
    }
    public int add(int tag, byte[] value) {
        TlvUnit unit = new TlvUnit(tag, value);
        return add(unit);
    }

    public int add(int tag, String value) {
        return add(tag, HexDump.hexStringToByteArray(value));
    }

    public int deleteAllByTag(int tag) {
        TlvUnit result = null;
        while(true){
          result = deleteFirstTag(tag);
          if(result == null){
              break;
          }
        }
        return 0;
    }

    public TlvUnit deleteFirstTag(int tag) {
        for (int i = 0; i < list.size(); i++){
            if (list.get(i).getTag() == tag){
                return list.remove(i);
            }
        }
        return null;
    }

    /**
     * Removing every match and then appending moves the tag to the end, e.g. [A, B(tag 5), C]
     * becomes [A, C, new tag 5].
     */
    public int replace(TlvUnit unit) {
        TlvUnit result = null;
        while(true){
            result = deleteFirstTag(unit.getTag());
            if(result == null){
                break;
            }
        }
        return add(unit);
    }

    public int replace(int tag, byte[] value) {
        TlvUnit unit = new TlvUnit(tag, value);
        return replace(unit);
    }

    public int replace(int tag, String value) {
        return replace(tag, HexDump.hexStringToByteArray(value));
    }

    public TlvUnit find(int tag){
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getTag() == tag) {
                return list.get(i);
            }
        }
        return null;
    }

    /**
     * Two passes: the first sums tag, length and value sizes so the buffer is exact, the second
     * writes into it. A null or empty value is written as length 0 with no value bytes. Example:
     * tag 0x9F02 with 3 value bytes takes 2 + 1 + 3 = 6 bytes.
     */
    public byte[] packet() {
        int totalSize = 0;
        for (int i = 0; i < list.size(); i++) {
            int tag = list.get(i).getTag();
            byte[] val = list.get(i).getValue();
            int len = (val == null || val.length == 0) ? 0 : list.get(i).getLen();
            totalSize += TlvParser.getInstance().getTagSize(tag);
            totalSize += TlvParser.getInstance().getLenSize(len);
            totalSize += len;
        }

        byte[] value = new byte[totalSize];
        int offset = 0;
        for (int i = 0; i < list.size(); i++) {
            int tag = list.get(i).getTag();
            int len = list.get(i).getLen();
            byte[] tmp = list.get(i).getValue();

            // Must agree with the sizing pass, which also counted a missing value as length 0.
            if (tmp == null || tmp.length == 0) {
                len = 0;
            }

            offset = TlvParser.getInstance().packetTag(tag, value, offset);
            if (offset < 0) {
                return null;
            }
            offset = TlvParser.getInstance().packetLen(len, value, offset);
            if (offset < 0) {
                return null;
            }
            if (len > 0) {
                offset = TlvParser.getInstance().packetValue(tmp, len, value, offset);
                if (offset < 0) {
                    return null;
                }
            }
        }
        return value;
    }

    /**
     * Replaces the current contents; decoding stops at the first unit that cannot be read, keeps
     * the units before it, and returns 0 either way.
     */
    public int parse(byte[] value) {
        list.clear();
        int offset = 0;
        while (offset < value.length) {
            TlvParseOneTlvResult result = parseOneTlv(value, offset);
            if (result == null){
                break;
            }
            list.add(result.tlvUnit);
            offset = result.nextOffset;
        }
        return 0;
    }

    /**
     * Returns null when getTag returns null or when the decoded length is negative or runs past
     * the array; otherwise the value is copied into a new array. Example: 9F 02 03 01 02 03 at
     * offset 0 gives tag 0x9F02, length 3 and next offset 6.
     */
    public TlvParseOneTlvResult parseOneTlv(byte[] value, int offset){
        int tmpOffset = offset;
        TlvGetTagResult tagResult = TlvParser.getInstance().getTag(value, tmpOffset);
        if (tagResult == null){
            return null;
        }
        tmpOffset = tagResult.nextOffset;
        TlvGetLenResult lenResult = TlvParser.getInstance().getLen(value, tmpOffset);
        if (lenResult == null){
            return null;
        }
        tmpOffset = lenResult.nextOffset;
        if(lenResult.len < 0 || tmpOffset + lenResult.len > value.length){
            return null;
        }
        byte[] content = new byte[lenResult.len];
        for(int i = 0; i < lenResult.len; i++){
            content[i] = value[tmpOffset + i];
        }
        TlvUnit unit = new TlvUnit(tagResult.tag, lenResult.len, content);
        return new TlvParseOneTlvResult(unit, tmpOffset + lenResult.len);
    }


    /**
     * A new list, but the same unit objects.
     */
    public Tlv copy() {
        Tlv tlv = new Tlv();
        tlv.copy(list);
        return tlv;
    }

};
