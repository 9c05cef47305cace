/*
 * Holds the SDK key, merchant name, user name and app mode as shared string constants.
 */
package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.config_pack;

public class PaymentConfig {
    public static final String  API_KEY = "YOUR_OBRONEX_APP_KEY";
    public static final String MERCHANT_NAME = "DEMO_MERCHANT";
    public static final String USER_NAME = "0000000000";
    public static final String APP_MODE = "DEMO";
}
