/*
 * Callback contract: accepts a returned string value and exposes a result.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.utils;

public interface PrinterCallback {
    void onReturnString(String value);
    String getResult();

}
