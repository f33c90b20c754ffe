/*
 * Holds one shared ProviderSpecImpl and returns the ProviderHandles.DEFAULT handle.
 */
package unnamed;

public abstract class Providers {
    public static final ProviderSpec defaultInstance = new ProviderSpecImpl();

    public static ProviderHandle getInstance() {
        return ProviderHandles.DEFAULT;
    }
}
