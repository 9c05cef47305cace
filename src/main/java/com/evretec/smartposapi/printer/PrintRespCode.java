package com.evretec.smartposapi.printer;

/**
 * Result of {@link Printer2#startPrint()}.
 */
public enum PrintRespCode {
    Print_Success,
    Printer_PaperLack
}
