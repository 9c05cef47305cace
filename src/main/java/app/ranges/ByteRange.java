/*
 * Holds an inclusive byte interval, built from a start and a length, and orders ranges by start
 * and then by end so that lists of them can be sorted.
 */
package app.ranges;

import java.util.Locale;

public class ByteRange implements Comparable<ByteRange> {

    private long start;

    private long end;

    public ByteRange(long start, long len) {
        this.start = start;
        // The end is inclusive: start 16 with length 4 gives end 19, and length 0 gives end 15
        // with length 0.
        this.end = start + len - 1;
    }

    public long getEnd() {
        return end;
    }

    public long getStart() {
        return start;
    }

    public long getLength() {
        return end - start + 1;
    }

    @Override
    public String toString() {
        return String.format(Locale.ROOT, "0x%08x:0x%08x (%dB 0x%08X)", start, end, getLength(), getLength());
    }

    void extend(long delta) {
        end += delta;
    }

    @Override
    public int compareTo(ByteRange r) {
        if (start == r.start) {
            return Long.compare(end, r.end);
        }

        return Long.compare(start, r.start);
    }

}
