/*
 * Builds an SNIHostName from raw bytes. The JDK constructor throws on null or invalid input.
 */
package unnamed;

import javax.net.ssl.SNIHostName;

public abstract class SniHostNames
{
    public static SNIHostName createSniHostName(final byte[] array)
    {
        return new SNIHostName(array);
    }
}
