package com.mivanor.wisepad.sdk.customviews;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

import com.mivanor.wisepad.sdk.R;

/**
 * The SDK's wait indicator while a request is with the gateway: a spinning progress bar that the
 * user cannot cancel; the screen dismisses it when the answer arrives.
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context, R.style.StyleCustomDlg_white);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    /** The same, titled with what is being waited for. */
    public LoadingDialog(Context context, String title) {
        this(context);
        setTitle(title);
    }
}
