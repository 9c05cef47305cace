package com.lordador.clsskernel;

/**
 * Where the JCB kernel keeps its one torn-transaction record.
 */
public abstract class ClssJCBTornCallback {
    public abstract boolean add(byte[] torn);

    public abstract void clearAll();

    public abstract byte[] read();
}
