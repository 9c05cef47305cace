package com.obronex.medusa.sdk;

import android.content.Context;

/**
 * Reads the app's resources by name.
 */
public class ResourceUtils {

	/** The app's string resource of the given name. */
	public static String getResourceString(String name, Context context) {
		return context.getString(context.getResources().getIdentifier(name, "string", context.getPackageName()));
	}
}
