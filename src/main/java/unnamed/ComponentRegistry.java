/*
 * Holds one static ComponentContainer built from Engines.create() and resolves components by class
 * through it.
 */
package unnamed;

public abstract class ComponentRegistry {

    public static final ComponentContainer registry = new ComponentContainer(Engines.create());

    public static Component lookup(Class cls) {
        return registry.getComponent(cls);
    }
}
