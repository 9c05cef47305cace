/*
 * Builds shell command strings for file permissions, copying, mounting, unmounting, package
 * removal, time setting, sync and reboot, then runs them through a Shellmoniter and reports
 * success as a boolean. Each wrapper first rejects null or empty arguments, then hands its command
 * to executeCmd. executeCmd treats only an exit result of 0 as success and turns exceptions into
 * false. The touch screen probe runs its own process instead, and the USB lookup only checks for
 * device files.
 */
package com.welbera.utils.shell;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellCmdHelper {
	
	private final String  TAG = "ShellCmdHelper"; 
	/** * 命令执行超时时间 */
	public static final int TIMEOUT = 60 * 1000;
	/**
	 * Shared instance handed out by getInstance; executeCmd sets it back to null when the monitor
	 * is missing, so the next getInstance call builds a fresh helper with a new monitor.
	 */
	private static ShellCmdHelper helper = null;

	/**
	 * Runs the actual commands; it is set in the constructor and checked for null at the start of
	 * both executeCmd overloads.
	 */
	private Shellmoniter shellMoniter;

	public ShellCmdHelper() {
		shellMoniter = new ShellmoniterImp();
	}
	
	/**
	 * Creates the helper on the first call and returns that same object afterwards, until
	 * executeCmd clears it.
	 */
	public static ShellCmdHelper getInstance(){
		if(helper == null){
			helper = new ShellCmdHelper();
		}
		return helper;
	}

	/**
	 * 判断字符串是否是空值
	 * 
	 * @param str
	 * @return boolean
	 */
	public boolean isEmptyString(String str) {
		// Only null and the zero-length string count as empty; a string of spaces passes.
		return (str == null) || ("".equals(str));
	}

	/**
	 * 修改文件权限
	 * 
	 * @param permission
	 * @param path
	 * @return
	 */
	public boolean chmod(String permission, String path) {
		if (isEmptyString(permission)) {
			Log.e(TAG, "执行chmod命令失败，参数permission是空值");
			return false;
		}
		if (isEmptyString(path)) {
			Log.e(TAG, "执行chmod命令失败，参数path是空值");
			return false;
		}
		// Only the path is wrapped in double quotes, so a path with spaces stays one argument;
		// chmod("755", "/sdcard/my dir") runs chmod -R 755 "/sdcard/my dir".
		String cmd = "chmod -R " + permission + " \"" + path + "\"";
		boolean result = executeCmd(cmd);
		Log.d(TAG, "执行chmod -R命令，参数permission的值：" + permission + "，参数path的值："
                + path + "，结果：" + result);
		return result;
	}
	
	/**
	 * 递归设置777权限
	 * @param path
	 * @return
	 */
	public boolean chmod777(String path) {		
		if (isEmptyString(path)) {
			Log.e(TAG, "执行chmod命令失败，参数path是空值");
			return false;
		}
		
		String cmd = "chmod -R 777 \"" + path + "\"";
		boolean result = executeCmd(cmd);
		Log.d(TAG, "执行chmod777 -R命令，参数path的值：" + path + "，结果：" + result);
		return result;
	}

	/**
	 * 查询是否有触屏设备接入
	 * @return
	 */
	public boolean doCmdCheckTouchScreen() {
		Process p = null;
		BufferedReader reader = null;
		boolean found = false;
		try {
			// Runs getevent directly through Runtime so the output lines can be read, since the
			// monitor calls here only return an exit code.
			p = Runtime.getRuntime().exec("getevent -lp");
			InputStream in = p.getInputStream();
			reader = new BufferedReader(new InputStreamReader(in));
			String line = "";
			// Reads to the end of the output, so every line is logged; any line containing
			// ABS_MT_POSITION marks a multi-touch device as present.
			while ((line = reader.readLine()) != null) {
                Log.i(TAG, "---得到的触摸屏数据:" + line);
				if (line.contains("ABS_MT_POSITION")) {
					found = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A failed start or read reports no touch screen rather than throwing.
			return false;
		} finally {
			Log.i(TAG, "doCmdCheckTouchScreen over--------------");
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (p != null) {
				p.destroy(); // 释放进程
			}
		}
		return found;
	}
	
	/**
	 * 执行命令
	 * 
	 * @param cmd
	 * @return
	 */
	public boolean executeCmd(String cmd) {

		if (shellMoniter == null) {
            helper = null;
            Log.e(TAG, "执行命令失败，shellMoniter句柄是空值");
			return false;
		}

		if (isEmptyString(cmd)) {
            Log.e(TAG, "执行命令失败，参数cmd是空值");
			return false;
		}

		try {
			// Only exit code 0 returns true; a nonzero code or an exception falls through to the
			// failure log and false.
			int result = shellMoniter.excuteCmd(cmd);
			Log.d(TAG, "执行命令结果：" + result);
			if (result == 0) {
				return true;
			}
		} catch (Exception e) {
            Log.e(TAG, cmd + "命令执行发生异常", e);
		}
		Log.e(TAG, cmd + "命令执行失败");
		return false;
	}

    /**
     * 复制文件
     */
	public boolean cp(String srcPath, String dstPath) {
		if (isEmptyString(srcPath)) {
			Log.e(TAG, "执行cp命令失败，参数srcPath是空值");
			return false;
		}

		if (isEmptyString(dstPath)) {
			Log.e(TAG, "执行cp命令失败，参数dstPath是空值");
			return false;
		}

		StringBuffer sb = new StringBuffer();
		// Unlike chmod, mount and umount, the paths here are appended without quotes:
		// cp("/a/x.txt", "/b/") runs busybox cp /a/x.txt /b/.
		sb.append("busybox cp ");
		sb.append(srcPath);
		sb.append(" ");
		sb.append(dstPath);
		String cmd = sb.toString();
		boolean result = executeCmd(cmd);
		Log.d(TAG, "执行" + cmd + "命令，结果：" + result);
		return result;
	}

	/**
	 * 同步文件系统
	 */
	public boolean sync() {
		boolean result = executeCmd("sync");
		Log.d(TAG, "执行sync命令，结果：" + result);
		return result;
	}

	/**
	 * 卸载目录下的所有挂载设备
	 */
	public boolean umount(String mPoint) {
		if (isEmptyString(mPoint)) {
			Log.e(TAG, "执行umount命令失败，参数mPoint是空值");
			return false;
		}
		String cmd = "umount \"" + mPoint + "\"";
		boolean result = executeCmd(cmd);
		Log.d(TAG, "执行umount命令，参数mPoint的值：" + mPoint + "，结果：" + result);
		return result;
	}
	
	/**
	 * 卸载指定应用程序包
	 *  pkgName：应用包名 
	 * @return
	 */
	public boolean uninstallApk(String pkgName) {
		
		if (isEmptyString(pkgName)) {
			Log.e(TAG, "执行pm uninstall命令失败，参数pkgName是空值，参数pkgName的值："
                    + pkgName);
			return false;
		}
		String cmd = "pm uninstall " + pkgName;
		boolean result = executeCmd(cmd);
		Log.d(TAG, "执行pm uninstall命令，应用包名："
                + pkgName + "，结果：" + result);
		return result;
	}

	/**
	 * 执行一堆命令
	 */
	public boolean executeCmd(String[] cmds) {
		boolean result = false;
		if (shellMoniter == null) {
            helper = null;
            Log.e(TAG, "执行命令失败，shellMoniter句柄是空值");
			return false;
		}

		if (cmds == null || cmds.length == 0) {
			Log.e(TAG, "执行命令失败，参数cmd是空值");
			return false;
		}

		for (int i = 0; i < cmds.length; i++) {
			Log.d(TAG, "执行命令:" + cmds[i]);
		}

		try {
			// All commands go to the monitor in one call, which yields a single result code for
			// the whole batch; 0 means success.
			int resultexec = shellMoniter.excuteCmd(cmds);
			Log.d(TAG, "执行命令结果-result：" + resultexec);
			if (resultexec == 0) {
				result = true;
				return true;
			} else {
				Log.e(TAG, cmds + "命令执行失败");
			}
		} catch (Exception e) {
			Log.e(TAG, cmds + "命令执行发生异常", e);
		}
		Log.e(TAG, cmds + "命令执行失败");
		return result;
	}

	/**
	 * 查找当前挂在的存储设备的设备号 ：目前只考虑挂在一个存储设备
	 * @return
	 */
	public String getRecognizedUsbDeviceID() {
		String sdaid = "/dev/block/sda";
		// Probes /dev/block/sda1 through /dev/block/sda9 in order and returns the first that
		// exists, so with one stick on sda1 the answer is /dev/block/sda1; returns null when none
		// exist.
		for (int i = 1; i < 10; i++) {
			String curDeviceID = sdaid + i;
			boolean exists= new File(curDeviceID).exists();
			if (exists) {
				Log.d(TAG, "USB存储设备的设备号：" + curDeviceID);
				return curDeviceID;
			}
		}
		return null;
	}

	/**
	 * 修改系统时间
	 * 
	 * @param time
	 *            示例：date -s "20081102 185201"
	 * @return
	 */
	public boolean modidyTime(String time) {
		String timezoneCmd = "setprop persist.sys.timezone GMT";

		StringBuilder cmdBuffer = new StringBuilder();
		cmdBuffer.append("/system/bin/date -s ");
		cmdBuffer.append(time);
		String timeCmd = cmdBuffer.toString();
		// Both commands run as one batch in this order, so the timezone property is set to GMT
		// before date applies the time.
		boolean result = executeCmd(new String[] { timezoneCmd, timeCmd });
		Log.d(TAG, "执行修改命令，结果：" + result);

		return result;
	}

	/**
	 * @return 挂载设备到目录下
	 */
	public boolean mount(String devID, String mPoint) {

		if (isEmptyString(devID)) {
			Log.e(TAG, "执行mount命令失败，参数devID是空值");
			return false;
		}

		if (isEmptyString(mPoint)) {
			Log.e(TAG, "执行mount命令失败，参数mPoint是空值");
			return false;
		}
		StringBuffer sb = new StringBuffer();
		// Mounts as vfat with the utf8 file name charset and quotes both the device and the mount
		// point; mount("/dev/block/sda1", "/mnt/usb") runs mount -t vfat -o iocharset=utf8
		// "/dev/block/sda1" "/mnt/usb".
		sb.append("mount -t vfat -o iocharset=utf8 ");
		sb.append("\"" + devID + "\"");
		sb.append(" ");
		sb.append("\"" + mPoint + "\"");
		String cmd = sb.toString();
		boolean result = executeCmd(cmd);
		Log.d(TAG, "执行mount -t vfat -o iocharset=utf8命令，参数devID的值：" + devID
                + "，参数mPoint的值：" + mPoint + "，结果：" + result);
		return result;
	}

	/**
	 * 执行重启
	 */
	public boolean reboot() {
		boolean result = executeCmd("reboot");
		Log.d(TAG, "执行reboot命令，结果：" + result);
		return result;
	}

}
