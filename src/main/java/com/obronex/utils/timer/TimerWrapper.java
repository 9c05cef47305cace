package com.obronex.utils.timer;

import java.util.Timer;
import java.util.Vector;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Restricted Timer wrapper class.
 */
public final class TimerWrapper implements TimerBaseInterface
{
	private static final String TAG = "TimerWrapper";
	private static final Logger LOGGER = LoggerFactory.getLogger(TimerWrapper.class);

	/** <code>self</code>: Singleton instance of this class. */
	private static TimerWrapper self = null;

	/** <code>iTimerList</code>: List of KnTimerEntry instances. */
	private Vector<KnTimerEntry> iTimerList = null;

	/** <code>iTimer</code>: Java OS timer. */
	private Timer iTimer = null;

	/** <code>iHandleCount</code>: Unique count of handles. */
	private int iHandleCount = 0;

	/**
	 * Constructor. Instantiate this object.
	 */
	private TimerWrapper()
	{
		iTimer = new Timer();

		// Vector methods are synchronized one at a time; a size() followed by elementAt() is not
		// atomic.
		iTimerList = new Vector<KnTimerEntry>(5);
	}

	/**
	 * Return instance of this singleton.
	 *
	 * @return Instance of this object.
	 */
	public static TimerWrapper getInstance()
	{
		if(self == null)
		{
			self = new TimerWrapper();
		}

		return self;
	}

	/**
	 * De-instantiate this object instance.
	 * Cancels the listed timers and the underlying timer.
	 */
	public void closeInstance()
	{
		// de-initialize
		for(int i=iTimerList.size()-1;i>=0;i--)
		{
			KnTimerEntry lEntry = iTimerList.elementAt(i);

			// cancel timer
			lEntry.cancel();

			// removing entry from list.
			iTimerList.removeElementAt(i);
		}
		
		// A cancelled java.util.Timer discards its pending tasks and can schedule no more, so the
		// reference is dropped.
		iTimer.cancel();
		
		iTimer = null;
	}

	/**
	 * <b>startTimer</b>: Start a timer for a specific period of time.
	 * This call also returns a handle to timer instance.
	 *
	 * @param aTimeoutInSec : Timeout value in seconds for the timer to expire.
	 * @param aData : Item of user interest related to the timer.
	 * @param aObserver : Timer expiry observer object.
	 *
	 * @return Handle to the timer instance. Used to stop or manage a running timer instance.
	 */
	public int startTimer(long aTimeoutInSec, Object aData, TimerObserver aObserver)
	{
		LOGGER.info("starTimer: timeInSeconds = " + aTimeoutInSec + ": aData = " + aData);

		// Zero or negative timeouts return -1 without creating an entry or consuming a handle.
		if(aTimeoutInSec <= 0)
		{
			// Invalid time check
			return -1;
		}

		KnTimerEntry lTimerEntry = new KnTimerEntry();

		// set observer
		lTimerEntry.
				setObserver(aObserver);

		// set user data
		if(aData != null)
		{
			lTimerEntry.
					setUserData(aData);
		}

		// set handle
		lTimerEntry.
				setHandle(iHandleCount);

		// Handles start at 0 and rise by one per accepted start; stopTimer matches on this value.
		iHandleCount ++;

		// Set the timer
		iTimer.
				schedule(lTimerEntry, aTimeoutInSec*1000);

		// Add entry to the list
		iTimerList.
				addElement(lTimerEntry);

		LOGGER.info("starting timer for " + aTimeoutInSec + " handle: " + lTimerEntry.getHandle());

		return lTimerEntry.getHandle();
	}

	/**
	 * Start a timer for a specific period of time.
	 * This call also returns a handle to timer instance.
	 *
	 * @param aData : User data item expected during timer expiry callback.
	 * @param aObserver : Timer expiry observer object.
	 * @param aTimeoutInMilliSec : Time in milli seconds for which the timer should run.
	 *
	 * @return Handle to the timer instance.
	 */
	public int startTimerinMilliSeconds(long aTimeoutInMilliSec,
										Object aData, TimerObserver aObserver)
	{
		if(aTimeoutInMilliSec <= 0)
		{
			return -1;
		}

		KnTimerEntry lEntry = new KnTimerEntry();

		// Set observer
		lEntry.
				setObserver(aObserver);

		// Set user data
		lEntry.
				setUserData(aData);

		// Set handle
		lEntry.
				setHandle(iHandleCount);

		iHandleCount ++;
		
		// Push entry to the vector
		iTimerList.
				addElement(lEntry);

		// start Timer
		iTimer.
				schedule(lEntry, aTimeoutInMilliSec);

		int lHandle = lEntry.getHandle();

		LOGGER.info("starting timer for " + aTimeoutInMilliSec + " handle: " + lHandle);

		return lHandle;
	}

	/**
	 * Stop the timer given a timer handle.
	 *
	 * @param aHandle : Handle to the timer instance.
	 *
	 * @return Operation status.
	 */
	public int stopTimer(int aHandle)
	{
		KnTimerEntry lEntry = null;

		LOGGER.info("Stop timer handle: " + aHandle);

		try
		{
			synchronized(iTimerList)
			{
			// Linear search by handle; the break right after removal keeps the loop from reading
			// shifted indices.
			for(int i=0;i<iTimerList.size();i++)
			{
				lEntry = iTimerList.
						elementAt(i);

				if(lEntry == null)
				{
					continue;
				}

				if(lEntry.
						getHandle() == aHandle)
				{
					// Cancel the timer
					lEntry.
							cancel();

					// Remove entry from the vector
					iTimerList.
							removeElementAt(i);
					
					LOGGER.info("Stop timer handle: data" + lEntry.
							getUserData());
					
					break;
				}
			}
			}
		}
		catch(ArrayIndexOutOfBoundsException lExcept)
		{
		}

		// Returns 0 whether or not the handle was found.
		return 0;
	}
}
