package com.lordador;

/**
 * What the contactless kernel asks the cardholder during a flow; 0 lets the flow go on.
 */
public interface ClssKernelCallback {
    int getPIN();

    int panConfirm(String pan);
}
