package com.pax.commonlib.comm;

import com.pax.commonlib.exception.CommonException;

/**
 * A failure of a communication link; the code says which step failed (ExceptionCodeParser).
 */
public class CommException extends CommonException {
    private static final long serialVersionUID = 1L;

    public CommException(int code) {
        super(code);
    }
}
