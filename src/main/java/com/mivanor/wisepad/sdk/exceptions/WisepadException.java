package com.mivanor.wisepad.sdk.exceptions;

/**
 * Base of the request failures: the message is the failure reason, errorNo the SDK's number
 * (101 to 108) and the description the error code string the response objects carry.
 */
public class WisepadException extends TraceableException {
    private static final long serialVersionUID = 1L;

    private int errorNo;
    private String description;

    public WisepadException(String message, int errorNo, String description) {
        super(message);
        this.errorNo = errorNo;
        this.description = description;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getErrorCode() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
