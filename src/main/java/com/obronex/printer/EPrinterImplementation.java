/*
 * Adapts a device printer driver, chosen by device model, to the EPrintStatus API. init must run
 * first: it picks the driver, stores the context and adds the context wrapper to MedusaConfig, and
 * every other public method goes through the driver field, which is null before that. Each print
 * call converts the driver's EzeStatus twice: once for its return value, and again for each later
 * callback to the caller's listener. Bitmaps wider than the printer are scaled down and then sent
 * as PNG bytes.
 */
package com.obronex.printer;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;

import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.device.a920.action.printer.A920PrinterImpl;
import com.obronex.medusa.device.p2000.action.printer.P2000PrinterImpl;
import com.obronex.medusa.device.printer.IPrinterInterface;
import com.obronex.medusa.device.telpo.action.printer.TelpoPrinterImpl;
import com.obronex.medusa.platform.android.IContextWrapper;
import com.obronex.medusa.sdk.EzeBlob;
import com.obronex.medusa.sdk.EzeImage;
import com.obronex.medusa.sdk.EzeImageType;
import com.obronex.medusa.sdk.EzeStatus;

import java.io.ByteArrayOutputStream;

public class EPrinterImplementation implements EPrinterInterface {

  /**
   * Shared instance, created on the first getInstance call and returned on every later call.
   */
  private static EPrinterImplementation instance;
  /**
   * Driver chosen by detectPrinterInterface; it stays null until init runs on a model that
   * matches.
   */
  IPrinterInterface printerInterface;
  private Context context;
  /**
   * Reads the context field each time it is called, so it returns the context from the most recent
   * successful init.
   */
  private IContextWrapper contextWrapper = new IContextWrapper() {
    @Override
    public Context getContext() {
      return context;
    }
  };

  public static EPrinterImplementation getInstance() {
    if (instance == null) {
      instance = new EPrinterImplementation();
    }
    return instance;
  }

  /**
   * Delegates to the driver; calling this or the two size getters before a driver is chosen throws
   * NullPointerException.
   */
  @Override
  public boolean isPrinterSupported() {
    return printerInterface.isPrinterSupported();
  }


  @Override
  public int getWidthInPixel() {
    return printerInterface.getWidthInPixel();
  }

  @Override
  public int getMaxHeightInPixel() {
    return printerInterface.getMaxHeightInPixel();
  }

  @Override
  public EPrintStatus init(Context context) {
    // An unknown model (null driver) or a driver that reports no printer makes init return here,
    // before the context is stored or the driver's own init runs.
    detectPrinterInterface();
    if (printerInterface == null || ((printerInterface != null) && !printerInterface.isPrinterSupported())) {
      return EPrintStatus.PRINTER_NOT_SUPPORTED;
    }
    this.context = context;
    // The wrapper is registered before printerInterface.init is called.
    MedusaConfig.add(contextWrapper);
    printerInterface.init();
    return EPrintStatus.SUCCESS;
  }

  /**
   * Scales the image to fit inside the printer's width and maximum height while keeping its aspect
   * ratio; if either limit is zero or negative, the image is returned unchanged. Example: with
   * limits 384 by 1000 and a 768x600 image, ratioBitmap is 1.28 and ratioMax is 0.384, so the
   * width stays 384 and the height becomes 384 / 1.28 = 300.
   */
  private Bitmap resize(Bitmap image) {
    int maxWidth = getWidthInPixel();
    int maxHeight = getMaxHeightInPixel();
    if(maxHeight<=0 || maxWidth<=0){
      return image;
    }
    int width = image.getWidth();
    int height = image.getHeight();
    float ratioBitmap = (float) width / (float) height;
    float ratioMax = (float) maxWidth / (float) maxHeight;

    int finalWidth = maxWidth;
    int finalHeight = maxHeight;
    // If the limit box is relatively wider than the image, height is the tighter bound and the
    // width is derived from it; otherwise the width binds and the height is derived from it.
    if (ratioMax > ratioBitmap) {
      // The int cast truncates, so the derived side can be one pixel short of the exact ratio.
      finalWidth = (int) ((float)maxHeight * ratioBitmap);
    } else {
      finalHeight = (int) ((float)maxWidth / ratioBitmap);
    }
    return Bitmap.createScaledBitmap(image, finalWidth, finalHeight, true);
  }

  @Override
  public EPrintStatus printBitmap(Bitmap image, final PrintListener listener) {
    // Only an image wider than the printer is resized; a narrow image that is too tall is passed
    // on unchanged.
    if (image.getWidth() > getWidthInPixel()) {
      image=resize(image);
    }
    EzeImage ezeImage = new EzeImage();
    ezeImage.setHeight(image.getHeight());
    ezeImage.setWidth(image.getWidth());
    ezeImage.setType(EzeImageType.PNG);

    ByteArrayOutputStream stream = new ByteArrayOutputStream();
    // PNG is lossless, and Android ignores the quality value of 100 for this format.
    image.compress(Bitmap.CompressFormat.PNG, 100, stream);
    byte[] byteArray = stream.toByteArray();
    EzeBlob imgBlob=new EzeBlob();
    // The length is the size of the encoded PNG bytes, not width times height.
    imgBlob.setLength(byteArray.length);
    imgBlob.setData(byteArray);
    ezeImage.setDataBlob(imgBlob);
    // Each driver callback is translated to the matching EPrintStatus; an event outside these five
    // names never reaches the caller's listener.
    EzeStatus status = printerInterface.printImage(ezeImage, new IPrinterInterface.PrintListener() {
      @Override
      public void statusUpdate(EzeStatus event, Object data) {
        switch (event) {
          case SUCCESS:
            listener.statusUpdate(EPrintStatus.SUCCESS, data);
            break;
          case PENDING:
            listener.statusUpdate(EPrintStatus.PENDING, data);
            break;
          case PRINTER_OUT_OF_PAPER:
            listener.statusUpdate(EPrintStatus.PRINTER_OUT_OF_PAPER, data);
            break;
          case PRINTER_OVERHEAT:
            listener.statusUpdate(EPrintStatus.PRINTER_OVERHEAT, data);
            break;
          case PRINTER_ERROR:
            listener.statusUpdate(EPrintStatus.PRINTER_ERROR, data);
            break;
        }
      }
    });
    // This is the synchronous result; any status not mapped here falls through to PRINTER_ERROR.
    switch (status) {
      case SUCCESS:
        return EPrintStatus.SUCCESS;
      case PENDING:
        return EPrintStatus.PENDING;
      case PRINTER_OUT_OF_PAPER:
        return EPrintStatus.PRINTER_OUT_OF_PAPER;
      case PRINTER_OVERHEAT:
        return EPrintStatus.PRINTER_OVERHEAT;
      case PRINTER_ERROR:
        return EPrintStatus.PRINTER_ERROR;
    }
    return EPrintStatus.PRINTER_ERROR;
  }

  @Override
  public EPrintStatus printText(String row, final PrintListener listener) {
    // The text goes to the driver unchanged, and statuses are mapped in the same way as in
    // printBitmap.
    EzeStatus status = printerInterface.printText(row, new IPrinterInterface.PrintListener() {
      @Override
      public void statusUpdate(EzeStatus event, Object data) {
        switch (event) {
          case SUCCESS:
            listener.statusUpdate(EPrintStatus.SUCCESS, data);
            break;
          case PENDING:
            listener.statusUpdate(EPrintStatus.PENDING, data);
            break;
          case PRINTER_OUT_OF_PAPER:
            listener.statusUpdate(EPrintStatus.PRINTER_OUT_OF_PAPER, data);
            break;
          case PRINTER_OVERHEAT:
            listener.statusUpdate(EPrintStatus.PRINTER_OVERHEAT, data);
            break;
          case PRINTER_ERROR:
            listener.statusUpdate(EPrintStatus.PRINTER_ERROR, data);
            break;
        }
      }
    });
    switch (status) {
      case SUCCESS:
        return EPrintStatus.SUCCESS;
      case PENDING:
        return EPrintStatus.PENDING;
      case PRINTER_OUT_OF_PAPER:
        return EPrintStatus.PRINTER_OUT_OF_PAPER;
      case PRINTER_OVERHEAT:
        return EPrintStatus.PRINTER_OVERHEAT;
      case PRINTER_ERROR:
        return EPrintStatus.PRINTER_ERROR;
    }
    return EPrintStatus.PRINTER_ERROR;
  }


  @Override
  public EPrintStatus printTextPairs(String[] left, String[] right, final PrintListener listener) {
    // The left and right arrays are passed on as given, with no length check here.
    EzeStatus status = printerInterface.printTextPairs(left, right, new IPrinterInterface.PrintListener() {
      @Override
      public void statusUpdate(EzeStatus event, Object data) {
        switch (event) {
          case SUCCESS:
            listener.statusUpdate(EPrintStatus.SUCCESS, data);
            break;
          case PENDING:
            listener.statusUpdate(EPrintStatus.PENDING, data);
            break;
          case PRINTER_OUT_OF_PAPER:
            listener.statusUpdate(EPrintStatus.PRINTER_OUT_OF_PAPER, data);
            break;
          case PRINTER_OVERHEAT:
            listener.statusUpdate(EPrintStatus.PRINTER_OVERHEAT, data);
            break;
          case PRINTER_ERROR:
            listener.statusUpdate(EPrintStatus.PRINTER_ERROR, data);
            break;
        }
      }
    });
    switch (status) {
      case SUCCESS:
        return EPrintStatus.SUCCESS;
      case PENDING:
        return EPrintStatus.PENDING;
      case PRINTER_OUT_OF_PAPER:
        return EPrintStatus.PRINTER_OUT_OF_PAPER;
      case PRINTER_OVERHEAT:
        return EPrintStatus.PRINTER_OVERHEAT;
      case PRINTER_ERROR:
        return EPrintStatus.PRINTER_ERROR;
    }
    return EPrintStatus.PRINTER_ERROR;
  }

  /**
   * Tests substrings of Build.MODEL in order: A910 and A920 both use the A920 driver. If no branch
   * matches, the field keeps its previous value.
   */
  private void detectPrinterInterface() {
    if (Build.MODEL.contains("A910")) {
      printerInterface = new A920PrinterImpl();
    } else if (Build.MODEL.contains("A920")) {
      printerInterface = new A920PrinterImpl();
    } else if (Build.MODEL.contains("TPS900")) {
      printerInterface = new TelpoPrinterImpl();
    } else if (Build.MODEL.contains("P2000")) {
      printerInterface = new P2000PrinterImpl();
    }
  }

}
