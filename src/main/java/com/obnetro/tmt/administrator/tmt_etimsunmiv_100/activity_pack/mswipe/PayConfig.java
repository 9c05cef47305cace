/*
 * Holds the mswipe payment settings as constants: a timeout, merchant ID, password and environment
 * name.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe;

public class PayConfig {
    public static final String MSWIPE_TIMEOUT = "";

    public static final String MSWIPE_MERCHANTID = "YOUR_MERCHANT_ID";
    public static final String MSWIPE_PASSWORD = "YOUR_PASSWORD";
    public static final String MSWIPE_ENVIRONMENT = "PROD";

}
