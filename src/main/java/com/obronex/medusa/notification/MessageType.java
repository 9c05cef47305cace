/*
 * Declares two message kinds, DATA and NOTIFICATION, with no behaviour attached.
 */
package com.obronex.medusa.notification;

public enum MessageType {
	DATA,
	NOTIFICATION
}
