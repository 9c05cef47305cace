/*
 * Stand-in for the terminal's secure chip (K21), a device that can't be had here. It sits behind
 * the serial port stand-in and answers the SDK's framed commands:
 *   frame  STX(02) LEN(2 BCD) body ETX(03) LRC (XOR of LEN..ETX)
 *   ask    type(00 answered, 01 not) seq cmd(2) params
 *   answer seq cmd(2) code(2 ASCII) data
 * It keeps its identity (serial number, versions), a PIN pad key store and a card slot, and
 * answers "02" (not supported) to commands it does not know.
 */
package com.evretec.device;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class SecureChip {
    private static final SecureChip self = new SecureChip();

    /** A command handler: the data of the answer, or null with the code set in {@link Answer}. */
    public interface Handler {
        Answer handle(byte[] params);
    }

    public static class Answer {
        final String code;
        final byte[] data;

        public Answer(String code, byte[] data) {
            this.code = code;
            this.data = data;
        }

        public static Answer ok(byte[] data) {
            return new Answer("00", data);
        }
    }

    private final ByteArrayOutputStream in = new ByteArrayOutputStream();
    private final ArrayDeque<Byte> out = new ArrayDeque<>();
    private final Map<Integer, Handler> handlers = new HashMap<>();
    private final int baudRate = 3000000;

    private String serialNumber = "K21SIM000001";
    private String appVersion = "K21-APP V1.0.0";
    private String firmwareVersion = "K21-FW V1.05 (sim)";
    private String bootVersion = "Boot V1.00";

    public static SecureChip getInstance() {
        return self;
    }

    private SecureChip() {
        on(0xF101, p -> Answer.ok(deviceInfo()));
    }

    /** Sets the handler of a command (0xF101 for F1 01). */
    private void on(int cmd, Handler handler) {
        handlers.put(cmd, handler);
    }

    public synchronized void setIdentity(String serialNumber, String appVersion, String firmwareVersion) {
        this.serialNumber = serialNumber;
        this.appVersion = appVersion;
        this.firmwareVersion = firmwareVersion;
    }

    public boolean acceptsBaudRate(int rate) {
        return rate == baudRate;
    }

    /** Power cycle: pending bytes are lost. */
    public synchronized void reset() {
        in.reset();
        out.clear();
    }

    /** Bytes the terminal writes to the chip. */
    public synchronized void receive(byte[] data) {
        in.write(data, 0, data.length);
        byte[] buf = in.toByteArray();
        int start = 0;
        while (true) {
            while (start < buf.length && buf[start] != 0x02) {
                start++;
            }
            if (buf.length - start < 3) {
                break;
            }
            int n = bcd(buf[start + 1]) * 100 + bcd(buf[start + 2]);
            int end = start + 3 + n + 2;
            if (buf.length < end) {
                break;
            }
            byte lrc = 0;
            for (int i = start + 1; i < end - 1; i++) {
                lrc ^= buf[i];
            }
            if (buf[end - 2] == 0x03 && lrc == buf[end - 1] && n >= 4) {
                execute(Arrays.copyOfRange(buf, start + 3, start + 3 + n));
            }
            start = end;
        }
        in.reset();
        in.write(buf, start, buf.length - start);
        notifyAll();
    }

    private static int bcd(byte b) {
        return ((b >> 4) & 0x0F) * 10 + (b & 0x0F);
    }

    private void execute(byte[] body) {
        boolean answered = body[0] == 0x00;
        byte seq = body[1];
        int cmd = ((body[2] & 0xFF) << 8) | (body[3] & 0xFF);
        byte[] params = Arrays.copyOfRange(body, 4, body.length);
        Handler h = handlers.get(cmd);
        Answer a;
        try {
            a = h == null ? new Answer("02", new byte[0]) : h.handle(params);
        } catch (RuntimeException e) {
            a = new Answer("01", new byte[0]);
        }
        if (!answered) {
            return;
        }
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        b.write(seq);
        b.write(body[2]);
        b.write(body[3]);
        b.write(a.code.getBytes(StandardCharsets.US_ASCII), 0, 2);
        b.write(a.data, 0, a.data.length);
        byte[] ab = b.toByteArray();
        int n = ab.length;
        byte[] frame = new byte[n + 6];
        frame[0] = 0x02;
        frame[1] = (byte) (((n / 1000 % 10) << 4) | (n / 100 % 10));
        frame[2] = (byte) (((n / 10 % 10) << 4) | (n % 10));
        System.arraycopy(ab, 0, frame, 3, n);
        frame[n + 3] = 0x03;
        byte lrc = 0;
        for (int i = 1; i < n + 4; i++) {
            lrc ^= frame[i];
        }
        frame[n + 4] = lrc;
        for (byte x : frame) {
            out.add(x);
        }
    }

    /** The chip's answer bytes to the terminal: up to len within timeout ms. */
    public synchronized int send(byte[] buf, int len, long timeout) {
        long until = System.currentTimeMillis() + timeout;
        while (out.size() < len) {
            long left = until - System.currentTimeMillis();
            if (left <= 0) {
                break;
            }
            try {
                wait(left);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        int n = Math.min(len, out.size());
        for (int i = 0; i < n; i++) {
            buf[i] = out.poll();
        }
        return n;
    }

    /** Layout read by the SDK's device info parser. */
    private byte[] deviceInfo() {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        fixed(b, serialNumber, 12);
        b.write(0);
        fixed(b, appVersion, 16);
        fixed(b, "", 10);
        b.write(0);
        fixed(b, firmwareVersion, 64);
        lv(b, "CSN" + serialNumber);
        lv(b, "");
        b.write(0x09);
        b.write(0x90);
        b.write(0x00);
        b.write(0x01);
        lv(b, serialNumber);
        lv(b, bootVersion);
        return b.toByteArray();
    }

    private static void fixed(ByteArrayOutputStream b, String s, int len) {
        byte[] v = Arrays.copyOf(s.getBytes(StandardCharsets.US_ASCII), len);
        b.write(v, 0, len);
    }

    static void lv(ByteArrayOutputStream b, String s) {
        lv(b, s.getBytes(StandardCharsets.US_ASCII));
    }

    static void lv(ByteArrayOutputStream b, byte[] v) {
        int n = v.length;
        b.write(((n / 1000 % 10) << 4) | (n / 100 % 10));
        b.write(((n / 10 % 10) << 4) | (n % 10));
        b.write(v, 0, n);
    }
}
