/*
 * Looks up localized text for a status or a notification, using the enum constant's name as the
 * resource key.
 */
package com.obronex.medusa.sdk;

import android.content.Context;

import com.obronex.medusa.ClientErrorMessages;

public class EzeUtils {

	/**
	 * Without a Context no resource can be read, so the generic invalid-arguments message is
	 * returned instead; a null status with a non-null context throws NullPointerException.
	 */
	public static String getMessage(Context context, EzeStatus status) {

		if (context != null)
			return ResourceUtils.getResourceString((status.name()), context);
		else
			return ClientErrorMessages.INVALID_ARGUMENTS.getErrorMessage();
	}

	public static String getNotificationMessage(Context context, EzeNotification status) {

		if (context != null)
			return ResourceUtils.getResourceString((status.name()), context);
		else
			return ClientErrorMessages.INVALID_ARGUMENTS.getErrorMessage();
	}
}
