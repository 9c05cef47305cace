package com.welbera.middleware.emvl2lib;

/**
 * The kind of a CA public key.
 */
public enum EmvPubkeyType {
    EMV_PK_RSA,
    EMV_PK_SM2
}
