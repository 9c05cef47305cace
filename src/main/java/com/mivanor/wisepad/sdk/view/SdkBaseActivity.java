package com.mivanor.wisepad.sdk.view;

import android.app.Activity;

/**
 * Base of the SDK's receipt and signature screens. isProcessing is set while a screen's request is
 * with the gateway.
 */
public class SdkBaseActivity extends Activity {
    protected boolean isProcessing = false;
}
