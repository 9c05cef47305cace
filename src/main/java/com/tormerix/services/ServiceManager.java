package com.tormerix.services;

import android.content.Context;

import com.tormerix.define.Property;

/**
 * Entry point of the SDK: init binds it to the app once (the terminal's feature probe and the
 * printer binder) and getPrinter hands out the printer binder.
 */
public class ServiceManager {
    /** Version of this SDK, compared with the versions that enable newer terminal features. */
    public final String SDK_VERSION = "2.0.29_20190521";
    private static ServiceManager instance;
    private PrinterBinder printer;

    public static synchronized ServiceManager getInstence() {
        if (instance == null) {
            instance = new ServiceManager();
        }
        return instance;
    }

    public synchronized void init(Context context) {
        if (printer == null) {
            Property.getInstance().init(context);
            printer = new PrinterBinder(context.getApplicationContext());
        }
    }

    public PrinterBinder getPrinter() {
        return printer;
    }
}
