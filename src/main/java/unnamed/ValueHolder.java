/*
 * Mutable holder pairing a required Source with flags, a timestamp and a payload.
 */
package unnamed;

public final class ValueHolder {
    public int flags;
    public long timestamp;
    public Object payload;
    public final Source source;

    public ValueHolder(Source source) {
        // A null source throws NullPointerException here, before any field is set.
        source.getClass();
        this.source = source;
    }
}
