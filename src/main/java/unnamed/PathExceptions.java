/*
 * Builds an InvalidPathException from an input string and a reason.
 */
package unnamed;

import java.nio.file.InvalidPathException;

public abstract class PathExceptions
{
    public static InvalidPathException create(final String s, final String s2) {
        return new InvalidPathException(s, s2);
    }
}
