/*
 * Drives a MIFARE Plus contactless card through one of two routes, chosen on every call. When
 * IMifarePlus reports native support, each operation calls that interface directly. Otherwise it
 * sends a two-byte command code beginning 0x5F, plus an optional parameter buffer, through
 * TransferClient.translate2 with a 2000 timeout. Both routes reduce the outcome to a one-byte card
 * response code, either returned alone or stored in a MifarePlusCommInfo, where 0x00 means
 * success. On the transport route a failed exchange throws SDKException with the transport return
 * code, and an empty reply becomes 0xFF; native driver exceptions are rethrown as SDKException
 * carrying their error code.
 */
package com.evretec.command.mifareplus;

import com.evretec.command.AbsCommand;
import com.evretec.command.CommandResponse;
import com.evretec.command.TransferClient;
import com.evretec.exception.MifareDriverException;
import com.evretec.exception.SDKException;
import com.evretec.smartposapi.card.mifareplus.IMifarePlus;
import com.evretec.smartposapi.card.mifareplus.IMifarePlusAuthInfo;
import com.evretec.smartposapi.card.mifareplus.IMifarePlusCardStatus;
import com.evretec.smartposapi.card.rf.MifarePlusCommInfo;
import com.evretec.smartposapi.card.rf.RFSearchResultInfo;
import com.evretec.smartposapi.icc.Icc;

/**
 * Process-wide singleton with no card state of its own, so callers can share it freely; no method
 * checks that an earlier step such as activation or authentication was done first.
 */
public class MifarePlusCmdDriver extends AbsCommand {

    /**
     * Fixed label assigned once in the private constructor.
     */
    private final String tag;
    /**
     * Volatile so that a thread which reads a non-null instance outside the lock also sees a fully
     * constructed object, which double-checked locking relies on.
     */
    private static volatile MifarePlusCmdDriver instance;

    private MifarePlusCmdDriver() {
        super();
        tag = "CmdMifarePlusDriver";
    }

    public static MifarePlusCmdDriver getInstance() {
        // The first check skips the lock on every call after creation.
        if (instance == null) {
            synchronized (MifarePlusCmdDriver.class) {
                // The second check, made under the lock, stops two threads that both saw null from
                // each creating an instance.
                if (instance == null) {
                    instance = new MifarePlusCmdDriver();
                }
            }
        }

        return instance;
    }

    /**
     * 复位
     * @return card info with the response code (0x00 success) and the ATS
     * @throws SDKException
     *
     */
    public MifarePlusCommInfo activate() throws SDKException {
        // Native route: a null result from active() is treated as failure (0x01), and any non-null
        // array is stored whole as the ATS.
        if (IMifarePlus.getInstance().isSupportedNative()) {
            byte[] bArr_return_data = IMifarePlus.getInstance().active();
            MifarePlusCommInfo info = new MifarePlusCommInfo();
            if (null != bArr_return_data) {
                info.setRespCode((byte)0x00);
                info.setAts(bArr_return_data);
            } else {
                info.setRespCode((byte) 0x01);
            }
            return info;
        } else {
            // Command 5F 03 carries no parameters, so the parameter buffer passed below is null.
            byte[] bArr_send_data = {0x5F, 0x03};

            MifarePlusCommInfo info = new MifarePlusCommInfo();
            //RESP CODE [1]ATS [LLVAR]
            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, null, 2000, 0);

            // This checks the transport-level return code, which is separate from the card's
            // response code in byte 0 of the reply; throwing here means no card code was read at
            // all.
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))//command communication failed, throw with the return code
                throw new SDKException(comResp.getReturnCode());
            byte[] bArr_responseData = comResp.getResponseData();
            //Verify that the returned structure is not empty
            if (hasResponseData(bArr_responseData))
                if (bArr_responseData[0] == 0x00)//The operation is successful, the ATS follows the response code
                {
                    // The ATS is parsed as a length-prefixed field starting at offset 1, directly
                    // after the response code.
                    ParsedBuffer buffer = getLLVARBuffer(bArr_responseData, 1);
                    info.setAts(buffer.data);
                }
            // The response code is set whether or not parsing ran, so a nonzero card code returns
            // without an ATS, and an empty reply gives 0xFF.
            info.setRespCode(hasResponseData(bArr_responseData) ? bArr_responseData[0] : (byte) 0xFF);
            return info;
        }
    }

    /**
     * Query card status
     * @return card info with the response code (0x00 success, 0x01 fail), card type and security level
     * @throws SDKException
     */
    public MifarePlusCommInfo queryCardStatus() throws SDKException {
        if (IMifarePlus.getInstance().isSupportedNative()) {
            // A null status object from the driver is reported as 0x01, with card type and level
            // left unset.
            IMifarePlusCardStatus cardStatus = IMifarePlus.getInstance().getCardStatus();
            MifarePlusCommInfo info = new MifarePlusCommInfo();
            if (cardStatus != null) {
                info.setCardType(cardStatus.getCardType());
                info.setCardLevel(cardStatus.getSecurityLevel());
                info.setRespCode((byte)0x00);
            } else {
                info.setRespCode((byte) 0x01);
            }
            return info;
        } else {
            //5F 09
            byte[] bArr_send_data = {0x5F, 0x09};

            MifarePlusCommInfo info = new MifarePlusCommInfo();
            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, null, 2000, 0);

            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))//command communication failed, throw with the return code
                throw new SDKException(comResp.getReturnCode());

            byte[] bArr_responseData = comResp.getResponseData();
            //Verify that the returned structure is not empty
            if (hasResponseData(bArr_responseData))
                if (bArr_responseData[0] == 0x00)//The operation is successful, the card status follows the response code
                {
                    ParsedBuffer buffer;
                    // Reply layout is [code][card type][security level], one byte each; the card
                    // type is read at offset 1, and the second read starts at nextOffset, here
                    // offset 2.
                    buffer = getFIXBuffer(bArr_responseData, 1, 1);// card type [1]
                    info.setCardType(buffer.data[0]);
                    buffer = getFIXBuffer(bArr_responseData, 1, buffer.nextOffset);// security level [1]
                    info.setCardLevel(buffer.data[0]);
                }
            info.setRespCode(hasResponseData(bArr_responseData) ? bArr_responseData[0] : (byte) 0xFF);
            return info;
        }
    }

    /**
     * Initialization
     * @return response code, 0x00 success
     * @throws SDKException
     */
    public byte initialize() throws SDKException {
        if (IMifarePlus.getInstance().isSupportedNative()) {
            try {
                // The driver's true maps to 0x00 and false to 0x01; a MifareDriverException
                // becomes an SDKException carrying the driver's error code.
                return (byte) (IMifarePlus.getInstance().init() ? 0x00 : 0x01);
            } catch (MifareDriverException e) {
                e.printStackTrace();
               throw new SDKException(e.getErrCode());
            }
        } else {
            byte[] bArr_send_data = {0x5F, 0x01};

            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, null, 2000, 0);
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))
                throw new SDKException(comResp.getReturnCode());

            byte[] bArr_responseData = comResp.getResponseData();
            // Only the card's response code is returned; any further bytes in the reply are
            // ignored.
            if (hasResponseData(bArr_responseData))
                return bArr_responseData[0];
            return (byte) 0xFF;
        }
    }


    /**
     * Search for cards
     * @return card info with the response code (0x00 success, 0x01 fail), SNR, ATQA and SAK
     * @throws SDKException
     */
    public MifarePlusCommInfo checkCard2() throws SDKException {
        if (IMifarePlus.getInstance().isSupportedNative()) {
            // A null search result means no card was found and is reported as 0x01.
            RFSearchResultInfo rfSearchResultInfo = IMifarePlus.getInstance().checkCard();
            MifarePlusCommInfo info = new MifarePlusCommInfo();
            if (rfSearchResultInfo != null) {
                info.setAtqa(rfSearchResultInfo.getATQA());
                info.setSnr(rfSearchResultInfo.getSerialNumber());
                // The SAK is taken from the search result's getInfo value.
                info.setSak(rfSearchResultInfo.getInfo());
                info.setRespCode((byte)0x00);
            } else {
                info.setRespCode((byte) 0x01);
            }
            return info;
        } else {
            //5F 02
            byte[] bArr_send_data = {0x5F, 0x02};

            MifarePlusCommInfo info = new MifarePlusCommInfo();
            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, null, 2000, 0);

            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))//command communication failed, throw with the return code
                throw new SDKException(comResp.getReturnCode());
            byte[] bArr_responseData = comResp.getResponseData();
            //Verify that the returned structure is not empty
            if (hasResponseData(bArr_responseData))
                if (bArr_responseData[0] == 0x00)//The operation is successful, the card data follows the response code
                {
                    ParsedBuffer buffer;
                    // SNR, ATQA and SAK follow the response code as three back-to-back
                    // length-prefixed fields, each read from where the previous one ended.
                    buffer = getLLVARBuffer(bArr_responseData, 1);// snr
                    info.setSnr(buffer.data);
                    buffer = getLLVARBuffer(bArr_responseData, buffer.nextOffset);// atqa
                    info.setAtqa(buffer.data);
                    buffer = getLLVARBuffer(bArr_responseData, buffer.nextOffset);// sak
                    info.setSak(buffer.data);
                }
            info.setRespCode(hasResponseData(bArr_responseData) ? bArr_responseData[0] : (byte) 0xFF);
            return info;
        }
    }

    /**
     * close card
     * @return response code, 0x00 success, 0x01 fail
     * @throws SDKException
     */
    public byte closeCard() throws SDKException {
        if (IMifarePlus.getInstance().isSupportedNative()) {
            // The native route closes through Icc rather than through IMifarePlus, and maps its
            // boolean to 0x00 or 0x01.
            boolean success = Icc.getInstance().close((byte) 0x04);
            if (!success) {
                return (byte) 0x01;
            }
            return 0x00;
        } else {
            byte[] bArr_send_data = {0x5F, 0x0A};

            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, null, 2000, 0);

            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))
                throw new SDKException(comResp.getReturnCode());

            byte[] bArr_responseData = comResp.getResponseData();
            if (hasResponseData(bArr_responseData))
                return bArr_responseData[0];
            return (byte) 0xFF;
        }
    }

    /**
     * @param plainNonce
     * @return auth info with the response code (0x00 success), PCD caps and KMF
     * @throws SDKException
     */
    public MifarePlusCommInfo authenticate2(byte authType, byte encryptKeyBlockNum, byte linkAuthType, byte[] authPeerID,
                                            byte[] plainNonce, byte[] data1, byte[] data2) throws SDKException {
        if (IMifarePlus.getInstance().isSupportedNative()) {
            // All seven arguments go to the driver unchanged.
            IMifarePlusAuthInfo mifarePlusAuthInfo = IMifarePlus.getInstance().authenticate(authType, encryptKeyBlockNum,
                    linkAuthType, authPeerID, plainNonce, data1, data2);
            MifarePlusCommInfo info = new MifarePlusCommInfo();
            if (mifarePlusAuthInfo != null) {
                // The code comes from the driver's auth result, so a non-null result can still
                // carry a nonzero code; only a null result is forced to 0x01.
                info.setRespCode(mifarePlusAuthInfo.getCode());
                info.setPcdCaps1(mifarePlusAuthInfo.getPdCaps1());
                info.setPcdCaps2(mifarePlusAuthInfo.getPdCaps2());
                info.setKmf(mifarePlusAuthInfo.getKmf());
            } else {
                info.setRespCode((byte) 0x01);
            }
            return info;
        } else {
            //5F 04
            byte[] bArr_send_data = {0x5F, 0x04};

            // Null arrays count as length zero in the sizing, so nonce, data1 and data2 may each
            // be omitted.
            int nonceLen = plainNonce == null ? 0 : plainNonce.length;
            int tLen1 = (data1 == null ? 0 : data1.length);
            int tLen2 = (data2 == null ? 0 : data2.length);
            // For a 16-byte nonce with null data1 and data2, the buffer is 1+1+1+2+0+0+6+16 = 27
            // bytes.
            byte[] bArr_send_buffer = new byte[1 + 1 + 1 + 2 + tLen1 + tLen2 + 6 + nonceLen];
            int offset;
            bArr_send_buffer[0] = authType;
            bArr_send_buffer[1] = encryptKeyBlockNum;
            bArr_send_buffer[2] = linkAuthType;
            // Each append helper returns the offset just past what it wrote, which chains the
            // fields in this order: authPeerID, nonce, data1, data2.
            offset = appandFIXEDBuffer(bArr_send_buffer, 3, authPeerID);
            offset = appendLLVARBuffer(bArr_send_buffer, offset, plainNonce);
            offset = appendLLVARBuffer(bArr_send_buffer, offset, data1);
            // The offset returned here is dropped because data2 is the last field.
            appendLLVARBuffer(bArr_send_buffer, offset, data2);

            MifarePlusCommInfo info = new MifarePlusCommInfo();
            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, bArr_send_buffer, 2000, 0);
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))
                throw new SDKException(comResp.getReturnCode());

            byte[] bArr_responseData = comResp.getResponseData();
            if (hasResponseData(bArr_responseData))
                if (bArr_responseData[0] == 0x00) {
                    // On success, PCD caps 1, PCD caps 2 and KMF follow the code as consecutive
                    // length-prefixed fields.
                    ParsedBuffer t = getLLVARBuffer(bArr_responseData, 1);
                    info.setPcdCaps1(t.data);
                    t = getLLVARBuffer(bArr_responseData, t.nextOffset);
                    info.setPcdCaps2(t.data);
                    t = getLLVARBuffer(bArr_responseData, t.nextOffset);
                    info.setKmf(t.data);
                }
            info.setRespCode(hasResponseData(bArr_responseData) ? bArr_responseData[0] : (byte) 0xFF);
            return info;
        }
    }

    /**
     * Write the key group password and generate login session key
     *
     * @param keyBlockNum
     * @param keyType
     * @param cipheredData
     *
     * @return response code, 0x00 success, 0x01 fail, 0xFF no response data
     *
     * @throws SDKException
     */
    public byte writeKey2(byte keyType, byte[] keyBlockNum, byte[] cipheredData)
            throws SDKException {
        byte success;
        if (IMifarePlus.getInstance().isSupportedNative()) {
            try {
                // The driver's true is stored as 0x01 so that the XOR below turns it into the
                // success code 0x00.
                success = (byte) (IMifarePlus.getInstance().writeKey(keyType, keyBlockNum, cipheredData) ? 0x01 : 0x00);
            } catch (MifareDriverException e) {
                e.printStackTrace();
                throw new SDKException(e.getErrCode());
            }
            // Inverts the flag: 0x01 ^ 0x01 = 0x00 for success, and 0x00 ^ 0x01 = 0x01 for
            // failure.
            return (byte) (success ^ 0x01);
        } else {
            //5F 05
            byte[] bArr_send_data = {0x5F, 0x05};

            // cipheredData must be non-null on this route because its length is read; a 16-byte
            // cipher gives 1+2+16+2 = 21 bytes.
            byte[] bArr_send_buffer = new byte[1 + 2 + cipheredData.length + 2];

            bArr_send_buffer[0] = keyType;
            // keyBlockNum is written as a fixed field after the key type, and the returned offset
            // is where the ciphered data starts.
            int offset = appandFIXEDBuffer(bArr_send_buffer, 1, keyBlockNum);
            appendLLVARBuffer(bArr_send_buffer, offset, cipheredData);
            //RESP CODE
            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, bArr_send_buffer, 2000, 0);
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))
                throw new SDKException(comResp.getReturnCode());
            byte[] bArr_responseData = comResp.getResponseData();
            if (hasResponseData(bArr_responseData))
                return bArr_responseData[0];
            return (byte) 0xFF;
        }
    }

    /**
     * @return response code, 0x00 success, 0x01 fail, 0xFF no response data
     * @throws SDKException
     */
    public byte finishWriteKey2(byte commitReaderID)
            throws SDKException {
        byte success;
        if (IMifarePlus.getInstance().isSupportedNative()) {
            try {
                // Same true-to-0x01 mapping as writeKey2, inverted by the XOR below so that
                // success returns 0x00.
                success = (byte) (IMifarePlus.getInstance().finishWriteKey(commitReaderID) ? 0x01 : 0x00);
            } catch (MifareDriverException e) {
                e.printStackTrace();
                throw new SDKException(e.getErrCode());
            }
            return (byte) (success ^ 0x01);
        } else {
            byte[] bArr_send_data = {0x5F, 0x06};
            // The only parameter is the single commitReaderID byte.
            byte[] bArr_send_buffer = {commitReaderID};
            //RESP CODE
            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, bArr_send_buffer, 2000, 0);
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))
                throw new SDKException(comResp.getReturnCode());
            byte[] bArr_responseData = comResp.getResponseData();
            if (hasResponseData(bArr_responseData))
                return bArr_responseData[0];
            return (byte) 0xFF;
        }
    }

    /**
     * @param needPlainReadWrite
     * @param needEncryptReadWriteMAC
     * @param needDigitalSignature
     * @param plainRWBlockNum
     * @param wData
     *
     * @return info with the response code (0x00 success, 0x01 fail) and the read data
     *
     * @throws SDKException
     */
    public MifarePlusCommInfo readWrite(byte operationType, byte needPlainReadWrite, byte needEncryptReadWriteMAC,
                                        byte needDigitalSignature, byte[] writeOPType, byte plainRWBlockNum,
                                        byte[] wData) throws SDKException {
        if (IMifarePlus.getInstance().isSupportedNative()) {
            // The native route accepts only 0x00 (write) and 0x01 (read); any other operation type
            // throws SDK_CMD_ERROR_PARAM.
            if (operationType == 0x00) { // 0x00 write
                try {
                    // A flag byte counts as true only when it is exactly 1, so 0x02 is treated
                    // like 0x00.
                    boolean success = IMifarePlus.getInstance().write(needPlainReadWrite == 1, needEncryptReadWriteMAC == 1,
                            needDigitalSignature == 1, writeOPType, plainRWBlockNum, wData);
                    MifarePlusCommInfo info = new MifarePlusCommInfo();
                    info.setRespCode((byte) (success ? 0x00 : 0x01));
                    return info;
                } catch (MifareDriverException e) {
                    e.printStackTrace();
                    throw new SDKException(e.getErrCode());
                }
            } else if (operationType == 0x01) { // 0x01 read
                // Byte 0 of the driver's read result is the card response code and the remaining
                // bytes are the data; a 17-byte result gives 16 bytes of readData.
                byte[] bArr_return_data = IMifarePlus.getInstance().read(needPlainReadWrite == 1, needEncryptReadWriteMAC == 1,
                        needDigitalSignature == 1, writeOPType, plainRWBlockNum);
                MifarePlusCommInfo info = new MifarePlusCommInfo();
                if (hasResponseData(bArr_return_data)) {
                    byte[] readData = new byte[bArr_return_data.length - 1];
                    System.arraycopy(bArr_return_data, 1, readData, 0, readData.length);
                    info.setReadData(readData);
                    info.setRespCode(bArr_return_data[0]);
                } else {
                    // A null or empty read result is reported as 0x01 with no data.
                    info.setRespCode((byte)0x01);
                }
                return info;
            } else {
                throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
            }
        } else {
            //5F 07
            byte[] bArr_send_data = {0x5F, 0x07};

            MifarePlusCommInfo info = new MifarePlusCommInfo();

            // writeOPType needs at least two bytes and wData must be non-null on this route, even
            // for a read; with 16 bytes of wData the buffer is 1+3+2+1+2+16 = 25 bytes.
            byte[] bArr_send_buffer = new byte[1 + 3 + 2 + 1 + 2 + wData.length];

            // Unlike the native route, the operation type is not checked here; it is sent as-is
            // for the terminal to judge.
            bArr_send_buffer[0] = operationType;
            bArr_send_buffer[1] = needPlainReadWrite;
            bArr_send_buffer[2] = needEncryptReadWriteMAC;
            bArr_send_buffer[3] = needDigitalSignature;
            bArr_send_buffer[4] = writeOPType[0];
            bArr_send_buffer[5] = writeOPType[1];
            bArr_send_buffer[6] = plainRWBlockNum;
            // wData is appended as a length-prefixed field at offset 7, after the seven
            // single-byte header fields.
            appendLLVARBuffer(bArr_send_buffer, 7, wData);

            //RESP CODE OPTIONAL DATA
            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, bArr_send_buffer, 2000, 0);
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))
                throw new SDKException(comResp.getReturnCode());
            byte[] bArr_responseData = comResp.getResponseData();

            if (hasResponseData(bArr_responseData))
                if (operationType == 0x01) {
                    if (bArr_responseData[0] == 0x00) {
                        byte[] readData = new byte[bArr_responseData.length - 1];
                        System.arraycopy(bArr_responseData, 1, readData, 0, readData.length);
                        info.setReadData(readData);
                    }
                }

            // For writes, and for failed reads, only this code is returned.
            info.setRespCode(hasResponseData(bArr_responseData) ? bArr_responseData[0] : (byte) 0xFF);
            return info;
        }
    }

    /**
     * Increases (0x00) or decreases (0x01) a value block
     *
     * @param operation operation, 0x00 increase, 0x01 decrease
     * @param needAuthorized
     * @param writeOPType
     * @param dataBuffer
     *
     * @return response code, 0x00 success, 0x01 fail, 0xFF no response data
     *
     * @throws SDKException
     */
    public byte adjustValue(byte operation, byte needAuthorized, byte[] writeOPType, byte[] dataBuffer)
            throws SDKException {
        byte success;
        if (IMifarePlus.getInstance().isSupportedNative()) {
            // The operation byte selects what is done: 0x00 increases the value block, 0x01
            // decreases it. Any other value throws on the native path.
            if (operation == 0x00) { // increase
                try {
                    // true becomes 0x01 so that the XOR below yields 0x00 for success and 0x01 for
                    // failure.
                    success = (byte) (IMifarePlus.getInstance().increase(needAuthorized == 1, writeOPType, dataBuffer) ? 0x01 : 0x00);
                } catch (MifareDriverException e) {
                    e.printStackTrace();
                    throw new SDKException(e.getErrCode());
                }
                return (byte) (success ^ 0x01);
            } else if (operation == 0x01) { // decrease
                try {
                    // Decrease uses the same flag conversion and inversion as increase.
                    success = (byte) (IMifarePlus.getInstance().decrease(needAuthorized == 1, writeOPType, dataBuffer) ? 0x01 : 0x00);
                } catch (MifareDriverException e) {
                    e.printStackTrace();
                    throw new SDKException(e.getErrCode());
                }
                return (byte) (success ^ 0x01);
            } else {
                throw new SDKException(SDKException.SDK_CMD_ERROR_PARAM);
            }
        } else {
            //5F 08
            byte[] bArr_send_data = {0x5F, 0x08};

            // writeOPType must hold at least two bytes and dataBuffer must be non-null; a 4-byte
            // value gives 1+1+2+2+4 = 10 bytes, with the data length-prefixed from offset 4.
            byte[] bArr_send_buffer = new byte[1 + 1 + 2 + 2 + dataBuffer.length];

            // The operation byte is sent without the 0x00/0x01 check that the native route
            // applies.
            bArr_send_buffer[0] = operation;
            bArr_send_buffer[1] = needAuthorized;
            bArr_send_buffer[2] = writeOPType[0];
            bArr_send_buffer[3] = writeOPType[1];
            appendLLVARBuffer(bArr_send_buffer, 4, dataBuffer);

            CommandResponse comResp = TransferClient.getInstance().translate2(bArr_send_data, bArr_send_buffer, 2000, 0);
            if (!SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(comResp.getReturnCode()))
                throw new SDKException(comResp.getReturnCode());
            byte[] bArr_responseData = comResp.getResponseData();
            if (hasResponseData(bArr_responseData))
                return bArr_responseData[0];
            return (byte) 0xFF;
        }
    }

    /**
     * Treats null and zero-length alike, which guards every read of byte 0 above; false always
     * ends in 0xFF on the transport route or 0x01 on the native read.
     */
    private boolean hasResponseData(byte[] data) {
        return null != data && data.length > 0;
    }
}
