package com.lordador.clsskernel;

/**
 * Receives the PayPass kernel's outcome messages (TLV).
 */
public interface ClssPaypassSystemListener {
    void sendOutcome(byte[] outcome);
}
