package com.welbera.middleware.emvl2lib;

/**
 * Handed to the EMV kernel for the Vi218 reader's mode switches, which the kernel makes itself.
 */
public interface Vi218ModeCallBack {
}
