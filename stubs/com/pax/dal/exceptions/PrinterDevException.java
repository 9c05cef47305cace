package com.pax.dal.exceptions;

/**
 * Stand-in for the PAX printer's error (a device service type, not rebuilt).
 */
public class PrinterDevException extends Exception {
    public PrinterDevException(String message) {
        super(message);
    }
}
