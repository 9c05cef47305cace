/*
 * Static getters and setters read and write named entries in the one SharedPreferences object held
 * in SdkSettings.preferences, so that field must be set before any call; only getSequenceNo and
 * getDateTime check it for null. Some string values are passed through Constants.compressMetaData
 * when written and Constants.extractMetaData when read, and those paths drop any exception and
 * fall back to an empty string or no write. Enum settings are stored as ordinals and turned back
 * into constants through values(). configureGateway seeds the values that the getPrimaryCredential
 * and getCredential readers later decode, and every write goes through commit(), which writes
 * synchronously.
 */
package com.mivanor.wisepad.sdk.data;

import android.content.SharedPreferences;

import com.mivanor.sdk.network.defaults.NetworkDefaults;
import com.mivanor.wisepad.sdk.MSWisepadController;
import com.mivanor.wisepad.sdk.util.Constants;

/**
 * All members are static and nothing is cached, so each read goes straight to the shared
 * preferences and a write is visible to every later caller.
 */
public class AppPreferences {

    /**
     * Decodes the value setUserPassword stored through compressMetaData; when extractMetaData
     * throws, the exception is discarded and "" is returned, so a failed decode and an unset value
     * look the same to callers.
     */
    public static String getUserPassword() {
        String stored = SdkSettings.preferences.getString("userPassword", "");
        try {
            return Constants.extractMetaData(stored);

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Plain read of the value setAuthKey writes under the same numeric key; no decoding, and the
     * default when unset is "".
     */
    public static String getAuthKey() {
        return SdkSettings.preferences.getString("4406261100911", "");
    }

    public static String getApiKey() {
        return SdkSettings.preferences.getString("4406261100611", "");
    }

    public static String getSecretKey() {
        return SdkSettings.preferences.getString("4406261100811", "");
    }

    /**
     * The key "4444000000005" is filled only by configureGateway (PRODUCTION, or LABS with the UAT
     * stage); before that the empty default is what gets passed to extractMetaData.
     */
    public static String getPrimaryCredential() {
        String stored = SdkSettings.preferences.getString("4444000000005", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * The default matches the "VER4.0.0" that configureGateway writes, so the result is the same
     * whether or not the gateway was configured.
     */
    public static String getAppVersion() {
        return SdkSettings.preferences.getString("4406261100211", "VER4.0.0");
    }

    /**
     * Reads the flag written by setPinBypass; false until it has been set.
     */
    public static boolean isPinBypass() {
        return SdkSettings.preferences.getBoolean("pinbypass", false);
    }

    public static boolean isPrintSignature() {
        return SdkSettings.preferences.getBoolean("printsignature", false);
    }

    public static boolean isPrinterSupport() {
        return SdkSettings.preferences.getBoolean("printerSupport", false);
    }

    /**
     * Same key as setUsbMode, so the two must be renamed together; false when never set.
     */
    public static boolean isUsbMode() {
        return SdkSettings.preferences.getBoolean("WisepadUSBMode", false);
    }

    /**
     * Only the ordinal is stored, so reordering or inserting GATEWAY_ENVIRONMENT constants changes
     * what already saved values mean.
     */
    public static void setGatewayEnvironment(MSWisepadController.GATEWAY_ENVIRONMENT gatewayEnvironment) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putInt("4406461100111", gatewayEnvironment.ordinal());
        editor.commit();
    }

    /**
     * Falls back to LABS when nothing is stored; a saved ordinal outside the current constant
     * range, for example 5 with three constants, makes values()[k] throw
     * ArrayIndexOutOfBoundsException.
     */
    public static MSWisepadController.GATEWAY_ENVIRONMENT getGatewayEnvironment() {
        int k = SdkSettings.preferences.getInt("4406461100111", MSWisepadController.GATEWAY_ENVIRONMENT.LABS.ordinal());
        return MSWisepadController.GATEWAY_ENVIRONMENT.values()[k];
    }

    /**
     * Same ordinal scheme as getGatewayEnvironment, falling back to SIM when unset and paired with
     * setNetworkSource.
     */
    public static MSWisepadController.NETWORK_SOURCE getNetworkSource() {
        int k = SdkSettings.preferences.getInt("4406461100311", MSWisepadController.NETWORK_SOURCE.SIM.ordinal());
        return MSWisepadController.NETWORK_SOURCE.values()[k];
    }

    public static String getDeviceSerial() {
        return SdkSettings.preferences.getString("4406261100111", "");
    }

    /**
     * Decodes the value configureGateway writes under "4406161103011"; any decoding exception
     * yields "".
     */
    public static String getCredentialFour() {
        String stored = SdkSettings.preferences.getString("4406161103011", "");
        try {
            return Constants.extractMetaData(stored);

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reads the "4406161102911" value seeded by configureGateway and decodes it, with the same
     * empty fallback.
     */
    public static String getCredentialFive() {
        String stored = SdkSettings.preferences.getString("4406161102911", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reads the "4406161103111" value from configureGateway; a decoding failure returns "".
     */
    public static String getCredentialSix() {
        String stored = SdkSettings.preferences.getString("4406161103111", "");
        try {
            return Constants.extractMetaData(stored);

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Stored as plain text under the key getApiToken reads.
     */
    public static void setApiToken(String apiToken) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406261100511", apiToken);
        editor.commit();
    }


    /**
     * The key has fourteen digits, unlike its neighbours, and must match the "44061611019911"
     * string configureGateway writes character for character.
     */
    public static String getCredentialSeven() {
        String stored = SdkSettings.preferences.getString("44061611019911", "");
        try {
            return Constants.extractMetaData(stored);

        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Stored unencoded under the key getDeviceKey reads.
     */
    public static void setDeviceKey(String deviceKey) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406261100311", deviceKey);
        editor.commit();
    }

    /**
     * Reverses the compressMetaData step in setCustomerCode; returns "" if decoding throws.
     */
    public static String getCustomerCode() {
        String stored = SdkSettings.preferences.getString("CustCode", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    public static void setPrinterSupport(boolean bool) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("printerSupport", bool);
        editor.commit();
    }

    /**
     * Decodes the "4444000000006" value from configureGateway, returning "" on any exception.
     */
    public static String getCredentialEight() {
        String stored = SdkSettings.preferences.getString("4444000000006", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    public static String getImeiNo() {
        return SdkSettings.preferences.getString("imeino", "");
    }

    public static String getKeyFour() {
        return SdkSettings.preferences.getString("4406261100411", "");
    }

    public static String getApiToken() {
        return SdkSettings.preferences.getString("4406261100511", "");
    }

    public static String getKeySeven() {
        return SdkSettings.preferences.getString("4406261100711", "");
    }

    public static String getDeviceKey() {
        return SdkSettings.preferences.getString("4406261100311", "");
    }

    /**
     * Decodes the "4406161101711" value written by configureGateway.
     */
    public static String getCredentialNine() {
        String stored = SdkSettings.preferences.getString("4406161101711", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Decodes the "4444000000007" value written by configureGateway.
     */
    public static String getCredentialTen() {
        String stored = SdkSettings.preferences.getString("4444000000007", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * The key shares the "44064611" prefix with the ordinal int settings but holds an encoded
     * string written by configureGateway.
     */
    public static String getCredentialEleven() {
        String stored = SdkSettings.preferences.getString("4406461100211", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Decodes the "4406161103911" value written by configureGateway.
     */
    public static String getCredentialTwelve() {
        String stored = SdkSettings.preferences.getString("4406161103911", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    public static String getReferenceId() {
        return SdkSettings.preferences.getString("referenceid", "");
    }

    public static void setApiKey(String apiKey) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406261100611", apiKey);
        editor.commit();
    }

    /**
     * Decodes the "4406161100611" value written by configureGateway.
     */
    public static String getCredentialThirteen() {
        String stored = SdkSettings.preferences.getString("4406161100611", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * Reverses the encoding applied in setUserId; "" on failure.
     */
    public static String getUserId() {
        String stored = SdkSettings.preferences.getString("userId", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
        }

        return "";
    }

    /**
     * If compressMetaData throws, the exception is dropped and commit is never reached, so any
     * previously stored customer code stays in place.
     */
    public static void setCustomerCode(String customerCode) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        try {
            String encryptedCustomerCode = Constants.compressMetaData(customerCode);
            editor.putString("CustCode", encryptedCustomerCode);
            editor.commit();
        } catch (Exception e) {
        }
    }

    public static void setRefundEnabled(boolean isRefundEnabled) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("refundEnabled", isRefundEnabled);
        editor.commit();
    }

    public static void setSaleWithCashEnabled(boolean isSaleWithCashEnabled) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("saleWithCashEnabled", isSaleWithCashEnabled);
        editor.commit();
    }

    public static void setTipEnabled(boolean isTipEnabled) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("tipenabled", isTipEnabled);
        editor.commit();
    }

    public static void setReferenceId(String referenceId) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("referenceid", referenceId);
        editor.commit();

    }

    /**
     * Encoded the same way as the user id and password and read back by getSessionToken.
     */
    public static void setSessionToken(String sessionToken) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        try {
            String encryptedSessionToken = Constants.compressMetaData(sessionToken);
            editor.putString("sessiontoken", encryptedSessionToken);
            editor.commit();
        } catch (Exception e) {
        }

    }

    public static void setAuthKey(String authKey) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406261100911", authKey);
        editor.commit();

    }

    /**
     * Stores the ordinal that getNetworkSource maps back through values().
     */
    public static void setNetworkSource(MSWisepadController.NETWORK_SOURCE networkSource) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putInt("4406461100311", networkSource.ordinal());
        editor.commit();
    }

    public static void setCaatEnabled(boolean isCaat) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("caatenabled", isCaat);
        editor.commit();
    }

    public static void setCashSaleEnabled(boolean isCashSale) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("cashSaleEnabled", isCashSale);
        editor.commit();
    }

    public static void setG2User(boolean isG2User) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("g2user", isG2User);
        editor.commit();
    }

    public static void setImeiNo(String imeiNumber) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("imeino", imeiNumber);
        editor.commit();

    }

    public static void setKeyFour(String keyFour) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406261100411", keyFour);
        editor.commit();

    }

    public static void setPinBasedUserLogin(boolean isPinBasedUserLogin) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("pinBasedUserLogin", isPinBasedUserLogin);
        editor.commit();
    }

    public static void setKeySeven(String keySeven) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406261100711", keySeven);
        editor.commit();

    }

    public static void setPreauthEnabled(boolean isPreauth) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("preauthEnabled", isPreauth);
        editor.commit();
    }

    public static void setMerchantId(String merchantId) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("mid", merchantId);
        editor.commit();

    }

    public static void setReceiptEnabled(boolean isReceiptEnabled) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("receiptEnabled", isReceiptEnabled);
        editor.commit();
    }

    public static void setState(String state) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("state", state);
        editor.commit();
    }

    public static void setTerminalId(String tid) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("tid", tid);
        editor.commit();

    }

    /**
     * The encoded form is written only when compressMetaData succeeds; otherwise nothing changes.
     */
    public static void setUserId(String userId) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        try {
            String encryptedUserId = Constants.compressMetaData(userId);
            editor.putString("userId", encryptedUserId);
            editor.commit();
        } catch (Exception e) {
        }
    }

    /**
     * Read back and decoded by getUserPassword; a failed encode leaves the old password entry
     * untouched.
     */
    public static void setUserPassword(String userPassword) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        try {
            String encryptedPassword = Constants.compressMetaData(userPassword);
            editor.putString("userPassword", encryptedPassword);
            editor.commit();
        } catch (Exception e) {
        }

    }

    /**
     * Returns "" from inside the catch rather than after it, but the outcome matches the other
     * decoding readers.
     */
    public static String getSessionToken() {
        String stored = SdkSettings.preferences.getString("sessiontoken", "");
        try {
            return Constants.extractMetaData(stored);
        } catch (Exception e) {
            return "";
        }
    }

    public static void setSecretKey(String secretKey) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406261100811", secretKey);
        editor.commit();

    }

    public static void setMerchantAddress(String merchantAddress) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("merchantAddress", merchantAddress);
        editor.commit();

    }

    public static void setMerchantBankName(String merchantBank) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("merchantBankName", merchantBank);
        editor.commit();

    }

    public static void setMerchantName(String merchantName) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("merchantName", merchantName);
        editor.commit();

    }

    public static void setVoidEnabled(boolean isVoidEnabled) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("voidEnabled", isVoidEnabled);
        editor.commit();
    }

    public static void setPrintSignature(boolean isprintsign) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("printsignature", isprintsign);
        editor.commit();
    }

    /**
     * Removes every entry, including the values configureGateway seeded and the sequence number,
     * so afterwards the environment reads as LABS, the version as "VER4.0.0", the currency as
     * "inr" and the credential readers have nothing to decode until configureGateway runs again.
     */
    public static void clearAll() {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.clear();
        editor.commit();
    }

    public static void setServicePercentageOnConvenience(float servicePercentage) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putFloat("servicePercentageOnConvenience", servicePercentage);
        editor.commit();
    }

    /**
     * The key is spelled "currenyCode" and getCurrencyCode uses the same text, so both must change
     * together or stored values will no longer be found.
     */
    public static void setCurrencyCode(String currencyCode) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("currenyCode", currencyCode);
        editor.commit();
    }

    public static void setFirstName(String firstName) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("firstName", firstName);
        editor.commit();
    }

    public static void setGroupLoginUser(boolean isGroupLoginUser) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("groupLoginUser", isGroupLoginUser);
        editor.commit();
    }

    public static void setMvisaEnabled(boolean isMvisaEnabled) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("mvisa", isMvisaEnabled);
        editor.commit();
    }

    /**
     * Returns "0" both when preferences is null and when nothing is stored; the value is kept as a
     * string, so callers must parse it.
     */
    public static String getSequenceNo() {
        String val = "0";
        if (SdkSettings.preferences != null) {
            val = SdkSettings.preferences.getString("4406260000001", "0");
        }
        return val;
    }

    public static void setPinBypass(boolean isPinBypass) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("pinbypass", isPinBypass);
        editor.commit();
    }

    /**
     * Falls back to "inr" when no currency has been stored.
     */
    public static String getCurrencyCode() {
        return SdkSettings.preferences.getString("currenyCode", "inr");
    }

    /**
     * Guards against a null preferences field and returns "" in that case, as when the key is
     * absent.
     */
    public static String getDateTime() {
        String val = "";
        if (SdkSettings.preferences != null) {
            val = SdkSettings.preferences.getString("date_time", "");
        }
        return val;
    }

    public static void setMerchantAccountNo(String accountNo) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("merchantAccNo", accountNo);
        editor.commit();

    }

    public static void setEmiEnabled(boolean isEmiEnabled) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("emiEnabled", isEmiEnabled);
        editor.commit();
    }

    public static void setUsbMode(boolean isUsbMode) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("WisepadUSBMode", isUsbMode);
        editor.commit();
    }

    public static void setMerchantCategoryCode(final String merchantCategoryCode) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("mcc", merchantCategoryCode);
        editor.commit();

    }

    public static void setAdminUser(boolean isAdminUser) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putBoolean("adminuser", isAdminUser);
        editor.commit();
    }

    public static void setCity(String city) {

        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("city", city);
        editor.commit();

    }

    public static void setConveniencePercentage(float conveniencePercentage) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putFloat("conveniencePercentage", conveniencePercentage);
        editor.commit();
    }

    // Stores the gateway credentials for the chosen environment; only applies in SDK mode
    public static void configureGateway(MSWisepadController.GATEWAY_ENVIRONMENT gatewayEnvironment) {

        // The editor is opened before the build-target check, so the commit at the end always
        // runs, committing no changes outside SDK builds.
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();

        // Only the SDK build target writes anything; other targets keep whatever values are
        // already stored.
        if (SdkSettings.buildTarget == SdkSettings.BuildTarget.SDK) {

            // PRODUCTION has its own value set; every other environment falls through to the else
            // branch.
            if (gatewayEnvironment == MSWisepadController.GATEWAY_ENVIRONMENT.PRODUCTION) {

                // Network defaults are applied with a label naming the environment before the
                // values are staged.
                NetworkDefaults.applyOptions("gateway: PRODUCTION", true, true);

                // Each of the eleven keys written here is decoded by one of getPrimaryCredential
                // or the getCredential readers, so a key renamed here must be renamed in its
                // reader.
                editor.putString("4444000000005", "8hsgXtzOdT45WhBf0RxgHRqoC0AJg3fjPtozsWa78P6I=8");
                editor.putString("4444000000006",
                        "3K5BQb5rFsI1nLyBe0ka6CgSLVn+bBNo2H4+iTswo88HLgpXGBoRHUQWu6noCN63kHJJ68DxKBstwWevUxYJ3hh==3");
                editor.putString("4406161100611",
                        "3K5BMm5vWsI6L1nDGrIEgM9h2UaFMbpdmPzXFVMd9xdlJVgU01iI1OkUbRbnQSXsbf0nV/eGpJjxH+vur6BBN3h==4");
                editor.putString("44061611019911", "1dCd9m9MoH90vpFnsjvnTzkUUIsTruHthBCxrexrkoWNIDVrgCCwu1P59YWBD78Qs4");
                editor.putString("4406161101711",
                        "1dCg5c3ZzN03kQM/CdLONLrGKCMRlFLdfw3hteaisy0Ywaw+XEFy4ZdWQCCJh4FxAyjAxuxisytw=3");
                editor.putString("4406461100211", "3fnUq+yjHH5NPtrD/pcQgi7ni5tb0sCtHCWioZCYDIt6=5");
                editor.putString("4406161103911", "3LnHVFgYlyzUBoa8LI+8xcS6wJQH+xljQXPoFkrHPCbSQmziTHQy/uR==7");
                editor.putString("4444000000007", "13IWSJNelWTmWhcPfVCaW5U1Ww+OBIXTjZmr8UOPc+xq=1");
                editor.putString("4406161102911", "13UUVPIsnJJjKwiqE06PPH4nDVGEYg+SwGIbadadZOH+gpYItL62Tnw942gGGSQKY4");
                editor.putString("4406161103011", "13ZNIUQriJHxTdocgFod45A0eqLNFEwzCtclCKpE9u1U=4");
                editor.putString("4406161103111", "6+yUP0I6sGaJ2oqpVsbd8OapXmPzQQWiYcIo1JEAPkJ4=7");
                // Written explicitly even though it equals the getAppVersion default.
                editor.putString("4406261100211", "VER4.0.0");

            } else {

                // Every non-PRODUCTION environment is labelled LABS here.
                NetworkDefaults.applyOptions("gateway: " + "LABS", true, true);

                // Only the UAT stage rewrites the eleven credential keys; under any other stage
                // those keys keep their earlier values, or stay unset, and only the version is
                // written.
                if (SdkSettings.stage == SdkSettings.Stage.UAT) {
                    editor.putString("4444000000005", "570hyMI0Q5pxQ90FvD7syFUwM4h0/00BDgFzrp6v+PSBQWc9xPedWiI==2");
                    editor.putString("4444000000006",
                            "575skUR5X8upN13LeR1qbLIoYYbHB17bdsDWdAuXXV7z8U7ClksB75IjJuvpn0Lq7Yu3P4dTvmjziNYd2AZYqCU==5");
                    editor.putString("4406161100611",
                            "3K5BGq0mWmH38tgUHURxmPDy7JnKRftnbw0pjvSFzqgm6PoEpnj1qxAJzIfvFKzHBw353pQYZs5NHgO4XBSupIf7bM7zrPRdZ8");
                    editor.putString("44061611019911",
                            "3K5MDt4hXcS43mxUBVLfdVJm2NoWBjxhvETNd4VSa6afnbtvPHmzpRcPEPiBp4clM70N9frdRMu7=2");
                    editor.putString("4406161101711",
                            "3K5RAt0fJiO50xuZVJDjhPAn1KaSBupgbLOL7CeBMEuoT5WoAiGt1aknCbI6IN/CND/AmR0lbYDH=1");
                    editor.putString("4406461100211", "4ARFesZ5UX3Lmkbp035eWdN==4");
                    editor.putString("4406161103911",
                            "4LKVj5mu/+eZLFsuakZ5EKuftwCEvVDzIpJzDnX/OqThGjQUu7zocWWhTrGOMm6SQXg+fY795CZ6=6");
                    editor.putString("4444000000007", "4LLKy3qe/+fCInUyYDwTyo9twGxFdfoUKauSI44hfTMNMtDcSYlLcor==5");
                    editor.putString("4406161102911",
                            "3ChNR7J2uGdrP0Jvr1Gnz0T/ayJm0V3gj4/EP29XII1oOtZpon9vvvUnAov0NDCcKSQSjB0c9uRJ=8");
                    editor.putString("4406161103011", "3CuPD8M9fGdkX1Oqa8Hhi2N/qtQh9R7qcBMu0vG7o5riWHOtRnoISHl==6");
                    editor.putString("4406161103111",
                            "8spW7tk4ZCtalWEKRySkvsH/Zdae87gBuVbfOaUeDMvKe6lmG7fRsVNvv7Fi/BFfP6");
                }

                // Reached on every non-PRODUCTION path, whatever the stage.
                editor.putString("4406261100211", "VER4.0.0");

            }

        }

        // A single commit applies all staged puts at once, so readers do not see a mix of two
        // environments' values from this call.
        editor.commit();

    }

    /**
     * Stored as a string under the key getSequenceNo reads with "0" as its fallback.
     */
    public static void setSequenceNo(String seqNo) {
        SharedPreferences.Editor editor = SdkSettings.preferences.edit();
        editor.putString("4406260000001", seqNo);
        editor.commit();

    }

}
