package com.mivanor.wisepad.sdk.core.compression;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * Packs the text the SDK exchanges with its gateway: UTF-8, deflated, then Base64 without line
 * breaks. compress and decompress are each other's inverse; text that was not packed this way
 * fails to decompress with an exception.
 */
public abstract class CompressionCodec {

    public String compress(String data) throws Exception {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data.getBytes("UTF-8"));
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!deflater.finished()) {
            out.write(buffer, 0, deflater.deflate(buffer));
        }
        deflater.end();
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }

    /**
     * status[0] is set to 1 once the text has been unpacked.
     */
    public String decompress(String data, byte[] status) throws Exception {
        String text = new String(decompress(Base64.decode(data, Base64.NO_WRAP)), "UTF-8");
        status[0] = 1;
        return text;
    }

    public byte[] decompress(byte[] data) throws Exception {
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        while (!inflater.finished()) {
            int count = inflater.inflate(buffer);
            if (count == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                inflater.end();
                throw new DataFormatException("incomplete data");
            }
            out.write(buffer, 0, count);
        }
        inflater.end();
        return out.toByteArray();
    }
}
