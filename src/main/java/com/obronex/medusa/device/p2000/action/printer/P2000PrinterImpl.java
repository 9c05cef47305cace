/*
 * Prints a bitmap, a text string or paired key/value lines through the printer service obtained
 * from ServiceManager. Each print method resolves the Android context, initialises ServiceManager
 * with it, adds at most one print line, sets the gray level, starts printing with a callback and
 * then requests a 150 step. Results reach the caller through OnPrinterListener: onFinish sends a
 * success JSON, and onError sends an error JSON whose status depends on the error code. The print
 * methods return PENDING even when setup throws. init() only resolves the context, and nothing
 * requires it before printing.
 */
package com.obronex.medusa.device.p2000.action.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.tormerix.aidl.OnPrinterListener;
import com.tormerix.models.BitmapPrintLine;
import com.tormerix.models.TextPrintLine;
import com.tormerix.services.ServiceManager;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.platform.android.IContextWrapper;
import com.obronex.medusa.sdk.EzeBlob;
import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Printer implementation to print image and text.
 */
public class P2000PrinterImpl implements IPrinterInterface {

    private static final Logger LOGGER = LoggerFactory.getLogger(P2000PrinterImpl.class);
    /**
     * Reassigned at the start of each print method, so the value stored by init() is overwritten
     * before use.
     */
    private Context context;
    
    @Override
    public boolean isPrinterSupported() {
        return true;
    }
    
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
    

    @Override
    public EzeStatus init() {
        // Only stores the context and reports SUCCESS; no device call happens here.
        context = MedusaConfig.resolve(IContextWrapper.class).getContext();
        return EzeStatus.SUCCESS;
    }

    @Override
    public EzeStatus printImage(final EzeImage image, final PrintListener printListener) {
        try {
            // init ServiceManager with the context
            context = MedusaConfig.resolve(IContextWrapper.class).getContext();
            // ServiceManager is initialised on every print call, before the printer is fetched
            // from it below.
            ServiceManager.getInstence().init(context);
            BitmapPrintLine bitmapPrintLine = null;
            // add bitmap print line
            if (image != null) {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inScaled = true;
                EzeBlob blob = image.getDataBlob();
                Bitmap bitmap = BitmapFactory.decodeByteArray(blob.getData(), 0, blob.getLength());
                // If the blob does not decode, no line is added, but beginPrint is still called
                // below.
                if (bitmap != null) {
                    bitmapPrintLine = new BitmapPrintLine();
                    // The bitmap is first reduced to three grey levels by switchColor.
                    Bitmap newbitmap = switchColor(bitmap);
                    bitmapPrintLine.setBitmap(newbitmap);
                    bitmapPrintLine.setType(1);
                    bitmapPrintLine.setPosition(1);
                    // add bitmapPrintLine to print Service
                    ServiceManager.getInstence().getPrinter().addPrintLine(bitmapPrintLine);
                }
            }

            // start printing
            ServiceManager.getInstence().getPrinter().setPrintGray(2000);
            ServiceManager.getInstence().getPrinter().beginPrint(new OnPrinterListener() {
                @Override
                public void onStart() {
                    LOGGER.info("Print Started");
                }

                @Override
                public void onError(int i, String s) {
                    EzeStatus ezeStatus = EzeStatus.PRINTER_ERROR;
                    LOGGER.info(i + " Print Error :" + s);
                    // -40002 reports PRINTER_OUT_OF_PAPER, -40003 reports PRINTER_OVERHEAT, and
                    // any other code, for example -40001, reports PRINTER_ERROR. The service's
                    // message s becomes errorMessage.
                    if (-40002 == i) {
                        ezeStatus = EzeStatus.PRINTER_OUT_OF_PAPER;
                    } else if (-40003 == i) {
                        ezeStatus = EzeStatus.PRINTER_OVERHEAT;
                    }
                    sendErrorJson(printListener, ezeStatus, s);
                }

                @Override
                public void onFinish() {
                    LOGGER.info("Print Completed");
                    // A failure building or sending the success JSON is only printed as a stack
                    // trace, and the listener gets no success update for this job.
                    try {
                        JSONObject json = new JSONObject();
                        json.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, json.toString());   
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                    
                }
            });
            ServiceManager.getInstence().getPrinter().PrintStep(150);
        } catch (Exception ex) {
            LOGGER.info("Exception in printBitmap: " + ex.getMessage());
            sendErrorJson(printListener, EzeStatus.PRINTER_ERROR, ex.getMessage());
        }   
        return EzeStatus.PENDING;
    }

    @Override
    public EzeStatus printText(final String text, final PrintListener printListener) {
        try {
            // init ServiceManager with the context
            context = MedusaConfig.resolve(IContextWrapper.class).getContext();
            ServiceManager.getInstence().init(context);
            TextPrintLine textPrintLine = null;
            // add text print line
            if (StringUtils.hasText(text)) {
                textPrintLine = new TextPrintLine();
                textPrintLine.setType(0);
                textPrintLine.setPosition(0);
                textPrintLine.setContent(text);
                textPrintLine.setSize(24);
                ServiceManager.getInstence().getPrinter().addPrintLine(textPrintLine);
            }
            // start printing
            ServiceManager.getInstence().getPrinter().setPrintGray(2000);
            ServiceManager.getInstence().getPrinter().beginPrint(new OnPrinterListener() {
                @Override
                public void onStart() {
                    LOGGER.info("Print Started");
                }

                @Override
                public void onError(int i, String s) {
                    EzeStatus ezeStatus = EzeStatus.PRINTER_ERROR;
                    LOGGER.info(i + " Print Error :" + s);
                    if (-40002 == i) {
                        ezeStatus = EzeStatus.PRINTER_OUT_OF_PAPER;
                    } else if (-40003 == i) {
                        ezeStatus = EzeStatus.PRINTER_OVERHEAT;
                    }
                    sendErrorJson(printListener, ezeStatus, s);
                }

                @Override
                public void onFinish() {
                    LOGGER.info("Print Completed");
                    try {
                        JSONObject json = new JSONObject();
                        json.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, json.toString());   
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ServiceManager.getInstence().getPrinter().PrintStep(150);
        } catch (Exception ex) {
            LOGGER.info("Exception in printBitmap: " + ex.getMessage());
            sendErrorJson(printListener, EzeStatus.PRINTER_ERROR, ex.getMessage());
        }
        return EzeStatus.PENDING;
    }
    
    @Override
    public EzeStatus printTextPairs(String[] text1, String[] text2, final PrintListener printListener) {
        try {
            // init ServiceManager with the context
            context = MedusaConfig.resolve(IContextWrapper.class).getContext();
            ServiceManager.getInstence().init(context);
            TextPrintLine textPrintLine = null;
            // add text print line
            if (text1.length > 0 && text2.length > 0) {
                textPrintLine = new TextPrintLine();
                textPrintLine.setType(0);
                textPrintLine.setPosition(0);
                String printStr = "";
                for (int i = 0; i < text1.length; i++) {
                    // A pair is kept only if both sides pass hasText: with {"Amount","Tip"} and
                    // {"10.00", x}, where hasText rejects x, only "Amount    10.00\n" is printed.
                    if (StringUtils.hasText(text1[i]) && StringUtils.hasText(text2[i])) {
                        printStr += text1[i] + "    " + text2[i] + "\n";
                    }
                }
                // If every pair was skipped, no line is added, but printing still begins.
                if (StringUtils.hasText(printStr)) {
                    textPrintLine.setContent(printStr);
                    textPrintLine.setSize(24);
                    ServiceManager.getInstence().getPrinter().addPrintLine(textPrintLine);
                }
            }
            // start printing
            ServiceManager.getInstence().getPrinter().setPrintGray(2000);
            ServiceManager.getInstence().getPrinter().beginPrint(new OnPrinterListener() {
                @Override
                public void onStart() {
                    LOGGER.info("Print Started");
                }

                @Override
                public void onError(int i, String s) {
                    EzeStatus ezeStatus = EzeStatus.PRINTER_ERROR;
                    LOGGER.info(i + " Print Error :" + s);
                    if (-40002 == i) {
                        ezeStatus = EzeStatus.PRINTER_OUT_OF_PAPER;
                    } else if (-40003 == i) {
                        ezeStatus = EzeStatus.PRINTER_OVERHEAT;
                    }
                    sendErrorJson(printListener, ezeStatus, s);
                }

                @Override
                public void onFinish() {
                    LOGGER.info("Print Completed");
                    try {
                        JSONObject json = new JSONObject();
                        json.put("success", true);
                        printListener.statusUpdate(EzeStatus.SUCCESS, json.toString());   
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            });
            ServiceManager.getInstence().getPrinter().PrintStep(150);
        } catch (Exception ex) {
            LOGGER.info("Exception in printBitmap: " + ex.getMessage());
            sendErrorJson(printListener, EzeStatus.PRINTER_ERROR, ex.getMessage());
        }
        return EzeStatus.PENDING;
    }
    
    /**
     * Reports the given status with errorCode and errorMessage. If building the JSON fails, an
     * empty JSONObject is sent instead.
     */
    private void sendErrorJson(final PrintListener printListener, final EzeStatus status, final String errMsg) {
        JSONObject errorJson;
        try {
            errorJson = new JSONObject();
            errorJson.put("errorCode", status.toString());
            errorJson.put("errorMessage", errMsg);
            printListener.statusUpdate(status, errorJson.toString());
        } catch (JSONException e) {
            printListener.statusUpdate(status, new JSONObject());
        }
    }
    
    // Reduces the bitmap to three grey levels: white, mid grey and black.
    private Bitmap switchColor(Bitmap switchBitmap){
        int w = switchBitmap.getWidth(), h = switchBitmap.getHeight();
        // A bitmap of the same size receives a drawn copy of the source; the loop then overwrites
        // every pixel, always reading colours from the source and not from the copy.
        Bitmap newbitmap = Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newbitmap);
        cv.drawBitmap(switchBitmap, new Matrix(), new Paint());

        for (int i = 0; i < w; i++) {
            for (int j = 0; j < h; j++) {
                int current_color = switchBitmap.getPixel(i, j);

                int r = Color.red(current_color);
                int g = Color.green(current_color);
                int b = Color.blue(current_color);
                // Alpha is carried over unchanged, so transparent pixels stay transparent
                // whichever grey they map to.
                int a = Color.alpha(current_color);

                // Integer average of r, g and b: (200+220+230)/3 = 216 gives white, (100+90+80)/3
                // = 90 gives grey 108, and (50+60+70)/3 = 60 gives black, while (209+210+210)/3 =
                // 209 falls just under the white cut-off.
                int avr = (r + g + b) / 3;
                if (avr >= 210) {
                    newbitmap.setPixel(i, j, Color.argb(a, 255, 255, 255));
                } else if (avr >= 80) {
                    newbitmap.setPixel(i, j, Color.argb(a, 108, 108, 108));
                } else {
                    newbitmap.setPixel(i, j, Color.argb(a, 0, 0, 0));
                }
            }
        }
        return newbitmap;
    }

}
