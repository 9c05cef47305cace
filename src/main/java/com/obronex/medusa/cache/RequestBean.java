package com.obronex.medusa.cache;

/**
 * A request kept in the offline cache: where it goes, its ordinal and its encrypted body.
 */
public class RequestBean {

    private String url;
    private String requestID;
    private int operation;
    private String data;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getRequestID() {
        return requestID;
    }

    public void setRequestID(String requestID) {
        this.requestID = requestID;
    }

    public int getOperation() {
        return operation;
    }

    public void setOperation(int operation) {
        this.operation = operation;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
