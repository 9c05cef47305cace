/*
 * Stand-in for the terminal's thermal print head, a device that can't be had here. It keeps what
 * it was given to print (text with its size, weight, alignment and line break; images with their
 * alignment) so that a run or a test can read the paper back, and it has a paper sensor that a
 * test can empty.
 */
package com.evretec.smartposapi.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PrinterDevice {
    private static final PrinterDevice self = new PrinterDevice();

    /** One printed text entity or image, in paper order. */
    public static class Printed {
        public final String text;
        public final int dots;
        public final boolean bold;
        public final Align align;
        public final boolean lineBreak;
        public final Bitmap bitmap;

        Printed(String text, int dots, boolean bold, Align align, boolean lineBreak, Bitmap bitmap) {
            this.text = text;
            this.dots = dots;
            this.bold = bold;
            this.align = align;
            this.lineBreak = lineBreak;
            this.bitmap = bitmap;
        }
    }

    private final List<Printed> paper = new ArrayList<>();
    private boolean paperLoaded = true;

    public static PrinterDevice getInstance() {
        return self;
    }

    public synchronized boolean hasPaper() {
        return paperLoaded;
    }

    public synchronized void setPaperLoaded(boolean loaded) {
        paperLoaded = loaded;
    }

    public synchronized void printText(String text, int dots, boolean bold, Align align, boolean lineBreak) {
        paper.add(new Printed(text, dots, bold, align, lineBreak, null));
    }

    public synchronized void printBitmap(Bitmap bitmap, Align align) {
        paper.add(new Printed(null, 0, false, align, true, bitmap));
    }

    /** What has been printed since the last {@link #tearOff()}. */
    public synchronized List<Printed> getPrinted() {
        return new ArrayList<>(paper);
    }

    public synchronized void tearOff() {
        paper.clear();
    }
}
