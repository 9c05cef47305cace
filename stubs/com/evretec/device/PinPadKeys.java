/*
 * The PIN pad part of the secure chip stand-in (see SecureChip): its key store and the PIN,
 * MAC and DES operations made with those keys (DES and triple DES of javax.crypto). Each answer
 * starts with a status byte: 00 success, 0C no such key, 0E not supported. A loaded key's
 * check value is answered for the SDK to compare.
 */
package com.evretec.device;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class PinPadKeys {
    private final Map<Integer, byte[]> masterKeys = new HashMap<>();
    private final Map<Integer, byte[]> transferKeys = new HashMap<>();
    private final Map<Integer, byte[]> plainDesKeys = new HashMap<>();
    /** Work keys by type (1 data, 2 PIN, 3 MAC) * 256 + index. */
    private final Map<Integer, byte[]> workKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();

    /** A parameter reader: fixed bytes and BCD-length fields. */
    private static class In {
        final byte[] b;
        int i;

        In(byte[] b) {
            this.b = b;
        }

        int u() {
            return b[i++] & 0xFF;
        }

        byte[] lv() {
            int n = ((b[i] >> 4) & 0xF) * 1000 + (b[i] & 0xF) * 100 + ((b[i + 1] >> 4) & 0xF) * 10 + (b[i + 1] & 0xF);
            i += 2;
            byte[] v = Arrays.copyOfRange(b, i, i + n);
            i += n;
            return v;
        }
    }

    private static SecureChip.Answer status(int code) {
        return SecureChip.Answer.ok(new byte[]{(byte) code});
    }

    private static SecureChip.Answer ok(byte[]... fields) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        o.write(0);
        for (byte[] f : fields) {
            o.write(f, 0, f.length);
        }
        return SecureChip.Answer.ok(o.toByteArray());
    }

    private static byte[] lv(byte[] v) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        SecureChip.lv(o, v);
        return o.toByteArray();
    }

    void install(SecureChip chip) {
        chip.handle(0x1A01, p -> {
            byte[] r = new byte[p[0] & 0xFF];
            random.nextBytes(r);
            return ok(r);
        });
        chip.handle(0x1A02, p -> loadMasterKey(new In(p)));
        chip.handle(0x1A03, p -> loadWorkKey(new In(p)));
        chip.handle(0x1A04, p -> {
            byte[] key = (p[1] & 0xFF) == 5 ? masterKeys.get(p[0] & 0xFF) : workKeys.get((p[1] & 0xFF) * 256 + (p[0] & 0xFF));
            return key == null ? status(0x0C) : ok(kcv(key));
        });
        chip.handle(0x1A05, p -> encryptPin(new In(p)));
        chip.handle(0x1A06, p -> mac(new In(p)));
        chip.handle(0x1A07, p -> {
            In in = new In(p);
            int index = in.u();
            int type = in.u();
            int desType = in.u();
            int mode = in.u();
            byte[] data = in.lv();
            byte[] iv = in.lv();
            byte[] key = workKeys.get(type * 256 + index);
            return key == null ? status(0x0C) : ok(des(desType == 0 ? Arrays.copyOf(key, 8) : key, data, iv, mode == 0));
        });
        chip.handle(0x1A08, p -> {
            In in = new In(p);
            in.u();
            byte[] key = plainDesKeys.get(in.u());
            int desType = in.u();
            int mode = in.u();
            byte[] data = in.lv();
            return key == null ? status(0x0C) : ok(des(desType == 0 ? Arrays.copyOf(key, 8) : key, data, null, mode == 0));
        });
        chip.handle(0x1A09, p -> masterKeys.remove(p[0] & 0xFF) == null ? status(0x0C) : status(0));
        chip.handle(0x1A0A, p -> {
            masterKeys.clear();
            transferKeys.clear();
            plainDesKeys.clear();
            workKeys.clear();
            return status(0);
        });
        chip.handle(0x1A0B, p -> {
            In in = new In(p);
            plainDesKeys.put(in.u(), in.lv());
            return status(0);
        });
        chip.handle(0x1A0C, p -> {
            In in = new In(p);
            in.u();
            transferKeys.put(in.u(), in.lv());
            return status(0);
        });
    }

    /** Key type 1: the key comes encrypted under a transfer (KEK types 1, 3) or master key. */
    private SecureChip.Answer loadMasterKey(In in) {
        int kekType = in.u();
        int index = in.u();
        int decIndex = in.u();
        in.u();
        int keyType = in.u();
        byte[] key = in.lv();
        if (keyType == 1) {
            byte[] kek = (kekType == 1 || kekType == 3 ? transferKeys : masterKeys).get(decIndex);
            if (kek == null) {
                return status(0x0C);
            }
            key = des(kek, key, null, false);
        }
        (kekType == 3 ? transferKeys : masterKeys).put(index, key);
        return ok(kcv(key));
    }

    /** The work key comes encrypted under the master key (decryption type 0) or transfer key. */
    private SecureChip.Answer loadWorkKey(In in) {
        int type = in.u();
        int index = in.u();
        int decIndex = in.u();
        int decType = in.u();
        byte[] enc = in.lv();
        byte[] kek = (decType == 1 ? transferKeys : masterKeys).get(decIndex);
        if (kek == null) {
            return status(0x0C);
        }
        byte[] key = des(kek, enc, null, false);
        workKeys.put(type * 256 + index, key);
        return ok(kcv(key));
    }

    /** ISO 9564 format 0 PIN block under the PIN key, for the fixed-key (MK/SK) system. */
    private SecureChip.Answer encryptPin(In in) {
        int index = in.u();
        int keysType = in.u();
        in.u();
        int desType = in.u();
        byte[] pan = in.lv();
        String pin = new String(in.lv());
        byte[] key = workKeys.get(2 * 256 + index);
        if (keysType != 0) {
            return status(0x0E);
        }
        if (key == null) {
            return status(0x0C);
        }
        StringBuilder pf = new StringBuilder(String.format("0%X", pin.length())).append(pin);
        while (pf.length() < 16) {
            pf.append('F');
        }
        String digits = hex(pan).replace("F", "");
        String panField = digits.length() < 13 ? "0000000000000000"
                : "0000" + digits.substring(digits.length() - 13, digits.length() - 1);
        byte[] block = unhex(pf.toString());
        byte[] pb = unhex(panField);
        for (int i = 0; i < 8; i++) {
            block[i] ^= pb[i];
        }
        return ok(lv(des(desType == 0 ? Arrays.copyOf(key, 8) : key, block, null, true)), lv(new byte[0]));
    }

    /** ANSI X9.9 (mode 0) and X9.19 (mode 1) with zero padding, under the MAC key. */
    private SecureChip.Answer mac(In in) {
        int index = in.u();
        in.u();
        int macMode = in.u();
        in.u();
        in.lv();
        byte[] data = in.lv();
        byte[] key = workKeys.get(3 * 256 + index);
        if (key == null) {
            return status(0x0C);
        }
        if (macMode > 1) {
            return status(0x0E);
        }
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] cbc = des(Arrays.copyOf(key, 8), padded, new byte[8], true);
        byte[] last = Arrays.copyOfRange(cbc, cbc.length - 8, cbc.length);
        if (macMode == 1) {
            last = des(Arrays.copyOf(key, 8), des(Arrays.copyOfRange(key, 8, 16), last, null, false), null, true);
        }
        return ok(lv(last), lv(new byte[0]));
    }

    private static byte[] kcv(byte[] key) {
        return des(key, new byte[8], null, true);
    }

    /** DES for an 8-byte key, triple DES (K1 K2 K1) for a 16-byte key; CBC when iv is given. */
    static byte[] des(byte[] key, byte[] data, byte[] iv, boolean encrypt) {
        try {
            String alg = key.length == 8 ? "DES" : "DESede";
            byte[] k = key;
            if (key.length == 16) {
                k = Arrays.copyOf(key, 24);
                System.arraycopy(key, 0, k, 16, 8);
            }
            boolean cbc = iv != null && iv.length == 8;
            Cipher c = Cipher.getInstance(alg + (cbc ? "/CBC/NoPadding" : "/ECB/NoPadding"));
            int m = encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE;
            if (cbc) {
                c.init(m, new SecretKeySpec(k, alg), new IvParameterSpec(iv));
            } else {
                c.init(m, new SecretKeySpec(k, alg));
            }
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private static byte[] unhex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
