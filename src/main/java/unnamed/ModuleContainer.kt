/*
 * Builds a runtime module container for a class loader. create wraps the loader as a lookup source
 * and passes it to ContainerFactory together with a source for Unit's class loader, hooks and
 * error handlers. It then pairs the resulting component container with a Resolver over the
 * factories and the same lookup.
 */
package unnamed

class ModuleContainer private constructor(
        val container: Container,
        val resolver: Resolver
) {

    /**
     * Read from the container on each access.
     */
    val settingsProvider: SettingsProvider
        get() = container.settingsProvider

    companion object {
        fun create(classLoader: ClassLoader): ModuleContainer {
            val lookup = ClassLoaderSource(classLoader)
            val container = ContainerFactory.create(
                    lookup,
                    ClassLoaderSource(Unit::class.java.getClassLoader()),
                    ClassLoaderSource2(classLoader),
                    "runtime module for $classLoader",
                    ContainerHooks,
                    ContainerErrors
            )

            val type = container.components
            val instances = type.container
            val factories = container.factories
            val resolver = Resolver(factories, lookup)
            return ModuleContainer(instances, resolver)
        }
    }
}
