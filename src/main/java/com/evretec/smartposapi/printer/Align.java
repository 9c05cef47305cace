package com.evretec.smartposapi.printer;

/**
 * Horizontal placement of a text entity or an image on the paper.
 */
public enum Align {
    LEFT,
    CENTER
}
