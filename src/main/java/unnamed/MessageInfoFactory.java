/*
 * Reports whether a class is supported and supplies its message layout.
 */
package unnamed;

public interface MessageInfoFactory
{
    boolean isSupported(final Class p0);
    
    MessageLayout messageInfoFor(final Class p0);
}
