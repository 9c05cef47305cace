package com.pos.sdk.servicemanager;

/**
 * Stand-in for the terminal's service manager (a device service, not rebuilt): one secure
 * processor, and the version of the terminal's service SDK.
 */
public class PosServiceManager {
    private static final PosServiceManager instance = new PosServiceManager();

    public static PosServiceManager getDefault() {
        return instance;
    }

    public int getNumberOfSp() {
        return 1;
    }

    public String getSdkVersion() {
        return "2.1.53_20190403";
    }
}
