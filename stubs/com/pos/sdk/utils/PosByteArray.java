package com.pos.sdk.utils;

/**
 * Stand-in for the terminal services' byte buffer (a device service type, not rebuilt): holds
 * the bytes a service call returns.
 */
public class PosByteArray {
    public byte[] buffer;
    public int len;
}
