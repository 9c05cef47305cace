/*
 * Adapts the kernel's Reader interface to the device's contactless slot, slot 4 of the Icc and
 * Magcard APIs, as a singleton. The kernel polls for a card, activates it, exchanges commands
 * through transmit and then deactivates it. cancel only sets a flag that poll and active check
 * before and after their blocking call, and transmit after its exchange; when the flag is seen it
 * is reset and -40004 is returned. The static lastTime records the last card activity and is used
 * only to log time between exchanges.
 */
package com.lordador.implement;

import android.util.Log;

import com.lordador.callback.Reader;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.icc.Icc;
import com.evretec.smartposapi.magcard.Magcard;
import com.evretec.smartposapi.magcard.SearchResult;

public class RfReader implements Reader {
	private boolean cancel = false;
	private static long lastTime;
	private String TAG = "RfReader";
	private volatile static RfReader instance = null;

	
	public static RfReader getInstance() {
		RfReader i = null;
        synchronized (RfReader.class) {
        	if (instance == null) {
        		instance = new RfReader();
        	}
        	
        	i = instance;
        	return i;
        }
	}
	@Override
	public int active() {
		int ret = 0;
		
		if (cancel) {
			cancel = false;
			return -40004;
		}
		
		try {
		    // A null reply from init means no card answered and maps to -2; an SDK exception maps
		    // to -40007.
		    byte[] ICData = Icc.getInstance().init((byte) 4);
		    if (cancel) {
		    	cancel = false;
		    	return -40004;
		    }
		    if(ICData != null)
		    {
		    	lastTime = System.currentTimeMillis();
		    }
		    ret = (ICData == null) ? -2 : 0;
		} catch (SDKException e) {
		    e.printStackTrace();
		    ret =  -40007;
		}
		
		return ret;
	}

	@Override
	public void cancel() {
		cancel = true;
		
	}

	/**
	 * Always returns 0; a failure to close is only printed.
	 */
	@Override
	public int deactive() {
		int ret = 0;

        try {
            Icc.getInstance().close((byte) 4);
        } catch (SDKException e) {
            e.printStackTrace();
        }
        
		return ret;
	}

	@Override
	public int poll(int timeout) {
		int ret = 0;
		SearchResult searchResult = null;
		if (cancel) {
			cancel = false;
			return -40004;
		}
		
		try {
			searchResult = Magcard.getInstance().searchCard((byte)4, timeout);
			if (cancel) {
				cancel = false;
				return -40004;
			}
			// Response 0x14 means a card was found and returns 0, 0x84 returns -40002, and any
			// other code or an exception falls through to -40007.
			if(searchResult.getSearchRespCode() == 0x14)
			{
				lastTime = System.currentTimeMillis();
				return ret;
			}
			//退出或停止查找指令结束
			if(searchResult.getSearchRespCode() == 0x84){
				return -40002;
			}
		} catch (SDKException e) {
			e.printStackTrace();
		}
		//其他
		ret = -40007;
		
		return ret;
	}

	@Override
	public int transmit(byte[] sCmd, byte[] sRsp, byte exchLevel) {
		int ret = -40007;
		byte[] abyRetData = null;
		int iRetDataLen = 0;
		if (cancel) {
			cancel = false;
		}
		
		// Null or empty buffers return -40007 without touching the card.
		if ((sRsp == null) || (sCmd == null) || (sCmd.length == 0) || (sRsp.length == 0)) {
			ret = -40007;
		}
		else {
			try {
				long timetest;
				long timetest2;
				timetest = System.currentTimeMillis();
				// lastTime stays 0 until the first card activity, so no interval is logged before
				// that.
				if(lastTime != 0L) {
					timetest2 = timetest - lastTime;
					Log.i(TAG, timetest2 + "");
				}
				
				abyRetData = Icc.getInstance().IsoCommand((byte)4, sCmd);
				lastTime = System.currentTimeMillis();
				Log.i(TAG,"Transmit time:" + (System.currentTimeMillis() - timetest));
				if (cancel) {
					cancel = false;
					return -40004;
				}
				// A null reply or an SDK exception leaves ret at -40007; otherwise the reply is
				// copied into sRsp and its length returned, or -40006 if sRsp is shorter than the
				// reply.
				if(abyRetData != null)
				{
					iRetDataLen = abyRetData.length;
					if(sRsp.length < iRetDataLen) {
						ret = -40006;
					} else {
						System.arraycopy(abyRetData, 0, sRsp, 0, iRetDataLen);
						ret = iRetDataLen;
					}
				}
				
			} catch (SDKException e) {
				e.printStackTrace();
			}
		}
		Log.e("", ret + "");
		return ret;
	}
}
