/*
 * Base class for device commands: it builds request bytes, sends them and parses the reply.
 * Subclasses pack parameters into a byte array or stream with the append helpers, then call
 * translate, which sends the command through the TransferClient singleton and turns a non-OK
 * result code into an SDKException. On success the reply data is wrapped in a ResponseBuffer whose
 * offset acts as a cursor. Each fetch method reads one field at that cursor and advances it, so
 * fields must be fetched in the order they appear in the reply. getLLVARBuffer and getFIXBuffer
 * parse a raw array instead and return the next offset in a ParsedBuffer.
 */
package com.evretec.command;

import com.evretec.exception.SDKException;
import com.evretec.smartposapi.systemupdate.util.BytesUtil;
import com.evretec.utils.LengthUtil;
import com.evretec.utils.Log;
import com.evretec.utils.StringUtil;

import java.io.ByteArrayOutputStream;

public abstract class AbsCommand {
    protected static final byte[] CMD_SEARCH_CARD = {46, 4};
    protected static final byte[] CMD_GET_RF_CARD_STATUS = {-47, 10};
    protected static final byte[] CMD_COMMUNICATE = {46, 2};
    protected final String TAG = "Command";

    protected AbsCommand() {
    }

    /**
     * Succeeds only on the exact string "00000000"; any other code, null included, is logged and
     * thrown as the SDKException code.
     */
    protected byte throwErrIfTLVRespCodeNotSuccess(String respCode) throws SDKException {
        if ("00000000".equals(respCode)) {
            return (byte) 0;
        }
        Log.e("错误码：" + respCode);
        throw new SDKException(respCode);
    }

    /**
     * Returns the offset after the copied bytes. buffer must have room. A null field throws, unlike
     * appandFIXEDBuffer, which leaves the offset unchanged.
     */
    protected int appendFIXEDBuffer(byte[] buffer, int offset, byte[] field) throws SDKException {
        // If buffer is too short, System.arraycopy throws IndexOutOfBoundsException instead of the
        // SDKException used for a null field.
        if (field != null) {
            System.arraycopy(field, 0, buffer, offset, field.length);
            return offset + field.length;
        }
        throw new SDKException(SDKException.TERMINAL_CMD_RSP_CODE_ERR_PARAM);
    }

    protected int appandFIXEDBuffer(byte[] buffer, int offset, byte[] field) {
        if (field != null) {
            System.arraycopy(field, 0, buffer, offset, field.length);
            return offset + field.length;
        }
        return offset;
    }

    /**
     * The stream grows as needed, so there is no offset to track; a null field still throws
     * ERR_PARAM.
     */
    protected void appendFIXEDBuffer(ByteArrayOutputStream byteArrayOutputStream, byte[] field) throws SDKException {
        if (field != null) {
            byteArrayOutputStream.write(field, 0, field.length);
            return;
        }
        throw new SDKException(SDKException.TERMINAL_CMD_RSP_CODE_ERR_PARAM);
    }

    /**
     * Writes len2LLVAR's first two bytes, then the field. Example: offset 10 and a 3-byte field
     * put the length at 10 and 11 and the data at 12 to 14, and 15 is returned.
     */
    protected int appendLLVARBuffer(byte[] buffer, int offset, byte[] field) {
        if (field != null) {
            byte[] len2LLVAR = LengthUtil.len2LLVAR(field.length);
            int lowIndex = offset + 1;
            buffer[offset] = len2LLVAR[0];
            int dataOffset = lowIndex + 1;
            buffer[lowIndex] = len2LLVAR[1];
            System.arraycopy(field, 0, buffer, dataOffset, field.length);
            return dataOffset + field.length;
        }
        // A null field is written as a zero length, so a reader sees an empty field that still
        // takes two bytes.
        int lowIndex = offset + 1;
        buffer[offset] = 0;
        int endOffset = lowIndex + 1;
        buffer[lowIndex] = 0;
        return endOffset;
    }

    /**
     * Unlike the array variant, this writes the whole array returned by len2LLVAR before the
     * field; a null field becomes two zero bytes.
     */
    protected void appendLLVARBuffer(ByteArrayOutputStream byteArrayOutputStream, byte[] field) {
        if (field != null) {
            byte[] len2LLVAR = LengthUtil.len2LLVAR(field.length);
            byteArrayOutputStream.write(len2LLVAR, 0, len2LLVAR.length);
            byteArrayOutputStream.write(field, 0, field.length);
            return;
        }
        byteArrayOutputStream.write(new byte[]{0, 0}, 0, 2);
    }

    protected boolean isEmpty(byte[] bArr) {
        return bArr == null || bArr.length == 0;
    }

    /**
     * Consumes one byte at the cursor as the status; an exhausted buffer gives the default empty
     * string, which is not "00", so it also throws.
     */
    protected byte throwErrIfRespCodeNotSuccess(ResponseBuffer responseBuffer) throws SDKException {
        String respCode = fetchAsHexStr(responseBuffer, 1);
        if ("00".equals(respCode)) {
            return (byte) 0;
        }
        Log.e("错误码：" + respCode);
        throw new SDKException(respCode);
    }

    /**
     * Takes the length from the first two bytes with llvar2Len and copies that many bytes from
     * index 2; trailing bytes are ignored. Example: a length of 3 copies bytes 2 to 4.
     */
    protected byte[] cutOffLLVARLength(byte[] buffer) {
        if (buffer != null) {
            int length = LengthUtil.llvar2Len(buffer[0], buffer[1]);
            byte[] field = new byte[length];
            System.arraycopy(buffer, 2, field, 0, length);
            return field;
        }
        return null;
    }

    /**
     * Reply bytes plus a read cursor; the fetch methods read at offset and move it forward. The
     * no-argument constructor leaves data null.
     */
    public static class ResponseBuffer {

        public byte[] data;

        /** Read position within {@link #data}. */
        public int offset;

        public ResponseBuffer(byte[] data) {
            this.data = data;
            this.offset = 0;
        }

        public ResponseBuffer() {
        }
    }

    /**
     * Inner, non-static class, so only an AbsCommand instance can create one; it starts with empty
     * data and offset 0.
     */
    public class ParsedBuffer {

        /** Position just after the parsed field. */
        public int offset = 0;

        public byte[] data = new byte[0];

        protected ParsedBuffer() {
        }
    }

    /**
     * Reads the two-byte length at offset, then the field. The result's offset points just past the
     * field.
     */
    protected ParsedBuffer getLLVARBuffer(byte[] buffer, int offset) {
        // Example: offset 4 with a length of 3 reads the field from 6 to 8 and returns offset 9.
        int lowIndex = offset + 1;
        byte high = buffer[offset];
        int dataOffset = lowIndex + 1;
        int length = LengthUtil.llvar2Len(high, buffer[lowIndex]);
        ParsedBuffer parsedBuffer = new ParsedBuffer();
        byte[] field = new byte[length];
        System.arraycopy(buffer, dataOffset, field, 0, length);
        parsedBuffer.offset = dataOffset + length;
        parsedBuffer.data = field;
        return parsedBuffer;
    }

    /**
     * Example: length 4 at offset 2 copies bytes 2 to 5 and returns offset 6. This reads a raw
     * array and leaves any ResponseBuffer cursor alone.
     */
    protected ParsedBuffer getFIXBuffer(byte[] buffer, int length, int offset) {
        ParsedBuffer parsedBuffer = new ParsedBuffer();
        byte[] field = new byte[length];
        System.arraycopy(buffer, offset, field, 0, length);
        parsedBuffer.offset = offset + length;
        parsedBuffer.data = field;
        return parsedBuffer;
    }

    protected byte fetchAsByte(ResponseBuffer responseBuffer) throws SDKException {
        // A null result means the cursor is already past the end; here that becomes ERR_PARAM
        // instead of a default.
        byte[] fetchAsByteArray = fetchAsByteArray(responseBuffer, 1);
        if (fetchAsByteArray == null) {
            throw new SDKException(SDKException.TERMINAL_CMD_RSP_CODE_ERR_PARAM);
        }
        return fetchAsByteArray[0];
    }

    /**
     * The shorter overloads set trimAtZero to false and defaultValue to the empty string;
     * fetchAsStr, fetchAsHexStr and fetchAsBcdStr follow the same pattern.
     */
    protected String fetchAsAscii(ResponseBuffer responseBuffer, int length) throws SDKException {
        return fetchAsAscii(responseBuffer, length, "");
    }

    /**
     * Returns defaultValue when the field is missing or empty.
     */
    protected String fetchAsAscii(ResponseBuffer responseBuffer, int length, boolean trimAtZero, String defaultValue) throws SDKException {
        byte[] field = fetchAsByteArray(responseBuffer, length, trimAtZero);
        if (isEmpty(field)) {
            return defaultValue;
        }
        // Non-empty bytes are converted with StringUtil.byteToGBK.
        return StringUtil.byteToGBK(field);
    }

    protected String fetchAsAscii(ResponseBuffer responseBuffer, int length, String defaultValue) throws SDKException {
        return fetchAsAscii(responseBuffer, length, false, defaultValue);
    }

    protected String fetchAsStr(ResponseBuffer responseBuffer, int length) throws SDKException {
        return fetchAsStr(responseBuffer, length, "");
    }

    /**
     * Same as fetchAsAscii except that it converts with StringUtil.byteToStr.
     */
    protected String fetchAsStr(ResponseBuffer responseBuffer, int length, boolean trimAtZero, String defaultValue) throws SDKException {
        byte[] field = fetchAsByteArray(responseBuffer, length, trimAtZero);
        if (isEmpty(field)) {
            return defaultValue;
        }
        return StringUtil.byteToStr(field);
    }

    protected String fetchAsStr(ResponseBuffer responseBuffer, int length, String defaultValue) throws SDKException {
        return fetchAsStr(responseBuffer, length, false, defaultValue);
    }

    protected String fetchAsHexStr(ResponseBuffer responseBuffer, int length) throws SDKException {
        return fetchAsHexStr(responseBuffer, length, "");
    }

    /**
     * Converts with StringUtil.byte2HexStr; a missing or empty field gives defaultValue.
     */
    protected String fetchAsHexStr(ResponseBuffer responseBuffer, int length, boolean trimAtZero, String defaultValue) throws SDKException {
        byte[] field = fetchAsByteArray(responseBuffer, length, trimAtZero);
        if (isEmpty(field)) {
            return defaultValue;
        }
        return StringUtil.byte2HexStr(field);
    }

    protected String fetchAsHexStr(ResponseBuffer responseBuffer, int length, String defaultValue) throws SDKException {
        return fetchAsHexStr(responseBuffer, length, false, defaultValue);
    }

    protected String fetchAsBcdStr(ResponseBuffer responseBuffer, int length) throws SDKException {
        return fetchAsBcdStr(responseBuffer, length, "");
    }

    /**
     * Converts with BytesUtil.bcd2str; a missing or empty field gives defaultValue.
     */
    protected String fetchAsBcdStr(ResponseBuffer responseBuffer, int length, boolean trimAtZero, String defaultValue) throws SDKException {
        byte[] field = fetchAsByteArray(responseBuffer, length, trimAtZero);
        if (isEmpty(field)) {
            return defaultValue;
        }
        return BytesUtil.bcd2str(field);
    }

    protected String fetchAsBcdStr(ResponseBuffer responseBuffer, int length, String defaultValue) throws SDKException {
        return fetchAsBcdStr(responseBuffer, length, false, defaultValue);
    }

    protected byte[] fetchAsByteArray(ResponseBuffer responseBuffer, int length) throws SDKException {
        return fetchAsByteArray(responseBuffer, length, false);
    }

    /**
     * Reads {@code length} bytes from the buffer; a negative {@code length} means a two-byte
     * length prefix is read first, with {@code -length} as the expected maximum.
     */
    protected byte[] fetchAsByteArray(ResponseBuffer responseBuffer, int length, boolean trimAtZero) throws SDKException {
        // A zero length returns an empty array without reading or moving the cursor, even when the
        // cursor is past the end.
        if (length == 0) {
            return new byte[0];
        }
        int offset = responseBuffer.offset;
        byte[] data = responseBuffer.data;
        // A cursor at or past the end returns null with the cursor unchanged; the string fetchers
        // then return their default.
        if (offset > data.length - 1) {
            return null;
        }
        byte[] field = null;
        try {
            if (length < 0) {
                // The two length bytes are printed as hex and parsed as decimal. For example, 0x01
                // 0x23 gives "0123", which is 123. A length above maxLength is logged but still read.
                int varLength = Integer.valueOf(StringUtil.byte2HexStr(new byte[]{data[offset], data[offset + 1]})).intValue();
                int maxLength = -length;
                if (varLength > maxLength) {
                    Log.e("可变数据长度超限(" + maxLength + "): " + varLength);
                }
                // Skips the two prefix bytes so the copy starts at the field; if the copy then
                // fails, the cursor has already moved by two.
                responseBuffer.offset = offset + 2;
                length = varLength;
            }
            // Example: data of 10 bytes, cursor 3 and length 4 copy bytes 3 to 6 and leave the
            // cursor at 7; if fewer bytes remain, arraycopy throws.
            field = new byte[length];
            System.arraycopy(responseBuffer.data, responseBuffer.offset, field, 0, length);
            responseBuffer.offset += length;
            // With trimAtZero set, the copied bytes pass through StringUtil.formatWithZero before
            // being returned.
            return trimAtZero ? StringUtil.formatWithZero(field) : field;
        } catch (Exception e) {
            e.printStackTrace();
            throw new SDKException(SDKException.TERMINAL_CMD_RSP_CODE_ERR_PARAM);
        }
    }

    /**
     * The overloads fill in defaults: no params, a 5000 timeout and TransferClient.MODE_REPLY.
     */
    protected ResponseBuffer translate(byte[] cmd) throws SDKException {
        return translate(cmd, null);
    }

    protected ResponseBuffer translate(byte[] cmd, byte[] params) throws SDKException {
        return translate(cmd, params, 5000);
    }

    protected ResponseBuffer translate(byte[] cmd, byte[] params, int timeout) throws SDKException {
        return translate(cmd, params, timeout, TransferClient.MODE_REPLY);
    }

    protected ResponseBuffer translate(byte[] cmd, byte[] params, int timeout, int mode) throws SDKException {
        return checkRespResult(TransferClient.getInstance().translate(cmd, params, timeout, mode));
    }

    /**
     * Only a code equal to the first entry of TERMINAL_CMD_RSP_CODE_OK yields a ResponseBuffer,
     * with its cursor at 0; any other code is thrown as the SDKException code.
     */
    private ResponseBuffer checkRespResult(CommandResponse commandResponse) throws SDKException {
        if (SDKException.TERMINAL_CMD_RSP_CODE_OK[0].equals(commandResponse.getCode())) {
            return new ResponseBuffer(commandResponse.getData());
        }
        throw new SDKException(commandResponse.getCode());
    }
}
