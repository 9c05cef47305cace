package com.lordador.clsskernel;

/**
 * Where the PayPass kernel keeps its torn-transaction records.
 */
public abstract class ClssPaypassTornCallback {
    public abstract boolean add(byte[] torn, int max);

    public abstract void delete(int index);

    public abstract int getNum();

    public abstract byte[] read(int index);

    public abstract void clearAll();
}
