package com.evretec.smartposapi.terminal;

/**
 * The terminal's model type and its firmware version number.
 */
public class TerminalModel {
    private int type;
    private int version;

    public void setType(int type) {
        this.type = type;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
