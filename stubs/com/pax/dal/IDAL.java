package com.pax.dal;

/**
 * Stand-in for the PAX terminal's device access layer (a device service, not rebuilt): the
 * devices it hands out; here the receipt printer.
 */
public interface IDAL {
    IPrinter getPrinter();
}
