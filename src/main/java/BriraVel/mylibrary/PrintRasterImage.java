package BriraVel.mylibrary;

import android.graphics.Bitmap;
import android.graphics.Color;

/**
 * Turns a bitmap into the printer's ESC/POS raster command (GS v 0): each pixel is reduced to
 * black or white, by a plain threshold or with Floyd-Steinberg error diffusion, and packed eight
 * pixels to a byte, most significant bit first, a set bit printing a dot.
 */
public class PrintRasterImage {

    public enum dither {
        threshold,
        floyd_steinberg
    }

    private final Bitmap mBitmap;
    /** The m byte of GS v 0: 0 normal, 1 double width, 2 double height, 3 both. */
    private final int mSize;
    private int mWidth;
    private int mHeight;
    private boolean[] mDots;

    public PrintRasterImage(Bitmap bitmap) {
        this(bitmap, 0);
    }

    public PrintRasterImage(Bitmap bitmap, int size) {
        mBitmap = bitmap;
        mSize = size;
    }

    public void PrepareImage(dither method, int threshold) {
        mWidth = mBitmap.getWidth();
        mHeight = mBitmap.getHeight();
        int[] pixels = new int[mWidth * mHeight];
        mBitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        float[] gray = new float[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float alpha = Color.alpha(p) / 255f;
            float lum = 0.299f * Color.red(p) + 0.587f * Color.green(p) + 0.114f * Color.blue(p);
            // Transparent parts print as paper, so the pixel is laid over white
            gray[i] = lum * alpha + 255f * (1f - alpha);
        }
        mDots = new boolean[pixels.length];
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                int i = y * mWidth + x;
                float old = gray[i];
                boolean black = old < threshold;
                mDots[i] = black;
                if (method == dither.floyd_steinberg) {
                    float err = old - (black ? 0f : 255f);
                    if (x + 1 < mWidth) {
                        gray[i + 1] += err * 7 / 16;
                    }
                    if (y + 1 < mHeight) {
                        if (x > 0) {
                            gray[i + mWidth - 1] += err * 3 / 16;
                        }
                        gray[i + mWidth] += err * 5 / 16;
                        if (x + 1 < mWidth) {
                            gray[i + mWidth + 1] += err / 16;
                        }
                    }
                }
            }
        }
    }

    public byte[] getPrintImageData() {
        int bytesPerRow = (mWidth + 7) / 8;
        byte[] data = new byte[8 + bytesPerRow * mHeight];
        data[0] = 0x1D;
        data[1] = 0x76;
        data[2] = 0x30;
        data[3] = (byte) mSize;
        data[4] = (byte) (bytesPerRow & 0xFF);
        data[5] = (byte) ((bytesPerRow >> 8) & 0xFF);
        data[6] = (byte) (mHeight & 0xFF);
        data[7] = (byte) ((mHeight >> 8) & 0xFF);
        for (int y = 0; y < mHeight; y++) {
            for (int x = 0; x < mWidth; x++) {
                if (mDots[y * mWidth + x]) {
                    data[8 + y * bytesPerRow + x / 8] |= (byte) (0x80 >> (x % 8));
                }
            }
        }
        return data;
    }
}
