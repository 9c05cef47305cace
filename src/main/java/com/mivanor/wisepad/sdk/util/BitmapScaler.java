/*
 * Scales a bitmap to a target size in one of two modes: CROP cuts a centred part of the source
 * with the target's aspect ratio and stretches it over the whole target, while FIT keeps the whole
 * source and shrinks the target rectangle to the source's aspect ratio. scaleBitmap computes both
 * rectangles from the same inputs and draws one into the other.
 */
package com.mivanor.wisepad.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.Log;

public class BitmapScaler {

    public enum ScaleType {
        CROP,
        FIT
    }

    public static Bitmap scaleBitmap(Bitmap srcBitmap, int dstWidth, int dstHeight, ScaleType scaleType) {
        Rect srcRect = calculateSrcRect(srcBitmap.getWidth(), srcBitmap.getHeight(), dstWidth, dstHeight, scaleType);
        Rect dstRect = calculateDstRect(srcBitmap.getWidth(), srcBitmap.getHeight(), dstWidth, dstHeight, scaleType);
        // For FIT the new bitmap takes the size of the shrunk rectangle, so it matches the
        // requested size on one axis only.
        Bitmap dstBitmap = Bitmap.createBitmap(dstRect.width(), dstRect.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(dstBitmap);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(srcBitmap, srcRect, dstRect, paint);


        return dstBitmap;
    }

    public static Rect calculateSrcRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleType scaleType) {
        Log.e("", "calculateSrcRect - srcWidth " + srcWidth + " srcHeight " + srcHeight + " dstWidth " + dstWidth + " dstHeight " + dstHeight);

        if (scaleType == ScaleType.CROP) {
            float srcAspect = ((float) srcWidth) / ((float) srcHeight);
            float dstAspect = ((float) dstWidth) / ((float) dstHeight);
            Log.e("", "srcAspect " + srcAspect + " dstAspect " + dstAspect);

            if (srcAspect > dstAspect) {
                // The source is wider than the target, so keep its full height and take a centred
                // width of height times target aspect: 400x200 into 100x100 gives width 200, left
                // 100, rect (100,0,300,200).
                int srcRectWidth = (int) (((float) srcHeight) * dstAspect);
                int srcRectLeft = (srcWidth - srcRectWidth) / 2;
                Log.e("", "> - srcRectWidth " + srcRectWidth + " srcRectLeft " + srcRectLeft);
                return new Rect(srcRectLeft, 0, srcRectWidth + srcRectLeft, srcHeight);
            } else {
                // The source is taller or equally shaped, so keep its full width and take a
                // centred height of width divided by target aspect.
                int srcRectHeight = (int) (((float) srcWidth) / dstAspect);
                int scrRectTop = (srcHeight - srcRectHeight) / 2;
                Log.e("", "< - srcRectHeight " + srcRectHeight + " scrRectTop " + scrRectTop);
                return new Rect(0, scrRectTop, srcWidth, srcRectHeight + scrRectTop);
            }
        }
        return new Rect(0, 0, srcWidth, srcHeight);
    }

    public static Rect calculateDstRect(int srcWidth, int srcHeight, int dstWidth, int dstHeight, ScaleType scaleType) {
        Log.e("", "calculateDstRect - srcWidth " + srcWidth + " srcHeight " + srcHeight + " dstWidth " + dstWidth + " dstHeight " + dstHeight);

        if (scaleType == ScaleType.FIT) {
            float srcAspect = ((float) srcWidth) / ((float) srcHeight);
            float dstAspect = ((float) dstWidth) / ((float) dstHeight);
            Log.e("", "srcAspect " + srcAspect + " dstAspect " + dstAspect);

            if (srcAspect > dstAspect) {
                // The source is wider, so fill the target width and reduce the height: 400x200
                // into 100x100 gives (0,0,100,50).
                return new Rect(0, 0, dstWidth, (int) (((float) dstWidth) / srcAspect));
            } else {
                return new Rect(0, 0, (int) (((float) dstHeight) * srcAspect), dstHeight);
            }
        }
        return new Rect(0, 0, dstWidth, dstHeight);
    }

}
