package com.mivanor.wisepad.sdk.exceptions;

public class ValidationException extends WisepadException {
    private static final long serialVersionUID = 1L;

    public ValidationException(String message, int errorNo, String description) {
        super(message, errorNo, description);
    }
}
