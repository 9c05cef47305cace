package com.mivanor.wisepad.sdk.exceptions;

public class ExtractionException extends WisepadException {
    private static final long serialVersionUID = 1L;

    public ExtractionException(String message, int errorNo, String description) {
        super(message, errorNo, description);
    }
}
