package com.obronex.medusa.platform.android;

import android.content.Context;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.sdk.EzeApi;
import com.obronex.medusa.sdk.EzeApiBase;

/**
 * Process-wide singleton. Each getInstance call rebinds it to the latest Context.
 */
public class AndroidEzeApi extends EzeApiBase {

	private static AndroidEzeApi _instance;
	private Context context;
	
	/**
	 * Replaces the Context handed out by the wrapper for every holder of this singleton.
	 */
	public EzeApi get(Context context) {
		this.context = context;
		return this;
	}

	/**
	 * Reads the field at call time, so it always follows the most recent Context passed to get.
	 */
	private IContextWrapper contextWrapper = new IContextWrapper() {
		@Override
		public Context getContext() {
			return context;
		}
	};
	
	public IContextWrapper getContextWrapper() {
		return contextWrapper;
	}

	private AndroidEzeApi() {
		// This cannot be instantiated by external classes.
		// Use get(Context c) or getInstance(Context) to get an instance
	}

	public static EzeApi getInstance(Context context) {
		if (context == null) {
			throw new IllegalArgumentException("Context is required");
		}
		// Double-checked creation. The wrapper is registered with MedusaConfig before the instance
		// is published.
		if (_instance == null) {
			synchronized (AndroidEzeApi.class) {
				if (_instance == null) {
					AndroidEzeApi newInstance = new AndroidEzeApi();
					MedusaConfig.add(newInstance.getContextWrapper());
					_instance = newInstance;
				}
			}
		}
		// The static flag makes later calls skip startLocation.
		if (!started) {
			_instance.startLocation();
			started = true;
		}
		return _instance.get(context);
	}

	private static boolean started = false;
	private void startLocation() {
	}
}
