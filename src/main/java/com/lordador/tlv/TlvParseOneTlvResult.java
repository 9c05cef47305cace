package com.lordador.tlv;

/**
 * One TLV element parsed from a stream and the offset just past it.
 */
public class TlvParseOneTlvResult {
    public TlvUnit tlvUnit;
    public int nextOffset;

    public TlvParseOneTlvResult(TlvUnit tlvUnit, int nextOffset) {
        this.tlvUnit = tlvUnit;
        this.nextOffset = nextOffset;
    }
}
