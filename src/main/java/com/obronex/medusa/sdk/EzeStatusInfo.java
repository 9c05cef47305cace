package com.obronex.medusa.sdk;

/**
 * Error details passed with a failed callback: a code and a readable message.
 */
public class EzeStatusInfo {

    private String code;
    private String message;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "EzeStatusInfo{code=" + code + ", message=" + message + "}";
    }
}
