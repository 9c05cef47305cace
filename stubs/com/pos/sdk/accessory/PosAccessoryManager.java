package com.pos.sdk.accessory;

import com.pos.sdk.utils.PosByteArray;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the terminal's accessory service and its secure processor (a device, not
 * rebuilt). Raw commands are frames STX, command, package number, length (2 bytes, big endian),
 * data, ETX, LRC. Each frame is answered to the registered listeners (onTransmitRawCmdRet) with
 * STX, command, package number, length 2, two status bytes, ETX, LRC: 00 00 when done,
 * FD A7 for print data while the printer has no paper. The print data received (command 0x32)
 * is kept ({@link #printedData}).
 */
public class PosAccessoryManager {
    private static final PosAccessoryManager instance = new PosAccessoryManager();
    private final List<EventListener> listeners = new ArrayList<>();
    private final ByteArrayOutputStream printedData = new ByteArrayOutputStream();
    private volatile boolean paperPresent = true;

    public static PosAccessoryManager getDefault() {
        return instance;
    }

    public synchronized void registerListener(EventListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public synchronized void unregisterListener(EventListener listener) {
        listeners.remove(listener);
    }

    public void setPaperPresent(boolean present) {
        paperPresent = present;
    }

    public synchronized byte[] printedData() {
        return printedData.toByteArray();
    }

    public int transmitRawCmd(boolean wait, byte[] cmd, PosByteArray response) {
        return transmitRawCmdEx(0, wait, cmd, response);
    }

    public int transmitRawCmdEx(int sp, boolean wait, byte[] cmd, PosByteArray response) {
        byte status1 = 0;
        byte status2 = 0;
        int len = ((cmd[3] & 0xFF) << 8) | (cmd[4] & 0xFF);
        if (cmd[1] == 0x32) {
            if (!paperPresent) {
                status1 = (byte) 0xFD;
                status2 = (byte) 0xA7;
            } else {
                synchronized (this) {
                    printedData.write(cmd, 5, len);
                }
            }
        }
        byte[] reply = {0x02, cmd[1], cmd[2], 0x00, 0x02, status1, status2, 0x03, 0};
        for (int i = 1; i < 8; i++) {
            reply[8] ^= reply[i];
        }
        response.buffer = reply;
        response.len = reply.length;
        List<EventListener> targets;
        synchronized (this) {
            targets = new ArrayList<>(listeners);
        }
        for (EventListener listener : targets) {
            listener.onTransmitRawCmdRet(this, reply);
        }
        return 0;
    }

    public String getSpVersion() {
        return "SP-1.0";
    }

    public interface EventListener {
        void onInfo(PosAccessoryManager manager, int what, int extra);

        void onError(PosAccessoryManager manager, int what, int extra);

        void onTransmitRawCmdRet(PosAccessoryManager manager, byte[] reply);
    }
}
