package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The terminal's built-in printer, reached through its AIDL service. The application binds it once
 * at start; while it is not bound, print calls are logged and dropped.
 */
public class AidlUtil {

    private static final String TAG = "AidlUtil";
    private static final String SERVICE_PACKAGE = "woyou.aidlservice.jiuiv5";
    private static final String SERVICE_ACTION = "woyou.aidlservice.jiuiv5.IWoyouService";

    private static final AidlUtil mAidlUtil = new AidlUtil();

    private IWoyouService woyouService;

    private final ServiceConnection connService = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            woyouService = IWoyouService.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            woyouService = null;
        }
    };

    private AidlUtil() {
    }

    public static AidlUtil getInstance() {
        return mAidlUtil;
    }

    public void connectPrinterService(Context context) {
        Intent intent = new Intent();
        intent.setPackage(SERVICE_PACKAGE);
        intent.setAction(SERVICE_ACTION);
        context.getApplicationContext().bindService(intent, connService, Context.BIND_AUTO_CREATE);
    }

    /** Prints the text at the given size; align is 0 left, 1 centre, 2 right. */
    public void printText(String content, float size, boolean isBold, boolean isUnderLine, int align, ICallback callback) {
        if (woyouService == null) {
            Log.e(TAG, "printer service not connected");
            return;
        }
        try {
            woyouService.setAlignment(align, null);
            woyouService.sendRAWData(new byte[]{0x1B, 0x45, (byte) (isBold ? 1 : 0)}, null);
            woyouService.sendRAWData(new byte[]{0x1B, 0x2D, (byte) (isUnderLine ? 1 : 0)}, null);
            woyouService.printTextWithFont(content + "\n", null, size, callback);
        } catch (RemoteException e) {
            Log.e(TAG, "printText", e);
        }
    }

    /** Feeds three blank lines, to move the paper up. */
    public void print3Line() {
        if (woyouService == null) {
            Log.e(TAG, "printer service not connected");
            return;
        }
        try {
            woyouService.lineWrap(3, null);
        } catch (RemoteException e) {
            Log.e(TAG, "print3Line", e);
        }
    }

    /** Resets the printer, dropping what is buffered and the style set before. */
    public void clearBuffer() {
        if (woyouService == null) {
            Log.e(TAG, "printer service not connected");
            return;
        }
        try {
            woyouService.printerInit(null);
        } catch (RemoteException e) {
            Log.e(TAG, "clearBuffer", e);
        }
    }
}
