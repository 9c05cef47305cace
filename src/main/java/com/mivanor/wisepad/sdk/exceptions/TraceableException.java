package com.mivanor.wisepad.sdk.exceptions;

/**
 * An SDK exception that carries the stack trace of the failure it wraps as text, so the text can
 * travel in a response object to the listener.
 */
public class TraceableException extends SdkException {
    private static final long serialVersionUID = 1L;

    private String exceptionStackTrace = "";

    public TraceableException(String message) {
        super(message);
    }

    public String getExceptionStackTrace() {
        return exceptionStackTrace;
    }

    public void setExceptionStackTrace(String exceptionStackTrace) {
        this.exceptionStackTrace = exceptionStackTrace;
    }
}
