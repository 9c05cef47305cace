/*
 * Drives a Telpo USB thermal printer behind the generic printer interface. init must run first: it
 * resolves the Android context, builds the UsbThermalPrinter, starts and resets it and checks its
 * status, and every print method uses the printer object it stores. Each print method returns
 * PENDING at once and does its work on a new thread. That thread checks the printer status,
 * prints, feeds paper and stops the printer. It then reports the result to the listener as a JSON
 * string: {"success":true} or an error object built by sendErrorJson.
 */
package com.obronex.medusa.device.telpo.action.printer;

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
import com.telpo.tps550.api.printer.UsbThermalPrinter;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TelpoPrinterImpl implements IPrinterInterface{

    private static final Logger LOGGER = LoggerFactory.getLogger(TelpoPrinterImpl.class);
    /**
     * Android context taken from the configured context wrapper during init and used there to
     * build the printer.
     */
    private Context context;
    /**
     * Null until init runs. Each print thread reads it, so a print that reaches the status check
     * before init throws inside the thread and reaches the listener as an error carrying the
     * exception's message.
     */
    UsbThermalPrinter mUsbThermalPrinter = null;

    /**
     * Reports support unconditionally, even before init has tried to start the printer.
     */
    @Override
    public boolean isPrinterSupported() {
        return true;
    }

    @Override
    public String getFileFormat() {
        return "JPG";
    }

    /**
     * printImage passes the decoded bitmap straight to printLogo without scaling it to this width.
     */
    @Override
    public int getWidthInPixel() {
        return 384;
    }

    /**
     * Upper bound reported to callers; nothing in this class checks an image's height against it.
     */
    @Override
    public int getMaxHeightInPixel() {
        return 5000;
    }

    @Override
    public String getReceiptImageType() {
        return "MONOCHROME_ONE_BIT";
    }





    /**
     * The printer object is created, started and reset before checkStatus is read. A status of 0
     * gives SUCCESS and any other value gives PRINTER_ERROR. Any exception gives NOT_SUPPORTED,
     * and mUsbThermalPrinter may then still hold the printer object created before the failure.
     */
    public EzeStatus init() {
        // MedusaConfig is asked for the context wrapper on every call, so each init uses the
        // context configured at that moment.
        context= (MedusaConfig.resolve(IContextWrapper.class)).getContext();
        try {
            mUsbThermalPrinter = new UsbThermalPrinter(context);
            mUsbThermalPrinter.start(0);
            mUsbThermalPrinter.reset();

            int status = mUsbThermalPrinter.checkStatus();
            LOGGER.info("status of printer = "+status);

            // 0 is the printer's normal status
            if(status == 0) {
                return EzeStatus.SUCCESS;
            } else {
                return EzeStatus.PRINTER_ERROR;
            }
        } catch (Exception e){
            e.printStackTrace();
            LOGGER.info("PrinterDevException in initializePrinter: " + e.getMessage());
            return EzeStatus.NOT_SUPPORTED;
        }
    }

    /**
     * Returns PENDING straight away. The outcome arrives later through printListener, called from
     * the worker thread rather than the caller's thread.
     */
    @Override
    public EzeStatus printImage(final EzeImage image, final PrintListener printListener) {
        new Thread(new Runnable() {

            public void run() {
                String mess = "err";
                // -1 means the status was not checked. It stays -1 for a null image, so the later
                // ret == 0 test fails and "Print Data not found" is sent as an error.
                int ret = -1;
                try {

                    if (image == null) {
                        mess="Print Data not found";
                    } else {
                        // The status code only picks the error text here: 1 to 4 get their own
                        // messages, and any other non-zero code gets the generic one.
                        ret = mUsbThermalPrinter.checkStatus();
                        if (ret == 0) {
                            mess = "Success ";
                        } else if (ret == 1) {
                            mess = "Out of paper ";
                        } else if (ret == 2) {
                            mess = "Printer over heats ";
                        } else if (ret == 3) {
                            mess = "Printer over flow ";
                        } else if (ret == 4) {
                            mess = "Printer malfunctions ";
                        } else {
                            mess = "Printer Generic Error";
                        }

                    }

                    // Printing happens only when the status check returned 0. Every other path,
                    // including a null image, goes to sendErrorJson with mess.
                    if (ret == 0) {

                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inScaled = true;
                        if (image != null) {


                            EzeBlob ezeBlob=image.getDataBlob();
                            // Decodes with default options (opt is not passed). For bytes
                            // BitmapFactory cannot decode it returns null, and that null is what
                            // printLogo receives.
                            Bitmap receiptBitmap = BitmapFactory.decodeByteArray(ezeBlob.getData() , 0 ,ezeBlob.getLength());

                            // reset comes before the gray level (5) and alignment are set, so
                            // these two settings are applied after the reset rather than wiped by
                            // it.
                            mUsbThermalPrinter.reset();
                            mUsbThermalPrinter.setGray(5);
                            // centre alignment
                            mUsbThermalPrinter.setAlgin(1);
                            mUsbThermalPrinter.printLogo(receiptBitmap, false);
                        }
                        mUsbThermalPrinter.walkPaper(10);//can set blank line as per requirement
                        // The printer is stopped after each job. The success JSON is sent only
                        // after printing, the paper feed and stop have all returned without
                        // throwing.
                        mUsbThermalPrinter.stop();

                        JSONObject successJson = new JSONObject();
                        successJson.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, successJson.toString());

                    } else {
                        sendErrorJson(printListener, mess);
                    }
                } catch (Exception e) {
                    // Any exception in the thread is reported as PRINTER_ERROR, including one
                    // thrown by the listener's own success callback, in which case the listener is
                    // called a second time. The errorMessage is the exception message, which may
                    // be null.
                    e.printStackTrace();

                    String err = e.getMessage();
                    if (!StringUtils.hasText(err)) {
                    }
                    sendErrorJson(printListener, e.getMessage());
                }
            }
        }).start();

        return EzeStatus.PENDING;
    }

    /**
     * Follows the same status-check flow as printImage, but for left-aligned plain text. Text that
     * StringUtils.hasText rejects skips the status check and is reported as "Print Data not
     * found".
     */
    @Override
    public EzeStatus printText(String text, PrintListener printListener) {
        new Thread(new Runnable() {

            public void run() {
                int ret=-1;
                String mess="err";
                try {
                    if (!StringUtils.hasText(text)) {
                        mess="Print Data not found";
                    } else {
                        ret = mUsbThermalPrinter.checkStatus();
                        if (ret == 0) {
                            mess = "Success ";
                        } else if (ret == 1) {
                            mess = "Out of paper ";
                        } else if (ret == 2) {
                            mess = "Printer over heats ";
                        } else if (ret == 3) {
                            mess = "Printer over flow ";
                        } else if (ret == 4) {
                            mess = "Printer malfunctions ";
                        } else {
                            mess = "Printer Generic Error";
                        }
                    }
                    if (ret == 0) {
                        BitmapFactory.Options opt = new BitmapFactory.Options();
                        opt.inScaled = true;
                        if (StringUtils.hasText(text)) {
                            // left alignment
                            mUsbThermalPrinter.setAlgin(0);
                            mUsbThermalPrinter.addString(text);
                            mUsbThermalPrinter.printString();
                            mUsbThermalPrinter.walkPaper(10);//can set blank line as per requirement
                        }
                        mUsbThermalPrinter.stop();
                        JSONObject successJson = new JSONObject();
                        successJson.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, successJson.toString());
                    } else {
                        sendErrorJson(printListener, mess);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    String err = e.getMessage();
                    if (!StringUtils.hasText(err)) {
                    }
                    sendErrorJson(printListener, e.getMessage());
                }
            }
        }).start();
        return EzeStatus.PENDING;
    }

    /**
     * Prints key/value pairs as one left-aligned block, one line per pair in the form key, four
     * spaces, value. Empty arrays and arrays of different lengths are rejected before the status
     * check. A null array throws at the length check and is reported through the catch block.
     */
    @Override
    public EzeStatus printTextPairs(final String[] text1, final String[] text2, final PrintListener printListener) {

        new Thread(new Runnable() {

            public void run() {
                String mess = "err";
                int ret = -1;
                try {
                    if (text1.length <= 0 || text2.length <= 0) {
                        mess="Print Data not found";
                    } else if (text1.length != text2.length) {
                        mess = "Key Value pair not matching";
                    } else {
                        ret = mUsbThermalPrinter.checkStatus();
                        if (ret == 0) {
                            mess = "Success ";
                        } else if (ret == 1) {
                            mess = "Out of paper ";
                        } else if (ret == 2) {
                            mess = "Printer over heats ";
                        } else if (ret == 3) {
                            mess = "Printer over flow ";
                        } else if (ret == 4) {
                            mess = "Printer malfunctions ";
                        } else {
                            mess = "Printer Generic Error";
                        }

                    }

                    // Only pairs where both sides have text are kept. For example, keys
                    // {"Amount","Tip"} with values {"100",""} give "Amount    100\n", and the Tip
                    // line is dropped.
                    String strReplica = "";
                    // The block is built even when validation failed. Math.min keeps the loop
                    // inside the shorter array when the lengths differ.
                    for (int i = 0; i < Math.min(text1.length, text2.length); i++) {
                        if (StringUtils.hasText(text1[i]) && StringUtils.hasText(text2[i])) {
                            strReplica += text1[i] + "    " + text2[i] + "\n";
                        }
                    }

                    // This overwrites any status message. A ready printer given only blank pairs
                    // therefore prints nothing and reports "Print Data not found".
                    if (!StringUtils.hasText(strReplica)) {
                        mess="Print Data not found";
                    }
                    if (ret == 0 && StringUtils.hasText(strReplica)) {
                        if (StringUtils.hasText(strReplica)) {
                            // left alignment
                            mUsbThermalPrinter.setAlgin(0);
                            mUsbThermalPrinter.addString(strReplica);
                            mUsbThermalPrinter.printString();
                            mUsbThermalPrinter.walkPaper(10);//can set blank line as per requirement

                            mUsbThermalPrinter.stop();
                            JSONObject successJson = new JSONObject();
                            successJson.put("success", true);
                            printListener.statusUpdate(EzeStatus.SUCCESS, successJson.toString());
                        }
                    } else {
                        sendErrorJson(printListener, mess);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    String err = e.getMessage();
                    if (!StringUtils.hasText(err)) {
                    }
                    sendErrorJson(printListener, e.getMessage());
                }
            }
        }).start();

        return EzeStatus.PENDING;
    }

    /**
     * Builds {"errorCode": PRINTER_ERROR as text, "errorMessage": mess}. With org.json, a null
     * mess removes the errorMessage key instead of storing null.
     */
    private void sendErrorJson(PrintListener printListener, String mess) {
        try {
            JSONObject errorJson = new JSONObject();
            errorJson.put("errorCode", EzeStatus.PRINTER_ERROR.toString());
            errorJson.put("errorMessage", mess);
            printListener.statusUpdate(EzeStatus.PRINTER_ERROR, errorJson.toString());
        } catch (JSONException e1) {
            // This fallback passes an empty JSONObject rather than a String, so obj in
            // statusUpdate can be either type.
            printListener.statusUpdate(EzeStatus.PRINTER_ERROR, new JSONObject());
        }
    }

    }
