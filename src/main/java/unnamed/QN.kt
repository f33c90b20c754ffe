/*
 * Declares five change callbacks: one each for measure policy, density, modifier, layout direction
 * and view configuration. The Defaults companion wraps each callback in an extension lambda that
 * calls it on its receiver, so a setter can be passed around as a value. It also holds two
 * StateFlowConfig factories.
 */
package unnamed

interface QN {
    fun onMeasurePolicyChanged(
        measurePolicy: MeasurePolicy
    )

    fun onDensityChanged(
        density: Density
    )

    fun onModifierChanged(
        modifier: Modifier
    )

    fun onLayoutDirectionChanged(
        layoutDirection: LayoutDirection
    )

    fun onViewConfigurationChanged(
        viewConfiguration: ViewConfiguration
    )

    // Node factories and setters that forward a value to the matching node callback
    companion object Defaults {
        // Builds a new StateFlowConfig(true) on each call, whereas defaultFlow uses
        // StateFlowConfig.factory.
        private val flowFactory: () -> StateFlowConfig = { StateFlowConfig(true) }
        val defaultFlow: () -> StateFlowConfig = StateFlowConfig.factory
        val densityDispatcher: QN.(Density) -> Unit = { onDensityChanged(it) }
        val layoutDirectionDispatcher: QN.(LayoutDirection) -> Unit = { onLayoutDirectionChanged(it) }
        val measurePolicyDispatcher: QN.(MeasurePolicy) -> Unit = { onMeasurePolicyChanged(it) }
        val modifierDispatcher: QN.(Modifier) -> Unit = { onModifierChanged(it) }
        val viewConfigurationDispatcher: QN.(ViewConfiguration) -> Unit = { onViewConfigurationChanged(it) }
    }
}
