package com.tormerix.packet8583.model;

/**
 * How an ISO 8583 field is encoded: fixed binary, BCD digits or characters; variable with a one
 * (LL) or two (LLL) byte length prefix; track data; or a nested field with its own bitmap.
 */
public enum IsoType {
    BINARY,
    NUMERIC,
    CHAR,
    LLVAR,
    LLLVAR,
    LLVAR_NUMERIC,
    LLLVAR_NUMERIC,
    LLBINARY,
    LLLBINARY,
    LLTRACK,
    LLLTRACK,
    BITMAPCHILD
}
