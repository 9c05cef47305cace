package com.tormerix.printService;

/**
 * Frames a command for the printer on the secure processor: STX, command, package number,
 * data length (2 bytes, big endian), data, ETX, and the XOR of every byte from the command to
 * ETX.
 */
public class PrintCmd {
    private static final byte STX = 0x02;
    private static final byte ETX = 0x03;

    public static byte[] getCmd(byte cmd, byte[] data, byte pkgNum) {
        byte[] frame = new byte[data.length + 7];
        frame[0] = STX;
        frame[1] = cmd;
        frame[2] = pkgNum;
        frame[3] = (byte) (data.length >> 8);
        frame[4] = (byte) data.length;
        System.arraycopy(data, 0, frame, 5, data.length);
        frame[frame.length - 2] = ETX;
        byte lrc = 0;
        for (int i = 1; i < frame.length - 1; i++) {
            lrc ^= frame[i];
        }
        frame[frame.length - 1] = lrc;
        return frame;
    }

    /** The print darkness command: the same frame. */
    public static byte[] getCmdGray(byte cmd, byte[] data, byte pkgNum) {
        return getCmd(cmd, data, pkgNum);
    }
}
