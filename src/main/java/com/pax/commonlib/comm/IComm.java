package com.pax.commonlib.comm;

/**
 * A communication link (TCP, TLS, Bluetooth, USB): connect, send, receive with timeouts in
 * milliseconds.
 */
public interface IComm {

    enum ConnectStatus {
        DISCONNECTED,
        CONNECTED
    }

    int getConnectTimeout();

    void setConnectTimeout(int timeout);

    int getTransTimeout();

    void setTransTimeout(int timeout);

    void connect() throws CommException;

    ConnectStatus getConnectStatus();

    void disconnect() throws CommException;

    void send(byte[] data) throws CommException;

    /** Up to expLen bytes, waiting at most the transfer timeout. */
    byte[] recv(int expLen) throws CommException;

    /** Whatever has arrived, without waiting. */
    byte[] recvNonBlocking() throws CommException;

    /** Drops what has arrived and not been read. */
    void reset();

    /** Ends a recv that is waiting. */
    void cancelRecv();
}
