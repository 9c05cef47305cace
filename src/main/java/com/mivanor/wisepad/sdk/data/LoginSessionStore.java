/*
 * Copies a login response into the static AppPreferences settings and wipes those settings on
 * logout. Both operations leave the PIN-based login flag set to true, and clearing keeps the
 * printer support and print-signature choices that were in place before the wipe.
 */
package com.mivanor.wisepad.sdk.data;

import android.content.Context;

public class LoginSessionStore {

    public LoginSessionStore(Context context) {
        SdkSettings.getInstance();
    }

    /**
     * Sets the PIN-based login flag first, then copies each response field into its own
     * preference. Nothing is rolled back, so if a later line throws, every preference written
     * before it stays set.
     */
    public void saveLoginResponse(LoginResponseData loginResponseData) throws Exception {

        AppPreferences.setPinBasedUserLogin(true);

        AppPreferences.setReferenceId(loginResponseData.getReferenceId());
        AppPreferences.setSessionToken(loginResponseData.getSessionTokeniser());
        AppPreferences.setCustomerCode(loginResponseData.getCustCode());
        AppPreferences.setImeiNo(loginResponseData.getImeiNo());
        // Stored lower-cased. A null first name or currency throws a NullPointerException out of
        // this method, and the fields from that line onward are never written.
        AppPreferences.setFirstName(loginResponseData.getFirstName().toLowerCase());
        AppPreferences.setCurrencyCode(loginResponseData.getCurrency().toLowerCase());
        AppPreferences.setAdminUser(loginResponseData.isAdminUser());
        AppPreferences.setTipEnabled(loginResponseData.isTipsRequired());
        AppPreferences.setReceiptEnabled(loginResponseData.isReceiptRequired());
        AppPreferences.setPreauthEnabled(loginResponseData.isPreauthEnabled());
        AppPreferences.setEmiEnabled(loginResponseData.isEmiEnabled());
        AppPreferences.setSaleWithCashEnabled(loginResponseData.isSaleWithCashEnabled());
        AppPreferences.setCashSaleEnabled(loginResponseData.isCashSaleEnabled());
        AppPreferences.setVoidEnabled(loginResponseData.isVoidEnabled());
        AppPreferences.setRefundEnabled(loginResponseData.isRefundEnabled());
        AppPreferences.setCaatEnabled(loginResponseData.isCAATEnabled());
        AppPreferences.setGroupLoginUser(loginResponseData.isGroupLoginUser());
        AppPreferences.setConveniencePercentage(loginResponseData.getConveniencePercentage());
        // The response's service tax value is stored as the service percentage applied on the
        // convenience fee.
        AppPreferences.setServicePercentageOnConvenience(loginResponseData.getServiceTax());
        AppPreferences.setMerchantName(loginResponseData.getMerchantName());
        AppPreferences.setMerchantAddress(loginResponseData.getMerchantAddress());
        AppPreferences.setMerchantAccountNo(loginResponseData.getMerchantAccNo());
        AppPreferences.setMerchantBankName(loginResponseData.getMerchantBankName());
        AppPreferences.setCity(loginResponseData.getCity());
        AppPreferences.setState(loginResponseData.getState());
        AppPreferences.setMerchantId(loginResponseData.getMID());
        AppPreferences.setTerminalId(loginResponseData.getTID());
        AppPreferences.setMerchantCategoryCode(loginResponseData.getMCC());
        AppPreferences.setPinBypass(loginResponseData.isPinBypass());
        AppPreferences.setG2User(loginResponseData.isG2User());
        // The BQR flag from the response is what drives the mVisa preference.
        AppPreferences.setMvisaEnabled(loginResponseData.isBQREnabled());
    }

    /**
     * Must keep the order read, clear, write back: reading the printer flags after clearAll would
     * return the cleared values.
     */
    public void clearSession() throws Exception {
        AppPreferences.getUserId();
        boolean isprinterpresent = AppPreferences.isPrinterSupport();
        boolean isPrintsign = AppPreferences.isPrintSignature();
        AppPreferences.clearAll();
        // printer settings survive the reset
        AppPreferences.setPrinterSupport(isprinterpresent);
        AppPreferences.setPrintSignature(isPrintsign);
        // Restored after the wipe, so this flag is also true after a logout.
        AppPreferences.setPinBasedUserLogin(true);
    }
}
