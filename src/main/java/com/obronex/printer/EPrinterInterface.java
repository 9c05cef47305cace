package com.obronex.printer;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Public printer API. Call init and check for SUCCESS before any other method.
 */
public interface EPrinterInterface {

  /**
   * Receives status events while a print job runs, in addition to the status the print call
   * returns.
   */
  interface PrintListener {
    /**
     * data is passed through unchanged from the device driver.
     */
    void statusUpdate(EPrintStatus status, Object data);
  }

  /**
   * Checks device supports printer or not.
   *
   * @return True if printer is supported else returns false.
   */
  public boolean isPrinterSupported();

  /**
   * returns width of printer in pixel, which can be printed.
   * @return width if printer is supported else returns 0.
   */
  public int getWidthInPixel();

  /**
   * returns max height of printer in pixel, which can be printed. if not returns 0
   * @return max height if printer is supported else returns 0.
   */
  public int getMaxHeightInPixel();

  /**
   * To initialize printer.
   *
   * @param context
   */
  public EPrintStatus init(Context context);

  /**
   * To print bitmap on printer.
   *
   * @param image
   * @param listener print listener for printer status.
   * @return the print status of operation invoked, return value can be EPrintStatus.SUCCESS,
   * EPrintStatus.PENDING,EPrintStatus.PRINTER_OUT_OF_PAPER,EPrintStatus.PRINTER_OVERHEAT,EPrintStatus.PRINTER_ERROR.
   */
  public EPrintStatus printBitmap(Bitmap image, PrintListener listener);

  /**
   * To print text on printer.
   *
   * @param text
   * @param listener print listener for printer status.
   * @return the print status of operation invoked, return value can be EPrintStatus.SUCCESS,
   * EPrintStatus.PENDING,EPrintStatus.PRINTER_OUT_OF_PAPER,EPrintStatus.PRINTER_OVERHEAT,EPrintStatus.PRINTER_ERROR.
   */
  public EPrintStatus printText(String text, PrintListener listener);


  /**
   * To print text pairs on printer.
   *
   * @param left
   * @param right
   * @param listener print listener for printer status.
   * @return the print status of operation invoked, return value can be EPrintStatus.SUCCESS,
   * EPrintStatus.PENDING,EPrintStatus.PRINTER_OUT_OF_PAPER,EPrintStatus.PRINTER_OVERHEAT,EPrintStatus.PRINTER_ERROR.
   */
  public EPrintStatus printTextPairs(String[] left, String[] right, PrintListener listener);

}
