/*
 * Stateless singleton implementation of ProviderContract with no members of its own.
 */
package unnamed;

public final class DefaultProvider implements ProviderContract {
    public static final DefaultProvider INSTANCE = new DefaultProvider();
}
