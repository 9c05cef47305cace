/*
 * A TextView whose two constructors cast the application context to ApplicationData and apply its
 * shared font field as the typeface, so the application class must be ApplicationData or the cast
 * throws ClassCastException.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.nfc;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextViewRegular extends TextView {
    ApplicationData applicationData;
    public CustomTextViewRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applicationData = (ApplicationData)context.getApplicationContext();
        setTypeface(applicationData.font);  // Use the font held by the application
    }

    public CustomTextViewRegular(Context context) {
        super(context);
        applicationData = (ApplicationData)context.getApplicationContext();
        setTypeface(applicationData.font);  // Use the font held by the application
    }
}
