/*
 * Draws a receipt from top to bottom onto a white bitmap 384 pixels wide. initCanvas must run
 * first, since it creates the bitmap, canvas and paint that the other drawing methods use; its
 * default pen is black, anti-aliased, bold serif at 40 px. Each draw method moves the shared
 * cursorY down by the item's height plus lineSpacing, so items stack in call order, and getBitmap
 * returns the result.
 */
package com.mivanor.wisepad.sdk.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;

public class ReceiptRenderer {
    int cursorY = 0;
    int xPos = 0;
    int lineSpacing = 12;
    Bitmap bitmap = null;
    Canvas canvas = null;
    Paint paint = null;
    ReceiptRenderer instance = null;

    public ReceiptRenderer getInstance() {
        if (instance == null) {
            instance = new ReceiptRenderer();
        }
        return instance;
    }

    public void setTypeface(Typeface font) {
        paint.setTypeface(font);
    }

    public void setTextSize(int sizePx) {
        paint.setTextSize(sizePx);
    }

    public int getCursorY() {
        return this.cursorY;
    }

    protected void drawLargeText(String text) {
        drawTextWithSize(text, 22.0f);
    }

    protected void drawSmallText(String text) {
        drawTextWithSize(text, 15.0f);
    }


    public Bitmap getBitmap() {
        return bitmap;
    }

    public void initCanvas(int pageHeight) {
        Typeface mTextFont = Typeface.SERIF;
        bitmap = Bitmap.createBitmap(384, pageHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        canvas.drawARGB(255, 255, 255, 255);

        paint = new Paint();
        paint.setColor(Color.parseColor("#FF000000"));
        paint.setTypeface(Typeface.create(mTextFont, Typeface.BOLD));
        paint.setAntiAlias(true);
        paint.setTextSize(40);
    }

    public void drawLeftText(String text) {
        paint.setTextAlign(Paint.Align.LEFT);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // The cursor moves before drawing because drawText takes a baseline, so the text sits on
        // the new cursor line.
        cursorY = cursorY + bounds.height() + lineSpacing;
        canvas.drawText(text, xPos, cursorY, paint);
    }

    public void drawCenteredText(String text) {
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        cursorY = cursorY + bounds.height() + lineSpacing;
        // ascent is negative and larger than descent, so adding half their sum raises the baseline
        // and centres the text vertically on cursorY.
        canvas.drawText(text, canvas.getWidth() / 2, cursorY + (paint.descent() + paint.ascent()) / 2, paint);
    }

    public void drawCenteredLine(String text) {
        paint.setTextAlign(Paint.Align.CENTER);
        Rect bounds = new Rect();
        paint.getTextBounds(text, 0, text.length(), bounds);
        // Same as drawCenteredText, with 20 extra pixels of space above the line.
        cursorY = cursorY + bounds.height() + lineSpacing + 20;
        canvas.drawText(text, canvas.getWidth() / 2, cursorY + (paint.descent() + paint.ascent()) / 2, paint);
    }

    public void drawBitmap(Bitmap bmp) {
        // The image top sits above cursorY by the same half text height used for centred text, and
        // its left edge is fixed at x = 100.
        canvas.drawBitmap(bmp, 100, cursorY + (paint.descent() + paint.ascent()) / 2, paint);
        cursorY = cursorY + bmp.getHeight() + lineSpacing;
    }

    public void drawScaledBitmap(Bitmap bmp) {
        // The bitmap is stretched to 400x200 without filtering, whatever its aspect ratio, so the
        // cursor then moves by 200 + 12 + 30 = 242.
        Bitmap scaledBmp = Bitmap.createScaledBitmap(bmp, 400, 200, false);

        canvas.drawBitmap(scaledBmp, xPos - 10, cursorY, null);
        cursorY = cursorY + scaledBmp.getHeight() + lineSpacing + 30;
    }

    private void drawTextWithSize(String text, float textSize) {
        // Get the current text-size to reverse to the original state
        float currentSize = paint.getTextSize();

        paint.setTextSize(textSize);
        drawLeftText(text);

        // Reverse the text-size to the original state
        paint.setTextSize(currentSize);
    }


}
