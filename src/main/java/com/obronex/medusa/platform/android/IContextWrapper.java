package com.obronex.medusa.platform.android;

import android.content.Context;

/**
 * Supplies the current Android Context. The Android platform classes resolve it through
 * MedusaConfig.
 */
public interface IContextWrapper {

	Context getContext();
}
