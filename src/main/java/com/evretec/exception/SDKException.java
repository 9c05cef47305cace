package com.evretec.exception;

/**
 * Failure of an SDK call. Each constant is {code, message}; a code the terminal answers with
 * (two hex digits) is kept as given.
 */
public class SDKException extends Exception {
    /** The terminal's answer codes. */
    public static final String[] TERMINAL_CMD_RSP_CODE_OK = {"00", "success"};
    public static final String[] TERMINAL_CMD_RSP_CODE_ERR_PARAM = {"01", "terminal: parameter error"};
    public static final String[] TERMINAL_CMD_RSP_CODE_ERR_UNSUPPORT = {"02", "terminal: command not supported"};
    public static final String[] TERMINAL_CMD_RSP_CODE_ERR_OTHER = {"FF", "terminal: other error"};

    /** Failures of the link to the terminal. */
    public static final String[] COMMUNICATE_ERROR_BACK_CMD_ERROR = {"E1", "reply to another command"};
    public static final String[] COMMUNICATE_ERROR_LRC_ERROR = {"E2", "frame check (LRC) error"};
    public static final String[] COMMUNICATE_ERROR_ETX_ERROR = {"E4", "frame end (ETX) missing"};
    public static final String[] COMMUNICATE_ERROR_STX_ERROR = {"E5", "frame start (STX) missing"};
    public static final String[] COMMUNICATE_ERROR_TIMEOUT = {"E6", "no reply in time"};
    public static final String[] COMMUNICATE_ERROR_IO_ERROR = {"E7", "serial port I/O error"};
    public static final String[] COMMUNICATE_ERROR_OTHER = {"E8", "communication error"};
    public static final String[] COMMUNICATE_ERR_RESULT_NULL = {"E9", "empty reply"};

    /** Failures found by the SDK itself. */
    public static final String[] SDK_CMD_ERROR_PARAM = {"F1", "parameter error"};
    public static final String[] SDK_CMD_TERMINAL_RESULT = {"F2", "terminal service unavailable"};

    private final String errCode;

    public SDKException(String[] codeAndMessage) {
        super(codeAndMessage[1]);
        this.errCode = codeAndMessage[0];
    }

    public SDKException(String errCode) {
        super(errCode);
        this.errCode = errCode;
    }

    public String getErrCode() {
        return errCode;
    }
}
