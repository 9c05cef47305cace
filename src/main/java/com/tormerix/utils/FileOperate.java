package com.tormerix.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies an asset of the app to a folder on the SD card (/sdcard/ is the external storage
 * directory).
 */
public class FileOperate {

    public static void copyFileToSD(Context context, String assetName, String dir, String name) throws IOException {
        File folder = dir.startsWith("/sdcard/")
                ? new File(Environment.getExternalStorageDirectory(), dir.substring(8)) : new File(dir);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("cannot create " + folder);
        }
        try (InputStream in = context.getAssets().open(assetName);
             OutputStream out = new FileOutputStream(new File(folder, name))) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
        }
    }
}
