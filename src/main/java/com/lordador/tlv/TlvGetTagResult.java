package com.lordador.tlv;

/**
 * A TLV tag read from a stream and the offset just past it.
 */
public class TlvGetTagResult {
    public int tag;
    public int nextOffset;

    public TlvGetTagResult(int tag, int nextOffset) {
        this.tag = tag;
        this.nextOffset = nextOffset;
    }
}
