/*
 * Serves as the base for device commands: subclasses set cla, ins, p1, p2, sendData and le in
 * their constructors, onSend serialises them into a request frame, and onReceive checks the
 * reply's trailing two status bytes and returns the bytes before them. A reply whose status starts
 * with 0x61 ends the call with ContinueException, and any other status except 0x9000 ends it with
 * MyCommandException. parseInfo separately decodes a type/length/value block into three strings.
 */
package com.welbera.keypos;

import com.welbera.keypos.Util.LogUtil;
import com.welbera.keypos.Util.Util;
import com.welbera.keypos.exception.ContinueException;
import com.welbera.keypos.exception.InvalidFrameException;
import com.welbera.keypos.exception.MyCommandException;

import java.io.UnsupportedEncodingException;

public class Command {
    protected static final LogUtil mLog = new LogUtil(Command.class.getSimpleName(), true);

    protected byte cla;
    protected byte ins;
    protected byte p1;
    protected byte p2;
    protected byte[] sendData;
    /**
     * A negative value leaves the two Le bytes out of the request; a value above zero makes a
     * reply of any other length invalid.
     */
    protected int le;
    public final int FRAME_INVALID = -1;
    public final int STA_SUCCESS = 0x9000;

    /**
     * Needs at least the two status bytes, and when le is above zero the reply must be exactly le
     * data bytes plus the status, e.g. le 4 needs 6 bytes.
     */
    private boolean validateFrame(byte[] frame) {
        if (frame.length < 2) return false;
        if (this.le <= 0) return true;
        return frame.length == (this.le + 2);
    }

    public byte[] onReceive(byte[] frame) throws MyCommandException, ContinueException {
        mLog.i("onReceive frame " + Util.BytesToString(frame));
        if (!validateFrame(frame)) {
            throw new InvalidFrameException();
        }

        byte[] data = null;

        int status = Util.getInteger(frame[frame.length - 2], frame[frame.length - 1]);

        // Checked before the success test, so a frame ending 0x61 xx raises ContinueException with
        // the data before the status and the last byte.
        if (frame[frame.length - 2] == 0x61) {
            data = new byte[frame.length - 2];
            System.arraycopy(frame, 0, data, 0, data.length);
            throw new ContinueException(data, frame[frame.length - 1]);
        }
        if (status != STA_SUCCESS) {
            throw new MyCommandException(status);
        }

        // A reply holding only the 0x9000 status returns null rather than an empty array.
        if (frame.length - 2 == 0) {
            data = null;
        } else {
            data = new byte[frame.length - 2];
            System.arraycopy(frame, 0, data, 0, data.length);
        }
        return data;
    }

    public byte[] onSend() {
        byte[] data = null;
        int frameLen = 0;
        if (this.sendData != null) {
            // Four header bytes, then two length bytes and the data when sendData is set; e.g. 3
            // data bytes with le 0 give 4+2+3+2 = 11 bytes.
            frameLen = 2 + sendData.length + 4;
        } else {
            frameLen = 4;
        }
        if (this.le >= 0) {
            frameLen = frameLen + 2;
        }
        data = new byte[frameLen];
        data[0] = this.cla;
        data[1] = this.ins;
        data[2] = this.p1;
        data[3] = this.p2;
        if (this.sendData != null) {
            // Both the data length and le are written getNumHigh first.
            data[4] = Util.getNumHigh(sendData.length);
            data[5] = Util.getNumLow(sendData.length);
            System.arraycopy(sendData, 0, data, 6, sendData.length);
        }
        if (this.le >= 0) {
            data[frameLen - 2] = Util.getNumHigh(this.le);
            data[frameLen - 1] = Util.getNumLow(this.le);
        }
        mLog.i("onSend frame " + Util.BytesToString(data));
        return data;
    }

    // Walks type/length/value entries, always reading the head and shifting it out afterwards
    public String[] parseInfo(byte[] info) {
        // infos is the same array as info, not a copy, so the shifting below overwrites the
        // caller's bytes; len counts bytes consumed from the original start.
        byte[] infos = info;
        int len = 0;
        String[] arr = new String[3];
        while (len < info.length) {
            // Stops when fewer than two bytes remain or the declared value length runs past them,
            // returning whatever was decoded so far; empty input returns three nulls.
            if (info.length - len < 2 || (infos[1] & 0xFF) > info.length - len - 2) {
                break;
            }
            byte type = infos[0];
            switch (type) {
                // Types 0x01, 0x03 and 0x04 fill arr[0], arr[1] and arr[2] as GB2312 text; a
                // missing type leaves its slot null and a repeated type overwrites it. Example: 01
                // 02 41 42 03 01 43 gives arr[0] "AB" and arr[1] "C", with len 4 and then 7.
                case 0x01: {
                    int smid = infos[1] & 0xFF;
                    mLog.i("parseInfo " + smid);
                    len = len + smid + 2;
                    mLog.i("parseInfo " + len);
                    mLog.i("parseInfo " + infos.length);
                    byte[] temp = new byte[smid];
                    System.arraycopy(infos, 1 + 1, temp, 0,
                            temp.length);
                    try {
                        arr[0] = new String(temp, "GB2312");
                        mLog.i("parseInfo " + arr[0]);
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    int allLen = infos.length;
                    // Moves the next entry to index 0; the array's tail keeps old bytes, which the
                    // len bound keeps the loop from reading.
                    System.arraycopy(infos, 2 + smid, infos, 0,
                            allLen - 2 - smid);
                    mLog.i("parseInfo " + Util.BytesToString(infos));
                    break;
                }
                case 0x03: {
                    int smidPan = infos[1] & 0xFF;
                    mLog.i("parseInfo " + smidPan);
                    len = len + smidPan + 2;
                    mLog.i("parseInfo " + len);
                    byte[] tempPan = new byte[smidPan];
                    System.arraycopy(infos, (1 + 1), tempPan, 0,
                            tempPan.length);
                    try {
                        arr[1] = new String(tempPan, "GB2312");
                        mLog.i("parseInfo " + arr[1]);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int allLenPan = infos.length;
                    System.arraycopy(infos, 2 + smidPan, infos,
                            0, allLenPan - 2 - smidPan);
                    mLog.i("parseInfo " + Util.BytesToString(infos));
                    break;
                }
                case 0x04: {
                    int smsIDLen = infos[1] & 0xFF;
                    mLog.i("parseInfo " + smsIDLen);
                    len = len + smsIDLen + 2;
                    mLog.i("parseInfo " + len);
                    byte[] tempSmsID = new byte[smsIDLen];
                    System.arraycopy(infos, (1 + 1),
                            tempSmsID, 0, tempSmsID.length);
                    try {
                        arr[2] = new String(tempSmsID, "GB2312");
                        mLog.i("parseInfo " + arr[2]);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    int allLenSmsID = infos.length;
                    System.arraycopy(infos, 2 + smsIDLen, infos, 0,
                            allLenSmsID - 2 - smsIDLen);
                    mLog.i("parseInfo " + Util.BytesToString(infos));
                    break;
                }
                default: {
                    // unknown entry: skip it
                    int skipLen = infos[1] & 0xFF;
                    mLog.i("parseInfo " + skipLen);
                    len = len + skipLen + 2;
                    mLog.i("parseInfo " + len);
                    int allLenSkip = infos.length;
                    System.arraycopy(infos, 2 + skipLen, infos, 0,
                            allLenSkip - skipLen - 2);
                    mLog.i("parseInfo " + Util.BytesToString(infos));
                    mLog.i("parseInfo " + Util.BytesToString(infos));
                    break;
                }
            }
        }
        return arr;

    }
}
