package com.evretec.exception;

/**
 * A Mifare card operation that the card or reader refused; the code is the reader's result.
 */
public class MifareDriverException extends Exception {
    private final String errCode;

    public MifareDriverException(String errCode) {
        super(errCode);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
