/*
 * Process-wide singleton that holds history state shared across contactless transactions: a
 * Paypass failure count and the torn-transaction callbacks for Paypass and JCB. Only getInstance
 * takes a lock; the count and callbacks are plain fields read and written without synchronization.
 */
package com.lordador.clsskernel;

public class ClssTransHistoryParam {
	private int paypassFailedCount = 0;
	private ClssPaypassTornCallback paypassTornCallback = null;
	private ClssJCBTornCallback jcbTornCallback = null;
	
	
	
	private volatile static ClssTransHistoryParam instance = null;
	
	public static ClssTransHistoryParam getInstance() {
		ClssTransHistoryParam i = null;
        // Creation happens inside the class lock, so concurrent first calls all receive the same
        // instance.
        synchronized (ClssTransHistoryParam.class) {
        	if (instance == null) {
        		instance = new ClssTransHistoryParam();
        	}
        	
        	i = instance;
        	return i;
        }
	}
	
    public ClssJCBTornCallback getJCBTornCallback() {
    	return this.jcbTornCallback;
    }

    public int getPaypassFailedCount() {
    	return paypassFailedCount;
    }
    
    public ClssPaypassTornCallback getPaypassTornCallback() {
    	return paypassTornCallback;
    }
    
    public void setJCBTornCallback(ClssJCBTornCallback callback) {
    	jcbTornCallback = callback;
    }

    public void setPaypassFailedCount(int count) {
    	this.paypassFailedCount = count;
    }
    
    public void setPaypassTornCallback(ClssPaypassTornCallback callback) {
    	paypassTornCallback = callback;
    }
}
