/*
 * Sends command frames to a chip over a local serial device and reads its framed replies, as a
 * process-wide singleton built on SerialPort. sendCommand is the entry point: it holds a partial
 * wake lock for the call, lets TemperatureMonitor react to the command, then, unless in PCBA test
 * or check mode, calls ensureConnected. That method opens the port at a model-chosen baud rate and
 * handshakes, or pulses the chip's reset line and retries a list of rates. The command is then
 * framed with FrameCodec and a rolling one-byte sequence, written, and its reply decoded in
 * readResponse. logined, forceReset, baudRate and sequence are shared state; an I/O failure clears
 * logined and closes the port so the next call negotiates again.
 */
package com.evretec.command.transfer;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.PowerManager;
import android.os.SystemClock;
import android.util.Log;

import com.evretec.aidl.command.TransferResult;
import com.evretec.command.device.ChipSupport;
import com.evretec.k21gpio.K21GpioController;
import com.evretec.utils.ModifyProductXMLUtil;
import com.evretec.utils.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.List;

import evretec.serialport.SerialPort;

public class SerialTransfer extends SerialPort {

	
	 	/**
	 	 * Created anew by each acquireWakeLock and dropped by releaseWakeLock, so one lock covers
	 	 * one sendCommand call.
	 	 */
	 	private PowerManager.WakeLock wakeLock;
		private Context context = null;

		/**
		 * 为 true 时仅按当前波特率打开串口，不再握手
		 */
		public boolean forceReset = false;
		
		/**
		 * 当前波特率
		 */
		public int baudRate = 115200;
		
		private FrameCodec frameCodec = new FrameCodec();

		private static volatile SerialTransfer instance;
		/**
		 * Static and shared by sendCommand and sendEcho; it is pre-incremented and wrapped from
		 * 255 back to 1, so frames carry 1..255 and the cast to byte sends 255 as 0xFF.
		 */
		private static int sequence = 0;
		
		/**
		 * While true, ensureConnected returns at once without touching the port.
		 */
		private boolean logined;
		
		/**
		 * 波特率协商循环的最长时间，单位毫秒
		 */
		private static final long POLL_BYTE_TIMEOUT_IN_MS = 1000;

		/**
		 * 串口TAG
		 */
		private final String TAG = "JavaTransfer";

		/**
		 * 默认波特率
		 */
		private final int DEFAULT_BAUDRATE = 115200;

		/**
		 * 快速波特率 HI96
		 */
		private final int FAST_BAUDRATE = 1500000;
		
		/**
		 * 最终波特率
		 */
		private final int TARGET_BAUDRATE = 3000000;
		
		//命令通道
		private final int CMD_SEND_MODE = 0;
		/**
		 * Framed with buildSendOnlyFrame, and no reply is read.
		 */
		private final int CMD_SEND_ONLY_MODE = 1;
		/**
		 * Reads one reply without writing anything.
		 */
		private final int CMD_READ_ONLY_MODE = 2;
		/**
		 * Sent and read like CMD_SEND_MODE but skips ensureConnected, so it works before login.
		 */
		private final int CMD_CHECK_MODE = 3;
		
		/**
		 * Holds the last frame written by sendCommand; sendEcho does not update it.
		 */
		private byte[] lastFrame = null;

		private static final String TTY_S1_PATH = "/dev/ttyS1";
		private static final String TTY_HSL_PATH = "/dev/ttyHSL1";

		public static SerialTransfer getInstance() {
			if (instance == null) {
				synchronized (SerialTransfer.class) {
					if (instance == null) {
						instance = new SerialTransfer();
					}
				}
			}
			return instance;
		}

		private SerialTransfer() {
		}
		
		public void setContext(Context context){
			this.context = context;
		}
		
		 public void reset(){
	    	  // Clears both flags so the next call runs full negotiation including the handshake;
	    	  // the port is not closed here.
	    	  forceReset = false;
	      	  logined = false;
	      }

		 public void requestReset(){
			 // The next ensureConnected only reopens the port at baudRate and marks logined
			 // without a handshake.
			 forceReset = true;
			 logined = false;
		 }
		 
		 public Context getContext(){
			 return context;
		 }
		 
		public void acquireWakeLock() {
			if (context != null) {
				// Without a context no lock is taken, and releaseWakeLock then finds none to
				// release.
				PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
				wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
				wakeLock.acquire();
			}

		}

		private void releaseWakeLock() {
			if (wakeLock != null && wakeLock.isHeld()) {
				wakeLock.release();
				wakeLock = null;
			}
		}
		
		/**
		 * Returns true at once after a successful handshake. logined stays set until reset(),
		 * requestReset() or an I/O failure clears it, so later calls skip negotiation.
		 */
		private synchronized boolean ensureConnected() {
			if (logined) {
				return true;
			}
			if (forceReset) {
				// If the open succeeds, logined is set with no handshake; forceReset stays true
				// until reset().
				return getInstance().openSerial(baudRate) ? logined = true : false;
			}
			// First try: open at selectBaudrate and handshake once; on success the chip is not
			// reset.
			if (getInstance().openSerial(selectBaudrate()) && checkConnection()) {
				return logined = true;
			}
			// Pulses the reset line, then waits 3 s for four listed models and 1 s for the rest
			// before retrying.
			resetChip();
			// 复位后按机型等待芯片启动
			if (ChipSupport.isModel("P990-XD")||ChipSupport.isModel("i80")||ChipSupport.isModel("M70")||ChipSupport.isModel("S300")) {
				try {
					Thread.sleep(3000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				try {
					Thread.sleep(1000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// 按机型选择待协商的波特率
			int[] baudrates = new int[]{TARGET_BAUDRATE};
			if (ChipSupport.isModel("P990-XD")||ChipSupport.isModel("HI96")) {
				baudrates = new int[]{FAST_BAUDRATE, DEFAULT_BAUDRATE, TARGET_BAUDRATE};
			} else if (ChipSupport.isModel("ZW-WT200")||ChipSupport.isModel("ZW-DT200")) {
				baudrates = new int[]{FAST_BAUDRATE};
			}
			long startTime = SystemClock.elapsedRealtime();
			// The deadline is checked only after a full pass over the list, so at least one pass
			// always runs; a failed rate costs up to about 300 ms of reply wait plus the 200 ms
			// pause, so three rates can take about 1.5 s.
			while (true) {
				for (int i = 0; i < baudrates.length; i++) {
					if (getInstance().openSerial(baudrates[i])) {
						// The assignment inside the condition stores the handshake outcome in
						// logined; a failed handshake closes the port and pauses before the next
						// rate.
						if(logined = checkConnection()){
							return true;
						}
						getInstance().closeSerialPort();
						try {
							Thread.sleep(200L);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
				long current = SystemClock.elapsedRealtime();
				if (current - startTime >= POLL_BYTE_TIMEOUT_IN_MS) {
					break;
				}
			}
			return false;
		}

		/**
		 * 重置联机状态
		 */
		private void resetLogin2() {
			// Makes the next sendCommand reopen the port and handshake again.
			logined = false;
			closeSerialPort();
			Log.d(TAG, "resetLogin()");
		}

		private boolean checkConnection() {
			return handshake();
		}

		public boolean openSerial(int baudRate) {
			try {
				this.baudRate = baudRate;
				String model = Build.MODEL;
				String path = TTY_HSL_PATH;
				
				// Three models use ttyS1 and all others ttyHSL1.
				if(ChipSupport.isModel("HI96") || ChipSupport.isModel("ZW-DT200") || ChipSupport.isModel("ZW-WT200")){
					path = TTY_S1_PATH;
				}
				
				// Returns false instead of throwing when the device cannot be opened for
				// permission or I/O reasons; baudRate was already updated above.
				return openSerialPort(new File(path), baudRate);
			} catch (SecurityException e) {
				e.printStackTrace();
				return false;
				
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
		}

		private boolean handshake() {
			// A two-byte command with no parameters sent through sendEcho with 200 ms, which
			// readResponse raises to its 300 ms floor; only executeId 0 counts as connected, and
			// any exception counts as failure.
			byte[] cmd = new byte[]{(byte) 0xF1, 1};
			byte[] params = null;
			TransferResult result;
			try {
				result = sendEcho(cmd, params, 200);
				if(result.getExecuteId() == 0) {
					return true;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		
		/**
		 * 写入串口
		 */
		public synchronized TransferResult sendCommand(byte[] cmd, byte[] params, int timeOut,
				int sendCmdMode) {

			Log.d(TAG, "send >>> cmd:"+StringUtil.byte2HexStr(cmd));
			Log.d(TAG, "send >>> params:"+StringUtil.byte2HexStr(params));
			
			// A fixed 2 s margin is added to the caller's reply timeout, so 5000 becomes 7000 ms
			// for the first reply byte.
			timeOut += 2000;
			TransferResult result;
			// Held until the finally block so the device stays awake during the exchange; it is
			// released even if a runtime exception escapes.
			acquireWakeLock();
			try {
			/**
			 * 温控相关
			 */
			TemperatureMonitor.handleResponse(context, cmd);
			// Every branch for the four known modes replaces its executeId; an unknown mode value
			// returns it as built.
			result = new TransferResult();
			
			Log.d(TAG, "translate cmd:"+StringUtil.byte2HexStr(cmd));
			
			// In PCBA test mode nothing is sent and the result is -1, the value of FAIL in
			// RemoteTransfer.
			if (ModifyProductXMLUtil.isPcbaTest()) {
				Log.d(TAG, "isPcbaTest cmd:"+StringUtil.byte2HexStr(cmd));
				result.setExecuteId(-1);
			} else {
				// Check mode skips connection setup; any other mode that cannot connect gets -10
				// without writing.
				if (sendCmdMode != CMD_CHECK_MODE && !ensureConnected()) {
					Log.d(TAG, "isLogined=false cmd:"+StringUtil.byte2HexStr(cmd));
					result.setExecuteId(-10);
				} else {

					if (++sequence > 0xFF) {
						sequence = 1;
					}

					// Both modes decode the reply against the sent cmd bytes through
					// parseResponse.
					if (sendCmdMode == CMD_SEND_MODE || sendCmdMode == CMD_CHECK_MODE) {
						byte[] frame = frameCodec.buildFrame((byte)sequence, cmd, params);
						this.lastFrame = frame;
						try {
							write(frame);
							result = readResponse(cmd, timeOut, CMD_SEND_MODE);
						} catch (IOException e) {
							Log.e(TAG, e.getMessage(), e);
							// Any IOException drops the login, closes the port and reports -7, the
							// value of IO_ERROR in RemoteTransfer.
							resetLogin2();
							result.setExecuteId(-7);
						}
					} else if (sendCmdMode == CMD_SEND_ONLY_MODE) {
						byte[] frame = frameCodec.buildSendOnlyFrame((byte)sequence, cmd, params);
						this.lastFrame = frame;
						try {
							write(frame);
							// Success here means only that the write returned; no reply is
							// awaited.
							result.setExecuteId(0);
						} catch (IOException e) {
							Log.e(TAG, e.getMessage(), e);
							resetLogin2();
							result.setExecuteId(-7);
						}

					} else if (sendCmdMode == CMD_READ_ONLY_MODE) {
						try {
							// A null cmd together with CMD_READ_ONLY_MODE makes readResponse
							// decode with parseFrame instead of matching a command.
							result = readResponse(null, timeOut, CMD_READ_ONLY_MODE);
						} catch (IOException e) {
							Log.e(TAG, e.getMessage(), e);
							resetLogin2();
							result.setExecuteId(-7);
						}
					}
				}
			}
			} finally {
				releaseWakeLock();
			}
			Log.d(TAG, "TransferResult-->respCode:"+result.getRespCode()+",params:"+StringUtil.byte2HexStr(result.getParams()));
			return result;
		}
		
		/**
		 * 读取串口
		 */
		private TransferResult readResponse(byte[] paramBytes, int timeout, int mode)
				throws IOException {
			// Expects an optional 0 sync byte, status byte 2, two BCD length bytes, then length+2
			// bytes whose second-to-last must be 3. Failures map to -7 for a negative read, -6 for
			// a short read, -5 for a wrong status and -4 for a missing end byte, as in
			// RemoteTransfer's constants; only a short first read also drops the login.
			TransferResult result = new TransferResult();
			StringBuffer sb = new StringBuffer();
			/* Read the first byte */
			result.setExecuteId(-8);
			byte[] temp = new byte[]{51};
			// The 300 ms floor applies to the first byte only; later reads use fixed 1000 or 2000
			// ms limits.
			timeout = (timeout >= 300) ? timeout : 300; // set at lease 300ms
			int ret = read2(temp, 1, timeout);
			sb.append(StringUtil.byte2HexStr(temp));
			/* Check read result for first byte read. */
			if (ret < 0) {
				result.setExecuteId(-7);
			} else if (ret != 1) {
				resetLogin2();
				result.setExecuteId(-6);
			} else {
				// A leading 0 is taken as sync and the next byte is read as status; any other
				// first byte is itself treated as the status.
				if (temp[0] == 0) {
					/* Got sync - get STATUS */
					ret = read2(temp, 1, 1000);
					sb.append(StringUtil.byte2HexStr(temp));
					/* Check read result for next byte read. */
					if (ret < 0) {
						result.setExecuteId(-7);
						return result;
					} else if (ret != 1) {
						result.setExecuteId(-6);
						return result;
					}
				}
				if (temp[0] != 2) {
					result.setExecuteId(-5);
				} else {
					byte[] bytLenBuffer = new byte[2];
					ret = read2(bytLenBuffer, bytLenBuffer.length, 2000);
					sb.append(StringUtil.byte2HexStr(bytLenBuffer));
					if (ret < 0) {
						result.setExecuteId(-7);
					} else if (ret != bytLenBuffer.length) {
						result.setExecuteId(-6);
					} else {
						// Length bytes are BCD: printed as hex and parsed as decimal, so 01 23
						// gives 123 and 125 bytes are read. A hex digit above 9 counts as an I/O
						// error.
						int restLength;
						try {
							restLength = Integer.valueOf(StringUtil.byte2HexStr(bytLenBuffer)) + 2;
						} catch (NumberFormatException e) {
							result.setExecuteId(-7);
							return result;
						}
						byte[] bytFrameBuffer = new byte[restLength];
						ret = read2(bytFrameBuffer, bytFrameBuffer.length, 2000);
						sb.append(StringUtil.byte2HexStr(bytFrameBuffer));
						if (ret < 0) {
							result.setExecuteId(-7);
						} else if (ret != bytFrameBuffer.length) {
							result.setExecuteId(-6);
						} else {
							// With 125 bytes read, index 123 must hold 3 and the last byte follows
							// it.
							if (bytFrameBuffer[bytFrameBuffer.length - 2] != 3) {
								result.setExecuteId(-4);
							} else {
								if (mode == CMD_READ_ONLY_MODE) {
									result = frameCodec.parseFrame(bytFrameBuffer);
								} else {
									result = frameCodec.parseResponse(bytFrameBuffer, paramBytes);	
								}
							}
						}
					}
				}
			}
			result.getExecuteId();
			return result;
		}
		
		/**
		 * 选择波特率
		 * 
		 * HI96用1.5m   3m比较通用
		 */
		private int selectBaudrate() {
			// Four models start at 1,500,000 and all others at 3,000,000; this is only the first
			// attempt in ensureConnected.
			if (ChipSupport.isModel("HI96")||ChipSupport.isModel("P990-XD")||
					ChipSupport.isModel("ZW-DT200")||ChipSupport.isModel("ZW-WT200")) {
				return 1500000;
			}
			return 3000000;
		}

		/**
		 * Frames and reads like CMD_SEND_MODE but without the wake lock, connection check, timeout
		 * margin or login reset on IOException, which lets handshake use it from inside
		 * ensureConnected.
		 */
		public synchronized TransferResult sendEcho(byte[] cmd, byte[] params, int timeOut){
			TransferResult result;
			if (++sequence > 0xFF) {
				sequence = 1;
			}

			byte[] frame = frameCodec.buildFrame((byte)sequence, cmd, params);
			result = new TransferResult();
			try {
				write(frame);
				result = readResponse(cmd, timeOut, CMD_SEND_MODE);
			} catch (IOException e) {
				e.printStackTrace();
				result.setExecuteId(-7);
			}
			return result;
		}

		private String getProcessName(int pid) {
			String processName = "";
			ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
			PackageManager pm = context.getPackageManager();
			for (Iterator<ActivityManager.RunningAppProcessInfo> iterator = processes.iterator(); iterator
					.hasNext();) {
				ActivityManager.RunningAppProcessInfo info = iterator.next();
				try {
					if (info.pid == pid) {
						// The label is discarded; the lookup matters only because a failing
						// getApplicationInfo throws before processName is set. With no matching
						// pid, "" is returned.
						pm.getApplicationLabel(pm.getApplicationInfo(info.processName, PackageManager.GET_META_DATA));
						processName = info.processName;
					}
				} catch (Exception e) {

				}
			}
			return processName;
		}

		/**
		 * 重启
		 */
		public boolean resetChip() {
			K21GpioController gpioController = new K21GpioController();
			final int gpioPort23 = 23;
			final int gpioPort95 = 95;
			final int value0 = 0, value1 = 1;
			if (ChipSupport.isChip("MH1902")|ChipSupport.isChip("MH1902T")) {
				Log.d("JavaTransfer", "resetMH1902 | MH1902T");
				Log.d("JavaTransfer", "Gpio23_" + value0 + "="+gpioController.X990SetGpioValue(gpioPort23, value0));
				SystemClock.sleep(100l);
				Log.d("JavaTransfer", "Gpio23_" + value1 + "="+gpioController.X990SetGpioValue(gpioPort23, value1));
			} else {// K21
				Log.d("JavaTransfer", "resetK21");
				Log.d("JavaTransfer", "Gpio95_" + value0 + "="+gpioController.X990SetGpioValue(gpioPort95, value0));
				SystemClock.sleep(100l);
				Log.d("JavaTransfer", "Gpio95_" + value1 + "="+gpioController.X990SetGpioValue(gpioPort95, value1));
			}
			
			return true;
		}

}
