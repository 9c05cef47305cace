/*
 * Stand-in for a cardholder's EMV chip card, put into the secure chip stand-in's contact slot or
 * contactless field. It answers SELECT for its application, READ RECORD 1 of SFI 1 (track 2
 * equivalent, PAN, expiry, name), GET DATA for its ATC and PIN try counter, and GENERATE AC with
 * a cryptogram: a triple-DES CBC MAC, under its own key, of the terminal's data and its ATC.
 */
package com.evretec.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EmvCard {
    private static final byte[] ATR = {0x3B, 0x65, 0x00, 0x00, 0x20, 0x63, (byte) 0xCB, 0x66, 0x00};

    private final byte[] aid;
    private final String label;
    private final String pan;
    private final String expiry;
    private final String name;
    private final byte[] key;
    private int atc;
    private boolean selected;
    private byte[] lastCryptogram;

    /** expiry as YYMMDD; key is the card's 16-byte application cryptogram key. */
    public EmvCard(byte[] aid, String label, String pan, String expiry, String name, byte[] key) {
        this.aid = aid;
        this.label = label;
        this.pan = pan;
        this.expiry = expiry;
        this.name = name;
        this.key = key;
    }

    byte[] atr() {
        selected = false;
        return ATR.clone();
    }

    /** The last application cryptogram this card made. */
    public byte[] getLastCryptogram() {
        return lastCryptogram;
    }

    public int getAtc() {
        return atc;
    }

    byte[] exchange(byte[] apdu) {
        int cla = apdu[0] & 0xFF;
        int ins = apdu[1] & 0xFF;
        if (cla == 0x00 && ins == 0xA4) {
            byte[] asked = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            if (!Arrays.equals(asked, aid)) {
                return sw(0x6A82);
            }
            selected = true;
            return answer(tlv(0x6F, cat(tlv(0x84, aid), tlv(0xA5, tlv(0x50, label.getBytes(StandardCharsets.US_ASCII))))));
        }
        if (!selected) {
            return sw(0x6985);
        }
        if (cla == 0x00 && ins == 0xB2) {
            if (apdu[2] != 1 || apdu[3] != 0x0C) {
                return sw(0x6A83);
            }
            String track2 = pan + "D" + expiry.substring(0, 4) + "201" + "0000000000";
            return answer(tlv(0x70, cat(tlv(0x57, bcd(track2)), tlv(0x5A, bcd(pan)),
                    tlv(0x5F24, bcd(expiry)), tlv(0x5F20, name.getBytes(StandardCharsets.US_ASCII)),
                    tlv(0x5F34, new byte[]{1}))));
        }
        if (cla == 0x80 && ins == 0xCA) {
            int tag = ((apdu[2] & 0xFF) << 8) | (apdu[3] & 0xFF);
            if (tag == 0x9F36) {
                return answer(tlv(0x9F36, new byte[]{(byte) (atc >> 8), (byte) atc}));
            }
            if (tag == 0x9F17) {
                return answer(tlv(0x9F17, new byte[]{3}));
            }
            return sw(0x6A88);
        }
        if (cla == 0x80 && ins == 0xAE) {
            atc++;
            int requested = apdu[2] & 0xC0;
            byte[] terminalData = Arrays.copyOfRange(apdu, 5, 5 + (apdu[4] & 0xFF));
            byte[] atcBytes = {(byte) (atc >> 8), (byte) atc};
            lastCryptogram = mac(cat(terminalData, atcBytes));
            return answer(tlv(0x77, cat(tlv(0x9F27, new byte[]{(byte) requested}), tlv(0x9F36, atcBytes),
                    tlv(0x9F26, lastCryptogram), tlv(0x9F10, new byte[]{0x06, 0x01, 0x0A, 0x03, (byte) requested, 0, 0}))));
        }
        return sw(0x6D00);
    }

    private byte[] mac(byte[] d) {
        try {
            byte[] padded = Arrays.copyOf(d, (d.length / 8 + 1) * 8);
            padded[d.length] = (byte) 0x80;
            byte[] k = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/CBC/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"), new IvParameterSpec(new byte[8]));
            byte[] out = c.doFinal(padded);
            return Arrays.copyOfRange(out, out.length - 8, out.length);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] answer(byte[] d) {
        return cat(d, sw(0x9000));
    }

    private static byte[] sw(int sw) {
        return new byte[]{(byte) (sw >> 8), (byte) sw};
    }

    /** One BER-TLV item: a one- or two-byte tag, the length (0x81 prefix past 127), the value. */
    public static byte[] tlv(int tag, byte[] v) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        if (tag > 0xFF) {
            o.write(tag >> 8);
        }
        o.write(tag);
        if (v.length > 0x7F) {
            o.write(0x81);
        }
        o.write(v.length);
        o.write(v, 0, v.length);
        return o.toByteArray();
    }

    private static byte[] cat(byte[]... parts) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (byte[] p : parts) {
            o.write(p, 0, p.length);
        }
        return o.toByteArray();
    }

    /** Digits packed two to a byte, padded with F. */
    private static byte[] bcd(String digits) {
        if (digits.length() % 2 != 0) {
            digits += "F";
        }
        byte[] b = new byte[digits.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
