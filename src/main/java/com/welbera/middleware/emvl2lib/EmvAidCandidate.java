package com.welbera.middleware.emvl2lib;

/**
 * An application the card and terminal both support, offered for the cardholder to choose.
 */
public class EmvAidCandidate {
    private final byte[] aid;
    private final byte[] label;
    private final byte[] preferredName;
    private final byte index;
    private final byte priority;

    public EmvAidCandidate(byte[] aid, byte[] label, byte[] preferredName, byte index, byte priority) {
        this.aid = aid;
        this.label = label;
        this.preferredName = preferredName;
        this.index = index;
        this.priority = priority;
    }
}
