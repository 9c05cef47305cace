/*
 * Drives a native BarCodeReader through idle, decoding, picklist and preview states and reports
 * results to one ZebraBarcodeListener as strings. A caller obtains the shared object with
 * getInstance, opens the reader and tone generator with startBarcodeReader, requests scans with
 * getBarcode and releases everything with stopBarcodeReader. The reader calls back into
 * onDecodeComplete, onError and onEvent. Decoded bytes become text, segmented data is joined, and
 * failures become onScanError messages. The native libraries the reader needs are loaded by the
 * static initializer when the class is initialized.
 */
package com.mivanor.wisepad.sdk.device;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Build;
import android.text.TextUtils;

import java.util.Arrays;

import com.zebra.adc.decoder.BarCodeReader;

public class ZebraBarcodeController implements BarCodeReader.DecodeCallback, BarCodeReader.ErrorCallback {
    static ZebraBarcodeController instance;
    static Context context;
    static ZebraBarcodeListener listener;
    /**
     * Set in onDecodeComplete when length is -3 and reset at each decode start. A value above 1
     * makes successive results accumulate with " ; " separators instead of being cleared.
     */
    private static int symbolCount = 0;
    /**
     * Holds an ENGINE_STATE_* constant; any value other than ENGINE_STATE_IDLE marks an activity
     * that stopDecoding has to end.
     */
    private int engineState = ENGINE_STATE_IDLE;
    /**
     * Tracks the last BARCODE_MODE_* value written; in hands-free or auto-aim mode a successful
     * decode does not stop the reader.
     */
    private int barcodeMode = BARCODE_MODE_LEVEL;
    private BarCodeReader reader = null;
    private boolean beepEnabled = true;
    private int decodeCount = 0;
    private ToneGenerator toneGenerator = null;

    private int motionCount = 0;
    private int scanModeCount = 0;

    private String barcodeData;
    private String barcodeLog;

    public ZebraBarcodeController() {
    }

    public static ZebraBarcodeController getInstance(Context context, ZebraBarcodeListener listener) {
        if (instance == null) {
            instance = new ZebraBarcodeController();
        }
        // These are static fields, so each call replaces the context and listener for every user
        // of the class.
        instance.context = context;
        instance.listener = listener;

        return instance;
    }

    public void getBarcode() {
        startDecoding();
    }

    /*
     * Start decoding. This will fail (silently) if there is a current activity.
     */
    private void startDecoding() {


        // Because a running activity makes stopDecoding return non-zero, repeated calls toggle:
        // the first starts a decode, the next stops it and reports "decode stopped".
        if (0 != stopDecoding()) {
            return;  // an activity was running; it has been stopped instead
        }

        // Without a prior startBarcodeReader there is no reader, and the request is dropped with
        // no callback.
        if (reader == null)
            return;

        engineState = ENGINE_STATE_DECODING;
        symbolCount = 0;

        barcodeData = new String("");
        barcodeLog = new String("");

        notifyBarcode("");
        barcodeLog = "[Decoding] Engine Status 0x"
                + Integer.toHexString(reader.getNumProperty(19));
        log(barcodeLog);
        barcodeLog = "";

        try {
            reader.startDecode();
        } catch (Exception e) {
            engineState = ENGINE_STATE_IDLE;
            log("open excp:" + e);
            notifyError("scan failed");
        }
    }

    /*
     * Stop decoding if there is a current activity. Returns non-zero if there is
     * a current activity. Always leaves the engine in the idle state.
     */
    private int stopDecoding() {
        int oldState = engineState;

        engineState = ENGINE_STATE_IDLE;
        // The active states are 1, 2 and 5, all non-zero, so returning oldState signals to
        // startDecoding that something was running.
        switch (oldState) {
            case ENGINE_STATE_PICKLIST:
                setReaderParameter(PARAM_DECODING_MODE, BARCODE_MODE_LEVEL);
                barcodeMode = BARCODE_MODE_LEVEL;
                // fall through
            case ENGINE_STATE_DECODING:
                notifyError("decode stopped");
                reader.stopDecode();
                return oldState;
            case ENGINE_STATE_PREVIEW:
                reader.stopPreview();
                return oldState;
            case ENGINE_STATE_IDLE:
            default:
                return 0;
        }
    }

    /*
     * Notify the listener of an error.
     */
    private void notifyError(String message) {

        if (null != listener) {
            listener.onScanError(message);
        }
    }

    @Override
    public void onDecodeComplete(int symbology, int length, byte[] data, BarCodeReader reader) {

        // The engine goes idle before the result is handled, so a getBarcode made from inside a
        // listener callback starts a fresh decode instead of taking the stop branch.
        if (engineState == ENGINE_STATE_DECODING) {
            engineState = ENGINE_STATE_IDLE;
        }

        if (length == -3) {
            symbolCount = symbology;
        }

        if (length > 0) {

            if ((barcodeMode != BARCODE_MODE_HANDSFREE) && (barcodeMode != BARCODE_MODE_AUTO_AIM)) {
                this.reader.stopDecode();
            }
            decodeCount += 1;

            // Symbology 105 is not reported; 153 carries its data in segments
            // that are joined here.
            if (symbology != 105) {
                // Example: the seven bytes {3, 1, h, h, 2, 'A', 'B'} set symbology to 3 and
                // segmentCount to 1. The loop skips the two header bytes, reads length 2 at index
                // 4, copies 'A' and 'B' from index 5 and ends at index 7, so data becomes the two
                // bytes "AB".
                if (symbology == 153 && data != null && data.length >= 2) {
                    symbology = data[0];
                    byte segmentCount = data[1];
                    byte[] codeData = new byte[data.length];
                    int index = 2;
                    int segmentLen = 0;
                    int codeDataLen = 0;
                    int totalLen = 0;

                    for (int i = 0; i < segmentCount; i++) {
                        if (index + 3 > data.length) {
                            break;
                        }
                        index += 2; // skip two header bytes
                        segmentLen = data[index++] & 0xFF; // get segment length byte

                        // Stops at a segment that would read past data or leave no room for the
                        // terminating zero written after the loop; segments already copied are
                        // kept.
                        if (segmentLen > data.length - index
                                || segmentLen > codeData.length - 1 - codeDataLen) {
                            break;
                        }

                        // Copy segment data into temporary array
                        byte[] temp = new byte[segmentLen];
                        System.arraycopy(data, index, temp, 0, segmentLen);
                        index += segmentLen;

                        // Append segment data to the joined array
                        System.arraycopy(temp, 0, codeData, codeDataLen, segmentLen);
                        totalLen += segmentLen;
                        codeDataLen += segmentLen;
                    }

                    // Terminate the joined data
                    codeData[totalLen] = 0;

                    data = Arrays.copyOf(codeData, totalLen);
                }

                barcodeLog += new String("[" + decodeCount + "] type: " + symbology + " len: " + length);
                barcodeData += new String(data);

                log(barcodeLog);
                notifyBarcode(barcodeData);

                // With at most one expected symbol the buffers are cleared, so each report carries
                // only its own code. With more, later results are appended after " ; ", and the
                // listener receives the growing joined string each time.
                if (symbolCount > 1) {
                    barcodeLog += new String(" ; ");
                    barcodeData += new String(" ; ");
                } else {
                    barcodeData = new String("");
                    barcodeLog = new String("");
                }
            }

            if (beepEnabled && (null != toneGenerator)) {
                toneGenerator.startTone(43);
            }
        } else {
            // Has no effect, since notifyBarcode ignores empty text; only the error messages below
            // reach the listener.
            notifyBarcode("");

            switch (length) {
                case -1:
                    notifyError("scan cancelled");
                    break;
                case 0:
                    notifyError("scan timed out");
                    break;
                case -3:
                    break;
                default:
                    notifyError("scan failed");
                    break;
            }

        }
    }


    @Override
    public void onError(int error, BarCodeReader reader) {

        // The error code is not passed on; every reader error reaches the listener as "unknown
        // error".
        if (null != listener) {
            listener.onScanError("unknown error");
        }
    }

    @Override
    public void onEvent(int event, int info, byte[] d, BarCodeReader reader) {
        switch (event) {
            case 7:
                log("Reset Event");
                break;
            case 6:
                motionCount += 1;
                log("Motion Detect Event (#" + motionCount + ")");
                break;
            case 5:
                scanModeCount += 1;
                log("Scan Mode Changed Event (#" + scanModeCount + ")");
                break;
        }
    }

    public void startBarcodeReader() {
        // From API level 18 the reader is opened with a context; older levels use the
        // single-argument open.
        boolean has18 = (Build.VERSION.SDK_INT >= 18);
        boolean bad = false;

        if (toneGenerator == null) {
            toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC, 100);
        }

        engineState = ENGINE_STATE_IDLE;

        try {
            // An already open reader is reused, and onReaderConnected is still sent.
            if (null == reader) {
                if (has18) {
                    reader = BarCodeReader.open(1, context);
                } else {
                    reader = BarCodeReader.open(0);
                }

                if (null == reader) {
                    notifyError("scan failed");
                    bad = true;
                } else {
                    reader.setDecodeCallback(this);
                    reader.setErrorCallback(this);
                    reader.setParameter(765, 0);
                    reader.setParameter(687, 4);
                }
            }
        } catch (Exception e) {
            notifyError("scan exception");
            log("" + e);
            bad = true;
        }

        // After a failure onReaderConnected is withheld, so the listener sees only the onScanError
        // message.
        if (!bad) {
            if (null != listener) {
                listener.onReaderConnected();
            }
        }
    }

    public void stopBarcodeReader() {

        // setReaderParameter dereferences reader, so it runs only while a reader exists and before
        // it is released.
        if (null != reader) {
            setReaderParameter(PARAM_DECODING_MODE, ZebraBarcodeController.BARCODE_MODE_LEVEL);
        }
        barcodeMode = ZebraBarcodeController.BARCODE_MODE_LEVEL;

        notifyError("scan stopped");
        engineState = ZebraBarcodeController.ENGINE_STATE_IDLE;
        if (null != reader) {
            reader.stopDecode();
            reader.release();
            reader = null;
        }
        if (null != toneGenerator) {
            toneGenerator.release();
            toneGenerator = null;
        }

        if (null != listener) {
            listener.onReaderDisconnected();
        }
    }

    /*
     * Notify the listener of the barcode data. Ignores empty data.
     */
    private void notifyBarcode(String data) {

        if (TextUtils.isEmpty(data)) {
            return;
        }

        if (null != listener) {

            listener.onBarcodeReceived(data);
        }
    }


    private void log(String message) {
        // logging is disabled
    }

    /**
     * Writes one reader parameter and returns the reader's status; -1 means failure and leaves
     * barcodeMode unchanged. On success for PARAM_DECODING_MODE the mode is recorded, and
     * BARCODE_MODE_AUTO_AIM also starts hands-free decoding, whose status replaces the returned
     * value. Requires a non-null reader.
     */
    private int setReaderParameter(int num, int val) {
        int status = reader.setParameter(num, val);
        String statusStr = -1 != status ? "" : " FAILED (" + status + ")";

        if (-1 != status) {
            if (num == PARAM_DECODING_MODE) {
                barcodeMode = val;
                switch (val) {
                    default:
                        break;
                    case BARCODE_MODE_HANDSFREE:
                        statusStr = "HandsFree";
                        break;
                    case BARCODE_MODE_AUTO_AIM:
                        status = reader.startHandsFreeDecode(val);
                        if (status != 0) {
                            log("ERROR: AUtoAIm start FAILED");
                            notifyError("sacn error");
                        }
                        statusStr = "AutoAim";
                        break;
                    case BARCODE_MODE_LEVEL:
                        statusStr = "Level";
                        break;
                }
            } else if (num == 324) {
                statusStr = val == 1 ? "SnapPreview" : "";
            }
        }

        log("Set #" + num + " to " + val + " " + statusStr);
        return status;
    }

    /*
     * Local Constants
     */
    private static final int PARAM_DECODING_MODE = 138;

    private static final int BARCODE_MODE_LEVEL = 0;
    private static final int BARCODE_MODE_AUTO_AIM = 9;
    private static final int BARCODE_MODE_HANDSFREE = 7;

    private static final int ENGINE_STATE_IDLE = 0;
    private static final int ENGINE_STATE_DECODING = 1;
    private static final int ENGINE_STATE_PICKLIST = 2;
    private static final int ENGINE_STATE_PREVIEW = 5;

    public interface ZebraBarcodeListener {
        public void onReaderConnected();

        public void onReaderDisconnected();

        public void onBarcodeReceived(final String barcode);

        public void onScanError(final String callback);
    }

    static {
        // Native loading is skipped on two excluded model names. Elsewhere the common libraries
        // load first, then the reader library for API level 19 and up, 18, or older. A missing
        // library throws UnsatisfiedLinkError during class initialization, so the first use of the
        // class fails.
        String model = android.os.Build.MODEL;

        if (!model.equalsIgnoreCase("P1000") && !model.equalsIgnoreCase("WiseposPlus")) {

            System.loadLibrary("IAL");
            System.loadLibrary("SDL");

            if (Build.VERSION.SDK_INT >= 19) {
                System.loadLibrary("barcodereader44");
            } else if (Build.VERSION.SDK_INT >= 18) {
                System.loadLibrary("barcodereader43");
            } else {
                System.loadLibrary("barcodereader");
            }
        }


        symbolCount = 0;
    }
}
