package com.mivanor.sdk.network;

/**
 * Told of the state of the connection to the payment gateway.
 */
public interface MSGatewayConnectionListener {
    void Connected(String message);

    void Connecting(String message);

    void disConnect(String message);
}
