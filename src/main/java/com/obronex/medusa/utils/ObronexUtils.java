/*
 * Static helpers used around transactions. They validate and normalise an EzeTransactionInput
 * against the settings JSON from ISettingsStorage, decide whether a request may be queued offline,
 * and resolve the wrapper application id and P2P client id. They also provide small byte/hex and
 * check-digit utilities. Settings are looked up by the auth token of SessionManager's current
 * session, so the validation and offline checks need an active session. The exception helpers at
 * the end feed MedusaDiagnostics, which keeps entries only while recording is on.
 */
package com.obronex.medusa.utils;

import com.obronex.medusa.ClientErrorCodes;
import com.obronex.medusa.api.APIType;
import com.obronex.medusa.api.response.beans.BaseResponse;
import com.obronex.medusa.cache.IOfflineContentManager;
import com.obronex.medusa.config.MedusaConfig;
import com.obronex.medusa.device.Device;
import com.obronex.medusa.device.ISoloDeviceClass;
import com.obronex.medusa.sdk.EzeDeviceManager;
import com.obronex.medusa.sdk.EzeSessionInfo;
import com.obronex.medusa.sdk.EzeStatus;
import com.obronex.medusa.sdk.EzeStatusInfo;
import com.obronex.medusa.sdk.EzeTransactionInput;
import com.obronex.medusa.sdk.EzeTxnType;
import com.obronex.medusa.sdk.ObronexVersionData;
import com.obronex.medusa.sdk.IDevice;
import com.obronex.medusa.session.SessionManager;
import com.obronex.medusa.storage.ISettingsStorage;
import com.obronex.utils.NumberUtils;
import com.obronex.utils.StringUtils;

import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ObronexUtils {
    private static final Logger LOGGER = LoggerFactory.getLogger(ObronexUtils.class);
    public static final String SERVICE_APP_APPLICATION_ID = "obronex_android_service";
    public static final String SDK_APPLICATION_ID = "obronex_android_sdk";
    public static final String SERVICE_APP_7_APPLICATION_ID = "obronex_android_bservice";
    /**
     * Read once at class load and used as the fixed prefix of the max-tip message built in
     * validateTransactionInput.
     */
    private static final String MAX_TIP_BASE_MESSAGE = EzeStatus.MAX_TIP_AMOUNT_ALLOWED.getMessage();

    /**
     * Returns the last application id that is not one of the three Obronex ids, compared ignoring
     * case. If there is none but the SDK id is present, it returns the SDK id; otherwise "". For
     * example, ["obronex_android_sdk","appA","appB"] gives "appB", ["obronex_android_sdk"] gives the
     * SDK id, ["obronex_android_service"] gives "", and null gives "".
     */
    public static String getWrapperApplicationId(List<ObronexVersionData> apps) {
        if (apps == null) return "";
        String wrapperApplicationId = "";
        boolean isSDKWrapperApp = false;
        for (ObronexVersionData data : apps) {
            if (data.getApplicationId().equalsIgnoreCase(SERVICE_APP_APPLICATION_ID) ||
                    data.getApplicationId().equalsIgnoreCase(SDK_APPLICATION_ID) ||
                    data.getApplicationId().equalsIgnoreCase(SERVICE_APP_7_APPLICATION_ID)) {
                if (data.getApplicationId().equalsIgnoreCase(SDK_APPLICATION_ID)) {
                    isSDKWrapperApp = true;
                }
            } else {
                wrapperApplicationId = data.getApplicationId();
            }
        }
        // The SDK id is only a fallback, so any non-Obronex id in the list takes precedence over
        // it.
        if (!StringUtils.hasText(wrapperApplicationId) && isSDKWrapperApp) {
            wrapperApplicationId = SDK_APPLICATION_ID;
        }
        return wrapperApplicationId;
    }

    public static EzeStatus validateTransactionInput(EzeTransactionInput input) {

        try {
            // A missing session, missing settings or a missing "setting" object throws here and
            // ends in APP_INTERNAL_ERROR through the outer catch.
            JSONObject fullSettings = MedusaConfig.resolve(ISettingsStorage.class).getFullSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());
            JSONObject settings = fullSettings.getJSONObject("setting");

            EzeStatus status = EzeStatus.SUCCESS;

            int currencyExponent = 2; // Default value in case key is not available
            try {
                // A missing or non-integer currencyExponent leaves the default of 2.
                currencyExponent = settings.getInt("currencyExponent");
            } catch (Exception e) {
            }

            // All five amounts are normalised in place through NumberUtils.getAmount with the
            // exponent, so the caller's input object changes and the later checks compare the
            // normalised values.
            input.setAmount(NumberUtils.getAmount(input.getAmount(), currencyExponent).doubleValue());
            input.setAmountOther(NumberUtils.getAmount(input.getAmountOther(), currencyExponent).doubleValue());
            input.setAmountAdditional(NumberUtils.getAmount(input.getAmountAdditional(), currencyExponent).doubleValue());
            input.setServiceFee(NumberUtils.getAmount(input.getServiceFee(), currencyExponent).doubleValue());
            input.setDiscountAmount(NumberUtils.getAmount(input.getDiscountAmount(), currencyExponent).doubleValue());
            // Card auth, pre-auth and pre-auth confirmation skip the zero-amount and min/max
            // checks.
            if ((input.getType() != EzeTxnType.TXN_CARD_AUTH) && (input.getType() != EzeTxnType.TXN_CARD_PRE_AUTH) && (input.getType() != EzeTxnType.TXN_CARD_PRE_AUTH_CONF)) {
                status = ObronexUtils.checkZeroAmountValidation(input.getAmount(), input.getAmountOther(), settings);
                if (!status.isSuccess()) {
                    return status;
                }
                status = ObronexUtils.validateMinMaxLimits(input.getAmount(), settings);
                if (!status.isSuccess()) {
                    return status;
                }
            }
            // A positive additional amount (tip) is accepted only for TXN_CARD_AUTH, and a
            // negative one is always rejected.
            if (input.getAmountAdditional() > 0) {
                if (input.getType() != EzeTxnType.TXN_CARD_AUTH) {
                    return EzeStatus.TIP_NOT_ALLOWED;
                } else {
                    String maxTipPercent = null;
                    if (settings.has("tipPercentage")) {
                        maxTipPercent = settings.getString("tipPercentage");
                    }
                    double tipAllowed = 0.0;
                    if (StringUtils.hasText(maxTipPercent)) {
                        // The allowed tip is a percentage of the amount: amount 500 with
                        // tipPercentage "10" gives 50. With no percentage it stays 0.0. A
                        // non-numeric percentage throws and yields APP_INTERNAL_ERROR.
                        tipAllowed = input.getAmount() * (Double.parseDouble(maxTipPercent) / 100);
                    }
                    double tipAmount = input.getAmountAdditional();
                    // Tip limits apply only when tipEnabled is true. Otherwise any positive tip on
                    // a card auth passes.
                    if (settings.has("tipEnabled") && settings.getBoolean("tipEnabled")) {
                        if (tipAmount > 0) {
                            double tipAllowedD = NumberUtils.getAmount(tipAllowed, currencyExponent).doubleValue();
                            // Checks run in this order: tip below 1, then allowed maximum below 1,
                            // then tip above the maximum. With amount 500 at 10%, a tip of 60
                            // returns MAX_TIP_AMOUNT_ALLOWED with the allowed maximum appended to
                            // the base message.
                            if (tipAmount < 1.0d) {
                                return EzeStatus.MINIMUM_TIP_AMOUNT;
                            } else if (tipAllowedD < 1.0d) {
                                return EzeStatus.INVALID_MAX_TIP_AMOUNT;
                            }
                            if (tipAmount > tipAllowedD) {
                                EzeStatus st = EzeStatus.MAX_TIP_AMOUNT_ALLOWED;
                                String message = MAX_TIP_BASE_MESSAGE + " " + tipAllowedD;
                                st.setMessage(message);
                                return st;
                            }
                        }
                    }
                }
            } else if (input.getAmountAdditional() < 0) {
                return EzeStatus.INVALID_TIP_AMOUNT;
            }

            // Pre-auth confirmations skip the order-number check, which leaves status at SUCCESS.
            if (input.getType() != EzeTxnType.TXN_CARD_PRE_AUTH_CONF) {
                status = ObronexUtils.isValidOrderNumber(input.getOrderId(), settings);
            }
            if (!status.isSuccess()) {
                return status;
            }
            // The default account label is filled in only when the settings name one and the
            // caller set neither a pre-selected label nor an account label.
            if (StringUtils.hasText(settings, "defaultAccount")) {
                if (!StringUtils.hasText(input.getPreSelectedLabel()) && !StringUtils.hasText(input.getAccountLabel())) {
                    String defaultAccount = settings.getString("defaultAccount");
                    if (StringUtils.hasText(defaultAccount)) {
                        input.setAccountLabel(defaultAccount);
                    }
                }
            }
        } catch (Exception e) {
            return EzeStatus.APP_INTERNAL_ERROR;
        }
        return EzeStatus.SUCCESS;
    }

    private static EzeStatus isValidOrderNumber(String orderNumber, JSONObject settings) throws JSONException {
        // orderNumberInputEnabled must be present. If it is absent, getBoolean throws and the
        // caller maps that to APP_INTERNAL_ERROR.
        if (settings.getBoolean("orderNumberInputEnabled")) {
            String orderNumberRegex = null;
            if (settings.has("orderNumberValidityExpression")) {
                orderNumberRegex = settings.getString("orderNumberValidityExpression");
            }
            // With no regex or an empty one, any order number passes, even null. With a regex,
            // null fails and a value must match in full, because Pattern.matches anchors the whole
            // string.
            if (orderNumberRegex == null || orderNumberRegex.length() == 0 || (orderNumber != null && Pattern.matches(orderNumberRegex, orderNumber))) {
                return EzeStatus.SUCCESS;
            } else {
                return EzeStatus.INVALID_ORDER_NUMBER;
            }
        }
        return EzeStatus.SUCCESS;
    }

    private static EzeStatus checkZeroAmountValidation(double amount, double amountCashBack, JSONObject settings) throws JSONException {
        EzeStatus status = EzeStatus.SUCCESS;
        boolean zeroValAllowed = false;
        if (settings.has("zeroValueTransactionAllowed")) {
            zeroValAllowed = settings.getBoolean("zeroValueTransactionAllowed");
        }
        // When zero-value transactions are allowed, only a negative amount is invalid. Otherwise
        // the amount or the cash-back must be positive: amount 0 with cash-back 100 passes, while
        // 0 and 0 fails.
        if (zeroValAllowed) {
            if (amount < 0.0) {
                status = EzeStatus.INVALID_AMOUNT;
            }
        } else {
            if (amount <= 0.0 && amountCashBack <= 0.0) {
                status = EzeStatus.INVALID_AMOUNT;
            }
        }
        return status;
    }

    private static EzeStatus validateMinMaxLimits(double amount, JSONObject settings) throws JSONException {
        // Both keys must exist, or a JSONException propagates to the caller.
        double minAmount = settings.getDouble("minTxnAmount");
        double maxAmount = settings.getDouble("maxTxnAmount");
        // Limits apply only when both are positive, and the bounds are inclusive: min 10 and max
        // 1000 accept 10 and 1000 but reject 9.99. A zero on either side disables both limits.
        if (maxAmount > 0 && minAmount > 0) {
            if (amount < minAmount || amount > maxAmount) {
                return EzeStatus.INVALID_AMOUNT;
            }
        }
        return EzeStatus.SUCCESS;
    }

    public static boolean isIFSCValid(String ifsc) {
        if (ifsc == null) {
            return false;
        }
        if (ifsc.length() <= 0) {
            return false;
        }
        // Accepts exactly eleven characters: four letters, a literal 0, then six letters or
        // digits, e.g. "ABCD0123456". matches() requires the whole string to fit the pattern.
        String regex = "[A-Za-z]{4}[0][A-Za-z0-9]{6}$";
        Pattern pattern = Pattern.compile(regex);
        return pattern.matcher(ifsc).matches();
    }


    /**
     * Builds a failure result that carries the enum constant's name as errorCode and an empty
     * errorMessage.
     */
    public static JSONObject getResultJson(ClientErrorCodes clientErrorCode) throws Exception {
        JSONObject resultJson = new JSONObject();
        resultJson.put("success", false);
        resultJson.put("errorCode", clientErrorCode.name());
        resultJson.put("errorMessage", "");
        return resultJson;
    }

    /**
     * Walks the digits from the right, doubling every second one and reducing doubled values above
     * 9 by 9 (n % 10 + 1 equals n - 9 for 10..18). The serial is valid when the total is a
     * multiple of 10: "18" gives 8 + 2 = 10. A non-digit character throws NumberFormatException.
     */
    public static boolean isLunhsAlgorithmValid(String serialNo) {
        boolean valid = false;
        int sum = 0;
        if (StringUtils.hasText(serialNo)) {
            boolean alternate = false;
            for (int i = serialNo.length() - 1; i >= 0; i--) {
                int n = Integer.parseInt(serialNo.substring(i, i + 1));
                if (alternate) {
                    n *= 2;
                    if (n > 9) {
                        n = (n % 10) + 1;
                    }
                }
                sum += n;
                alternate = !alternate;
            }
        }
        if ((sum % 10 == 0)) {
            valid = true;
        }
        return valid;
    }

    /**
     * SUCCESS needs a caching-enabled session and a PAY_CASH, PAY_CHEQUE, SIGNATURE or
     * ORDER_UPDATE request whose data parses as JSON without p2pRequestId. Unparseable data leaves
     * requestJson null and falls through to OFFLINE_NOT_SUPPORTED.
     */
    public static EzeStatus isEligibleForOfflineCache(APIType apiType, EzeSessionInfo currentSession, String requestData) {
        if (currentSession == null || !currentSession.isCachingEnabled()) {
            return EzeStatus.OFFLINE_NOT_SUPPORTED;
        }
        JSONObject requestJson = null;
        if (requestData != null) {
            try {
                requestJson = new JSONObject(requestData);
            } catch (JSONException e) {
                LOGGER.info("Exception: " + e.getMessage());
            }
        }
        if ((apiType == APIType.PAY_CASH || apiType == APIType.PAY_CHEQUE || apiType == APIType.SIGNATURE || apiType == APIType.ORDER_UPDATE)
                && requestJson != null && !requestJson.has("p2pRequestId")) {

            if (SessionManager.getInstance().getCurrentSession() == null) {
                return EzeStatus.OFFLINE_NOT_SUPPORTED;
            }

            // Settings come from SessionManager's current session, while the username used for
            // pending counts comes from the session passed in.
            JSONObject settings = MedusaConfig.resolve(ISettingsStorage.class).getSettings(SessionManager.getInstance().getCurrentSession().getAuthToken());
            if (settings == null) {
                return EzeStatus.OFFLINE_NOT_SUPPORTED;
            }
            if (!isSettingEnabled(settings, "offlineAPIEnabled")) {
                return EzeStatus.OFFLINE_NOT_SUPPORTED;
            }
            // Requests that need extra authentication (external PIN or additional auth for cash)
            // are never cached.
            if (isSettingEnabled(settings, "extAuthPinRequired") || isSettingEnabled(settings, "addlAuthReqdForCash")) {
                return EzeStatus.OFFLINE_NOT_SUPPORTED;
            }
            // Signature and order-update requests skip the count and amount limits.
            if (apiType == APIType.SIGNATURE || apiType == APIType.ORDER_UPDATE) {
                return EzeStatus.SUCCESS;
            }
            double maxOfflineTxnAmount = -1;
            int maxOfflineTxns = -1;

            try {
                if (settings.has("maxOfflineTxnAmount")) {
                    maxOfflineTxnAmount = settings.getDouble("maxOfflineTxnAmount");
                }
                if (settings.has("maxOfflineTxns")) {
                    maxOfflineTxns = settings.getInt("maxOfflineTxns");
                }
                // -1 marks a missing limit, so when both limits are missing there is nothing to
                // enforce.
                if (!(maxOfflineTxnAmount >= 0 || maxOfflineTxns >= 0)) {
                    return EzeStatus.SUCCESS;
                }

                String username = currentSession.getUsername();
                ObronexUtils.getWrapperApplicationId(currentSession.getAppInfo());
                int offlineCount = MedusaConfig.resolve(IOfflineContentManager.class).getPendingRequestCount(username);
                double offlineAmount = MedusaConfig.resolve(IOfflineContentManager.class).getPendingRequestAmount(username);
                double txnAmount = 0.0;
                if (requestJson.has("amount")) {
                    txnAmount = requestJson.getDouble("amount");
                }
                // A limit of 0 is a real limit. maxOfflineTxns 5 with 5 pending rejects the
                // request. maxOfflineTxnAmount 1000 with 900 pending rejects a 200 request but
                // allows 100.
                if (offlineCount >= maxOfflineTxns && maxOfflineTxns >= 0) {
                    return EzeStatus.OFFLINE_TXN_LIMIT_EXCEEDED;
                }
                if (((offlineAmount + txnAmount) > maxOfflineTxnAmount) && maxOfflineTxnAmount >= 0) {
                    return EzeStatus.OFFLINE_TXN_AMOUNT_EXCEEDED;
                }
            } catch (JSONException e) {
            }
            return EzeStatus.SUCCESS;
        }
        return EzeStatus.OFFLINE_NOT_SUPPORTED;
    }

    /**
     * Missing or non-boolean values count as disabled.
     */
    private static boolean isSettingEnabled(JSONObject settings, String key) {
        boolean retVal = false;
        try {
            if (settings.has(key) && settings.getBoolean(key)) {
                retVal = true;
            }
        } catch (JSONException e) {
            retVal = false;
        }
        return retVal;
    }

    /**
     * Reads len*2 ASCII hex characters from b starting at offset. Even-indexed characters go into
     * the high nibble and odd-indexed ones into the low nibble of d[i/2].
     */
    public static byte[] hex2byte(byte[] b, int offset, int len) {
        byte[] d = new byte[len];
        for (int i = 0; i < len * 2; i++) {
            int shift = i % 2 == 1 ? 0 : 4;
            d[i >> 1] |= Character.digit((char) b[offset + i], 16) << shift;
        }
        return d;
    }

    public static byte[] hex2byte(String s) {
        // Odd-length input is left-padded with "0", so "ABC" becomes {0x0A, 0xBC}.
        if (s.length() % 2 == 0) {
            return hex2byte(s.getBytes(), 0, s.length() >> 1);
        } else {
            return hex2byte("0" + s);
        }
    }

    private static final String[] hexStrings = new String[256];

    static {
        // Precomputes uppercase two-digit hex for every unsigned byte value, e.g. 171 becomes
        // "AB". Masking with 0xF after the shift removes the sign extension from the byte cast.
        for (int i = 0; i < 256; i++) {
            StringBuilder sb = new StringBuilder(2);
            char ch = Character.forDigit((byte) i >> 4 & 0xF, 16);
            sb.append(Character.toUpperCase(ch));
            sb.append(Character.toUpperCase(Character.forDigit((byte) i & 0xF, 16)));
            hexStrings[i] = sb.toString();
        }
    }

    public static String hexString(byte[] buf) {
        StringBuilder sb = new StringBuilder(buf.length * 2);
        for (byte b : buf) {
            // b & 0xFF turns a negative byte into its 0..255 index, so (byte) -1 maps to "FF".
            sb.append(hexStrings[b & 0xFF]);
        }
        return sb.toString();
    }

    /**
     * The result is al + bl bytes long: al bytes of a from index as, followed by bl bytes of b
     * from index bs. Out-of-range positions throw from System.arraycopy.
     */
    public static byte[] concat(byte[] a, int as, int al, byte[] b, int bs, int bl) {
        byte[] concatArray = new byte[al + bl];

        System.arraycopy(a, as, concatArray, 0, al);
        System.arraycopy(b, bs, concatArray, al, bl);
        return concatArray;
    }

    public static byte[] concat(byte[] a, byte[] b) {
        byte[] concatArray = new byte[a.length + b.length];

        System.arraycopy(a, 0, concatArray, 0, a.length);
        System.arraycopy(b, 0, concatArray, a.length, b.length);
        return concatArray;
    }

    public static EzeStatusInfo createStatusInfoForTransaction(BaseResponse baseResponse) throws JSONException {
        EzeStatusInfo ezeStatusInfo = new EzeStatusInfo();

        // A blank error code and a blank error message each fall back to their own fixed generic
        // text, independently of each other.
        if (!StringUtils.hasText(baseResponse.getErrorCode())) {
            ezeStatusInfo.setCode("Transaction Failed");
        } else {
            ezeStatusInfo.setCode(baseResponse.getErrorCode());
        }

        if (!StringUtils.hasText(baseResponse.getErrorMessage())) {
            ezeStatusInfo.setMessage("Customer will not be charged. Please try again.");
        } else {
            ezeStatusInfo.setMessage(baseResponse.getErrorMessage());
        }

        return ezeStatusInfo;
    }

    public static String getP2PClientID(List<ObronexVersionData> appInfo) {
        String wrapperApplicationID = ObronexUtils.getWrapperApplicationId(appInfo);
        // Requires at least one attached device, and the first one must be a Device whose device
        // class is an ISoloDeviceClass. The result is "serial|wrapperId", e.g. "S1|appB".
        IDevice device = EzeDeviceManager.getInstance().listAttached().get(0);
        String serial = ((ISoloDeviceClass) ((Device) device).getDeviceClass()).getSerial();
        return (serial + "|" + wrapperApplicationID);
    }

    public static boolean isP2PEnabled(String authToken) {
        boolean p2pEnabled = false;
        JSONObject fullSetting = MedusaConfig.resolve(ISettingsStorage.class).getFullSettings(authToken);
        if (fullSetting != null) {
            try {
                // Missing settings, a missing setting object or key, or a non-boolean value all
                // give false.
                if (fullSetting.has("setting") && fullSetting.getJSONObject("setting").has("p2pEnabled")) {
                    p2pEnabled = fullSetting.getJSONObject("setting").getBoolean("p2pEnabled");
                }
            } catch (JSONException e) {
                LOGGER.info("Exception: " + e.getMessage());
            }
        }
        return p2pEnabled;
    }

    /**
     * Records the exception in the Medusa Diagnostics Object & logs the exception stack trace
     *
     * @param clazz The name of the class in which the exception has occurred
     * @param e     The Exception received
     */
    public static void printStacktrace(Class<?> clazz, Exception e) {
        // The message is appended to a list under the class's simple name, but only while
        // MedusaDiagnostics recording is on. Logging happens either way.
        MedusaDiagnostics.getInstance().insertExceptionEvent(clazz.getSimpleName(), e.getMessage());
        LOGGER.info(clazz.getSimpleName(), "Exception", e);
    }

    /**
     * Records the exception in the Medusa Diagnostics Object & logs the exception stack trace
     *
     * @param tag The name of the class in which the exception has occurred
     * @param e   The Exception received
     */
    public static void printStacktrace(String tag, Exception e) {
        MedusaDiagnostics.getInstance().insertExceptionEvent(tag, e.getMessage());
        LOGGER.info(tag, "Exception", e);
    }
}
