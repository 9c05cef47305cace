package com.pos.sdk.printer;

/**
 * Stand-in for the terminal printer service's job state (a device service, not rebuilt):
 * mState is 1 once the last job has printed.
 */
public class PosPrintStateInfo {
    public int mState;
}
