package com.mivanor.wisepad.sdk.exceptions;

/**
 * Root of the SDK's own exceptions; request methods declare it next to Exception.
 */
public class SdkException extends Exception {
    private static final long serialVersionUID = 1L;

    public SdkException(String message) {
        super(message);
    }
}
