package com.mivanor.wisepad.sdk.exceptions;

public class ProcessingException extends WisepadException {
    private static final long serialVersionUID = 1L;

    public ProcessingException(String message, int errorNo, String description) {
        super(message, errorNo, description);
    }
}
