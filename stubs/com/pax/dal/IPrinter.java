package com.pax.dal;

import android.graphics.Bitmap;

import com.pax.dal.exceptions.PrinterDevException;

/**
 * Stand-in for the PAX terminal's printer (a device, not rebuilt): text and images are queued,
 * start() prints the queue and returns the printer's status (0 printed, 2 out of paper).
 */
public interface IPrinter {
    void init() throws PrinterDevException;

    void printStr(String text, String charset) throws PrinterDevException;

    void printBitmap(Bitmap bitmap) throws PrinterDevException;

    void setGray(int level) throws PrinterDevException;

    void step(int pixels) throws PrinterDevException;

    int start() throws PrinterDevException;
}
