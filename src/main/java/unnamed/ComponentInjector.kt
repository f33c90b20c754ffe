package unnamed

/**
 * Hands an Android entry point (activity, fragment, service) to the component that Hilt's
 * managers build for it. The components in [DaggerAppComponent] name their member-injection
 * methods `inject<SimpleClassName>(instance)`, one per entry point; the shared bases here call the
 * one that fits the concrete class. A class the graph does not know has nothing to inject.
 */
internal object ComponentInjector {

    fun inject(component: Any, target: Any) {
        val name = "inject" + target.javaClass.simpleName
        val method = component.javaClass.methods.firstOrNull {
            it.name == name && it.parameterTypes.size == 1 && it.parameterTypes[0].isInstance(target)
        } ?: return
        method.invoke(component, target)
    }
}
