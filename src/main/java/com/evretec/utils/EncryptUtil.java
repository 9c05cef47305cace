package com.evretec.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Triple DES with a double-length (16-byte) key, ECB, no padding.
 */
public class EncryptUtil {

    private EncryptUtil() {
    }

    /** The key is K1 K2, used as K1 K2 K1. Null when key or data do not fit. */
    public static byte[] TDES_DOUBLE(byte[] data, byte[] key) {
        try {
            byte[] k3 = new byte[24];
            System.arraycopy(key, 0, k3, 0, 16);
            System.arraycopy(key, 0, k3, 16, 8);
            Cipher cipher = Cipher.getInstance("DESede/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k3, "DESede"));
            return cipher.doFinal(data);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
