package com.mivanor.wisepad.sdk.view.login;

import android.app.Activity;

/**
 * The SDK's login screen. Of it, the SDK's screens use only the time of the last button tap,
 * which they share to ignore a second tap within two seconds.
 */
public class MSLoginActivity extends Activity {
    public static long lastClickTime = 0;
}
