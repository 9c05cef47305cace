/*
 * Wraps a contactless DESFire card behind one shared Proto link, turning each card operation into
 * a single request and reply exchange. Every public method packs its arguments into a flat byte
 * array in a fixed field order, then calls sendRecv with a command type, a fresh RespCode and a
 * receive buffer sized for the expected reply. A non-zero response code always becomes a
 * DesfireException. Reply parsers read a length or count prefix and slice the buffer from it,
 * sometimes handing the bytes to a model class's serialFromBuffer. The class keeps no card state
 * of its own: selection, authentication and pending transactions live on the far side of the link,
 * so callers sequence the calls themselves.
 */
package com.pax.mposapi;

import android.content.Context;

import com.pax.mposapi.comm.Cmd;
import com.pax.mposapi.comm.Proto;
import com.pax.mposapi.comm.RespCode;
import com.pax.mposapi.model.DESFIRE_DFNAME_INFO;
import com.pax.mposapi.model.DESFIRE_RECORD_FILE;
import com.pax.mposapi.model.DESFIRE_STD_DATA_FILE;
import com.pax.mposapi.model.DESFIRE_VALUE_FILE;
import com.pax.mposapi.model.DESFIRE_VERSION_INFO;
import com.pax.mposapi.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 处理非接卡Desfire (Mifare)
 */
public class DesfireManager {
    /**
     * The one link every method talks through; it is fetched once in the constructor and shared by
     * all calls on this instance.
     */
    private final Proto proto;

    /**
     * Lazily created single instance; getInstance creates it on the first call and then keeps
     * returning it.
     */
    private static DesfireManager instance = null;
    Context context = null;

    private DesfireManager(Context context) {
        proto = Proto.getInstance(context);
        this.context = context;
    }

    /**
     * Once the instance exists, the context passed here is ignored, so the instance and its Proto
     * are bound to the context from the very first call.
     */
    public static DesfireManager getInstance(Context context) {
        if (instance == null) {
            instance = new DesfireManager(context);
        }

        return instance;
    }

    /**
     * desfire card authenticate with key
     *
     * @param keyNo input  ：KEY号（勿超过“GETKEYSETTING”获得的最高KEY号）
     * @param key   input  ：密钥
     * @throws DesfireException
     */
    public void desfireAuthenticate(byte keyNo, byte[] key) throws DesfireException, IOException, ProtoException, CommonException {
        // sendRecv fills rc; code 0 means success, and any other value is rethrown as a
        // DesfireException carrying that code.
        RespCode rc = new RespCode();

        // Request layout is [keyNo][key length][key bytes], so a 16-byte key gives an 18-byte
        // request with byte 1 = 0x10.
        byte[] authIn = new byte[2 + key.length];

        authIn[0] = keyNo;
        // The length travels in one byte, so the key length must be 0 to 255 for the receiver to
        // see the true value.
        authIn[1] = (byte) (key.length);
        System.arraycopy(key, 0, authIn, 2, key.length);

        // An empty receive array means no reply payload is read; only the response code matters.
        proto.sendRecv(Cmd.CmdType.DESFIRE_AUTHENTICATE, authIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * Desfire card authenticate with key like APDU
     *
     * @param keyNo input  ：KEY号（勿超过“GETKEYSETTING”获得的最高KEY号）
     * @param key   input  ：密钥
     * @throws DesfireException
     */
    public void desfireAuthenticateISO(byte keyNo, byte[] key) throws DesfireException, IOException, ProtoException, CommonException {
        // Same [keyNo][length][key] framing as desfireAuthenticate; only the command type differs.
        RespCode rc = new RespCode();

        byte[] authIn = new byte[2 + key.length];

        authIn[0] = keyNo;
        authIn[1] = (byte) (key.length);
        System.arraycopy(key, 0, authIn, 2, key.length);

        // The ISO command type picks the authentication flavour on the far side; the request bytes
        // are identical.
        proto.sendRecv(Cmd.CmdType.DESFIRE_AUTHENTICATE_ISO, authIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * Desfire card authenticate with key use AES algorithm
     *
     * @param keyNo input  ：KEY号（勿超过“GETKEYSETTING”获得的最高KEY号）
     * @param key   input  ：密钥
     * @throws DesfireException
     */
    public void desfireAuthenticateAES(byte keyNo, byte[] key) throws DesfireException, IOException, ProtoException, CommonException {
        // Same three-part framing as the other two authenticate methods, sent under the AES
        // command type.
        RespCode rc = new RespCode();

        byte[] authIn = new byte[2 + key.length];

        authIn[0] = keyNo;
        authIn[1] = (byte) (key.length);
        System.arraycopy(key, 0, authIn, 2, key.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_AUTHENTICATE_AES, authIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * Modify master key settings
     */
    public void desfireChangeKeySettings(byte keySetting_in) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // The request is just the one settings byte, passed through unchanged.
        byte keySetting[] = new byte[1];
        keySetting[0] = keySetting_in;

        proto.sendRecv(Cmd.CmdType.DESFIRE_CHANGE_KEY_SETTINGS, keySetting, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }


    /**
     * Result of desfireGetKeySettings: 主KEY设置 and KEY的最大个数
     */
    public class KeySettingOutput {
        /**
         * First reply byte, the master key settings as reported by the card.
         */
        public byte keySetting;
        /**
         * Second reply byte; the documented upper bound for the keyNo arguments of the other
         * methods.
         */
        public byte maxKeyNum;

        KeySettingOutput(byte keySetting, byte maxKeyNum) {
            this.keySetting = keySetting;
            this.maxKeyNum = maxKeyNum;
        }
    }

    /**
     * Sends no payload and reads a two-byte reply: byte 0 becomes keySetting, byte 1 becomes
     * maxKeyNum.
     */
    public KeySettingOutput desfireGetKeySettings() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        byte[] keySetting_out = new byte[2];

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_KEY_SETTINGS, new byte[] { }, rc, keySetting_out);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        // KeySettingOutput is a non-static inner class, so each result is tied to this manager
        // instance.
        return new KeySettingOutput(keySetting_out[0], keySetting_out[1]);
    }

    /**
     * Get KeyVersion of the specified KEY
     * @param keyNo: input ：KEY号（勿超过“GETKEYSETTING”获得的最高KEY号）
     * @return 获得KEY的版本
     * @throws DesfireException
     */
    public byte desfireGetKeyVersion(byte keyNo) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // One-byte reply buffer; its single byte is the version returned below.
        byte[] version_out = new byte[1];

        byte version_in[] = new byte[1];
        // The request carries only the key number.
        version_in[0] = keyNo;

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_KEY_VERSION, version_in,
                rc, version_out);

        if (rc.code != 0) {
            throw new DesfireException(rc.code);
        }
        return version_out[0];
    }

    /**
     * @param keyType  The new key type
     * @param key      The new key value
     * @param version  The new key version number
     * @throws DesfireException
     */
    public void desfireChangePICCMasterKey(byte keyType, byte[] key, byte version) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Layout is [keyType][key length][key][version], hence 3 extra bytes; a 16-byte key gives
        // 19 bytes with the version at index 18.
        byte[] version_in = new byte[3 + key.length];

        int offset = 0;
        version_in[offset] = (byte) (keyType);
        offset++;

        version_in[offset] = (byte) (key.length);
        offset++;

        System.arraycopy(key, 0, version_in, offset, key.length);
        // After the copy, offset points at the last slot, where the version byte goes.
        offset += key.length;

        version_in[offset] = version;

        proto.sendRecv(Cmd.CmdType.DESFIRE_CHANGE_PICC_MASTER_KEY, version_in, rc, new byte[] { });
        if (rc.code != 0) {
            throw new DesfireException(rc.code);
        }
        return;
    }

    /**
     * change desfire card key
     * @param keyNo The key number
     * @param key_old old key
     * @param key_new new key
     * @param version new key version
     * @throws DesfireException
     */
    public void desfireChangeAppKey(byte keyNo, byte[] key_old, byte[] key_new, byte version) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Layout is [keyNo][old length][old key][new length][new key][version], hence 4 extra
        // bytes; with two 16-byte keys the request is 36 bytes, the new length sits at index 18
        // and the version at 35.
        byte[] changeKeyIn = new byte[4 + key_old.length + key_new.length];
        int offset = 0;
        changeKeyIn[offset] = (byte) (keyNo);
        offset++;

        changeKeyIn[offset] = (byte) (key_old.length);
        offset++;

        System.arraycopy(key_old, 0, changeKeyIn, offset, key_old.length);
        offset += key_old.length;

        // Each key carries its own one-byte length, so old and new keys may differ in size, each 0
        // to 255 bytes.
        changeKeyIn[offset] = (byte) (key_new.length);
        offset++;

        System.arraycopy(key_new, 0, changeKeyIn, offset, key_new.length);
        offset += key_new.length;

        changeKeyIn[offset] = version;

        proto.sendRecv(Cmd.CmdType.DESFIRE_CHANGE_APP_KEY, changeKeyIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * create a desfire application
     * @param AID      The new AID for it
     * @param keySettings Key settings
     * @param fileID   The ISO file ID, or null
     * @param DF_Name  The new DF name
     * @throws DesfireException
     */
    public void desfireCreateApplication(byte[] AID, byte[] keySettings, byte[] fileID, String DF_Name) throws DesfireException, IOException, ProtoException, CommonException {
        // These checks run before anything is sent, so a bad size raises IllegalArgumentException
        // and the link is never touched.
        if (AID.length != 3)
            throw new IllegalArgumentException("aid.length != 3");

        if (keySettings.length != 2)
            throw new IllegalArgumentException("keySettings.length != 2");

        // A null fileID is allowed and is replaced by two zero bytes further down.
        if (fileID != null && fileID.length != 2)
            throw new IllegalArgumentException("isoFileId.length != 2");

        RespCode rc = new RespCode();

        byte[] createAppIn;
        byte[] DF_Name_Byte;
        if (DF_Name != null) {
            // String.getBytes() with no charset uses the platform default charset, so the byte
            // count follows that encoding.
            DF_Name_Byte = DF_Name.getBytes();
            // Fixed part is 3 AID + 2 key settings + 2 file ID + 4 name length = 11 bytes,
            // followed by the name bytes.
            createAppIn = new byte[3 + 2 + 2 + 4 + DF_Name_Byte.length];
        } else {
            // With no name the request is just the 11-byte fixed part, and the length field below
            // writes 0.
            DF_Name_Byte = new byte[0];
            createAppIn = new byte[3 + 2 + 2 + 4];
        }

        int offset = 0;
        java.lang.System.arraycopy(AID, 0, createAppIn, offset, 3);
        offset += 3;

        java.lang.System.arraycopy(keySettings, 0, createAppIn, offset, 2);
        offset += 2;

        // Writing zeros keeps the file ID slot present, so the name length always starts at offset
        // 7.
        if (fileID == null) {
            java.lang.System.arraycopy(new byte[] {0, 0}, 0, createAppIn, offset, 2);
        } else
            java.lang.System.arraycopy(fileID, 0, createAppIn, offset, 2);

        offset += 2;
        // The name length is written as four bytes at offset 7; for the name "APP1" this is 4, the
        // request is 15 bytes and the name fills offsets 11 to 14.
        Utils.int2ByteArray(DF_Name_Byte.length, createAppIn, offset);

        offset += 4;
        java.lang.System.arraycopy(DF_Name_Byte, 0, createAppIn, offset, DF_Name_Byte.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_CREATE_APPLICATION, createAppIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * remove the specified desfire app
     *
     * @param AID Will remove the AID
     * @throws DesfireException
     */
    public void desfireDeleteApplication(byte[] AID) throws DesfireException, IOException, ProtoException, CommonException {
        // Validated up front, so a wrong length fails with IllegalArgumentException before any
        // exchange.
        if (AID.length != 3) {
            throw new IllegalArgumentException("aid.length != 3");
        }

        RespCode rc = new RespCode();

        // The request is exactly the three AID bytes.
        byte[] deleteAppIn = new byte[3];

        int offset = 0;
        java.lang.System.arraycopy(AID, 0, deleteAppIn, offset, 3);

        proto.sendRecv(Cmd.CmdType.DESFIRE_DELETE_APPLICATION, deleteAppIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * get card total AID list
     *
     * @param getAIDIn input ：max AIDs option sent to the card
     * @return aidList
     * @throws DesfireException
     */
    public ArrayList<byte[]> desfireGetApplicationIDs(byte getAIDIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Reply format is a 4-byte count followed by 3-byte AIDs packed back to back.
        byte[] getAIDOut = new byte[1024];

        byte appNumIn[] = new byte[1];
        ArrayList<byte[]> aidList = new ArrayList<byte[]>();

        // The one byte sent is the caller's option, passed through unchanged.
        appNumIn[0] = getAIDIn;

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_APPLICATION_IDS, appNumIn, rc, getAIDOut);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        // The count is decoded from the first four reply bytes by Utils.bytes2Int.
        int total = Utils.bytes2Int(Arrays.copyOfRange(getAIDOut, 0, 4));
        // At most (1024 - 4) / 3 = 340 AIDs fit after the prefix; a negative or larger count is
        // rejected as IOException before any slicing.
        if (total < 0 || total > (getAIDOut.length - 4) / 3) {
            throw new IOException("invalid response length");
        }
        for (int i = 0; i < total; i++) {
            // AID i occupies bytes 4 + 3i to 6 + 3i, so with a count of 2 the AIDs are bytes 4..6
            // and 7..9; each entry is its own three-byte array.
            aidList.add(Arrays.copyOfRange(getAIDOut, 3 * i + 4, 3 * (i + 1) + 4));
        }

        return aidList;
    }

    /**
     * select the specified desfire app
     *
     * @param AID input ：AID
     * @throws DesfireException exception
     */
    public void desfireSelectApplication(byte[] AID) throws DesfireException, IOException, ProtoException, CommonException {
        // Validated up front, so a wrong length fails with IllegalArgumentException before any
        // exchange.
        if (AID.length != 3) {
            throw new IllegalArgumentException("aid.length != 3");
        }

        RespCode rc = new RespCode();

        // The request is exactly the three AID bytes.
        byte[] selIn = new byte[3];

        int offset = 0;
        java.lang.System.arraycopy(AID, 0, selIn, offset, 3);

        proto.sendRecv(Cmd.CmdType.DESFIRE_SELECT_APPLICATION, selIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * Result of desfireGetDFNames: number of DF applications and their information
     */
    public class DfNamesOutput {
        /**
         * Count taken from the first four reply bytes as sent back, not checked against the parsed
         * info.
         */
        public int appNum;
        /**
         * Parsed from the bytes after the count prefix.
         */
        public DESFIRE_DFNAME_INFO dfNameInfo;

        DfNamesOutput(int appNum, DESFIRE_DFNAME_INFO dfNameInfo) {
            this.appNum = appNum;
            this.dfNameInfo = dfNameInfo;
        }
    }

    /**
     * select all the names of desfire apps
     *
     * @param maxAppNumIn : can receive max application number.
     * @throws DesfireException
     */
    public DfNamesOutput desfireGetDFNames(int maxAppNumIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Reply format is a 4-byte application count followed by the name records.
        byte[] getDFNamesOut = new byte[1024];

        byte appNumIn[] = new byte[4];

        // The caller's limit goes out as a four-byte integer.
        Utils.int2ByteArray(maxAppNumIn, appNumIn, 0);

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_DF_NAMES, appNumIn, rc, getDFNamesOut);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        DESFIRE_DFNAME_INFO dfnameInfo = new DESFIRE_DFNAME_INFO();

        // Everything after the 4-byte prefix, bytes 4 through 1023, is handed to serialFromBuffer,
        // which decides how much of it to read.
        dfnameInfo.serialFromBuffer(Arrays.copyOfRange(getDFNamesOut, 4, 1024));

        // The count and the parsed info are returned side by side; no check ties one to the other.
        return new DfNamesOutput(Utils.bytes2Int(Arrays.copyOfRange(getDFNamesOut, 0, 4)),
                dfnameInfo);
    }

    /**
     * Format desfire, Delete all info on desfire
     *
     * @throws DesfireException exception
     */
    public void desfireFormatPICC() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // No payload in either direction; per the method doc the card's contents are erased, so
        // this cannot be undone from here.
        proto.sendRecv(Cmd.CmdType.DESFIRE_FORMAT_PICC, new byte[] { }, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * get desfire version info
     *
     * @return Desfire version information
     * @throws DesfireException exception
     */
    public DESFIRE_VERSION_INFO desfireGetVersion() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // The first reply byte is a length, and the version data follows it.
        byte[] dfvOut = new byte[1024];

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_VERSION, new byte[] { }, rc, dfvOut);
        if (rc.code != 0) {
            throw new DesfireException(rc.code);
        }

        DESFIRE_VERSION_INFO dfv = new DESFIRE_VERSION_INFO();
        // Only the bytes the length prefix covers are parsed; with a prefix of 28 the slice is
        // bytes 1..28. Masking with 0xFF keeps the length in 0..255, so the slice always fits in
        // the 1024-byte buffer.
        dfv.serialFromBuffer(Arrays.copyOfRange(dfvOut, 1, (dfvOut[0] & 0xFF) + 1));

        return dfv;
    }

    /**
     * request the free memory on desfire
     *
     * @return free memory size
     * @throws DesfireException
     */
    public int desfireFreeMemory() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // The reply is exactly four bytes, decoded by Utils.bytes2Int into the returned size.
        byte[] freeMemOut = new byte[4];
        proto.sendRecv(Cmd.CmdType.DESFIRE_FREE_MEMORY, new byte[] { }, rc, freeMemOut);
        if (rc.code != 0) {
            throw new DesfireException(rc.code);
        }

        return Utils.bytes2Int(freeMemOut);
    }

    /**
     * Modify desfire confiuration settings
     *
     * @param option How to set the configuration option value
     * @param info   The value for the configuration option
     * @throws DesfireException
     */
    public void desfireSetConfiguration(byte option, byte[] info) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Layout is [option][4-byte info length][info], so 8 info bytes give a 13-byte request.
        byte[] freeMemIn = new byte[1 + 4 + info.length];

        int offset = 0;
        freeMemIn[offset] = option;
        offset++;
        // The info length is written as four bytes, so info is not limited to one-byte lengths as
        // the key parameters are.
        Utils.int2ByteArray(info.length, freeMemIn, offset);
        offset += 4;
        java.lang.System.arraycopy(info, 0, freeMemIn, offset, info.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_SET_CONFIGURATION, freeMemIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * Get desfire UID
     *
     * @throws DesfireException
     */
    public byte[] desfireGetCardUID() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Seven-byte reply buffer, returned as is on success, so the caller always gets seven
        // bytes.
        byte[] cardUIDOut = new byte[7];
        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_CARD_UID, new byte[] { }, rc, cardUIDOut);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        return cardUIDOut;
    }

    /**
     * get file list of this card
     *
     * @return fidList
     * @throws DesfireException
     */
    public ArrayList<byte[]> desfireGetFIDs() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Reply format is a 4-byte count followed by one byte per file number.
        byte[] fileIDsOut = new byte[1024];
        ArrayList<byte[]> fidList = new ArrayList<byte[]>();

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_FIDS, new byte[] { }, rc, fileIDsOut);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        int total = Utils.bytes2Int(Arrays
                .copyOfRange(fileIDsOut, 0, 4));
        for (int i = 0; i < total; i++) {
            // File number i is the single byte at 4 + i; with a count of 3 the list holds bytes 4,
            // 5 and 6, each in its own one-byte array.
            fidList.add(Arrays.copyOfRange(
                    fileIDsOut,
                    4 + i,
                    4 + (i + 1)));
        }

        return fidList;
    }

    /**
     * get file ISO list on this card
     *
     * @return file ISO List
     * @throws DesfireException
     */
    public ArrayList<byte[]> desfireGetISOFIDs() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Reply format is a 4-byte count followed by two bytes per ISO file ID.
        byte[] fileIDsOut = new byte[1024];
        ArrayList<byte[]> fidList = new ArrayList<byte[]>();

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_ISO_FIDS, new byte[] { }, rc, fileIDsOut);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        int total = Utils.bytes2Int(Arrays.copyOfRange(fileIDsOut, 0, 4));
        for (int i = 0; i < total; i++) {
            // ISO file ID i spans bytes 4 + 2i and 5 + 2i; with a count of 3 the entries are bytes
            // 4..5, 6..7 and 8..9.
            fidList.add(Arrays.copyOfRange(fileIDsOut, 4 + 2 * i,
                    4 + 2 * (i + 1)));
        }

        return fidList;
    }

    /**
     * Result of desfireGetFileSetting: file type and its settings object
     */
    public class FileSettingOutput {
        /**
         * The raw file type byte from the reply (0 to 4 for the parsed kinds); callers use it to
         * decide how to cast obj.
         */
        public int type;
        /**
         * Holds a DESFIRE_STD_DATA_FILE, DESFIRE_VALUE_FILE or DESFIRE_RECORD_FILE, depending on
         * type.
         */
        public Object obj;

        public FileSettingOutput(int type, Object obj) {
            this.type = type;
            this.obj = obj;
        }
    }

    /**
     * Sends the file number and reads a reply of [type][settings length][settings], picking the
     * model class from the type byte.
     */
    public FileSettingOutput desfireGetFileSetting(byte fileNo) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        byte[] getFileSetting_out = new byte[1024];

        byte fileNo_in[] = new byte[1];
        fileNo_in[0] = fileNo;

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_FILE_SETTING, fileNo_in, rc, getFileSetting_out);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        // Byte 1 is the settings length, masked to 0..255, so settings always come from bytes 2 to
        // settingLen + 1 and stay inside the buffer.
        int settingLen = getFileSetting_out[1] & 0xFF;
        byte[] fileSettingOut = new byte[settingLen];
        FileSettingOutput fileSetting = null;
        // Types 0 and 1 share the data-file layout; for example type 0 with length 7 hands bytes
        // 2..8 to DESFIRE_STD_DATA_FILE.
        if (getFileSetting_out[0] == 0 || getFileSetting_out[0] == 1) {
            DESFIRE_STD_DATA_FILE dataFile = new DESFIRE_STD_DATA_FILE();

            dataFile.serialFromBuffer(Arrays.copyOfRange(getFileSetting_out, 2, settingLen + 2));
            fileSetting = new FileSettingOutput(getFileSetting_out[0], dataFile);
        } else if (getFileSetting_out[0] == 2) {
            DESFIRE_VALUE_FILE valueFile = new DESFIRE_VALUE_FILE();

            valueFile.serialFromBuffer(Arrays.copyOfRange(
                    getFileSetting_out, 2, settingLen + 2));
            fileSetting = new FileSettingOutput(getFileSetting_out[0], valueFile);
        } else if (getFileSetting_out[0] == 3 || getFileSetting_out[0] == 4) {
            DESFIRE_RECORD_FILE recordFile = new DESFIRE_RECORD_FILE();

            recordFile.serialFromBuffer(Arrays.copyOfRange(getFileSetting_out, 2,
                    settingLen + 2));
            fileSetting = new FileSettingOutput(getFileSetting_out[0], recordFile);
        }

        // A type byte other than 0 to 4 leaves fileSetting null, so callers must check for null.
        return fileSetting;
    }

    /**
     * change the file settings
     *
     * @throws DesfireException
     */
    public void desfireChangeFileSettings(byte fileNoIn, byte fileTypeIn, byte[] accessRightIn, byte encrypted) throws DesfireException, IOException, ProtoException, CommonException {
        // Checked before sending, so a wrong size throws IllegalArgumentException and nothing is
        // sent.
        if (accessRightIn.length != 2)
            throw new IllegalArgumentException("accessRight.length != 2");

        RespCode rc = new RespCode();

        // Fixed 5-byte request: [file number][file type][2 access right bytes][encrypted byte].
        byte[] changeFileSettingIn = new byte[1 + 1 + 2 + 1];

        int offset = 0;
        changeFileSettingIn[offset] = fileNoIn;
        offset++;
        changeFileSettingIn[offset] = fileTypeIn;
        offset++;
        java.lang.System.arraycopy(accessRightIn, 0,
                changeFileSettingIn, offset, 2);
        offset += 2;
        changeFileSettingIn[offset] = encrypted;

        proto.sendRecv(Cmd.CmdType.DESFIRE_CHANGE_FILE_SETTING, changeFileSettingIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * create a desfire data file
     * @throws DesfireException
     */
    public void desfireCreateStdDataFile(byte fileNoIn, DESFIRE_STD_DATA_FILE dataFileIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // The model class produces the settings bytes; this method only frames them.
        byte[] dataFile_buf = dataFileIn.serialToBuffer();

        // Framing is [file number][settings length][settings], shared by all four create-file
        // methods.
        byte[] createStdDataFileIn = new byte[1 + 1 + dataFile_buf.length];

        int offset = 0;
        createStdDataFileIn[offset] = fileNoIn;
        offset++;
        // The settings length travels in one byte, so serialToBuffer output must stay at or under
        // 255 bytes.
        createStdDataFileIn[offset] = (byte) (dataFile_buf.length);
        offset++;
        java.lang.System.arraycopy(dataFile_buf, 0,
                createStdDataFileIn, offset, dataFile_buf.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_CREATE_STD_DATA_FILE, createStdDataFileIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * create a desfire backup file
     * @throws DesfireException
     */
    public void desfireCreateBackupDataFile(byte fileNoIn, DESFIRE_STD_DATA_FILE dataFileIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Same serialized data-file settings as desfireCreateStdDataFile; only the command type
        // sent differs.
        byte[] dataFile_buf = dataFileIn.serialToBuffer();

        byte[] createBackupDataFileIn = new byte[1 + 1 + dataFile_buf.length];

        int offset = 0;
        createBackupDataFileIn[offset] = fileNoIn;
        offset++;
        // Same one-byte length rule as the other create-file methods.
        createBackupDataFileIn[offset] = (byte) (dataFile_buf.length);
        offset++;
        java.lang.System.arraycopy(dataFile_buf, 0,
                createBackupDataFileIn, offset, dataFile_buf.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_CREATE_BACKUP_DATA_FILE, createBackupDataFileIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * create a desfire value file
     * @throws DesfireException
     */
    public void desfireCreateValueFile(byte fileNoIn, DESFIRE_VALUE_FILE valueFileIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Value file settings come from DESFIRE_VALUE_FILE and use the same [file
        // number][length][settings] framing.
        byte[] valueFile_buf = valueFileIn.serialToBuffer();

        byte[] createValueFileIn = new byte[1 + 1 + valueFile_buf.length];

        int offset = 0;
        createValueFileIn[offset] = fileNoIn;
        offset++;
        createValueFileIn[offset] = (byte) (valueFile_buf.length);
        offset++;
        java.lang.System.arraycopy(valueFile_buf, 0,
                createValueFileIn, offset, valueFile_buf.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_CREATE_VALUE_FILE, createValueFileIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * create a desfire linear record file
     * @throws DesfireException
     */
    public void desfireCreateLinearRecordFile(byte fileNoIn, DESFIRE_RECORD_FILE recordFileIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Record file settings are framed exactly as for data and value files.
        byte[] recordFile_buf = recordFileIn.serialToBuffer();

        byte[] createLinearFileIn = new byte[1 + 1 + recordFile_buf.length];

        int offset = 0;
        createLinearFileIn[offset] = fileNoIn;
        offset++;
        createLinearFileIn[offset] = (byte) (recordFile_buf.length);
        offset++;
        java.lang.System.arraycopy(recordFile_buf, 0,
                createLinearFileIn, offset, recordFile_buf.length);

        // Linear and cyclic record files share the request bytes; the command type alone tells
        // them apart.
        proto.sendRecv(Cmd.CmdType.DESFIRE_CREATE_LINEAR_RECORD_FILE, createLinearFileIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * create a desfire cyclic record file
     * @throws DesfireException
     */
    public void desfireCreateCyclicRecordFile(byte fileNoIn, DESFIRE_RECORD_FILE recordFileIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Same DESFIRE_RECORD_FILE serialization as the linear variant.
        byte[] recordFile_buf = recordFileIn.serialToBuffer();

        byte[] createCyclicFileIn = new byte[1 + 1 + recordFile_buf.length];

        int offset = 0;
        createCyclicFileIn[offset] = fileNoIn;
        offset++;
        createCyclicFileIn[offset] = (byte) (recordFile_buf.length);
        offset++;
        java.lang.System.arraycopy(recordFile_buf, 0,
                createCyclicFileIn, offset, recordFile_buf.length);

        // Cyclic command type; the request is the same framing as desfireCreateLinearRecordFile.
        proto.sendRecv(Cmd.CmdType.DESFIRE_CREATE_CYCLIC_RECORD_FILE, createCyclicFileIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * delete desfire file
     * @throws DesfireException
     */
    public void desfireDeleteFile(byte fileNoIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // The request is just the file number byte.
        byte[] deleteFileIn = new byte[1];

        int offset = 0;
        deleteFileIn[offset] = fileNoIn;

        proto.sendRecv(Cmd.CmdType.DESFIRE_DELETE_FILE, deleteFileIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * read desfire data file
     * @throws DesfireException
     */
    public byte[] desfireReadData(byte fileNoIn, byte encrypted, int offsetIn, int lengthIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Reply format is a 4-byte data length followed by the data.
        byte[] readDataOut = new byte[1024];

        int offset = 0;
        // Fixed 10-byte request: [file number][encrypted][4-byte offset][4-byte length].
        byte[] readDataIn = new byte[1 + 1 + 4 + 4];
        readDataIn[offset] = fileNoIn;
        offset++;
        readDataIn[offset] = encrypted;
        offset++;
        Utils.int2ByteArray(offsetIn, readDataIn, offset);
        offset += 4;
        Utils.int2ByteArray(lengthIn, readDataIn, offset);

        proto.sendRecv(Cmd.CmdType.DESFIRE_READ_DATA, readDataIn, rc, readDataOut);
        if (rc.code != 0) {
            throw new DesfireException(rc.code);
        }

        // The first four reply bytes give how many data bytes follow.
        int readLen = Utils.bytes2Int(Arrays.copyOfRange(readDataOut, 0, 4));
        // readLen must lie between 0 and 1020 (buffer size minus the prefix), otherwise
        // IOException is thrown instead of copying out of range.
        if (readLen < 0 || readLen > readDataOut.length - 4) {
            throw new IOException("invalid response length");
        }
        // The result holds exactly readLen bytes, which may differ from the requested lengthIn.
        byte[] read_data = new byte[readLen];
        java.lang.System.arraycopy(readDataOut, 4, read_data, 0, read_data.length);

        return read_data;
    }

    /**
     * write date file on desfire
     * @throws DesfireException
     */
    public void desfireWriteData(byte fileNoIn, byte encrypted, int desOffset, byte[] src) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Layout is [file number][encrypted][4-byte offset][4-byte length][data]; writing 5 bytes
        // gives a 15-byte request.
        byte[] writeDataIn = new byte[1 + 1 + 4 + 4 + src.length];

        int offset = 0;
        writeDataIn[offset] = fileNoIn;
        offset++;
        writeDataIn[offset] = encrypted;
        offset++;
        Utils.int2ByteArray(desOffset, writeDataIn, offset);
        offset += 4;
        // The length field always comes from src.length, so it always matches the bytes appended
        // after it.
        Utils.int2ByteArray(src.length, writeDataIn, offset);
        offset += 4;
        java.lang.System.arraycopy(src, 0, writeDataIn, offset, src.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_WRITE_DATA, writeDataIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return;
    }

    /**
     * get value from desfire value file
     * @throws DesfireException
     */
    public int desfireGetValue(byte fileNoIn, byte encrypted) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        int offset = 0;
        // Two-byte request: file number then the encrypted byte, passed through unchanged.
        byte[] getValueIn = new byte[1 + 1];
        getValueIn[offset] = fileNoIn;
        offset++;
        getValueIn[offset] = encrypted;

        // The reply is exactly four bytes, decoded into the returned int by Utils.bytes2Int.
        byte[] getValueOut = new byte[4];

        proto.sendRecv(Cmd.CmdType.DESFIRE_GET_VALUE, getValueIn, rc, getValueOut);

        if (rc.code != 0)
            throw new DesfireException(rc.code);
        return Utils.bytes2Int(getValueOut);
    }

    /**
     * credit desfire value
     * @throws DesfireException
     */
    public void desfireCredit(byte fileNoIn, byte encrypted, int value) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        int offset = 0;
        // Fixed 6-byte request: [file number][encrypted][4-byte amount].
        byte[] creditIn = new byte[1 + 1 + 4];
        creditIn[offset] = fileNoIn;
        offset++;
        creditIn[offset] = encrypted;
        offset++;
        // The amount is written as four bytes exactly as given; no sign or range check happens
        // here.
        Utils.int2ByteArray(value, creditIn, offset);
        offset += 4;

        proto.sendRecv(Cmd.CmdType.DESFIRE_CREDIT, creditIn, rc, new byte[] { });
        if (rc.code != 0) {
            throw new DesfireException(rc.code);
        }
    }

    /**
     * debit desfire value
     * @throws DesfireException
     */
    public void desfireDebit(byte fileNoIn, byte encrypted, int value) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        int offset = 0;
        // Same 6-byte layout as desfireCredit; only the command type differs.
        byte[] debitIn = new byte[1 + 1 + 4];
        debitIn[offset] = fileNoIn;
        offset++;
        debitIn[offset] = encrypted;
        offset++;
        Utils.int2ByteArray(value, debitIn, offset);
        offset += 4;

        proto.sendRecv(Cmd.CmdType.DESFIRE_DEBIT, debitIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * limited credit desfire value
     * @throws DesfireException
     */
    public void desfireLimitedCredit(byte fileNoIn, byte encrypted, int value) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        int offset = 0;
        // Same 6-byte layout again, sent under the limited credit command type.
        byte[] limitedCreditIn = new byte[1 + 1 + 4];
        limitedCreditIn[offset] = fileNoIn;
        offset++;
        limitedCreditIn[offset] = encrypted;
        offset++;
        Utils.int2ByteArray(value, limitedCreditIn, offset);
        offset += 4;

        proto.sendRecv(Cmd.CmdType.DESFIRE_LIMITED_CREDIT, limitedCreditIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * write record file on desfire
     * @throws DesfireException
     */
    public void desfireWriteRecord(byte fileNoIn, byte encrypted, int desOffset, byte[] src) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        int offset = 0;
        // Same layout as desfireWriteData, [file number][encrypted][4-byte offset][4-byte
        // length][data], sent as a record write.
        byte[] writeDataIn = new byte[1 + 1 + 4 + 4 + src.length];
        writeDataIn[offset] = fileNoIn;
        offset++;
        writeDataIn[offset] = encrypted;
        offset++;
        Utils.int2ByteArray(desOffset, writeDataIn, offset);
        offset += 4;
        // The length field always comes from src.length, so header and payload stay consistent.
        Utils.int2ByteArray(src.length, writeDataIn, offset);
        offset += 4;
        java.lang.System.arraycopy(src, 0, writeDataIn, offset, src.length);

        proto.sendRecv(Cmd.CmdType.DESFIRE_WRITE_RECORD, writeDataIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * read record file on desfire
     * @throws DesfireException
     */
    public byte[] desfireReadRecords(byte fileNoIn, byte encrypted, int recordNoIn, int recordNumIn, int recordSize) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // Reply format is a 4-byte data length followed by the record bytes.
        byte[] readRecordOut = new byte[1024];
        // Fixed 14-byte request: [file number][encrypted][4-byte record number][4-byte record
        // count][4-byte record size].
        byte[] readDataIn = new byte[1 + 1 + 4 + 4 + 4];

        int offset = 0;
        readDataIn[offset] = fileNoIn;
        offset++;
        readDataIn[offset] = encrypted;
        offset++;
        Utils.int2ByteArray(recordNoIn, readDataIn, offset);
        offset += 4;
        Utils.int2ByteArray(recordNumIn, readDataIn, offset);
        offset += 4;
        Utils.int2ByteArray(recordSize, readDataIn, offset);

        proto.sendRecv(Cmd.CmdType.DESFIRE_READ_RECORD, readDataIn, rc, readRecordOut);

        if (rc.code != 0)
            throw new DesfireException(rc.code);

        // The first four reply bytes give how many record bytes follow.
        int readLen = Utils.bytes2Int(Arrays.copyOfRange(readRecordOut, 0, 4));
        // As in desfireReadData, the length must be 0 to 1020 or IOException is thrown before
        // copying.
        if (readLen < 0 || readLen > readRecordOut.length - 4) {
            throw new IOException("invalid response length");
        }
        byte[] read_data = new byte[readLen];
        java.lang.System.arraycopy(readRecordOut, 4, read_data, 0, read_data.length);

        return read_data;
    }

    /**
     * clear record file on desfire
     * @throws DesfireException
     */
    public void desfireClearRecordFile(byte fileNoIn) throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        int offset = 0;
        // The request is only the file number byte.
        byte[] writeDataIn = new byte[1];
        writeDataIn[offset] = fileNoIn;

        proto.sendRecv(Cmd.CmdType.DESFIRE_CLEAR_RECORD_FILE, writeDataIn, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * Commit transactions
     * @throws DesfireException
     */
    public void desfireCommitTransaction() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // No payload either way; the response code alone reports whether the commit succeeded.
        proto.sendRecv(Cmd.CmdType.DESFIRE_COMMIT_TRANSACTION, new byte[] { }, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

    /**
     * Abort transaction
     *
     * @throws DesfireException
     */
    public void desfireAbortTransaction() throws DesfireException, IOException, ProtoException, CommonException {
        RespCode rc = new RespCode();

        // No payload either way; a non-zero code is thrown like every other failure.
        proto.sendRecv(Cmd.CmdType.DESFIRE_ABORT_TRANSACTION, new byte[] { }, rc, new byte[] { });

        if (rc.code != 0)
            throw new DesfireException(rc.code);
    }

}
