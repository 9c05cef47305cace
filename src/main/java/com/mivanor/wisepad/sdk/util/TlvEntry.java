package com.mivanor.wisepad.sdk.util;

/**
 * Simple POJO holding &lt;tag,length,value&gt; item
 */
public class TlvEntry {
    /**
     * Lowercase hex. The length field holds the raw length bytes, including any count prefix, not
     * the decoded value.
     */
    public String tag;
    public String length;
    public String value;
}
