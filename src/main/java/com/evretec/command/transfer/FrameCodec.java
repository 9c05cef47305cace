package com.evretec.command.transfer;

import com.evretec.aidl.command.TransferResult;
import com.evretec.utils.LengthUtil;

import java.io.ByteArrayOutputStream;

/**
 * Frames of the serial link to the secure chip.
 * <pre>
 * frame    : STX(02) LEN(2, BCD) body ETX(03) LRC
 * request  : type(00 answered, 01 not answered) seq cmd(2) params
 * answer   : seq cmd(2) code(2 ASCII, "00" success) data
 * </pre>
 * LRC is the XOR of LEN, body and ETX.
 */
public class FrameCodec {
    static final byte STX = 0x02;
    static final byte ETX = 0x03;
    static final byte TYPE_REPLY = 0x00;
    static final byte TYPE_NO_REPLY = 0x01;

    public byte[] buildFrame(byte seq, byte[] cmd, byte[] params) {
        return frame(TYPE_REPLY, seq, cmd, params);
    }

    public byte[] buildSendOnlyFrame(byte seq, byte[] cmd, byte[] params) {
        return frame(TYPE_NO_REPLY, seq, cmd, params);
    }

    private byte[] frame(byte type, byte seq, byte[] cmd, byte[] params) {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(type);
        body.write(seq);
        body.write(cmd, 0, 2);
        if (params != null) {
            body.write(params, 0, params.length);
        }
        byte[] b = body.toByteArray();
        byte[] len = LengthUtil.len2LLVAR(b.length);
        byte[] out = new byte[b.length + 5];
        out[0] = STX;
        out[1] = len[0];
        out[2] = len[1];
        System.arraycopy(b, 0, out, 3, b.length);
        out[out.length - 2] = ETX;
        out[out.length - 1] = lrc(out, 1, out.length - 2);
        return out;
    }

    /** XOR of length bytes of data from offset. */
    static byte lrc(byte[] data, int offset, int length) {
        byte x = 0;
        for (int i = offset; i < offset + length; i++) {
            x ^= data[i];
        }
        return x;
    }

    /**
     * Parses what follows the length: the answer body, ETX and LRC. Execute id -2 for a bad LRC,
     * 0 otherwise.
     */
    public TransferResult parseFrame(byte[] rest) {
        TransferResult result = new TransferResult();
        int n = rest.length - 2;
        byte[] len = LengthUtil.len2LLVAR(n);
        byte lrc = (byte) (len[0] ^ len[1] ^ lrc(rest, 0, n + 1));
        if (n < 5 || lrc != rest[n + 1]) {
            result.setExecuteId(-2);
            return result;
        }
        result.setRespCmd(new byte[]{rest[1], rest[2]});
        result.setRespCode(new String(new byte[]{rest[3], rest[4]}));
        byte[] data = new byte[n - 5];
        System.arraycopy(rest, 5, data, 0, data.length);
        result.setParams(data);
        result.setExecuteId(0);
        return result;
    }

    /** As parseFrame, and execute id -1 when the answer is to another command than cmd. */
    public TransferResult parseResponse(byte[] rest, byte[] cmd) {
        TransferResult result = parseFrame(rest);
        if (result.getExecuteId() == 0 && (result.getRespCmd()[0] != cmd[0] || result.getRespCmd()[1] != cmd[1])) {
            result.setExecuteId(-1);
        }
        return result;
    }
}
