package com.welbera.middleware.emvl2lib;

/**
 * A CA public key; its subclass holds the key material of its type.
 */
public abstract class EmvPubkey {
    private final EmvPubkeyType type;

    protected EmvPubkey(EmvPubkeyType type) {
        this.type = type;
    }

    public EmvPubkeyType getEmvType() {
        return type;
    }
}
