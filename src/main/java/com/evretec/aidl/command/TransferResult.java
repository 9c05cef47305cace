package com.evretec.aidl.command;

/**
 * Outcome of one exchange with the secure chip: execute id 0 when a frame answering the command
 * came back (negative for a link failure), the command it answers, its answer code and data.
 */
public class TransferResult {
    private int executeId;
    private byte[] respCmd;
    private String respCode;
    private byte[] params;

    public int getExecuteId() {
        return executeId;
    }

    public void setExecuteId(int executeId) {
        this.executeId = executeId;
    }

    public byte[] getRespCmd() {
        return respCmd;
    }

    public void setRespCmd(byte[] respCmd) {
        this.respCmd = respCmd;
    }

    public String getRespCode() {
        return respCode;
    }

    public void setRespCode(String respCode) {
        this.respCode = respCode;
    }

    public byte[] getParams() {
        return params;
    }

    public void setParams(byte[] params) {
        this.params = params;
    }
}
