package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import woyou.aidlservice.jiuiv5.WoyouPrinter;

/** The host's part for the built-in printer: binds the printer stand-in where AidlUtil looks for it. */
public final class PrinterHost {
    private PrinterHost() {
    }

    /** Binds a new printer in place of the one the application bound at start. */
    public static WoyouPrinter bind() {
        WoyouPrinter printer = new WoyouPrinter();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setPackage("woyou.aidlservice.jiuiv5").setAction("woyou.aidlservice.jiuiv5.IWoyouService");
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName("woyou.aidlservice.jiuiv5", "PrinterService"), printer);
        AidlUtil.getInstance().connectPrinterService(app);
        shadowOf(Looper.getMainLooper()).idle();
        return printer;
    }
}
