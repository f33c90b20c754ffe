/*
 * Loading this class registers ProviderImpl's lookup with Registration and swallows any Throwable;
 * getInstance returns null.
 */
package unnamed;

public abstract class ServiceLoaderHolder {
    static {
        try {
            Registration.register(Registry.lookup(ProviderImpl.class, false));
        } catch (Throwable th) {
            // Registration failures are ignored
        }
    }

    public static ServiceLoaderHolder getInstance() {
        return null;
    }
}
