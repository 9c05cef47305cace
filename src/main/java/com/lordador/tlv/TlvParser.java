/*
 * Encodes and decodes the tag and length fields of TLV data. Decoders return the value with the
 * offset just after it; packers write into a buffer the caller sized and return the new offset, or
 * -1 if the field would not fit. Tlv and TagList reach it through getInstance.
 */
package com.lordador.tlv;

public class TlvParser {
    public TlvParser() {

    }

    private volatile static TlvParser instance;

    /**
     * Locks on the class on every call and hands out one shared instance; the parser holds only
     * constant fields.
     */
    public static TlvParser getInstance() {
        synchronized(TlvParser.class) {
            if(instance == null) {
                instance = new TlvParser();
            }
        }
        return instance;
    }

    final byte TLV_TAG_HAS_SECOND_BYTE_MASK = 0x1f;
    final byte TLV_TAG_HAS_NEXT_BYTE_MASK   = (byte)0x80;
    final byte TLV_LEN_MUTI_BYTE_MASK       = (byte)0x80;

    //解析长度, len为解析得到的长度,未做成员合法性检查
    public TlvGetLenResult getLen(byte[] value, int offset) {
        // A first byte with the high bit clear is the length itself; otherwise its low seven bits
        // count the big-endian length bytes that follow. Example: 81 C8 gives length 200 and next
        // offset +2. Only the first four length bytes are accumulated, but the next offset still
        // skips all of them.
        int nextOffset = 0;
        int length = 0;
        if ((value[offset] & TLV_LEN_MUTI_BYTE_MASK) == 0){
            length = value[offset] & 0xff;
            nextOffset = offset+1;
        }else{
            int lenlen = value[offset] & (~(TLV_LEN_MUTI_BYTE_MASK));
            for(int i = 0; i < lenlen && i <4; i++){
                length = length << 8;
                length |= value[offset + 1 + i] & 0xFF;
            }
            nextOffset = offset + 1 + lenlen;
        }
        return new TlvGetLenResult(length, nextOffset);
    }


    public TlvGetTagResult getTag(byte[] value, int offset) {
        int tmpOffset = offset;
        int tag = 0;
        // Low five bits all set mark a multi-byte tag: bytes with bit 0x80 set are shifted in, and
        // the first byte without it closes the tag. Example: DF 81 10 gives 0xDF8110 and advances
        // 3; 9F 02 gives 0x9F02.
        if ((value[tmpOffset] & TLV_TAG_HAS_SECOND_BYTE_MASK) == TLV_TAG_HAS_SECOND_BYTE_MASK) {
            tag = value[tmpOffset] & 0xFF;
            tmpOffset++;
            while (tmpOffset < value.length) {
                if((value[tmpOffset] & TLV_TAG_HAS_NEXT_BYTE_MASK) == TLV_TAG_HAS_NEXT_BYTE_MASK){
                    tag = (tag << 8) | (value[tmpOffset] & 0xFF);
                    tmpOffset++;
                }
                else{
                    break;
                }
            }
            // The data ended before a closing byte, so the tag is incomplete.
            if (tmpOffset >= value.length) {
                return null;
            }
            tag = tag << 8;
            tag = tag |  (value[tmpOffset] & 0xFF);
        }
        else {
            tag = value[tmpOffset] & 0xFF;
        }
        return new TlvGetTagResult(tag, ++tmpOffset);
    }


    /**
     * Counts bytes from the highest non-zero byte down: 0x9F02 gives 2, 0xDF8110 gives 3, and a
     * tag of 0 gives 0.
     */
    public int getTagSize(int value){
        int[] bits = { (int)0XFF000000, (int)0X00FF0000, (int)0X0000FF00, (int)0X000000FF };
        int size = 0;
        for (int i = 0; i < bits.length; i++){
            if ((bits[i] & value) != 0){
                //从第size字节起都不为0
                size = 4-i;
                break;
            }
        }
        return size;
    }


    //打包长度,注意该接口仅用于长度, 不可运用于标签,标签有的为0xDF8110的格式
    public byte[] lenToBytes(int len) {
        // Uses the same encoding as packetLen but returns a new array: 300 becomes 82 01 2C.
        // Negative lengths give null, and so do lengths of 256*256*256 or more, which no branch
        // covers.
        if (len < 0){
            return null;
        }
        byte[] tmpLen = null;
        if (len < 128) {
            tmpLen = new byte[1];
            tmpLen[0] = (byte)(len & 0x0ff & (~TLV_LEN_MUTI_BYTE_MASK));
        }
        else if (len < 256) {
            tmpLen = new byte[2];
            tmpLen[0] = (byte)TLV_LEN_MUTI_BYTE_MASK;// 1个字节
            tmpLen[0] |=(byte)1;
            tmpLen[1] = (byte)(len & 0xff);
        }
        else if (len < 256 * 256) {
            tmpLen = new byte[3];
            tmpLen[0] = (byte) TLV_LEN_MUTI_BYTE_MASK;// 2个字节
            tmpLen[0] |= (byte) 2;
            tmpLen[1] = (byte) ((len >> 8) & 0xff);
            tmpLen[2] = (byte) (len & 0xff);
        }
        else if (len < 256 * 256 * 256) {
            tmpLen = new byte[4];
            tmpLen[0] = (byte) TLV_LEN_MUTI_BYTE_MASK;// 3个字节
            tmpLen[0] |= (byte) 3;
            tmpLen[1] = (byte) ((len >> 16) & 0xff);
            tmpLen[2] = (byte) ((len >> 8) & 0xff);
            tmpLen[3] = (byte) (len & 0xff);
        }
        return tmpLen;
    }


    /**
     * Checks room first with getLenSize, so whichever branch is taken fits; the last branch writes
     * the four-byte form, 84 followed by four bytes.
     */
    public int packetLen(int len, byte[] value, int offset) {
        int lenByteSize = getLenSize(len);
        if (lenByteSize < 0){
            return -1;
        }
        if (value.length < offset + lenByteSize) {
            return -1;
        }
        if (len < 128) {
            value[offset] = (byte)(len & 0x0ff & (~TLV_LEN_MUTI_BYTE_MASK));//len小于128，最高位不设，高字节为0
            offset += 1;
        }
        else if (len < 256) {
            value[offset] = (byte)TLV_LEN_MUTI_BYTE_MASK;// 1个字节
            value[offset] |= (byte)1;
            value[offset + 1] = (byte)(len & 0xff);
            offset += 2;
        }
        else if (len < 256 * 256) {
            value[offset] = (byte)TLV_LEN_MUTI_BYTE_MASK;// 2个字节
            value[offset] |=(byte)2;
            value[offset + 1] = (byte)((len >> 8) & 0xff);
            value[offset + 2] = (byte)(len & 0xff);
            offset += 3;
        }
        else if (len < 256*256*256) {
            value[offset] = (byte)TLV_LEN_MUTI_BYTE_MASK;// 3个字节
            value[offset] |=(byte)3;
            value[offset + 1] = (byte)((len >> 16) & 0xff);
            value[offset + 2] = (byte)((len >> 8) & 0xff);
            value[offset + 3] = (byte)(len & 0xff);
            offset += 4;
        }
        else {
            value[offset] = (byte)TLV_LEN_MUTI_BYTE_MASK;// 4个字节
            value[offset] |=(byte)4;
            value[offset + 1] = (byte)((len >> 24) & 0xff);
            value[offset + 2] = (byte)((len >> 16) & 0xff);
            value[offset + 3] = (byte)((len >> 8) & 0xff);
            value[offset + 4] = (byte)(len & 0xff);
            offset += 5;
        }
        return offset;
    }


    /**
     * Writes the getTagSize bytes most significant first, the order getTag reads; tag 0 writes
     * nothing and returns the offset unchanged.
     */
    public int packetTag(int tag, byte[] value, int offset)
    {
        int tagSize = getTagSize(tag);
        if (value.length < offset + tagSize) {
            return -1;
        }
        for(int i = 0; i < tagSize; i++){
            value[offset+i] = (byte)((tag >> (8 * (tagSize - i - 1) )) & 0xFF);
        }
        return offset + tagSize;
    }


    public int packetValue(byte[] value, int len, byte[] buf, int offset)
    {
        if (buf.length < offset + len) {
            return -1;
        }

        for (int i = 0; i < len; i++) {
            buf[i + offset] = value[i];
        }
        return offset + len;
    }

    /**
     * Same big-endian layout as packetTag, but a tag of 0 still yields one zero byte because
     * tagSize starts at 1.
     */
    public byte[] tagToBytes(int tag){
        int tagSize = 1;
        int[] bits = { (int)0XFF000000, (int)0X00FF0000, (int)0X0000FF00, (int)0X000000FF };
        for (int i = 0; i < bits.length; i++){
            if ((bits[i] & tag) != 0){
                //从第size字节起都不为0
                tagSize = 4-i;
                break;
            }
        }
        byte[] value = new byte[tagSize];
        for(int i = 0; i < tagSize; i++){
            value[tagSize - i -1] = (byte)((tag >> (8 * i )) & 0xFF);
        }
        return value;
    }

    /**
     * Byte count packetLen writes for a length, which Tlv.packet also uses for sizing; -1 for
     * negative lengths.
     */
    public int getLenSize(int len){
        if (len < 0){
            return -1;
        }
        if (len < 128) {
            return 1;
        }
        if (len < 256) {
            return 2;
        }
        if (len < 256 * 256) {
            return 3;
        }
        if (len < 256 * 256 * 256) {
            return 4;
        }
        return 5;
    }
};
