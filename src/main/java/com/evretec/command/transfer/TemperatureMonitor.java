/*
 * Turns a system property on for a limited time when one particular command is sent, then turns it
 * off. handleResponse sets the property to 1 for the command whose hex text is 1B50, registers
 * TimeoutReceiver and schedules an exact wake-up alarm 10 s ahead. When the alarm broadcast
 * arrives, the receiver sets the property to 0, cancels the alarm and unregisters itself. The
 * alarm manager, pending intent and receiver are static, and each is rebuilt lazily after cleanup
 * nulls it.
 */
package com.evretec.command.transfer;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.evretec.utils.StringUtil;
import com.evretec.utils.SysProp;

/**
 * 温控相关
 *
 */
public class TemperatureMonitor {
	private static final String logTag = "d";
	private static AlarmManager alarmManager;
	private static PendingIntent alarmIntent;
	static final String batteryTempProp = "sys.discheck_battery_temp";
	static class TimeoutReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Checking the action means only the alarm broadcast triggers cleanup.
			if(timerAction.equals(intent.getAction())){
				Log.d(logTag, "onReceive , "+timerAction);
				disableBatteryCheck();
				cancelAlarm();
				unregisterTimeoutReceiver(context);
			}
		}
		
	}
	private static final String timerAction = "com.verifone.action.TemperatureMonitorTimertask";
	public static void startAlarm(Context context, int timeout) {
		Log.d( logTag,"alarm timeout="+timeout);
		// Built once per cycle; cancelAlarm nulls both, so the next start rebuilds them.
		if (alarmManager == null && alarmIntent == null) {
			alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			Intent intent = new Intent();
			intent.setAction(timerAction);
			alarmIntent = PendingIntent.getBroadcast(context.getApplicationContext(), 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
		}

		// Below API 19 no alarm is set, so the property is not put back to 0.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// timeout is in seconds; setting an alarm again with the same PendingIntent replaces
			// the pending one, so repeating the command within the window moves the deadline to 10
			// s after the latest call.
			alarmManager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + timeout * 1000, alarmIntent);
		}
	}

	private static void cancelAlarm() {
		if (alarmManager != null && alarmIntent != null) {
			alarmManager.cancel(alarmIntent);
			alarmManager = null;
			alarmIntent = null;
		}
	}
	
	private static TimeoutReceiver receiver;
	
	public static void startTimeout(Context context, int timeout){
		
		Log.d(logTag,"startBroast timeout="+timeout);
		registerTimeoutReceiver(context);
		startAlarm(context, timeout);
	}
	private static void unregisterTimeoutReceiver(Context context){
		if (receiver != null) {
			Log.d(logTag,"unRegisterReveiver ");
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	private static void registerTimeoutReceiver(Context context){
		// At most one receiver is registered at a time, so repeated triggers do not stack
		// receivers.
		if (receiver == null ) {
			Log.d(logTag,"registerReveiver ");
			receiver = new TimeoutReceiver();
			
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(timerAction);
			context.registerReceiver(receiver, intentFilter);
		}
	}

    /**
     * 将 sys.discheck_battery_temp 置为 0
     */
    public static void disableBatteryCheck() {
        SysProp.set(batteryTempProp, "0");
    }
    
    /**
     * 将 sys.discheck_battery_temp 置为 1
     */
    public static void enableBatteryCheck(){
    	SysProp.set(batteryTempProp, "1");
    }
    
	public static void handleResponse(Context context,byte[] cmd){
		// Without a context nothing is scheduled and the property is left unchanged.
		if (context == null) {
            return;
        }
		// Compares the hex text of the whole command, ignoring case, so only a command whose hex
		// text equals 1B50 starts the timer.
		if ("1B50".equalsIgnoreCase(StringUtil.byte2HexStr(cmd) )) {
			enableBatteryCheck();
			startTimeout(context,10);
		}
	}

}
