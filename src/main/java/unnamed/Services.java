/*
 * Process-wide singleton holding one Registry, one Store and one Manager, each created when the
 * singleton is first loaded. The static getters return the instances from INSTANCE, so every
 * caller shares the same three objects.
 */
package unnamed;

public final class Services {
    public static final Services INSTANCE = new Services();

    public final Registry registry = new Registry();
    public final Store store = new Store();
    public final Manager manager = new Manager();

    public Services() {
    }

    public static final Registry getRegistry() {
        Services services = INSTANCE;
        return services.registry;
    }

    public static final Store getStore() {
        Services services = INSTANCE;
        return services.store;
    }

    public static final Manager getManager() {
        Services services = INSTANCE;
        return services.manager;
    }
}
