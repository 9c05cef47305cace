package com.evretec.exception;

/**
 * Failure reported by the PIN pad. Each constant is {code, message}.
 */
public class PINPADException extends Exception {
    public static final String[] PINPAD_CODE_ERR_ORIGIN_KEY_EXIST = {"0B", "pinpad: key already loaded"};
    public static final String[] PINPAD_CODE_ERR_OTHER = {"FF", "pinpad: other error"};

    private final String errCode;

    public PINPADException(String[] codeAndMessage) {
        super(codeAndMessage[1]);
        this.errCode = codeAndMessage[0];
    }

    public PINPADException(String errCode) {
        super(errCode);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
