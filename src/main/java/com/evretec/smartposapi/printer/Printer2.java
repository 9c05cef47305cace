package com.evretec.smartposapi.printer;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * The terminal's thermal printer. Text entities and images are queued in the order they are
 * appended; startPrint sends the queue to the print head and empties it, whatever the result.
 */
public class Printer2 {
    private static Printer2 self;
    private final List<Object> queue = new ArrayList<>();

    private Printer2() {
    }

    public static synchronized Printer2 getInstance() {
        if (self == null) {
            self = new Printer2();
        }
        return self;
    }

    public synchronized void appendTextEntity2(TextEntity entity) {
        queue.add(entity);
    }

    public synchronized void appendImage(Bitmap bitmap, Align align) {
        queue.add(new Object[]{bitmap, align});
    }

    /**
     * Nothing is printed when the paper is out; the queue is dropped either way, so the next job
     * starts empty.
     */
    public synchronized PrintRespCode startPrint() {
        List<Object> job = new ArrayList<>(queue);
        queue.clear();
        PrinterDevice device = PrinterDevice.getInstance();
        if (!device.hasPaper()) {
            return PrintRespCode.Printer_PaperLack;
        }
        for (Object item : job) {
            if (item instanceof TextEntity) {
                TextEntity text = (TextEntity) item;
                device.printText(text.getText(), text.getFont().getDots(), text.isBold(),
                        text.getAlign(), text.isLineBreak());
            } else {
                Object[] image = (Object[]) item;
                device.printBitmap((Bitmap) image[0], (Align) image[1]);
            }
        }
        return PrintRespCode.Print_Success;
    }
}
