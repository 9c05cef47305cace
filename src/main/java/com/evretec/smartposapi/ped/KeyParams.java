package com.evretec.smartposapi.ped;

/**
 * What the PIN pad needs to load one key: where it goes, what it is, what decrypts it and the
 * check value it must give.
 */
public class KeyParams {
    private byte kekType;
    private byte keyIndex;
    private byte decryptionKeyIndex;
    private byte decryptionKeyType;
    private boolean tmsKey;
    private byte keyType;
    private String keyData;
    private String kcv;
    private String cbcInitialValue;

    public byte getKekType() {
        return kekType;
    }

    public byte getKeyIndex() {
        return keyIndex;
    }

    public byte getDecryptionKeyIndex() {
        return decryptionKeyIndex;
    }

    public byte getDecryptionKeyType() {
        return decryptionKeyType;
    }

    public boolean isTmsKey() {
        return tmsKey;
    }

    public byte getKeyType() {
        return keyType;
    }

    public String getKeyData() {
        return keyData;
    }

    public String getKcv() {
        return kcv;
    }

    public String getCbcInitialValue() {
        return cbcInitialValue;
    }
}
