package com.zebra.adc.decoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;

/**
 * Stand-in for the Zebra scan engine's reader (a device, not rebuilt), with the calls the
 * payment SDK's ZebraBarcodeController makes. open gives a reader; parameters are kept; a decode
 * started with startDecode or startHandsFreeDecode ends with the next barcode the engine scans
 * ({@link #scan}), handed to the decode callback on the main thread with its length.
 */
public class BarCodeReader {
    public interface DecodeCallback {
        void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader);

        void onEvent(int event, int info, byte[] data, BarCodeReader reader);
    }

    public interface ErrorCallback {
        void onError(int error, BarCodeReader reader);
    }

    private static BarCodeReader opened;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final HashMap<Integer, Integer> parameters = new HashMap<>();
    private DecodeCallback decodeCallback;
    private ErrorCallback errorCallback;
    private boolean decoding;

    public static BarCodeReader open(int cameraId) {
        opened = new BarCodeReader();
        return opened;
    }

    public static BarCodeReader open(int cameraId, Context context) {
        return open(cameraId);
    }

    /** The engine that was opened last, or null. */
    public static BarCodeReader opened() {
        return opened;
    }

    public void setDecodeCallback(DecodeCallback callback) {
        decodeCallback = callback;
    }

    public void setErrorCallback(ErrorCallback callback) {
        errorCallback = callback;
    }

    public int setParameter(int parameter, int value) {
        parameters.put(parameter, value);
        return 0;
    }

    /** Property 19 is the engine status: 1 while decoding, 0 when idle. */
    public int getNumProperty(int property) {
        return property == 19 ? (decoding ? 1 : 0) : 0;
    }

    public void startDecode() {
        decoding = true;
    }

    public int startHandsFreeDecode(int mode) {
        decoding = true;
        return 0;
    }

    public void stopDecode() {
        decoding = false;
    }

    public void stopPreview() {
        decoding = false;
    }

    /** Closes the engine: it decodes no more and is no longer the opened one. */
    public void release() {
        decoding = false;
        if (opened == this) {
            opened = null;
        }
    }

    /** The engine read a barcode: it ends the running decode. */
    public void scan(String barcode) {
        if (!decoding || decodeCallback == null) {
            return;
        }
        decoding = false;
        byte[] data = barcode.getBytes(StandardCharsets.UTF_8);
        handler.post(() -> decodeCallback.onDecodeComplete(1, data.length, data, this));
    }
}
