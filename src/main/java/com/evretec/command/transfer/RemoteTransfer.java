/*
 * Forwards serial-command work to a system service instead of opening the port in this process.
 * init looks up the manager service by name, reads its API version and the version code of the
 * driver package, and sets supported from them. Every other call goes through getCommandService,
 * which asks the manager for the command binder only while supported is true and returns null
 * otherwise. translate and translateForEcho turn a RemoteException into a TransferResult carrying
 * EXCEPTION; the other wrappers only print the stack trace, with connect also returning false.
 * init must run first, since until then supported is false.
 */
package com.evretec.command.transfer;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.RemoteException;
import android.util.Log;

import com.evretec.SoSDKManager;
import com.evretec.aidl.command.CommandTransfer;
import com.evretec.aidl.command.TransferResult;
import com.evretec.exception.SDKException;

public class RemoteTransfer {
	
	/**
	 * volatile so the double-checked lock in getInstance publishes a fully built object to other
	 * threads.
	 */
	private static volatile RemoteTransfer instance;
	private static final String tag = "STransfer";
	private static final String serviceName = "SoSDKService";
	private SoSDKManager sdkManager = null;
	private Context context = null;
	/**
	 * Written only by init and read by getCommandService, which returns null while this is false.
	 */
	private boolean supported = false;
	
	/**
	 * 命令执行成功
	 */
	 private final int OK = 0;
	
	 /**
	  * 命令执行失败
	  */
	 private final int FAIL = -1;
	 
	 /**
	  * 无效的字段 (无效的数据)
	  */
	 private final int INVALID = -2;
	 
	 /**
	  * 无效的帧 (包数量错误／帧结构错误)
	  */
	 private final int BAD_FRAME = -4;

	 /**
	  * 找不到开始帧或者结束帧
	  */
	 private final int BAD_STATUS = -5;
	 
	 /**
	  * 读取错误（接收到的数据小于预期数据长度)
	   */
	 private final int BAD_LENGTH = -6;

	 /**
	  * IO写入失败
	  */
	 private final int IO_ERROR = -7;
	 
	 /**
	  * 未知的异常
	  */
		private final int EXCEPTION = -8;

		/**
		 * 未联机
		 */
		private final int NOT_LOGINED = -9;
		
		/**
		 * PCBA测试模式
		 */
		private final int PCBA_TEST = -10;

		private RemoteTransfer() {
		
		}
		
		public static RemoteTransfer getInstance(){
			if (instance == null) {
				synchronized (RemoteTransfer.class) {
					if (instance == null) {
						instance = new RemoteTransfer();
					}
				}
			}
			return instance;
		}
		
		public void setNormalBaudrate() {
			try {
				getCommandService().setNormalBaudrateModel();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		public void setCustomBaudrate() {
			try {
				getCommandService().setCustomBaudrateModel();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		public void init(Context context) {
			// The context is stored before the null check, so a null context also replaces any
			// earlier one.
			this.context = context;
			
			if (context == null) {
				return;
			}
			
			try {

				// A missing service returns early; a wrong type throws ClassCastException, which
				// the catch below absorbs, and supported is left unchanged in both cases.
				sdkManager = (SoSDKManager) context.getSystemService(serviceName);
				
				if (sdkManager == null) {
					return;
				}

				String sdkVer = sdkManager.getSoSDKApiVersion();
				int[] minVersion = new int[]{ 0, 9, 5 };
				String[] arrVersions = sdkVer.split("\\.");

				// For example "0.9.6" splits into three parts; any other count returns with
				// supported left as it was.
				if (arrVersions.length != 3) {
					return;
				}

				// getVersionCode gives -1 when the package is not installed, which falls into the
				// version comparison branch below.
				int versionCode = getVersionCode(this.context, "com.evretec.smartposcommanddriver");

				Log.d(tag, "versionCode =" + versionCode);

				// Driver version codes 5 and 6 keep supported false whatever the API version is.
				if (versionCode == 5 || versionCode == 6) {
					supported = false;
				} else {
					supported = false;
					// Compares part by part against 0.9.5 and stops at the first part that
					// differs: 1.0.0 stops at the first part as greater (true), 0.9.4 at the last
					// as smaller (false), 0.9.6 gives true, and exactly 0.9.5 finds all three
					// parts equal and keeps false. A non-numeric part can only be reached after
					// equal parts, so the NumberFormatException caught below leaves supported
					// false.
					for (int i = 0; i < arrVersions.length; i++) {
						int iVersion = Integer.valueOf(arrVersions[i]);
						if (iVersion > minVersion[i]) {
							supported = true;
							break;
						} else if (iVersion == minVersion[i]) {
							continue;
						} else if (iVersion < minVersion[i]) {
							supported = false;
							break;
						}
					}

					Log.d(tag, "isSupport com.evretec.smartposcommanddriver:" + supported);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		
		}
		
		public boolean connect(int enableUpgradeMode){
			try{
				// false comes only from a thrown RemoteException; otherwise the service decides
				// the result.
				return getCommandService().connectK21(enableUpgradeMode);
			} catch (RemoteException e) {
				e.printStackTrace();
				return false;
			}
			
		}
		
		public boolean isSupported(){
			// Both checks are needed, since supported can be true while getCommandService yields
			// null because the binder lookup threw.
			return supported && getCommandService()!=null; 
		}
		
		public void write(byte[] data){
			try {
				getCommandService().write(data);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * 获取应用版本号
		 * 
		 * @param context
		 *            上下文
		 * @param packageName
		 *            应用包名
		 * @return 返回版本号
		 */
		public int getVersionCode(Context context, String packageName) {
			// Stays -1 when the package name is not found.
			int versionCode = -1;
			try {
				PackageManager manager = context.getPackageManager();
				PackageInfo info = manager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
				versionCode = info.versionCode;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			return versionCode;
		}
		
		/**
		 * 写入串口
		 * 
		 */
		public synchronized TransferResult translate(byte[] cmd, byte[] params, int timeOut, int sendCmdMode) throws SDKException {

			// Both translate methods are synchronized on this object, so only one remote exchange
			// runs at a time through this class.
			TransferResult transferResult;
			try {
				transferResult = getCommandService().translate(cmd, params, timeOut, sendCmdMode);
			} catch (RemoteException e) {
				e.printStackTrace();
				// A remote failure comes back as a result with executeId EXCEPTION (-8) instead of
				// being thrown.
				transferResult = new TransferResult();
				transferResult.setExecuteId(EXCEPTION);
			}
			return transferResult;
		}
		
		public synchronized TransferResult translateForEcho(byte[] cmd, byte[] params, int timeOut) throws SDKException {

			TransferResult transferResult;
			try {
				transferResult = getCommandService().translateForEcho(cmd, params, timeOut);
			} catch (RemoteException e) {
				e.printStackTrace();
				transferResult = new TransferResult();
				transferResult.setExecuteId(EXCEPTION);
			}
			return transferResult;
		}

		private CommandTransfer getCommandService() {
			CommandTransfer commandTransfer = null;
			// Without supported the manager is not asked at all; a RemoteException during the
			// lookup also yields null.
			if (supported) {
				try {
					commandTransfer = sdkManager.getK21CommandService();
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}
			return commandTransfer;
		}
	
}
