/*
 * Hands out the one shared DefaultEzeApi, so every call returns the same lazily created instance
 * whatever caller is passed.
 */
package com.obronex.medusa.sdk;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultEzeApiFactory implements EzeApiFactory {

	private static final Logger LOGGER = LoggerFactory.getLogger(DefaultEzeApiFactory.class);

    public DefaultEzeApiFactory() {
    }

	@Override
	public EzeApi getEzeApi(Object caller) {
		// A non-null caller is only logged at warn level; it never changes which instance is
		// returned.
		if (caller != null) {
			LOGGER.warn("Ignoring caller of type {}", caller.getClass().getName());
		}
		return DefaultEzeApi.getInstance();
	}

}
