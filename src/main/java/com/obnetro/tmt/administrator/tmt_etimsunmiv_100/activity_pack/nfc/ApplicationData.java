package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import android.app.Application;
import android.graphics.Typeface;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;

/**
 * The application: holds the regular font that CustomTextViewRegular sets on its text, and binds
 * the built-in printer service that AidlUtil prints through.
 */
public class ApplicationData extends Application {
    public Typeface font;

    @Override
    public void onCreate() {
        super.onCreate();
        font = Typeface.create("sans-serif", Typeface.NORMAL);
        AidlUtil.getInstance().connectPrinterService(this);
    }
}
