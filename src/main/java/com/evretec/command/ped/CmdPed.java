package com.evretec.command.ped;

import com.evretec.command.AbsCommand;
import com.evretec.exception.PINPADException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.ped.MACResult;
import com.evretec.utils.StringUtil;

import java.io.ByteArrayOutputStream;

/**
 * PIN pad (PED) commands of the secure chip, group 1A. Every answer starts with the PIN pad's
 * status byte: 00 is success, any other value is thrown as a PINPADException with that code in
 * hex. Variable fields go as two-byte BCD length and data.
 */
public class CmdPed extends AbsCommand {
    private static final byte[] CMD_GET_RANDOM = {0x1A, 0x01};
    private static final byte[] CMD_LOAD_MASTER_KEY = {0x1A, 0x02};
    private static final byte[] CMD_LOAD_WORK_KEY = {0x1A, 0x03};
    private static final byte[] CMD_KEY_KCV = {0x1A, 0x04};
    private static final byte[] CMD_ENCRYPT_PIN = {0x1A, 0x05};
    private static final byte[] CMD_CALCULATE_MAC = {0x1A, 0x06};
    private static final byte[] CMD_DES_BY_WORK_KEY = {0x1A, 0x07};
    private static final byte[] CMD_DES_COMPUTATION = {0x1A, 0x08};
    private static final byte[] CMD_DELETE_MASTER_KEY = {0x1A, 0x09};
    private static final byte[] CMD_FORMAT_KEY_AREA = {0x1A, 0x0A};
    private static final byte[] CMD_LOAD_PLAIN_DES_KEY = {0x1A, 0x0B};
    private static final byte[] CMD_LOAD_KEK = {0x1A, 0x0C};
    private static final byte[] CMD_LOAD_DUKPT_KEY = {0x1A, 0x10};
    private static final byte[] CMD_DELETE_DUKPT_KEY = {0x1A, 0x11};
    private static final byte[] CMD_INIT_DUKPT = {0x1A, 0x12};
    private static final byte[] CMD_DUKPT_KEY_EXIST = {0x1A, 0x13};
    private static final byte[] CMD_DUKPT_KSN = {0x1A, 0x14};
    private static final byte[] CMD_ENCRYPT_BY_WORK_KEY = {0x1A, 0x15};
    private static final byte[] CMD_TOUCH_PINPAD = {0x1A, 0x20};
    private static final byte[] CMD_TOUCH_STATE = {0x1A, 0x21};
    private static final byte[] CMD_SWITCH_TOUCH = {0x1A, 0x22};
    private static final byte[] CMD_SWITCH_INTERRUPT_TOUCH = {0x1A, 0x23};

    private static CmdPed self;

    private CmdPed() {
    }

    public static synchronized CmdPed getInstance() {
        if (self == null) {
            self = new CmdPed();
        }
        return self;
    }

    /** Sends the command and returns the answer after its PIN pad status byte. */
    private ResponseBuffer ped(byte[] cmd, ByteArrayOutputStream params) throws SDKException, PINPADException {
        ResponseBuffer rsp = translate(cmd, params == null ? null : params.toByteArray());
        String status = fetchAsHexStr(rsp, 1);
        if (!"00".equals(status)) {
            throw new PINPADException(status);
        }
        return rsp;
    }

    private static ByteArrayOutputStream out(int... bytes) {
        ByteArrayOutputStream o = new ByteArrayOutputStream();
        for (int b : bytes) {
            o.write(b);
        }
        return o;
    }

    /** The rest of the answer. */
    private byte[] rest(ResponseBuffer rsp) throws SDKException {
        byte[] r = fetchAsByteArray(rsp, rsp.data.length - rsp.offset);
        return r == null ? new byte[0] : r;
    }

    public byte[] getRandom(byte len) throws SDKException {
        try {
            return rest(ped(CMD_GET_RANDOM, out(len)));
        } catch (PINPADException e) {
            throw new SDKException(e.getErrCode());
        }
    }

    public byte[] loadMasterKey(byte kekType, byte keyIndex, byte decryptionKeyIndex, boolean isTmsKey,
                                int keyType, byte[] keyData, byte[] kcv) throws SDKException, PINPADException {
        return loadMasterKey(kekType, keyIndex, decryptionKeyIndex, isTmsKey, keyType, keyData, kcv, null);
    }

    /** Returns the key's check value as the chip computed it. */
    public byte[] loadMasterKey(byte kekType, byte keyIndex, byte decryptionKeyIndex, boolean isTmsKey,
                                int keyType, byte[] keyData, byte[] kcv, byte[] iv) throws SDKException, PINPADException {
        if (isEmpty(keyData)) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        ByteArrayOutputStream p = out(kekType, keyIndex, decryptionKeyIndex, isTmsKey ? 1 : 0, keyType);
        appendLLVARBuffer(p, keyData);
        appendLLVARBuffer(p, kcv);
        appendLLVARBuffer(p, iv);
        return rest(ped(CMD_LOAD_MASTER_KEY, p));
    }

    public byte[] loadWorkKey(byte keyType, byte keyIndex, byte decryptionKeyIndex, byte decryptionKeyType,
                              byte[] keyData, byte[] kcv) throws SDKException, PINPADException {
        return loadWorkKey(keyType, keyIndex, decryptionKeyIndex, decryptionKeyType, keyData, kcv, null);
    }

    /** The work key arrives encrypted under the key at decryptionKeyIndex; returns its check value. */
    public byte[] loadWorkKey(byte keyType, byte keyIndex, byte decryptionKeyIndex, byte decryptionKeyType,
                              byte[] keyData, byte[] kcv, byte[] iv) throws SDKException, PINPADException {
        if (isEmpty(keyData)) {
            throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
        }
        ByteArrayOutputStream p = out(keyType, keyIndex, decryptionKeyIndex, decryptionKeyType);
        appendLLVARBuffer(p, keyData);
        appendLLVARBuffer(p, kcv);
        appendLLVARBuffer(p, iv);
        return rest(ped(CMD_LOAD_WORK_KEY, p));
    }

    public boolean loadKEK(byte kekType, byte keyIndex, byte[] keyData, byte[] kcv) throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(kekType, keyIndex);
        appendLLVARBuffer(p, keyData);
        appendLLVARBuffer(p, kcv);
        ped(CMD_LOAD_KEK, p);
        return true;
    }

    public boolean loadPlainDesKey(byte index, byte[] keyData) throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(index);
        appendLLVARBuffer(p, keyData);
        ped(CMD_LOAD_PLAIN_DES_KEY, p);
        return true;
    }

    public byte[] calculateWKeyKCV(byte keyIndex, byte keyType) throws SDKException, PINPADException {
        return rest(ped(CMD_KEY_KCV, out(keyIndex, keyType)));
    }

    public boolean deleteMasterKey(byte index, byte keyType) throws SDKException, PINPADException {
        ped(CMD_DELETE_MASTER_KEY, out(index, keyType));
        return true;
    }

    public boolean formatKeyArea() throws SDKException, PINPADException {
        ped(CMD_FORMAT_KEY_AREA, null);
        return true;
    }

    /**
     * Encrypts a PIN (or, for DUKPT, a PIN block) with the PIN key. Returns the encrypted block
     * and the KSN it was made under ("" for a fixed key), both in hex.
     */
    public String[] encryptPIN(byte keyIndex, byte keysType, byte panFlag, byte[] pan, String data, byte[] iv,
                               byte desType) throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(keyIndex, keysType, panFlag, desType);
        appendLLVARBuffer(p, pan);
        appendLLVARBuffer(p, data == null ? null : StringUtil.str2bytesGBK(data));
        appendLLVARBuffer(p, iv);
        ResponseBuffer rsp = ped(CMD_ENCRYPT_PIN, p);
        return new String[]{StringUtil.byte2HexStr(fetchAsByteArray(rsp, -1024)),
                StringUtil.byte2HexStr(fetchAsByteArray(rsp, -1024))};
    }

    public MACResult calculateMAC(byte keyIndex, byte mode, byte macMode, byte usage, byte[] pan, byte[] data,
                                  byte paddingMode, byte[] iv, byte macKeyType) throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(keyIndex, mode, macMode, usage);
        appendLLVARBuffer(p, pan);
        appendLLVARBuffer(p, data);
        p.write(paddingMode);
        appendLLVARBuffer(p, iv);
        p.write(macKeyType);
        ResponseBuffer rsp = ped(CMD_CALCULATE_MAC, p);
        return new MACResult(StringUtil.byte2HexStr(fetchAsByteArray(rsp, -1024)),
                StringUtil.byte2HexStr(fetchAsByteArray(rsp, -1024)));
    }

    public byte[] desEncByWKey(byte keyIndex, byte keyType, byte desType, byte algorithmMode, byte[] data,
                               byte[] iv, byte[] gcmCbcEncryptParams) throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(keyIndex, keyType, desType, algorithmMode);
        appendLLVARBuffer(p, data);
        appendLLVARBuffer(p, iv);
        appendLLVARBuffer(p, gcmCbcEncryptParams);
        return rest(ped(CMD_DES_BY_WORK_KEY, p));
    }

    public byte[] DESComputation(byte keyType, byte keyIndex, byte desType, byte algorithmMode, byte[] data)
            throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(keyType, keyIndex, desType, algorithmMode);
        appendLLVARBuffer(p, data);
        return rest(ped(CMD_DES_COMPUTATION, p));
    }

    public byte[] loadDukptKey(byte encryptMode, byte bdkIndex, byte bdkLen, byte[] bdk, byte[] ksn, byte[] kcv)
            throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(encryptMode, bdkIndex, bdkLen);
        appendLLVARBuffer(p, bdk);
        appendLLVARBuffer(p, ksn);
        appendLLVARBuffer(p, kcv);
        return rest(ped(CMD_LOAD_DUKPT_KEY, p));
    }

    public void delDukptKey(byte keyId) throws SDKException, PINPADException {
        ped(CMD_DELETE_DUKPT_KEY, out(keyId));
    }

    public byte[] initDukpt(byte keyId) throws SDKException, PINPADException {
        return rest(ped(CMD_INIT_DUKPT, out(keyId)));
    }

    public boolean isDukptKeyExist(byte keyId) throws SDKException, PINPADException {
        return fetchAsByte(ped(CMD_DUKPT_KEY_EXIST, out(keyId))) == 1;
    }

    public byte[] getCurrentukptKsn() throws SDKException, PINPADException {
        return rest(ped(CMD_DUKPT_KSN, null));
    }

    public byte[] encryptByWKey(byte keySystem, byte keyId, byte paddingMode, byte algorithmFlag,
                                byte encryptPaddingMode, byte[] ksn, byte[] data, byte[] iv)
            throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(keySystem, keyId, paddingMode, algorithmFlag, encryptPaddingMode);
        appendLLVARBuffer(p, ksn);
        appendLLVARBuffer(p, data);
        appendLLVARBuffer(p, iv);
        return rest(ped(CMD_ENCRYPT_BY_WORK_KEY, p));
    }

    public byte[] touchScreenPinpad(byte mode, byte len, byte[] data) throws SDKException, PINPADException {
        ByteArrayOutputStream p = out(mode, len);
        appendLLVARBuffer(p, data);
        return rest(ped(CMD_TOUCH_PINPAD, p));
    }

    public byte[] getTouchScreenState() throws SDKException {
        try {
            return rest(ped(CMD_TOUCH_STATE, null));
        } catch (PINPADException e) {
            throw new SDKException(e.getErrCode());
        }
    }

    public boolean switchTouchScreen(byte mode, byte[] takeoverCmd, byte keyIndex, byte keySystem) throws SDKException {
        ByteArrayOutputStream p = out(mode);
        appendLLVARBuffer(p, takeoverCmd);
        p.write(keyIndex);
        p.write(keySystem);
        try {
            ped(CMD_SWITCH_TOUCH, p);
            return true;
        } catch (PINPADException e) {
            return false;
        }
    }

    public boolean switchInterruptTouchScreen(byte mode) throws SDKException {
        try {
            ped(CMD_SWITCH_INTERRUPT_TOUCH, out(mode));
            return true;
        } catch (PINPADException e) {
            return false;
        }
    }
}
