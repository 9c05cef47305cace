package com.mivanor.wisepad.sdk.view;

import android.app.Activity;

/**
 * Base of the SDK's receipt and signature screens.
 */
public class SdkBaseActivity extends Activity {
}
