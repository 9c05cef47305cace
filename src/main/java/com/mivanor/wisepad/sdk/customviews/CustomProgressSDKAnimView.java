package com.mivanor.wisepad.sdk.customviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The SDK's progress indicator on a sale screen while the sale is with the gateway: hidden until
 * start() shows it turning.
 */
public class CustomProgressSDKAnimView extends ProgressBar {

    public CustomProgressSDKAnimView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        setVisibility(View.GONE);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }
}
