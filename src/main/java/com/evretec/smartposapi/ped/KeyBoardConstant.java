/*
 * Key names for PIN-entry request parameters and the error codes that the touch PIN threads pass
 * to their listeners' onError. Codes -1 to -5 are negative, while ERROR_CODE_OTHER is 0xFF, which
 * is 255. ERROR_CODE_PLAIN_NULL and ERROR_CODE_CIPHER_NULL are sent only by TouchPinTask.
 */
package com.evretec.smartposapi.ped;

public class KeyBoardConstant {

    public static final String BUNDLE_KEY_PROMPT_STRING = "promptString";
    /**
     * The keyIndex and displaykeyvalue keys are private, so only this class can refer to them.
     */
    private static final String BUNDLE_KEY_KEYINDEX = "keyIndex";
    public static final String BUNDLE_KEY_PAN = "pan";
    public static final String BUNDLE_KEY_PINALGMODE = "pinAlgMode";
    public static final String BUNDLE_KEY_KEYSTYPE = "keysType";
    public static final String BUNDLE_KEY_DESTYPE = "desType";
    public static final String BUNDLE_KEY_PIN_LIMIT = "pinLimit";
    public static final String BUNDLE_KEY_RANDOM = "random";
    public static final String BUNDLE_KEY_ENCRYPTED = "encrypted";
    public static final String BUNDLE_KEY_RANDOM_KEY_NUM = "randomKeyNum";
    public static final String BUNDLE_KEY_ISONLINE = "isOnline";
    public static final String BUNDLE_KEY_TIMEOUT = "timeout";
    private static final String BUNDLE_KEY_DISPLAYKEYVALUE = "displaykeyvalue";

    /**操作异常**/
    public static final int ERROR_CODE_INPUT_EXECPTION = -1;
    /**输入超时**/
    public static final int ERROR_CODE_TIME_OUT = -2;
    /**输入密码为空**/
    public static final int ERROR_CODE_PLAIN_NULL = -3;
    /**加密失败**/
    public static final int ERROR_CODE_ENCRYPT_FAIL = -4;
    /**加密密文为空**/
    public static final int ERROR_CODE_CIPHER_NULL = -5;
    /**其他**/
    public static final int ERROR_CODE_OTHER = 0xFF;
}
