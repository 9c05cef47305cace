package com.tormerix.utils;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saves a bitmap as a 24-bit BMP file in the folder the printer reads images from,
 * /sdcard/com.android.cuppos_aidl/sign/sign/ (the external storage directory).
 */
public class SaveBitmap {
    static final String FOLDER = "com.android.cuppos_aidl/sign/sign";

    public static boolean saveBmp(Bitmap bitmap, String name) {
        File dir = new File(Environment.getExternalStorageDirectory(), FOLDER);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return false;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int rowSize = (w * 3 + 3) / 4 * 4;
        int imageSize = rowSize * h;
        byte[] file = new byte[54 + imageSize];
        file[0] = 'B';
        file[1] = 'M';
        putInt(file, 2, file.length);
        putInt(file, 10, 54);
        putInt(file, 14, 40);
        putInt(file, 18, w);
        putInt(file, 22, h);
        file[26] = 1;
        file[28] = 24;
        putInt(file, 34, imageSize);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            // rows are stored bottom-up, each pixel as blue, green, red
            int row = 54 + (h - 1 - y) * rowSize;
            for (int x = 0; x < w; x++) {
                int c = pixels[y * w + x];
                file[row + x * 3] = (byte) Color.blue(c);
                file[row + x * 3 + 1] = (byte) Color.green(c);
                file[row + x * 3 + 2] = (byte) Color.red(c);
            }
        }
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            out.write(file);
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) v;
        b[at + 1] = (byte) (v >> 8);
        b[at + 2] = (byte) (v >> 16);
        b[at + 3] = (byte) (v >> 24);
    }
}
