package BriraVel.mylibrary;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * Draws text into a white bitmap, one row per line of the text, for printing as a raster image.
 */
public class Converter {
    private static final int TWO_INCH_DOTS = 384;
    private static final int THREE_INCH_DOTS = 576;

    /** A bitmap just wide enough for the longest line, with the padding on every side. */
    public Bitmap textAsBitmap(String text, float textSize, int padding, int textColor, Typeface typeface) {
        Paint paint = newPaint(textSize, textColor, typeface);
        String[] lines = text.split("\n", -1);
        float widest = 0;
        for (String line : lines) {
            widest = Math.max(widest, paint.measureText(line));
        }
        int width = Math.max(1, (int) Math.ceil(widest) + 2 * padding);
        return draw(lines, paint, width, padding, BriraVelPrinter.LEFT);
    }

    /**
     * A bitmap as wide as the paper (paperSize 3 for three-inch paper, else two-inch), each line
     * placed by alignment (BriraVelPrinter.LEFT, CENTER or RIGHT).
     */
    public Bitmap textAsBitmap(String text, float textSize, int padding, int textColor, Typeface typeface,
                               int alignment, int paperSize) {
        Paint paint = newPaint(textSize, textColor, typeface);
        int width = paperSize == 3 ? THREE_INCH_DOTS : TWO_INCH_DOTS;
        return draw(text.split("\n", -1), paint, width, padding, alignment);
    }

    private Paint newPaint(float textSize, int textColor, Typeface typeface) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextSize(textSize);
        paint.setColor(textColor);
        paint.setTypeface(typeface);
        paint.setTextAlign(Paint.Align.LEFT);
        return paint;
    }

    private Bitmap draw(String[] lines, Paint paint, int width, int padding, int alignment) {
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float lineHeight = metrics.descent - metrics.ascent;
        int height = Math.max(1, (int) Math.ceil(lineHeight * lines.length) + 2 * padding);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        float baseline = padding - metrics.ascent;
        for (String line : lines) {
            float lineWidth = paint.measureText(line);
            float x = padding;
            if (alignment == BriraVelPrinter.CENTER) {
                x = (width - lineWidth) / 2;
            } else if (alignment == BriraVelPrinter.RIGHT) {
                x = width - padding - lineWidth;
            }
            canvas.drawText(line, x, baseline, paint);
            baseline += lineHeight;
        }
        return bitmap;
    }
}
