package com.obronex.medusa.core.statemachine;

/**
 * EMV transaction types (tag 9C) sent to the card reader in the DTA command.
 */
public enum TxnType {
    GOODS((byte) 0x00),
    SERVICES((byte) 0x00),
    CASH((byte) 0x01),
    CASHBACK((byte) 0x09),
    NONE((byte) 0xFF);

    private final byte value;

    TxnType(byte value) {
        this.value = value;
    }

    public byte getValue() {
        return value;
    }
}
