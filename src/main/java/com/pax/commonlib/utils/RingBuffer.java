package com.pax.commonlib.utils;

/**
 * A fixed-size byte queue between a reader thread and its consumer. When it is full, the oldest
 * bytes are overwritten.
 */
public class RingBuffer {
    private final byte[] buffer;
    private int head;
    private int count;

    public RingBuffer(int size) {
        buffer = new byte[size];
    }

    public synchronized void write(byte[] data, int len) {
        for (int i = 0; i < len; i++) {
            buffer[(head + count) % buffer.length] = data[i];
            if (count < buffer.length) {
                count++;
            } else {
                head = (head + 1) % buffer.length;
            }
        }
    }

    /** Moves up to len queued bytes into buf at offset; returns how many. */
    public synchronized int read(byte[] buf, int offset, int len) {
        int n = Math.min(len, count);
        for (int i = 0; i < n; i++) {
            buf[offset + i] = buffer[head];
            head = (head + 1) % buffer.length;
        }
        count -= n;
        return n;
    }

    /** Takes every queued byte. */
    public synchronized byte[] read() {
        byte[] all = new byte[count];
        read(all, 0, count);
        return all;
    }

    public synchronized void reset() {
        head = 0;
        count = 0;
    }
}
