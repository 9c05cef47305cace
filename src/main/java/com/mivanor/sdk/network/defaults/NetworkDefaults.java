/*
 * Exposes applyOptions, which takes a base URL and two flags and returns without using them.
 */
package com.mivanor.sdk.network.defaults;

public class NetworkDefaults
{
    static
    {
        new NetworkDefaults();
    }

    public static void applyOptions(String baseUrl, boolean enableLog, boolean constChecksum)
    {
    }
}
