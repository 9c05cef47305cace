/*
 * Records only the offset and length of each write, not the bytes; flush sorts and joins them, so
 * getSpan then covers the lowest start to the highest end.
 */
package app.sparse;

import app.ranges.ByteRange;
import app.ranges.RangeList;
import app.ranges.RangeListener;

public class RangeRecorder implements RangeListener {

    private final RangeList ranges = new RangeList();

    @Override
    public void write(long offset, byte[] content) {
        ranges.addRange(offset, content.length);
    }

    public ByteRange getSpan() {
        return ranges.getSpan();
    }

    @Override
    public void flush() {
        ranges.merge();
    }
}
