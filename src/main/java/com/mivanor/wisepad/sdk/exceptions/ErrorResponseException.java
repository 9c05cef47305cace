/*
 * Passes message, error type and description to WisepadException; the empty setDescription
 * override makes later calls to that method do nothing.
 */
package com.mivanor.wisepad.sdk.exceptions;

public class ErrorResponseException extends WisepadException {
    private static final long serialVersionUID = 1L;

    public ErrorResponseException(String message, int errorType, String description) {
        super(message, errorType, description);
    }

    @Override
    public void setDescription(String description) {
    }
}
