/*
 * Callback for P2P status changes and for JSON notifications that come with a device model.
 */
package com.obronex.medusa.sdk;

import org.json.JSONObject;

public interface IP2PListener {
	void handleStatus(P2PStatus status);

	public void handleNotification(JSONObject notification, String deviceModel);
}
