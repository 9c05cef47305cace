/*
 * Outcome of a printer call, where each constant holds a fixed text that getMessage returns for
 * showing to the user.
 */
package com.obronex.printer;

public enum EPrintStatus {
  SUCCESS("operation completed successfuly"),PENDING("operation pending"), PRINTER_NOT_SUPPORTED("Printer is not supported for this device"),
  /**
   * PRINTER_ERROR and PRINTER_OVERHEAT share the same text, so callers must compare the constant,
   * not the message, to tell them apart.
   */
  PRINTER_ERROR("Unable to print. Please try again or use e-receipt."), PRINTER_OUT_OF_PAPER("Unable to print. Please load paper and try again or use e-receipt."),
  PRINTER_OVERHEAT("Unable to print. Please try again or use e-receipt."),BATTERY_INSUFFICIENT("Device is too low on battery. Please charge the device to 10% and try again later");
  private String message;



  /**
   * Only SUCCESS returns true; PENDING and each failure return false.
   */
  public boolean isSuccess() {
    return this==SUCCESS;
  }

  EPrintStatus(String message) {
    this.message=message;
  }

  public String getMessage() {
    return message;
  }
}
