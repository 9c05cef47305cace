package com.obronex.utils.timer;

/**
 * Timer abstraction interface.
 */
public interface TimerBaseInterface
{
	/**
	 * Start a timer for a specific period of time.
	 * This call also returns a handle to timer instance.
	 *
	 * @param aTimeoutInSec : Timeout value in seconds for the timer to expire.
	 * @param aUserData : Item of user interest related to the timer.
	 * @param handler : Timer expiry observer.
	 *
	 * @return Handle to the timer instance. Used to stop or manage a running timer instance.
	 */
	public int startTimer(long aTimeoutInSec, Object aUserData, TimerObserver handler);

	/**
	 * Stop the timer given a timer handle.
	 *
	 * @param aHandle : Handle to the timer instance.
	 *
	 * @return Operation status.
	 */
	public int stopTimer(int aHandle);
}
