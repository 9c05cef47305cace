package com.obronex.medusa.platform;

/**
 * Position source. beginUpdates starts delivery of fixes and endUpdates stops it.
 */
public interface IGeoUtils {
    double getLatitude();

    double getLongitude();

    void beginUpdates();

    void endUpdates();
}
