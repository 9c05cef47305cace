package com.obronex.utils.timer;

/**
 * Simple Timer Expiry Observer.
 * Sub-classes implement this interface for notifications.
 */
public interface TimerObserver {

	/**
	 * Timer expiry callback. Implemented by timer observers.
	 *
	 * @param aUserData : User data parameter. 
	 */
	public void handleTimerExpiryCB(Object aUserData);

}
