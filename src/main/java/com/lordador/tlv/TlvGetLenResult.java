package com.lordador.tlv;

/**
 * A TLV length read from a stream and the offset just past it.
 */
public class TlvGetLenResult {
    public int len;
    public int nextOffset;

    public TlvGetLenResult(int len, int nextOffset) {
        this.len = len;
        this.nextOffset = nextOffset;
    }
}
