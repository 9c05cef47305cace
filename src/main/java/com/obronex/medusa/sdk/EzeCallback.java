package com.obronex.medusa.sdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Callback for the asynchronous results and events of the EzeApi class
 *
 */
public interface EzeCallback {

	/**
	 * Shared by every implementation, since interface fields are static.
	 */
	Logger LOGGER = LoggerFactory.getLogger(EzeCallback.class);

	// Invokes the callback, logging any exception it throws
	static void callHandleEvent(EzeCallback callback, EzeEvent event, String authToken, Object response,
								Object citizen) {
		try {
			// A null callback throws NullPointerException here, which is caught and logged like
			// any other Exception. Errors are not caught.
			callback.handleEvent(event, authToken, response, citizen);
		} catch (Exception e) {
			LOGGER.error("exception in handleEvent", e);
		}
	}

	void handleEvent(EzeEvent event, String authToken, Object response, Object citizen);
}
