/*
 * Collects byte ranges in insertion order and joins a new range onto the last one when it begins
 * right after it; merge later sorts the list and joins every adjacent pair, and getSpan reports
 * the cover from the first range to the last.
 */
package app.ranges;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class RangeList {

    private final List<ByteRange> ranges = new ArrayList<>();

    public void addRange(long offset, long len) {
        if (ranges.size() > 0) {
            ByteRange lastRange = ranges.get(ranges.size() - 1);

            // Only the last range is checked, so an adjacent range that arrives out of order
            // starts a new entry until merge runs.
            if (lastRange.getStart() + lastRange.getLength() == offset) {
                lastRange.extend(len);
                return;
            }
        }

        ranges.add(new ByteRange(offset, len));
    }

    public ByteRange getSpan() {
        long start = 0;
        long len = 0;

        if (!ranges.isEmpty()) {

            start = ranges.get(0).getStart();

            ByteRange lastRange = ranges.get(ranges.size() - 1);
            // Runs from the first range's start to the last range's end, which is the full cover
            // only once the list is sorted; an empty list gives start 0 and length 0.
            len = lastRange.getStart() + lastRange.getLength() - start;
        }

        return new ByteRange(start, len);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();

        for (ByteRange r : ranges) {
            builder.append(r).append("\r\n");
        }

        return builder.toString();
    }

    public void merge() {
        Collections.sort(ranges);

        Iterator<ByteRange> it = ranges.iterator();

        ByteRange cur = null;
        while (it.hasNext()) {
            ByteRange next = it.next();

            // After sorting, a range that starts at cur's end plus one is folded into cur and
            // removed through the iterator; overlapping ranges stay separate.
            if (cur == null || next.getStart() != cur.getStart() + cur.getLength()) {
                cur = next;
            } else {
                cur.extend(next.getLength());
                it.remove();
            }
        }
    }
}
