package com.obronex.medusa.sdk;

/**
 * State of a P2P messaging connection, as reported to an IP2PListener.
 */
public enum P2PStatus {
    CONNECTED,
    RECONNECTED,
    DISCONNECTED,
    NOT_CONNECTED
}
