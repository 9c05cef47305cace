/*
 * Plain mutable holder for one line of text to draw: the string, font size, colour, Paint
 * alignment and bold flag, all set by the constructor and left public for direct change.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

import android.graphics.Paint;

public class TextLine {


    public String text;
    public float fontSize;
    public int color;
    public Paint.Align alignment;
    public boolean isBold;

    public TextLine(String text, float fontSize, int color,Paint.Align alignment, boolean isBold) {
        this.text = text;
        this.fontSize = fontSize;
        this.color = color;
        this.alignment = alignment;
        this.isBold = isBold;
    }
}
