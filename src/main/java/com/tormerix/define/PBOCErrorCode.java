/*
 * Turns a numeric result code from card processing into a short English message for display, and
 * gives any unlisted code a generic one.
 */
package com.tormerix.define;

import com.tormerix.log.LogUtil;

/**
 * 用于向外部展示的IC卡执行错误码
 */

public class PBOCErrorCode {

    public static String getErrorMsgByCode(int code) {
        // Every lookup is logged at error level, whatever the code.
        LogUtil.se(PBOCErrorCode.class, "getErrorMsgByCode =" + code);
        switch (code) {
            // Both 0 and 5 read as approval.
            case 0:
            case 5:
                return "approval";
            case -8:
                return "Timeout";
            case -11:
                return "Transaction rejection";
            case -10:
                return "Trading is not acceptable";
            case -70004:
                return "The card was blacklisted";
            case -1:
                return "Read card error";
            case -2:
                return "IC card command error";
            case -3:
                return "The IC card has been locked";
            case -5:
                return "Application locked";
            case -6:
                return "application not found";
            case -70022:
                return "The balance was insufficient";
            case -7:
                return "The transaction was cancelled";
            // Three codes share one message, so the text alone cannot tell them apart.
            case -4:
            case -9:
            case -29:
                return "An error occurred and the transaction terminated";
            case -19:
                return "No transaction log";
            case -20:
                return "The record file does not exist";

        }
        // Reached for any code with no case, for example 1 or -12.
        return "Trading terminates";
    }
}
