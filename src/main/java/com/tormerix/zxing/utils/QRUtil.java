package com.tormerix.zxing.utils;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.oned.Code128Writer;
import com.tormerix.utils.SaveBitmap;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;

/**
 * Draws QR codes and Code 128 barcodes for receipts with ZXing, as bitmaps or as BMP files in the
 * printer's image folder.
 */
public class QRUtil {

    public static Bitmap createQRCode(String content, int size) {
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 0);
        try {
            return toBitmap(new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints));
        } catch (WriterException e) {
            return null;
        }
    }

    public static Bitmap getBarcodeBMP(String content, int width, int height) {
        try {
            return toBitmap(new Code128Writer().encode(content, BarcodeFormat.CODE_128, width, height));
        } catch (WriterException e) {
            return null;
        }
    }

    public static void getBarcodeWriteFile(String content, int width, int height, String name) throws IOException {
        write(getBarcodeBMP(content, width, height), name);
    }

    public static void getRQWriteFile(String content, int size, String name) throws IOException {
        write(createQRCode(content, size), name);
    }

    private static void write(Bitmap bitmap, String name) throws IOException {
        if (bitmap == null || !SaveBitmap.saveBmp(bitmap, name)) {
            throw new IOException("cannot write " + name);
        }
    }

    private static Bitmap toBitmap(BitMatrix matrix) {
        int w = matrix.getWidth();
        int h = matrix.getHeight();
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                pixels[y * w + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }
}
