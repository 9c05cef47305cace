package com.obnetro.tmt.administrator.tmt_etimsunmiv_100.activity_pack.mswipe.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.mivanor.wisepad.sdk.MSWisepadController;

/**
 * The card payment settings kept on the device: the gateway in use, the merchant login's reference
 * id and session token, the QR virtual payment id and the card reader's details.
 */
public class AppSharedPreferences {

    private static final String PREFS_NAME = "mswipe_app_preferences";
    private static final String GATEWAY_ENVIRONMENT = "gateway_environment";
    private static final String NETWORK_SOURCE = "network_source";
    private static final String REFERENCE_ID = "reference_id";
    private static final String SESSION_TOKEN = "session_token";
    private static final String VIRTUAL_PAYMENT_ID = "virtual_payment_id";
    private static final String CUST_CODE = "cust_code";
    private static final String USER_ID = "user_id";
    private static final String MID = "mid";
    private static final String DEVICE_EMV_KSN = "device_emv_ksn";
    private static final String DEVICE_TRACK_KSN = "device_track_ksn";
    private static final String DEVICE_BATTERY = "device_battery";
    private static final String DEVICE_FIRMWARE = "device_firmware";

    private static AppSharedPreferences instance;
    private final SharedPreferences preferences;

    private AppSharedPreferences(Context context) {
        preferences = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized AppSharedPreferences getAppSharedPreferencesInstance(Context context) {
        if (instance == null) {
            instance = new AppSharedPreferences(context);
        }
        return instance;
    }

    public MSWisepadController.GATEWAY_ENVIRONMENT getGatewayEnvironment() {
        return MSWisepadController.GATEWAY_ENVIRONMENT.valueOf(
                preferences.getString(GATEWAY_ENVIRONMENT, MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION.name()));
    }

    public void setGatewayEnvironment(MSWisepadController.GATEWAY_ENVIRONMENT environment) {
        preferences.edit().putString(GATEWAY_ENVIRONMENT, environment.name()).apply();
    }

    public MSWisepadController.NETWORK_SOURCE getNetworkSource() {
        return MSWisepadController.NETWORK_SOURCE.valueOf(
                preferences.getString(NETWORK_SOURCE, MSWisepadController.NETWORK_SOURCE.WIFI.name()));
    }

    public String getReferenceId() {
        return preferences.getString(REFERENCE_ID, "");
    }

    public void setReferenceId(String referenceId) {
        preferences.edit().putString(REFERENCE_ID, referenceId).apply();
    }

    public String getSessionToken() {
        return preferences.getString(SESSION_TOKEN, "");
    }

    public void setSessionToken(String sessionToken) {
        preferences.edit().putString(SESSION_TOKEN, sessionToken).apply();
    }

    public String getVirtualPaymentId() {
        return preferences.getString(VIRTUAL_PAYMENT_ID, "");
    }

    public void setVirtualPaymentId(String virtualPaymentId) {
        preferences.edit().putString(VIRTUAL_PAYMENT_ID, virtualPaymentId).apply();
    }

    public String getCustCode() {
        return preferences.getString(CUST_CODE, "");
    }

    public void setUserId(String userId) {
        preferences.edit().putString(USER_ID, userId).apply();
    }

    public void setMID(String mid) {
        preferences.edit().putString(MID, mid).apply();
    }

    public String getDeviceTrackKsn() {
        return preferences.getString(DEVICE_TRACK_KSN, "");
    }

    public void setDeviceInfo(String emvKsn, String trackKsn, String batteryPercentage, String firmwareVersion) {
        preferences.edit()
                .putString(DEVICE_EMV_KSN, emvKsn)
                .putString(DEVICE_TRACK_KSN, trackKsn)
                .putString(DEVICE_BATTERY, batteryPercentage)
                .putString(DEVICE_FIRMWARE, firmwareVersion)
                .apply();
    }

    /** Forgets every stored value. */
    public void clearAllPreferences() {
        preferences.edit().clear().apply();
    }
}
