package com.lordador.clsskernel;

/**
 * Handed to the contactless kernel's native part for its system requests.
 */
public interface ClssSystemCallback {
}
