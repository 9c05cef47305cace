package com.tormerix.printService;

/**
 * One package of print data from PrintStack: status 1 a package with more to follow, 2 the last
 * one, 0 nothing ready yet.
 */
public class PrintStatusBean {
    private final int status;
    private final byte[] data;

    public PrintStatusBean(int status, byte[] data) {
        this.status = status;
        this.data = data;
    }

    public int getStatus() {
        return status;
    }

    public byte[] getData() {
        return data;
    }
}
