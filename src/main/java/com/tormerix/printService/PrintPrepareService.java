package com.tormerix.printService;

import android.graphics.Bitmap;

import com.tormerix.print.DataCollecter;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects the blocks of a job and, on doWork, turns them into dot rows and queues them on
 * PrintStack in packages of DataCollecter.ONETIME rows, the last one marked as last.
 */
public class PrintPrepareService {
    private final List<Object[]> blocks = new ArrayList<>();

    public synchronized void clean() {
        blocks.clear();
    }

    public synchronized void addText(String text, PrintParams p) {
        blocks.add(new Object[]{text, p});
    }

    public synchronized void addBitmap(Bitmap bitmap, PrintParams p) {
        blocks.add(new Object[]{bitmap, p});
    }

    public synchronized void doWork() {
        ByteArrayOutputStream rows = new ByteArrayOutputStream();
        for (Object[] block : blocks) {
            byte[] data = block[0] instanceof String
                    ? DataCollecter.getTextPrintData((String) block[0], (PrintParams) block[1])
                    : DataCollecter.getBmpPrintData((Bitmap) block[0], (PrintParams) block[1]);
            rows.write(data, 0, data.length);
        }
        blocks.clear();
        byte[] all = rows.toByteArray();
        int chunk = DataCollecter.ONETIME * DataCollecter.BYTES_PER_ROW;
        if (all.length == 0) {
            PrintStack.getInstance().push(new PrintStatusBean(2, null));
            return;
        }
        for (int off = 0; off < all.length; off += chunk) {
            int len = Math.min(chunk, all.length - off);
            byte[] pkg = new byte[len];
            System.arraycopy(all, off, pkg, 0, len);
            PrintStack.getInstance().push(new PrintStatusBean(off + len < all.length ? 1 : 2, pkg));
        }
    }
}
