package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.RemoteException;

import org.robolectric.RuntimeEnvironment;

import woyou.aidlservice.jiuiv5.ICallback;
import woyou.aidlservice.jiuiv5.IWoyouService;

/**
 * The built-in printer service for a test: bound where AidlUtil looks for it, it keeps the text
 * it is given (paper) and reports each print as done to the caller's callback.
 */
public class WoyouPrinter extends IWoyouService.Stub {
    public final StringBuilder paper = new StringBuilder();

    /** Binds a new printer in place of the one the application bound at start. */
    public static WoyouPrinter install() {
        WoyouPrinter printer = new WoyouPrinter();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), printer);
        AidlUtil.getInstance().connectPrinterService(app);
        shadowOf(Looper.getMainLooper()).idle();
        return printer;
    }

    @Override
    public void printerInit(ICallback callback) {
        paper.setLength(0);
    }

    @Override
    public void setAlignment(int alignment, ICallback callback) {
    }

    @Override
    public void sendRAWData(byte[] data, ICallback callback) {
    }

    @Override
    public void printTextWithFont(String text, String typeface, float fontSize, ICallback callback) throws RemoteException {
        paper.append(text);
        if (callback != null) {
            callback.onPrintResult(0, "");
        }
    }

    @Override
    public void lineWrap(int lines, ICallback callback) {
        paper.append("\n".repeat(lines));
    }
}
