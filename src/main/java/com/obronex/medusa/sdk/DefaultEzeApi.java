package com.obronex.medusa.sdk;

/**
 * Default implementation of {@link EzeApi}, kept as a lazily created singleton.
 */
public class DefaultEzeApi extends EzeApiBase {

	private static volatile EzeApi _instance;

	public static EzeApi getInstance() {
		if (_instance == null) {
			// Locks on DefaultEzeApiFactory.class. The inner null check stops two threads from
			// creating separate instances.
			synchronized (DefaultEzeApiFactory.class) {
				if (_instance == null) {
					_instance = new DefaultEzeApi();
				}
			}
		}
		return _instance;
	}
}
