package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import android.app.Application;
import android.graphics.Typeface;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.AidlUtil;
import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils.LogFileManager;

/**
 * The application: holds the regular font that CustomTextViewRegular sets on its text, binds the
 * built-in printer service that AidlUtil prints through, and gives LogFileManager the context its
 * error log file lives in.
 */
public class ApplicationData extends Application {
    public Typeface font;

    @Override
    public void onCreate() {
        super.onCreate();
        font = Typeface.create("sans-serif", Typeface.NORMAL);
        AidlUtil.getInstance().connectPrinterService(this);
        LogFileManager.init(this);
    }
}
