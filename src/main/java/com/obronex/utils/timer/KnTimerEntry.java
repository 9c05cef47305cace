package com.obronex.utils.timer;

import java.util.TimerTask;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Timer entry class.
 * Holds the information related to a timer that is to be stored in timer list.
 */
class KnTimerEntry extends TimerTask
{
	private static final Logger LOGGER = LoggerFactory.getLogger(KnTimerEntry.class);

	/** <code>iObserver</code>: Timer observer. */
	private TimerObserver iObserver = null;

	/** <code>iUserData</code>: User data value for this timer. */
	private Object iUserData = null;

	/** <code>iHandle</code>: Handle of this timer instance. Used to identify timer in timer list. */
	private int iHandle = -1;

	public KnTimerEntry()
	{
		iObserver = null;
		iUserData = null;
	}

	public void setHandle(int aHandle)
	{
		iHandle = aHandle;
	}

	public void setUserData(Object aUserData)
	{
		// A null never replaces earlier data, so user data cannot be cleared once set.
		if(aUserData != null) iUserData = aUserData;
	}

	public void setObserver(TimerObserver aObserver)
	{
		iObserver = aObserver;
	}

	public int getHandle()
	{
		return iHandle;
	}

	public Object getUserData()
	{
		return iUserData;
	}

	public TimerObserver getObserver()
	{
		return iObserver;
	}

	public void run()
	{
		// The entry leaves the wrapper's list before the callback, so stopTimer on this handle
		// during the callback finds nothing; the callback runs on the Timer's thread.
		TimerWrapper.getInstance().
				stopTimer(iHandle);

		if(iObserver != null)
		{
			iObserver.
					handleTimerExpiryCB(iUserData);
		}
	}
}
