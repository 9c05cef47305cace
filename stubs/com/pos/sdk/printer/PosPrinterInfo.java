package com.pos.sdk.printer;

/**
 * Stand-in for the terminal printer service's printer description (a device service, not
 * rebuilt): filled by PosPrinter.getPrinterInfo.
 */
public class PosPrinterInfo {
    public int mType;
    public String mName;
    public String mAddress;
    public int mPixelX;
    public int mHavePaper;
}
