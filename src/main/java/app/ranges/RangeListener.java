/*
 * Receives bytes at absolute offsets, then a flush when writing ends.
 */
package app.ranges;

public interface RangeListener {

    public void write(long offset, byte[] content);

    public void flush();
}
