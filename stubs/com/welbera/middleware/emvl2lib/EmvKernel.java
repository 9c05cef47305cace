/*
 * Stand-in for the EMV level 2 kernel (the native library libemv.so behind the JNI binding
 * EmvApi), which can't be had; EmvApi hands its calls here. evretec.middleware.emvl2lib.EmvApi,
 * the older kernel's binding, stands on it too.
 *
 * It runs a plain EMV contact/contactless transaction against the card through the driver
 * callback: power on, select one of its AIDs the card answers to (asking the cardholder when
 * several do), read record 1 of SFI 1, ask terminal risk management and the PIN, ask the card
 * for an ARQC, then go online through the callback or leave the transaction waiting for
 * onlineProcess. Results: 0 approved, 4 declined, 2 waiting to go online, -1 terminated.
 */
package com.welbera.middleware.emvl2lib;

import android.util.Log;

import com.evretec.device.EmvCard;
import com.evretec.smartposapi.emv2.EmvOnlineResult;
import com.welbera.smartposapi.emv2.NativeEmvDriverCallback;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EmvKernel {
    private static final String TAG = "EmvKernel";
    protected static final int APPROVED = 0;
    private static final int ONLINE = 2;
    protected static final int DECLINED = 4;
    private static final int TERMINATED = -1;
    /** Tags of the data sent with both GENERATE AC commands. */
    private static final int[] CDOL = {0x9F02, 0x9F03, 0x9F1A, 0x95, 0x5F2A, 0x9A, 0x9C, 0x9F37};

    private EmvCallback mCallBack;
    private final NativeEmvDriverCallback mDriverCallBack;
    private final List<EmvAid> aids = new ArrayList<>();
    private final List<EmvCapk> capks = new ArrayList<>();
    private EmvTermConfig termConfig;
    /** Data the terminal set for every transaction, and the data of the current one. */
    private final Map<Integer, byte[]> preset = new LinkedHashMap<>();
    private final Map<Integer, byte[]> data = new LinkedHashMap<>();
    private boolean contact = true;
    private boolean debug;
    private int logSfi;

    public EmvKernel(EmvCallback cbFuncs, NativeEmvDriverCallback driverCallBack) {
        this.mCallBack = cbFuncs;
        this.mDriverCallBack = driverCallBack;
    }

    public void setCallback(EmvCallback cbFuncs) {
        this.mCallBack = cbFuncs;
    }

    public int init(byte[] pucType, int ucLength) {
        preset.clear();
        data.clear();
        return 0;
    }

    /** The second tap of the i80 reader: not on this terminal. */
    public int I80_EMV_SecondTap() {
        return -1;
    }

    public void setDebugFlag(byte bSet) {
        debug = bSet != 0;
    }

    public int clearAids() {
        aids.clear();
        return 0;
    }

    public int addAid(EmvAid aidParam) {
        if (aidParam == null || aidParam.getAid() == null) {
            return -1;
        }
        for (int i = 0; i < aids.size(); i++) {
            if (Arrays.equals(aids.get(i).getAid(), aidParam.getAid())) {
                aids.set(i, aidParam);
                return 0;
            }
        }
        aids.add(aidParam);
        return 0;
    }

    public int addAidByType(EmvAid aidParam, int type) {
        return addAid(aidParam);
    }

    public int getAidsNum() {
        return aids.size();
    }

    public EmvAid getAid(int i) {
        return i < aids.size() ? aids.get(i) : null;
    }

    public int addCapk(EmvCapk capk) {
        if (capk == null || capk.getRid() == null) {
            return -1;
        }
        capks.removeIf(c -> Arrays.equals(c.getRid(), capk.getRid()) && c.getIndex() == capk.getIndex());
        capks.add(capk);
        return 0;
    }

    public int clearCapk() {
        capks.clear();
        return 0;
    }

    public int getCapksNum() {
        return capks.size();
    }

    public EmvCapk getCapk(int i) {
        return i < capks.size() ? capks.get(i) : null;
    }

    public EmvTermConfig getTermConfig() {
        return termConfig;
    }

    public void setTermConfig(EmvTermConfig emvTermConfig) {
        termConfig = emvTermConfig;
    }

    public int setKernelData(int tag, byte[] value) {
        if (value == null) {
            return -1;
        }
        preset.put(tag, value);
        data.put(tag, value);
        return 0;
    }

    /** The TLV of each tag the kernel holds, in the order asked. */
    public byte[] getKernelData(int[] tagArray, int maxLen) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int tag : tagArray) {
            byte[] v = data.get(tag);
            if (v != null) {
                byte[] t = EmvCard.tlv(tag, v);
                out.write(t, 0, t.length);
            }
        }
        return out.size() == 0 || out.size() > maxLen ? null : out.toByteArray();
    }

    public byte[] getCurrencyCode(boolean isAuthCode) {
        return data.get(0x5F2A);
    }

    /** A data object read from the card with GET DATA, as TLV; null when it has none. */
    public byte[] getDataFromIcc(int tag) {
        byte[] r = apdu(new byte[]{(byte) 0x80, (byte) 0xCA, (byte) (tag >> 8), (byte) tag, 0});
        return ok(r) ? Arrays.copyOf(r, r.length - 2) : null;
    }

    /** The card's electronic cash balance (9F79) in minor units, or -1. */
    public long getECBalance(boolean needPrint) {
        byte[] r = getDataFromIcc(0x9F79);
        if (r == null) {
            return -1;
        }
        Map<Integer, byte[]> m = parse(r);
        return m.containsKey(0x9F79) ? Long.parseLong(hex(m.get(0x9F79))) : -1;
    }

    /** How many transactions the card's log (located by 9F4D) holds. */
    public int startGetIccLog(int splitSize) {
        byte[] r = getDataFromIcc(0x9F4D);
        Map<Integer, byte[]> m = r == null ? null : parse(r);
        if (m == null || !m.containsKey(0x9F4D)) {
            return 0;
        }
        logSfi = m.get(0x9F4D)[0];
        return m.get(0x9F4D)[1];
    }

    public byte[] readIccLog(int indexTransno, int isNeedOnline) {
        byte[] r = apdu(new byte[]{0, (byte) 0xB2, (byte) (isNeedOnline + 1), (byte) ((logSfi << 3) | 4), 0});
        return ok(r) ? Arrays.copyOf(r, r.length - 2) : null;
    }

    /** The initial PIN encryption key of ANSI X9.24 for a base derivation key and KSN. */
    public byte[] convertBDKToIPEK(byte[] bdk, byte[] ksn) {
        if (bdk == null || bdk.length != 16 || ksn == null || ksn.length < 8) {
            return null;
        }
        byte[] k = Arrays.copyOf(ksn, 8);
        k[7] &= (byte) 0xE0;
        byte[] mask = {(byte) 0xC0, (byte) 0xC0, (byte) 0xC0, (byte) 0xC0, 0, 0, 0, 0};
        byte[] bdk2 = bdk.clone();
        for (int i = 0; i < 16; i++) {
            bdk2[i] ^= mask[i % 8];
        }
        byte[] ipek = new byte[16];
        System.arraycopy(tdes(bdk, k), 0, ipek, 0, 8);
        System.arraycopy(tdes(bdk2, k), 0, ipek, 8, 8);
        return ipek;
    }

    public int startProcess(EmvStartProcessParam p) {
        data.clear();
        contact = p.mChannelType == 0;
        putTerminalData(p);
        data.putAll(preset);
        if ((contact ? mDriverCallBack.ICCPowerOn() : mDriverCallBack.RFPowerUp()) != 0) {
            return TERMINATED;
        }
        // application selection
        List<EmvAid> found = new ArrayList<>();
        List<String> labels = new ArrayList<>();
        for (EmvAid aid : aids) {
            byte[] aidBytes = aid.getAid();
            byte[] cmd = new byte[aidBytes.length + 6];
            cmd[1] = (byte) 0xA4;
            cmd[2] = 0x04;
            cmd[4] = (byte) aidBytes.length;
            System.arraycopy(aidBytes, 0, cmd, 5, aidBytes.length);
            byte[] fci = apdu(cmd);
            if (ok(fci)) {
                found.add(aid);
                byte[] label = find(fci, 0x50);
                labels.add(label == null ? hex(aidBytes) : new String(label));
            }
        }
        if (found.isEmpty()) {
            return TERMINATED;
        }
        int chosen = 0;
        if (found.size() > 1) {
            int k = mCallBack == null ? -1 : mCallBack.aidSelect(labels.toArray(new String[0]));
            if (k < 1 || k > found.size()) {
                return TERMINATED;
            }
            chosen = k - 1;
            byte[] aidBytes = found.get(chosen).getAid();
            byte[] cmd = new byte[aidBytes.length + 6];
            cmd[1] = (byte) 0xA4;
            cmd[2] = 0x04;
            cmd[4] = (byte) aidBytes.length;
            System.arraycopy(aidBytes, 0, cmd, 5, aidBytes.length);
            if (!ok(apdu(cmd))) {
                return TERMINATED;
            }
        }
        data.put(0x9F06, found.get(chosen).getAid());
        data.put(0x4F, found.get(chosen).getAid());
        data.put(0x50, labels.get(chosen).getBytes());
        // read application data
        byte[] record = apdu(new byte[]{0, (byte) 0xB2, 1, 0x0C, 0});
        if (!ok(record)) {
            return TERMINATED;
        }
        data.putAll(parse(Arrays.copyOf(record, record.length - 2)));
        byte[] pan = data.get(0x5A);
        if (pan == null) {
            return TERMINATED;
        }
        // terminal risk management: a card on the black list is declined
        EmvRiskManageResult risk = mCallBack == null ? null : mCallBack.termRiskManager(pan, 0);
        if (risk != null && risk.isInBlack() == 1) {
            data.put(0x95, new byte[]{0, 0x10, 0, 0, 0});
            return generateAc(0x00) == 0x40 ? APPROVED : DECLINED;
        }
        // cardholder verification: online PIN, or bypass
        EmvCallbackGetPinResult pin = mCallBack == null ? null : mCallBack.getPin(1, 0);
        if (pin == null) {
            return TERMINATED;
        }
        if (pin.getErrorCode() == EmvCallbackGetPinResult.CV_PIN_SUCC) {
            data.put(0x99, pin.getResult() == null ? new byte[0] : pin.getResult());
            data.put(0x9F34, new byte[]{0x42, 0x03, 0x00});
        } else if (pin.getErrorCode() == EmvCallbackGetPinResult.CV_PIN_BYPASS) {
            data.put(0x9F34, new byte[]{0x3F, 0x00, 0x00});
        } else {
            return TERMINATED;
        }
        // card action analysis: ask for an online cryptogram
        int cid = generateAc(0x80);
        if (cid < 0) {
            return TERMINATED;
        }
        if ((cid & 0xC0) == 0x40) {
            return APPROVED;
        }
        if ((cid & 0xC0) == 0x00) {
            return DECLINED;
        }
        EmvOnlineResult online = mCallBack == null ? null : mCallBack.onOnlineProc();
        if (online == null) {
            return ONLINE;
        }
        byte[] arc = online.getResultCode() == 0 && online.getField39() != null ? online.getField39() : "05".getBytes();
        return onlineProcess(online.getField55() == null ? new byte[0] : online.getField55(), arc);
    }

    /** Completes a transaction gone online: the issuer's answer code decides the final cryptogram. */
    public int onlineProcess(byte[] field55, byte[] onlineCipher) {
        if (!data.containsKey(0x9F26)) {
            return TERMINATED;
        }
        byte[] arc = Arrays.copyOf(onlineCipher, 2);
        data.put(0x8A, arc);
        if (field55 != null && field55.length > 0) {
            data.putAll(parse(field55));
        }
        int cid = generateAc(Arrays.equals(arc, "00".getBytes()) ? 0x40 : 0x00);
        return cid < 0 ? TERMINATED : (cid & 0xC0) == 0x40 ? APPROVED : DECLINED;
    }

    private void putTerminalData(EmvStartProcessParam p) {
        data.put(0x9F02, bcd(p.mTransAmt, 6));
        data.put(0x9F03, bcd(p.mCashbackAmt, 6));
        byte[] date = p.mTransDate == null ? new byte[3] : p.mTransDate;
        data.put(0x9A, date.length == 4 ? Arrays.copyOfRange(date, 1, 4) : date);
        if (p.mTransTime != null) {
            data.put(0x9F21, p.mTransTime);
        }
        data.put(0x9C, new byte[]{p.mTag9CValue});
        data.put(0x9F41, bcd(p.mSeqNo, 4));
        if (p.mTransCurrCode != null) {
            data.put(0x5F2A, p.mTransCurrCode);
        } else if (termConfig != null && termConfig.getTransCurrencyCode() != null) {
            data.put(0x5F2A, termConfig.getTransCurrencyCode());
        }
        if (termConfig != null && termConfig.getCountryCode() != null) {
            data.put(0x9F1A, termConfig.getCountryCode());
        }
        if (termConfig != null && termConfig.getCapability() != null) {
            data.put(0x9F33, termConfig.getCapability());
        }
        if (termConfig != null) {
            data.put(0x9F35, new byte[]{termConfig.getTermType()});
        }
        data.put(0x95, new byte[5]);
        byte[] un = new byte[4];
        new SecureRandom().nextBytes(un);
        data.put(0x9F37, un);
    }

    /** GENERATE AC asking for the given cryptogram type; the card's CID, or -1. */
    private int generateAc(int p1) {
        ByteArrayOutputStream cdol = new ByteArrayOutputStream();
        if (data.containsKey(0x8A)) {
            cdol.write(data.get(0x8A), 0, 2);
        }
        int[] lens = {6, 6, 2, 5, 2, 3, 1, 4};
        for (int i = 0; i < CDOL.length; i++) {
            byte[] v = Arrays.copyOf(data.containsKey(CDOL[i]) ? data.get(CDOL[i]) : new byte[0], lens[i]);
            cdol.write(v, 0, v.length);
        }
        byte[] d = cdol.toByteArray();
        byte[] cmd = new byte[d.length + 6];
        cmd[0] = (byte) 0x80;
        cmd[1] = (byte) 0xAE;
        cmd[2] = (byte) p1;
        cmd[4] = (byte) d.length;
        System.arraycopy(d, 0, cmd, 5, d.length);
        byte[] r = apdu(cmd);
        if (!ok(r)) {
            return -1;
        }
        Map<Integer, byte[]> m = parse(Arrays.copyOf(r, r.length - 2));
        if (!m.containsKey(0x9F27)) {
            return -1;
        }
        data.putAll(m);
        return m.get(0x9F27)[0] & 0xFF;
    }

    private byte[] apdu(byte[] cmd) {
        byte[] rsp = new byte[300];
        int n = contact ? mDriverCallBack.ICCApduExchange(cmd, rsp) : mDriverCallBack.RFApduExchange(cmd, rsp);
        if (debug) {
            Log.d(TAG, "APDU " + hex(cmd) + " -> " + (n < 0 ? String.valueOf(n) : hex(Arrays.copyOf(rsp, n))));
        }
        return n < 2 ? null : Arrays.copyOf(rsp, n);
    }

    private static boolean ok(byte[] r) {
        return r != null && r.length >= 2 && r[r.length - 2] == (byte) 0x90 && r[r.length - 1] == 0;
    }

    /** The primitive data objects in a BER-TLV stream, templates opened. */
    private static Map<Integer, byte[]> parse(byte[] b) {
        Map<Integer, byte[]> m = new LinkedHashMap<>();
        int i = 0;
        while (i < b.length) {
            int first = b[i] & 0xFF;
            int tag = b[i++] & 0xFF;
            if ((tag & 0x1F) == 0x1F) {
                do {
                    tag = (tag << 8) | (b[i] & 0xFF);
                } while ((b[i++] & 0x80) != 0);
            }
            int len = b[i++] & 0xFF;
            if (len > 0x80) {
                int n = len & 0x7F;
                len = 0;
                for (int k = 0; k < n; k++) {
                    len = (len << 8) | (b[i++] & 0xFF);
                }
            }
            byte[] v = Arrays.copyOfRange(b, i, Math.min(i + len, b.length));
            i += len;
            if ((first & 0x20) != 0) {
                m.putAll(parse(v));
            } else {
                m.put(tag, v);
            }
        }
        return m;
    }

    private static byte[] find(byte[] rsp, int tag) {
        return parse(Arrays.copyOf(rsp, rsp.length - 2)).get(tag);
    }

    private static byte[] bcd(long value, int len) {
        String s = String.format("%0" + (len * 2) + "d", value);
        byte[] b = new byte[len];
        for (int i = 0; i < len; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    private static String hex(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    private static byte[] tdes(byte[] key, byte[] block) {
        try {
            byte[] k = Arrays.copyOf(key, 24);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(k, "DESede"));
            return c.doFinal(block);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
