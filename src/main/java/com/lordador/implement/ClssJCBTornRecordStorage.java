/*
 * Single-slot JCB torn-record store kept as a process-wide singleton: add overwrites whatever was
 * stored and always reports success, read returns the last record or null, and clearAll empties
 * the slot.
 */
package com.lordador.implement;

import com.lordador.clsskernel.ClssJCBTornCallback;

public class ClssJCBTornRecordStorage extends ClssJCBTornCallback {
	private byte[] torn_record = null;
	private volatile static ClssJCBTornRecordStorage instance = null;
	
	public static ClssJCBTornRecordStorage getInstance() {
		ClssJCBTornRecordStorage i = null;
        synchronized (ClssJCBTornRecordStorage.class) {
        	if (instance == null) {
        		instance = new ClssJCBTornRecordStorage();
        	}
        	
        	i = instance;
        	return i;
        }
	}
	
	@Override
	public boolean add(byte[] torn) {
		// Keeps the caller's array itself, so a later add replaces it entirely.
		torn_record = torn;
		return true;
	}
	
	@Override
	public void clearAll() {
		torn_record = null;
	}
	
	@Override
	public byte[] read() {
		return torn_record;
	}

}
