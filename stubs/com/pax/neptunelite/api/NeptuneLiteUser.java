package com.pax.neptunelite.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.pax.dal.IDAL;
import com.pax.dal.IPrinter;
import com.pax.dal.exceptions.PrinterDevException;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the PAX NeptuneLite service and the terminal's thermal printer behind it (a
 * device, not rebuilt). The printer queues text and images; start() prints the queue, keeping
 * each item as a line ("TEXT|content", "BITMAP 384x120", "STEP 150"; see {@link #printed}), and
 * returns 0, or 2 when it has no paper. A bitmap that is null is a bad data packet.
 */
public class NeptuneLiteUser {
    private static final NeptuneLiteUser instance = new NeptuneLiteUser();
    private static final List<String> printed = Collections.synchronizedList(new ArrayList<>());
    private static volatile boolean paperPresent = true;
    private final Printer printer = new Printer();

    public static NeptuneLiteUser getInstance() {
        return instance;
    }

    public IDAL getDal(Context context) throws Exception {
        return () -> printer;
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

    private static class Printer implements IPrinter {
        private final List<String> queue = new ArrayList<>();

        @Override
        public synchronized void init() {
            queue.clear();
        }

        @Override
        public synchronized void printStr(String text, String charset) {
            queue.add("TEXT|" + text);
        }

        @Override
        public synchronized void printBitmap(Bitmap bitmap) throws PrinterDevException {
            if (bitmap == null) {
                throw new PrinterDevException("The format of print data packet error");
            }
            queue.add("BITMAP " + bitmap.getWidth() + "x" + bitmap.getHeight());
        }

        @Override
        public void setGray(int level) {
        }

        @Override
        public synchronized void step(int pixels) {
            queue.add("STEP " + pixels);
        }

        @Override
        public synchronized int start() {
            if (!paperPresent) {
                return 2;
            }
            printed.addAll(queue);
            queue.clear();
            return 0;
        }
    }
}
