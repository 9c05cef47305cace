package com.tormerix.commu.exception;

/**
 * Failure to read the SDK's configuration: code 0 the file is missing, 1 a value is missing or
 * wrong.
 */
public class InitException extends Exception {
    private final int code;

    public InitException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
