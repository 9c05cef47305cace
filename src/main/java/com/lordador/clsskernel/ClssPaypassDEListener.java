package com.lordador.clsskernel;

/**
 * Handed to the contactless kernel's native part for PayPass data exchange.
 */
public interface ClssPaypassDEListener {
}
