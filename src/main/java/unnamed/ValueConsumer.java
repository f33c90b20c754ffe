/*
 * Callback taking an int and an object, returning nothing.
 */
package unnamed;

public interface ValueConsumer
{
    void accept(final int p0, final Object p1);
}
