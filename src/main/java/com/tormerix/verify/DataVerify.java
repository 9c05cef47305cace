package com.tormerix.verify;

/**
 * Counts what the terminal has done through the SDK: cards read by each reader and the printed
 * length in dots.
 */
public class DataVerify {
    private static final DataVerify instance = new DataVerify();
    private long printedDots;
    private int magReads;
    private int iccReads;
    private int piccReads;

    public static DataVerify getInstance() {
        return instance;
    }

    public synchronized void verifyPrint(int dots) {
        printedDots += dots;
    }

    public synchronized void verifyMag() {
        magReads++;
    }

    public synchronized void verifyIcc() {
        iccReads++;
    }

    public synchronized void verifyPicc() {
        piccReads++;
    }
}
