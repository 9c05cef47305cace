package com.obronex.medusa.platform.android;

import android.content.Context;

import com.obronex.medusa.sdk.EzeApi;
import com.obronex.medusa.sdk.EzeApiFactory;

public class AndroidEzeApiFactory implements EzeApiFactory {

	@Override
	public EzeApi getEzeApi(Object caller) {
		// Only an Android Context is accepted. Anything else, including null, is rejected.
		if (!(caller instanceof Context)) {
			throw new IllegalArgumentException("Caller must be " + Context.class.getName());
		}
		return AndroidEzeApi.getInstance((Context) caller);
	}

}
