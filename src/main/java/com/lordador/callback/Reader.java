package com.lordador.callback;

/**
 * The card reader the contactless kernel works through: find a card, power it, exchange APDUs,
 * power it down.
 */
public interface Reader {
    /** Powers the card in the field; 0 on success. */
    int active();

    void cancel();

    int deactive();

    /** Waits up to timeout for a card in the field; 0 when one is found. */
    int poll(int timeout);

    /** Sends an APDU; the answer's length in sRsp, or a negative error. */
    int transmit(byte[] sCmd, byte[] sRsp, byte exchLevel);
}
