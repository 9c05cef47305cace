/*
 * Shows a non-cancelable dialog with a fixed message, using a custom style and layout.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.CustomViews;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.obnetro.tmt.administrator.tmt_etimsunmiv_100.R;

public class CustomProgressDialog extends Dialog {
    private String Message = "";


    public CustomProgressDialog(Context context, String msg) {
        super(context, R.style.styleCustDlg);
        Message = msg;
        setTitle("");
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The message is applied here and not in the constructor, because the title TextView
        // exists only after setContentView inflates the layout.
        setContentView(R.layout.mswipe_progressdlg);
        TextView msg = (TextView) findViewById(R.id.progressdlg_TXT_title);
        msg.setText(Message);

    }

}
