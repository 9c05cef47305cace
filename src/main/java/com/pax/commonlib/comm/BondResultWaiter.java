package com.pax.commonlib.comm;

import android.bluetooth.BluetoothDevice;

/**
 * Waits until a bond result is known, the device is bonded or the timeout
 * elapses.
 */
class BondResultWaiter {
	/**
	 * Once true, the flag stays true until setResultUnKnown(), so later waits return at once.
	 */
	private boolean resultKnown = false;
	
	public synchronized void setResultUnKnown(){
		resultKnown = false;
	}
	
	public synchronized void setResultKnown(){
		resultKnown = true;
		notifyAll();
	}

	public synchronized void waitForResult(int msec, BluetoothDevice device)
			throws InterruptedException {

		long startTime = System.currentTimeMillis();
		long endTime = startTime + msec;

		while (!resultKnown) {
			// The one-second poll checks bond state and the deadline even if nobody calls notify.
			// The deadline can therefore be overrun by up to about a second.
			wait(1000);

			if(device.getBondState() == BluetoothDevice.BOND_BONDED){
				resultKnown = true;
				break;
			}
			
			if(endTime <= System.currentTimeMillis())
			{
				resultKnown=true;
				break;
			}
		}
	}	
}
