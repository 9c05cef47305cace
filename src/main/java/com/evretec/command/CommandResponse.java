package com.evretec.command;

/**
 * The terminal's answer to one command: the transfer's execute id, the answer code (two hex
 * digits, "00" for success) and the answer data. The command classes read the code and data
 * under several names.
 */
public class CommandResponse {
    private int executeId;
    private byte[] params;
    private byte[] respCmd;
    private String respCode;

    public int getExecuteId() {
        return executeId;
    }

    public void setExecuteId(int executeId) {
        this.executeId = executeId;
    }

    public void setParams(byte[] params) {
        this.params = params;
    }

    public void setRespCmd(byte[] respCmd) {
        this.respCmd = respCmd;
    }

    public CommandResponse setRespCode(String respCode) {
        this.respCode = respCode;
        return this;
    }

    public String getRespCode() {
        return respCode;
    }

    public String getResultCode() {
        return respCode;
    }

    public String getReturnCode() {
        return respCode;
    }

    public String getCode() {
        return respCode;
    }

    public byte[] getData() {
        return params;
    }

    public byte[] getRespData() {
        return params;
    }

    public byte[] getResponseData() {
        return params;
    }
}
