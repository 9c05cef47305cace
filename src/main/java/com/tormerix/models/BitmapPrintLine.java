package com.tormerix.models;

import android.graphics.Bitmap;

/**
 * An image block of a receipt.
 */
public class BitmapPrintLine extends PrintLine {
    private Bitmap bitmap;

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
