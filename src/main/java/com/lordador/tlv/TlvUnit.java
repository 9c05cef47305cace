/*
 * Holds one tag, its length and its value bytes, as one entry of a Tlv.
 */
package com.lordador.tlv;

public class TlvUnit {
    private int tag;
    private int len;
    private byte[] value;

    /**
     * Takes len as given, independent of value.length; the parser passes a newly copied array of
     * exactly len bytes.
     */
    public TlvUnit(int tag, int len, byte[] value) {
        this.tag    = tag;
        this.len    = len;
        this.value  = value;
    }
    /**
     * Derives len from the array, or 0 for null.
     */
    public TlvUnit(int tag, byte[] value) {
        this.tag    = tag;
        if(value != null) {
            this.len = value.length;
        }
        else{
            this.len    = 0;
        }
        this.value  = value;
    }

    public int getLen(){
        return len;
    }

    public int getTag(){
        return tag;
    }

    public byte[] getValue(){
        return value;
    }
};
