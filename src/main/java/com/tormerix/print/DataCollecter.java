package com.tormerix.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import com.tormerix.printService.PrintParams;

/**
 * Turns text and images into the printer's dot rows: 384 dots a row, 48 bytes, most significant
 * bit first, a set bit printing a dot. Text is drawn in the format's size (16, 24 or 32 dots,
 * bold for formats 10 to 12), one row of text per line, followed by the line space; images are
 * narrowed to the paper and placed by the alignment.
 */
public class DataCollecter {
    public static final int DOTS = 384;
    public static final int BYTES_PER_ROW = DOTS / 8;
    /** Dot rows in one package sent to the printer. */
    public static final int ONETIME = 24;

    public static byte[] getTextPrintData(String text, PrintParams p) {
        int format = p.getFormat();
        int size = format % 10 == 0 ? 16 : format % 10 == 1 ? 24 : 32;
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setTextSize(size);
        Typeface face = p.getFontType() == 1 ? Typeface.MONOSPACE : p.getFontType() == 2 ? Typeface.SERIF : Typeface.DEFAULT;
        paint.setTypeface(Typeface.create(face, format >= 10 ? Typeface.BOLD : Typeface.NORMAL));
        String[] lines = text.split("\n", -1);
        int lineHeight = size + p.getLinespace();
        Bitmap bitmap = Bitmap.createBitmap(DOTS, Math.max(1, lines.length * lineHeight), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        for (int i = 0; i < lines.length; i++) {
            float width = paint.measureText(lines[i]);
            canvas.drawText(lines[i], left(p.getAlign(), width), i * lineHeight - metrics.ascent, paint);
        }
        return toRows(bitmap, 0);
    }

    public static byte[] getBmpPrintData(Bitmap bitmap, PrintParams p) {
        Bitmap image = bitmap;
        if (image.getWidth() > DOTS) {
            image = Bitmap.createScaledBitmap(image, DOTS, image.getHeight() * DOTS / image.getWidth(), true);
        }
        return toRows(image, (int) left(p.getAlign(), image.getWidth()));
    }

    private static float left(int align, float width) {
        if (align == 1) {
            return (DOTS - width) / 2;
        } else if (align == 2) {
            return DOTS - width;
        }
        return 0;
    }

    private static byte[] toRows(Bitmap image, int offset) {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] pixels = new int[w * h];
        image.getPixels(pixels, 0, w, 0, 0, w, h);
        byte[] rows = new byte[h * BYTES_PER_ROW];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w && x + offset < DOTS; x++) {
                int c = pixels[y * w + x];
                int lum = (Color.red(c) * 299 + Color.green(c) * 587 + Color.blue(c) * 114) / 1000;
                if (Color.alpha(c) >= 128 && lum < 128) {
                    int dot = x + offset;
                    rows[y * BYTES_PER_ROW + dot / 8] |= (byte) (0x80 >> (dot % 8));
                }
            }
        }
        return rows;
    }
}
