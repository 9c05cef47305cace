package com.obronex.medusa.device.obronex.transport;

/**
 * Event kinds a transport layer hands to its ObronexTransportListener.
 */
public enum ObronexTransportEvent {
	READ_DATA,DISCONNECTED,WRITE_COMPLETE,
}
