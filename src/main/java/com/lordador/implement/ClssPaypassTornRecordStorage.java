/*
 * Stores Paypass torn-transaction records in memory, each one a TLV-encoded byte array, in one
 * shared singleton. Records are added under a capacity limit that drops the oldest first, and are
 * read or deleted by index. clean takes the current time and removes every record whose creation
 * time plus lifetime has passed. It sends an outcome through the listener for each removed record,
 * then sends one closing outcome.
 */
package com.lordador.implement;

import android.util.Log;

import com.lordador.clsskernel.ClssPaypassSystemListener;
import com.lordador.clsskernel.ClssPaypassTornCallback;
import com.lordador.tlv.Tlv;
import com.lordador.tlv.TlvUnit;
import com.evretec.utils.HexDump;

import java.util.ArrayList;
import java.util.List;

public class ClssPaypassTornRecordStorage extends ClssPaypassTornCallback {
	private List<byte[]> tornRecordList = new ArrayList<byte[]>();
	private String TAG = "PaypassActivity";
	private volatile static ClssPaypassTornRecordStorage instance = null;
	
	/**
	 * True only when time holds exactly 3 bytes, torn has tag 9F21 of 3 bytes and tag DF811C of 2
	 * bytes, and now is past creation plus lifetime; any missing or wrongly sized input gives
	 * false, so clean never removes such a record.
	 */
	private  boolean _expired_check(byte[] time, byte[] torn) {
		boolean result = false;
		if (torn == null || torn.length <= 0 || time == null || time.length != 3) {

		}
		else {		
			Tlv tlv = new Tlv();
			TlvUnit creationDateTime = null;
			TlvUnit liftTime = null;
			
			tlv.parse(torn);
			creationDateTime = tlv.find(0x9F21);
			liftTime = tlv.find(0xDF811C);
			
			if (creationDateTime == null || liftTime == null || creationDateTime.getLen() != 3 || liftTime.getLen() != 2) {
				
			}
			else {
				Log.i(TAG,"TIME NOW : " + HexDump.toHexString(time));
				Log.i(TAG,"TIME TORN : " + HexDump.toHexString(creationDateTime.getValue()));
				Log.i(TAG,"LIFE TIME : " + HexDump.toHexString(liftTime.getValue()));
				
				
				int time_now = seconds(time);
				int time_torn = seconds(creationDateTime.getValue());
				// a record from before midnight is checked against the time since then
				if (time_now < time_torn) {
					time_now += 24 * 3600;
				}
				// lifetime is a two-byte unsigned big-endian value
				int lift_time = ((liftTime.getValue()[0] & 0x80) == 0x80 ? liftTime.getValue()[0] + 256 : liftTime.getValue()[0]) * 256 + ((liftTime.getValue()[1] & 0x80) == 0x80 ? liftTime.getValue()[1] + 256 : liftTime.getValue()[1]);
				Log.i(TAG,"time_now = "+time_now+"\r\n"+"time_torn = "+time_torn+"\r\n"+"lift_time = "+lift_time+"\r\n");

				// Example: record made at 23:59:50 (86390 s), lifetime bytes 00 3C (60 s), now
				// 00:00:10 (10 s, raised to 86410); 86410 is not greater than 86450, so the record
				// is kept.
				if (time_now > (time_torn + lift_time)) {
					result = true;
				}
			}
		}
		
		return result;
	}
	
	/** Seconds since midnight of a time written as BCD HHMMSS, as tag 9F21 holds it. */
	private static int seconds(byte[] hhmmss) {
		int seconds = 0;
		// Each byte holds two BCD digits; e.g. 23 59 50 gives 23, then 23*60+59=1439, then
		// 1439*60+50=86390.
		for (byte b : hhmmss) {
			seconds = seconds * 60 + ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
		}
		return seconds;
	}

	public static ClssPaypassTornRecordStorage getInstance() {
		ClssPaypassTornRecordStorage i = null;
        synchronized (ClssPaypassTornRecordStorage.class) {
        	if (instance == null) {
        		instance = new ClssPaypassTornRecordStorage();
        	}
        	
        	i = instance;
        	return i;
        }
	}
	
	@Override
	public boolean add(byte[] torn, int max) {
		// Oldest entries sit at index 0, so this keeps the newest max-1 before appending; max must
		// be at least 1, since with 0 the loop empties the list and remove(0) on an empty list
		// throws.
		while (tornRecordList.size() >= max) {
			tornRecordList.remove(0);
		}
		
		tornRecordList.add(torn);
		return false;
	}
	
	public void clean(byte[] time, ClssPaypassSystemListener listener) {
		boolean expired = false;
		

		// After each removal the scan restarts from index 0, because removing shifts later entries
		// down and leaves count stale; the loop stops once a full pass finds nothing expired.
		do {
			int count = 0;
			count = tornRecordList.size();
			
			expired = false;
			if (count > 0) {
				for (int i = 0; i < count; i++) {

					if (_expired_check(time, tornRecordList.get(i)) == true) {
						expired = true;
						
						if (listener != null) {
							byte[] outcome_params = {0,0,0,0,0,0};
							Tlv tlv = new Tlv();
							// The expired record is wrapped under FF8101, and that block is nested
							// under FF8106 in the outcome alongside DF8129 and DF8115 filled with
							// zero bytes.
							tlv.add(new TlvUnit(0xFF8101, tornRecordList.get(i).length, tornRecordList.get(i)));
							byte[] transaction_data = tlv.packet();
							
							Tlv sysParam = new Tlv();
							sysParam.add(new TlvUnit(0xDF8129, 8, new byte[8]));
							sysParam.add(new TlvUnit(0xDF8115, 6, outcome_params));
							sysParam.add(new TlvUnit(0xFF8106, transaction_data.length, transaction_data));
							listener.sendOutcome(sysParam.packet());
						}
						
						tornRecordList.remove(i);
						break;
					}
				}
			}
			
		} while (expired == true);
		

		
		
		// Sent once after the scan whether or not anything expired, carrying only DF8129 of zero
		// bytes.
		if (listener != null) {
			byte[] outcome_params = {0,0,0,0,0,0};
			Tlv sysParam = new Tlv();
			sysParam.add(new TlvUnit(0xDF8129, 8, new byte[8]));
			listener.sendOutcome(sysParam.packet());
		}
	}

	/**
	 * delete and read pass the index straight to the list, so an index out of range throws
	 * IndexOutOfBoundsException.
	 */
	@Override
	public void delete(int index) {
		tornRecordList.remove(index);
	}
	
	@Override
	public int getNum() {
		return tornRecordList.size();
	}

	@Override
	public byte[] read(int index) {
		byte[] result = null;
		
		result = tornRecordList.get(index);
		return result;
	}
	
	@Override
	public void clearAll()
	{
		tornRecordList.clear();
	}
}
