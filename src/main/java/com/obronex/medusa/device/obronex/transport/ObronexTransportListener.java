/*
 * Callback that receives a transport event kind together with its raw bytes.
 */
package com.obronex.medusa.device.obronex.transport;

public interface ObronexTransportListener {
	public abstract void handleTransportEvent(ObronexTransportEvent event,byte[] data);
}
