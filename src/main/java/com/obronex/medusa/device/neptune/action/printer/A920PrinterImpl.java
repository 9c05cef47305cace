/*
 * Prints a bitmap, a text string or paired key/value lines on a device printer reached through the
 * IDAL obtained from NeptuneLiteUser. Each print method returns PENDING at once and does the work
 * on a new thread. On that thread it calls init() to refresh the shared context and dal fields,
 * queues content on dal's printer, sets gray and step, then calls start() and turns its return
 * code into a message. The outcome reaches the caller only through PrintListener.statusUpdate,
 * either as a success JSON or, via sendErrorJson, as an errorCode/errorMessage JSON. The
 * capability getters return fixed values and make no device query.
 */
package com.obronex.medusa.device.neptune.action.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.platform.android.IContextWrapper;
import com.obronex.medusa.sdk.EzeBlob;
import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;
import com.pax.dal.IDAL;
import com.pax.dal.exceptions.PrinterDevException;
import com.pax.neptunelite.api.NeptuneLiteUser;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Printer implementation to print image and text.
 */
public class A920PrinterImpl implements IPrinterInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(A920PrinterImpl.class);
    
    /**
     * Android context resolved through MedusaConfig on every init() call; here it is only passed
     * to getDal.
     */
    private Context context;
    /**
     * Package-private handle set by init(); the print paths read the printer from it only after
     * init() returned SUCCESS. Each init() call reassigns it, so print jobs running at once share
     * whichever instance was fetched last.
     */
    IDAL dal;
    
    @Override
    public boolean isPrinterSupported() {
        // Reported as supported without probing the device.
        return true;
    }
    
    /**
     * The format, width, maximum height and image type getters return constants; callers get the
     * same values on every call, whether or not init() has run.
     */
    @Override
    public String getFileFormat() {
        return "JPG";
    }

    @Override
    public int getWidthInPixel() {
        return 384;
    }

    @Override
    public int getMaxHeightInPixel() {
        return 5000;
    }

    @Override
    public String getReceiptImageType() {
        return "MONOCHROME_ONE_BIT";
    }

    /**
     * Resolves the context, obtains the DAL and initialises the printer. A failure to obtain the
     * DAL is logged and returned as NOT_SUPPORTED. A PrinterDevException from the printer's init is
     * returned as NOT_SUPPORTED.
     */
    @Override
    public EzeStatus init() {
        context = MedusaConfig.resolve(IContextWrapper.class).getContext();
        try {
            dal = NeptuneLiteUser.getInstance().getDal(context);
        } catch (Exception ex) {
            LOGGER.info("Exception in initialize: " + ex.getMessage());
            return EzeStatus.NOT_SUPPORTED;
        }
        try {
            if (isConnected()) {
                // Every print method calls init() first, so the printer's own init runs again
                // before each job.
                dal.getPrinter().init();
                return EzeStatus.SUCCESS;
            } else {
                return EzeStatus.DEV_NOT_CONNECTED;
            }
        } catch (PrinterDevException ex) {
            LOGGER.info("PrinterDevException in initializePrinter: " + ex.getMessage());
            return EzeStatus.NOT_SUPPORTED;
        }
    }
    
    /**
     * Returns true, so init() goes on to the printer's init; DEV_NOT_CONNECTED is returned only
     * when this reports false.
     */
    boolean isConnected(){
        return true;
    }

    @Override
    public EzeStatus printImage(final EzeImage image, final PrintListener printListener) {
        // A fresh thread per call keeps device work off the caller's thread; the only way back to
        // the caller is printListener.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // init() is run on this thread so dal is set before use; any non-SUCCESS
                    // status, such as NOT_SUPPORTED, ends the job with an error JSON naming that
                    // status.
                    EzeStatus initStatus = init();
                    if (initStatus != EzeStatus.SUCCESS) {
                        sendErrorJson(printListener, "Printer init failed: " + initStatus);
                        return;
                    }
                    // -1 differs from 0, so when image is null and start() is never called, the
                    // nRet == 0 check below fails and errorMessage is reported.
                    int nRet = -1;
                    String errorMessage = "";
                    if (image == null) {
                        errorMessage = "Print Data not found";
                    } else {
                        BitmapFactory.Options opts = new BitmapFactory.Options();
                        opts.inScaled = true;
                        if (image != null) {
                            EzeBlob blob = image.getDataBlob();
                            // Decodes the blob's bytes from offset 0 up to getLength() and queues
                            // the bitmap on the printer; nothing prints until start().
                            Bitmap bitmap = BitmapFactory.decodeByteArray(blob.getData(), 0, blob.getLength());
                            dal.getPrinter().printBitmap(bitmap);
                        }
                        // Gray level and step are set after content is queued and before start(),
                        // which runs the job and returns a status code.
                        dal.getPrinter().setGray(4);
                        dal.getPrinter().step(150);
                        nRet = dal.getPrinter().start();
                        // Maps start()'s return code to text: for example 0x02 gives "Out of paper
                        // " and an unlisted code such as 0x05 gives "Printer Generic Error". The
                        // 0x00 text is never sent, because code 0 takes the success branch below.
                        switch (nRet) {
                        case 0x00:
                            errorMessage = "Print success ";
                            break;
                        case 0x01:
                            errorMessage = "Printer is busy ";
                            break;
                        case 0x02:
                            errorMessage = "Out of paper ";
                            break;
                        case 0x03:
                            errorMessage = "The format of print data packet error ";
                            break;
                        case 0x04:
                            errorMessage = "Printer malfunctions ";
                            break;
                        case 0x08:
                            errorMessage = "Printer over heats ";
                            break;
                        case 0x09:
                            errorMessage = "Printer voltage is too low";
                            break;
                        case 0xF0:
                            errorMessage = "Printing is unfinished ";
                            break;
                        case 0xFC:
                            errorMessage = "The printer has not installed font library ";
                            break;
                        case 0xFE:
                            errorMessage = "Data package is too long ";
                            break;
                        default:
                            errorMessage = "Printer Generic Error";
                            break;
                        }
                    }
                    // Success depends only on nRet, never on errorMessage: code 0 sends
                    // {"success":true}, and every other value goes through sendErrorJson.
                    if (nRet == 0) {
                        JSONObject json = new JSONObject();
                        json.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, json.toString());
                    } else {
                        sendErrorJson(printListener, errorMessage);
                    }
                } catch (PrinterDevException | JSONException ex) {
                    LOGGER.info("Exception in printBitmap: " + ex.getMessage());
                    sendErrorJson(printListener, ex.getMessage());
                }
            }
        }).start();
        // PENDING means only that the job was scheduled; the final status arrives later from the
        // worker thread.
        return EzeStatus.PENDING;
    }

    @Override
    public EzeStatus printText(final String text, final PrintListener printListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    EzeStatus initStatus = init();
                    if (initStatus != EzeStatus.SUCCESS) {
                        sendErrorJson(printListener, "Printer init failed: " + initStatus);
                        return;
                    }
                    int nRet = -1;
                    String errorMessage = "";
                    // Input rejected by StringUtils.hasText is reported as "Print Data not found",
                    // and the printer is never started.
                    if (!StringUtils.hasText(text)) {
                        errorMessage = "Print Data not found";
                    } else {
                        // The whole string is queued in one printStr call, then the same gray,
                        // step and start sequence and code table as printImage follow.
                        dal.getPrinter().printStr(text, null);
                        dal.getPrinter().setGray(4);
                        dal.getPrinter().step(150);
                        nRet = dal.getPrinter().start();
                        switch (nRet) {
                        case 0x00:
                            errorMessage = "Print success ";
                            break;
                        case 0x01:
                            errorMessage = "Printer is busy ";
                            break;
                        case 0x02:
                            errorMessage = "Out of paper ";
                            break;
                        case 0x03:
                            errorMessage = "The format of print data packet error ";
                            break;
                        case 0x04:
                            errorMessage = "Printer malfunctions ";
                            break;
                        case 0x08:
                            errorMessage = "Printer over heats ";
                            break;
                        case 0x09:
                            errorMessage = "Printer voltage is too low";
                            break;
                        case 0xF0:
                            errorMessage = "Printing is unfinished ";
                            break;
                        case 0xFC:
                            errorMessage = "The printer has not installed font library ";
                            break;
                        case 0xFE:
                            errorMessage = "Data package is too long ";
                            break;
                        default:
                            errorMessage = "Printer Generic Error";
                            break;
                        }
                    }
                    if (nRet == 0) {
                        JSONObject json = new JSONObject();
                        json.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, json.toString());
                    } else {
                        sendErrorJson(printListener, errorMessage);
                    }
                } catch (PrinterDevException | JSONException ex) {
                    LOGGER.info("Exception in printBitmap: " + ex.getMessage());
                    sendErrorJson(printListener, ex.getMessage());
                }
            }
        }).start();
        return EzeStatus.PENDING;
    }

    @Override
    public EzeStatus printTextPairs(final String[] text1, final String[] text2, final PrintListener printListener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Accumulates one line per key/value pair.
                String printStr = "";
                try {
                    EzeStatus initStatus = init();
                    if (initStatus != EzeStatus.SUCCESS) {
                        sendErrorJson(printListener, "Printer init failed: " + initStatus);
                        return;
                    }
                    int nRet = -1;
                    String errorMessage = "";
                    // Emptiness is checked before the length match, so {} with {"A"} reports
                    // "Print Data not found" rather than "Key Value pair not matching".
                    if (text1.length <= 0 || text2.length <= 0) {
                        errorMessage = "Print Data not found";
                    } else if (text1.length != text2.length) {
                        errorMessage = "Key Value pair not matching";
                    } else {
                        // Pairs are joined by four spaces and end with a newline: {"Amount","Tip"}
                        // with {"10.00","1.00"} gives "Amount    10.00\nTip    1.00\n". A null
                        // element is concatenated as the text "null".
                        for (int i = 0; i < text1.length; i++) {
                            printStr += text1[i] + "    " + text2[i] + "\n";
                        }
                        // All the lines go to the printer as a single string.
                        dal.getPrinter().printStr(printStr, null);
                        dal.getPrinter().setGray(4);
                        dal.getPrinter().step(150);
                        nRet = dal.getPrinter().start();
                        switch (nRet) {
                        case 0x00:
                            errorMessage = "Print success ";
                            break;
                        case 0x01:
                            errorMessage = "Printer is busy ";
                            break;
                        case 0x02:
                            errorMessage = "Out of paper ";
                            break;
                        case 0x03:
                            errorMessage = "The format of print data packet error ";
                            break;
                        case 0x04:
                            errorMessage = "Printer malfunctions ";
                            break;
                        case 0x08:
                            errorMessage = "Printer over heats ";
                            break;
                        case 0x09:
                            errorMessage = "Printer voltage is too low";
                            break;
                        case 0xF0:
                            errorMessage = "Printing is unfinished ";
                            break;
                        case 0xFC:
                            errorMessage = "The printer has not installed font library ";
                            break;
                        case 0xFE:
                            errorMessage = "Data package is too long ";
                            break;
                        default:
                            errorMessage = "Printer Generic Error";
                            break;
                        }
                    }
                    if (nRet == 0) {
                        JSONObject json = new JSONObject();
                        json.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, json.toString());
                    } else {
                        sendErrorJson(printListener, errorMessage);
                    }
                } catch (PrinterDevException | JSONException ex) {
                    LOGGER.info("Exception in printBitmap: " + ex.getMessage());
                    sendErrorJson(printListener, ex.getMessage());
                }
            }
        }).start();
        return EzeStatus.PENDING;
    }

    /**
     * Always reports PRINTER_ERROR whatever the cause, with errorCode set to that status name and
     * errorMessage set to errMsg. If building the JSON throws, an empty JSONObject is sent
     * instead, so the listener still gets exactly one error update.
     */
    private void sendErrorJson(final PrintListener printListener, final String errMsg) {
        JSONObject errorJson;
        try {
            errorJson = new JSONObject();
            errorJson.put("errorCode", EzeStatus.PRINTER_ERROR.toString());
            errorJson.put("errorMessage", errMsg);
            printListener.statusUpdate(EzeStatus.PRINTER_ERROR, errorJson.toString());
        } catch (JSONException e) {
            printListener.statusUpdate(EzeStatus.PRINTER_ERROR, new JSONObject());
        }
    }
}
