/*
 * Copies writes that fall inside one fixed byte range into a buffer pre-filled with 0xff, and
 * records the offset and length of every write in a RangeList. On flush, the buffer goes to the
 * output stream, either whole or only up to the highest byte written.
 */
package app.sparse;

import app.ranges.ByteRange;
import app.ranges.RangeList;
import app.ranges.RangeListener;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.logging.Level;
import java.util.logging.Logger;

public class BufferedRangeWriter implements RangeListener {

    private final ByteRange range;

    private final OutputStream out;

    private final boolean trimToWritten;

    private final byte[] buffer;

    private final RangeList written;

    /**
     * Highest absolute offset written inside the range; it starts at the range start, so a trimmed
     * flush with no writes still emits one byte.
     */
    private long filled;

    public BufferedRangeWriter(ByteRange range, OutputStream out, boolean trimToWritten) {
        this.range = range;

        this.out = out;
        this.trimToWritten = trimToWritten;

        // Bytes never written keep the value 0xff
        buffer = new byte[(int) range.getLength()];
        Arrays.fill(buffer, (byte) 0xff);

        written = new RangeList();

        filled = range.getStart();
    }

    @Override
    public void write(long offset, byte[] content) {
        written.addRange(offset, content.length);

        // Only the first byte of a write decides whether it is copied, so a write that starts
        // before the range is skipped even if it reaches into it.
        if (offset >= range.getStart() && offset <= range.getEnd()) {
            int len = content.length;

            // Clips the tail at the range end: with range 0..99, an 8-byte write at 96 copies 4
            // bytes.
            if (offset + len > range.getEnd()) {
                len = (int) (range.getEnd() - offset + 1);
            }

            System.arraycopy(content, 0, buffer, (int) (offset - range.getStart()), len);

            if (filled < offset + len - 1) {
                filled = offset + len - 1;
            }
        }
    }

    @Override
    public void flush() {
        try {
            // Without trimming, the whole range is written out
            if (!trimToWritten) {
                filled = range.getEnd();
            }

            out.write(buffer, 0, (int) (filled - range.getStart() + 1));
        } catch (IOException ex) {
            // Write failures are logged and rethrown unchecked.
            Logger.getLogger(BufferedRangeWriter.class.getName()).log(Level.SEVERE, null, ex);
            throw new RuntimeException(ex);
        }
    }
}
