package com.pos.sdk.printer;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the terminal's thermal printer service (a device, not rebuilt): one printer of
 * 384 dots. Text and images are queued with the parameters in force when they are added; print()
 * runs the queue on the service's thread and reports the end through the event listener (onInfo
 * with state 1) or, without paper, onError status 2. What it printed is kept as lines of the form
 * "TEXT align=1 size=24 effect=0|content", "BITMAP align=1 384x120", "FEED 150" (see
 * {@link #printed}). Paths under /sdcard/ are read from the external storage directory, which is
 * what /sdcard stands for on the terminal.
 */
public class PosPrinter {
    private static final int DOTS = 384;
    private static final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean paperPresent = true;

    private final List<String> cache = new ArrayList<>();
    private Parameters parameters = new Parameters();
    private EventListener listener;
    private final PosPrintStateInfo state = new PosPrintStateInfo();

    private PosPrinter() {
    }

    public static int getNumberOfPrinters() {
        return 1;
    }

    public static void getPrinterInfo(int id, PosPrinterInfo info) {
        info.mType = 0;
        info.mName = "thermal";
        info.mAddress = "";
        info.mPixelX = DOTS;
        info.mHavePaper = paperPresent ? 1 : 0;
    }

    public static PosPrinter open(int id) {
        return id == 0 ? new PosPrinter() : null;
    }

    /** Paper in the printer or not (the device's sensor). */
    public static void setPaperPresent(boolean present) {
        paperPresent = present;
    }

    /** What the printer has printed since the process started, in order. */
    public static List<String> printed() {
        synchronized (printed) {
            return new ArrayList<>(printed);
        }
    }

    public void release() {
        cache.clear();
        listener = null;
    }

    public Parameters getParameters() {
        return parameters.copy();
    }

    public void setParameters(Parameters parameters) {
        this.parameters = parameters.copy();
    }

    public synchronized void cleanCache() {
        cache.clear();
    }

    public synchronized void addTextToCurCache(String text) {
        cache.add("TEXT align=" + parameters.printAlign + " size=" + parameters.fontSize
                + " effect=" + parameters.fontEffect + "|" + text);
    }

    public synchronized void addBmpToCurCache(String path) {
        String file = path.startsWith("/sdcard/")
                ? new File(Environment.getExternalStorageDirectory(), path.substring(8)).getPath() : path;
        Bitmap bitmap = BitmapFactory.decodeFile(file);
        if (bitmap != null) {
            cache.add("BITMAP align=" + parameters.printAlign + " " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }
    }

    public void setOnEventListener(EventListener listener) {
        this.listener = listener;
    }

    public void print() {
        final List<String> job;
        synchronized (this) {
            job = new ArrayList<>(cache);
            cache.clear();
        }
        final EventListener events = listener;
        new Thread(() -> {
            if (!paperPresent) {
                if (events != null) {
                    events.onError(this, 2, 0);
                }
                return;
            }
            printed.addAll(job);
            state.mState = 1;
            if (events != null) {
                events.onInfo(this, 0, 0);
            }
        }, "pos-printer").start();
    }

    public void printText(String text) {
        addTextToCurCache(text);
        print();
    }

    public int setPrintCtrlFeed(int feedLen) {
        printed.add("FEED " + feedLen);
        return 0;
    }

    public int setPrintCtrlFeed(int feedLen, int controlMode) {
        return setPrintCtrlFeed(feedLen);
    }

    public int setPrintCtrlFeed(int feedLen, int controlMode, int maxLen) {
        return setPrintCtrlFeed(Math.min(feedLen, maxLen));
    }

    public void getPrintStateInfo(PosPrintStateInfo info) {
        info.mState = state.mState;
    }

    public interface EventListener {
        void onInfo(PosPrinter printer, int what, int extra);

        void onError(PosPrinter printer, int status, int extra);

        void onCursorChanged(PosPrinter printer, int x, int y, int width, int height);
    }

    public static class Parameters {
        private int fontSize = 24;
        private int fontEffect;
        private int printAlign;
        private int lineSpace;
        private int printGray;
        private int printStepByKeyStroke = 1;
        private String fontName;

        private Parameters copy() {
            Parameters p = new Parameters();
            p.fontSize = fontSize;
            p.fontEffect = fontEffect;
            p.printAlign = printAlign;
            p.lineSpace = lineSpace;
            p.printGray = printGray;
            p.printStepByKeyStroke = printStepByKeyStroke;
            p.fontName = fontName;
            return p;
        }

        public int getFontSize() {
            return fontSize;
        }

        public void setFontSize(int fontSize) {
            this.fontSize = fontSize;
        }

        public int getFontEffet() {
            return fontEffect;
        }

        public void setFontEffet(int fontEffect) {
            this.fontEffect = fontEffect;
        }

        public int getPrintAlign() {
            return printAlign;
        }

        public void setPrintAlign(int printAlign) {
            this.printAlign = printAlign;
        }

        public int getLineSpace() {
            return lineSpace;
        }

        public void setLineSpace(int lineSpace) {
            this.lineSpace = lineSpace;
        }

        public void setPrintGray(int printGray) {
            this.printGray = printGray;
        }

        public void setPrintStepByKeyStroke(int enable) {
            this.printStepByKeyStroke = enable;
        }

        public void setFontName(String fontName) {
            this.fontName = fontName;
        }
    }
}
