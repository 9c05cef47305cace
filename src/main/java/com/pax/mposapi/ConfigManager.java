package com.pax.mposapi;

import android.content.Context;

import com.pax.mposapi.comm.Comm;

/**
 * How the mPOS API reaches the terminal, one setting for the process: the link type ("ip",
 * "bluetooth" or "usb"), the terminal's address and port for ip, its MAC address for bluetooth,
 * and the receive timeout in milliseconds.
 */
public class ConfigManager {
    private static ConfigManager instance;

    public String commType = "bluetooth";
    public String serverAddr = "";
    public int serverPort;
    public String bluetoothMac = "";
    public int receiveTimeout = Comm.READ_TIMEOUT_DEFAULT;

    private ConfigManager() {
    }

    public static synchronized ConfigManager getInstance(Context context) {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }
}
