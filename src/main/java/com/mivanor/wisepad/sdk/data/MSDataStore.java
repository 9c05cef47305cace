/*
 * Abstract base that gives every response type the same status fields: a success flag, failure and
 * success messages, an error number and code, a response code and a captured stack trace. The
 * fields are private, so subclasses reach them only through these accessors. The strings start as
 * "", errorNo as 0 and the status as false, so a new response reads as unsuccessful until
 * setResponseStatus(true) is called.
 */
package com.mivanor.wisepad.sdk.data;

import java.io.Serializable;

public abstract class MSDataStore implements Serializable {

    /**
     * A boxed Boolean, so setResponseStatus(null) is accepted. Code that then tests
     * getResponseStatus() directly in an if statement unboxes null and throws
     * NullPointerException.
     */
    private Boolean responseStatus = false;
    private String responseFailureReason = "";
    private String responseSuccessMessage = "";
    private int errorNo = 0;
    private String errorCode = "";
    private String responseCode = "";
    private String exceptionStackTrace = "";

    public String getErrorCode() {
        return errorCode;
    }

    public int getErrorNo() {
        return errorNo;
    }

    public String getExceptoinStackTrace() {
        return exceptionStackTrace;
    }

    public String getResponseCode() {
        return responseCode;
    }

    /**
     * getResponseFailedReason and getResponseFailureReason read the same field, and both setters
     * below write it. Whichever setter is called last determines what both getters return.
     */
    public String getResponseFailedReason() {
        return responseFailureReason;
    }

    public String getResponseFailureReason() {
        return responseFailureReason;
    }

    public Boolean getResponseStatus() {
        return responseStatus;
    }

    public String getResponseSuccessMessage() {
        return responseSuccessMessage;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public void setErrorNo(int errorNo) {
        this.errorNo = errorNo;
    }

    public void setExceptoinStackTrace(String aExceptionStackTrace) {
        this.exceptionStackTrace = aExceptionStackTrace;
    }

    public void setResponseCode(String responseCode) {
        this.responseCode = responseCode;
    }

    public void setResponseFailedReason(String responseFailedReason) {
        this.responseFailureReason = responseFailedReason;
    }

    public void setResponseFailureReason(String responseReason) {
        this.responseFailureReason = responseReason;
    }

    public void setResponseStatus(Boolean responseStatus) {
        this.responseStatus = responseStatus;
    }

    public void setResponseSuccessMessage(String responseSuccessMessage) {
        this.responseSuccessMessage = responseSuccessMessage;
    }
}
