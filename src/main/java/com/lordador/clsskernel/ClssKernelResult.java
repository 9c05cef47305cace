package com.lordador.clsskernel;

/**
 * Outcome of a contactless kernel step: its return code, error code and the cardholder
 * verification method it chose.
 */
public class ClssKernelResult {
    private final int retCode;
    private final int errorCode;
    private final int cvm;

    public ClssKernelResult(int retCode, int errorCode, int cvm) {
        this.retCode = retCode;
        this.errorCode = errorCode;
        this.cvm = cvm;
    }

    public int getRetCode() {
        return retCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public int getCvm() {
        return cvm;
    }
}
