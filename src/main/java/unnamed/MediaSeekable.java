/*
 * Declares position lookup, a check for more data, reading into a buffer, and reset.
 */
package unnamed;

public interface MediaSeekable {
    int findIndex(long position);

    boolean hasNext();

    int readData(MediaSource mediaSource, MediaBuffer mediaBuffer, int flags);

    void reset();
}
