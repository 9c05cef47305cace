/*
 * Holds a single process-wide instance that sends device commands over one of three transports:
 * RemoteTransfer, CTransfer or SerialTransfer. bindService stores the application context and
 * initialises RemoteTransfer, and each public operation first calls selectLibrary, then dispatches
 * on mLibrary. translate and translateForEcho are synchronized, so only one command-and-reply
 * exchange runs through this instance at a time.
 */
package com.evretec.command;

import android.content.Context;
import android.content.pm.PackageManager;

import com.evretec.aidl.command.TransferResult;
import com.evretec.command.transfer.CTransfer;
import com.evretec.command.transfer.RemoteTransfer;
import com.evretec.command.transfer.SerialTransfer;
import com.evretec.exception.SDKException;

import java.io.IOException;

public class AbsTransfer {
    private Context mContext;
    private final String mTag = "Transfer";
    public static final int MODE_NONE = 0;
    public static final int MODE_NATIVE = 1;
    public static final int MODE_CTRANSFER = 2;
    public static final int MODE_3 = 3;
    public static final int MODE_4 = 4;
    public static final int MODE_5 = 5;
    public static final int MODE_6 = 6;
    public static final int MODE_7 = 7;
    /**
     * 0 until selectLibrary chooses a transport, 1 for RemoteTransfer and 2 for CTransfer; every
     * dispatcher sends any other value to SerialTransfer.
     */
    private int mLibrary = 0;
    private static final int STATE_INIT = 0;
    private static final int STATE_SELECTED = 1;
    private static final int STATE_READY = 2;
    private final int mCodeOk = 0;
    private final int mCodeMinus1 = -1;
    private final int mCodeMinus2 = -2;
    private final int mCodeMinus4 = -4;
    private final int mCodeMinus5 = -5;
    private final int mCodeMinus6 = -6;
    private final int mCodeMinus7 = -7;
    private final int mCodeMinus8 = -8;
    private final int mCodeMinus9 = -9;
    private final int mCodeMinus10 = -10;
    /**
     * volatile so the double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile AbsTransfer sInstance = null;

    public static AbsTransfer getInstance() {
        if (sInstance == null) {
            synchronized (AbsTransfer.class) {
                if (sInstance == null) {
                    sInstance = new AbsTransfer();
                }
            }
        }
        return sInstance;
    }

    private AbsTransfer() {
    }

    public void bindService(Context context) {
        // The singleton keeps the application context rather than the caller's context.
        this.mContext = context.getApplicationContext();
        RemoteTransfer.getInstance().init(this.mContext);
    }

    /**
     * Returns -1 when the package is not installed.
     */
    public int getVersionCode(Context context, String packageName) {
        PackageManager packageManager = context.getPackageManager();
        try {
            return packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return -1;
        }
    }

    private void selectLibrary() {
        // Runs the probe only while no transport is chosen. RemoteTransfer wins if supported;
        // otherwise CTransfer is used when it exists and reports support.
        if (this.mLibrary == 0) {
            if (RemoteTransfer.getInstance().isSupported()) {
                this.mLibrary = 1;
            } else if (CTransfer.getInstance() == null || !CTransfer.getInstance().isSupport()) {
                // The serial path leaves mLibrary at 0, so the probe runs again and the context is
                // set again on each later call.
                SerialTransfer.getInstance().setContext(this.mContext);
            } else {
                this.mLibrary = 2;
                CTransfer.getInstance().setContext(this.mContext);
            }
        }
    }

    public boolean connect(int baudrate) {
        selectLibrary();
        int library = this.mLibrary;
        if (library == 1) {
            return RemoteTransfer.getInstance().connect(baudrate);
        }
        if (library == 2) {
            return CTransfer.getInstance().connectK21(baudrate);
        }
        return SerialTransfer.getInstance().openSerial(baudrate);
    }

    public boolean getDeviceInfoForTestEcho() {
        try {
            // Sends a fixed echo command with a 200 timeout; returns true only when executeId is
            // 0, and false on any exception.
            if (translateForEcho(new byte[]{-15, 1}, null, 200).getExecuteId() == 0) {
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public synchronized TransferResult translate(byte[] cmd, byte[] params, int timeout, int mode) throws SDKException {
        selectLibrary();
        int library = this.mLibrary;
        if (library == 1) {
            return RemoteTransfer.getInstance().translate(cmd, params, timeout, mode);
        }
        if (library == 2) {
            return CTransfer.getInstance().translate(cmd, params, timeout, mode);
        }
        return SerialTransfer.getInstance().sendCommand(cmd, params, timeout, mode);
    }

    public synchronized TransferResult translateForEcho(byte[] cmd, byte[] params, int timeout) throws SDKException {
        selectLibrary();
        int library = this.mLibrary;
        if (library == 1) {
            return RemoteTransfer.getInstance().translateForEcho(cmd, params, timeout);
        }
        if (library == 2) {
            return CTransfer.getInstance().translateForEcho(cmd, params, timeout);
        }
        return SerialTransfer.getInstance().sendEcho(cmd, params, timeout);
    }

    public void write(byte[] data) {
        selectLibrary();
        int library = this.mLibrary;
        if (library == 1) {
            RemoteTransfer.getInstance().write(data);
        } else if (library == 2) {
            CTransfer.getInstance().write(data);
        } else {
            try {
                // An IOException from the serial port is printed and not passed to the caller.
                SerialTransfer.getInstance().write(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public Context getmContext() {
        return this.mContext;
    }

    /**
     * On the serial path this maps to requestReset, while setNormalBaudrateModel maps to reset.
     */
    public void setCustomBaudrateModel() {
        selectLibrary();
        int library = this.mLibrary;
        if (library == 1) {
            RemoteTransfer.getInstance().setCustomBaudrate();
        } else if (library == 2) {
            CTransfer.getInstance().setCustomBaudrateModel();
        } else {
            SerialTransfer.getInstance().requestReset();
        }
    }

    public void setNormalBaudrateModel() {
        selectLibrary();
        int library = this.mLibrary;
        if (library == 1) {
            RemoteTransfer.getInstance().setNormalBaudrate();
        } else if (library == 2) {
            CTransfer.getInstance().setNormalBaudrateModel();
        } else {
            SerialTransfer.getInstance().reset();
        }
    }
}
