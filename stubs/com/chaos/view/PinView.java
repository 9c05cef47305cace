package com.chaos.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Small working replacement for the PIN entry view of com.chaos.view (not served by a registry):
 * an edit field whose text is the entered PIN. The per-digit boxes and their pop animation are not
 * drawn; the animation flag is only kept.
 */
public class PinView extends AppCompatEditText {

    private boolean animationEnable;

    public PinView(Context context) {
        super(context);
    }

    public PinView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PinView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationEnable(boolean enable) {
        animationEnable = enable;
    }
}
