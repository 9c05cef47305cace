/*
 * Contract for peer-to-peer messaging keyed by client ID: opening, restoring and closing
 * connections, checking their state, registering a listener per client, and replying to P2P
 * notifications as completed or cancelled.
 */
package com.obronex.medusa.p2p;

import com.obronex.medusa.sdk.IP2PListener;

import org.json.JSONObject;

public interface IP2PMessagingService {
	void createConnection(P2PCredentials credentials);

	void disconnect(String clientID);

	boolean isConnected(String clientID);

	void registerListener(String clientID, IP2PListener listener);

	void completeP2PNotification(String clientID, JSONObject notification, String txnId);

	void cancelP2PNotification(String clientID, JSONObject clientServiceVsNotification);

	void restoreConnections(IP2PListener listener);
}
