package com.mivanor.wisepad.sdk.exceptions;

public class InputException extends WisepadException {
    private static final long serialVersionUID = 1L;

    public InputException(String message, int errorNo, String description) {
        super(message, errorNo, description);
    }
}
