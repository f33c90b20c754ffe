/*
 * Pads its child by window insets and shares insets with nested modifiers through
 * WindowInsetsLocalKey. On each locals update it reads the enclosing insets, keeps the
 * InsetsMerger.exclude result as its own padding, and publishes the InsetsMerger.union result
 * inward. Both values live in Compose state, so measure reruns when they change.
 */
package unnamed

internal class WindowInsetsPaddingModifier(
    val insets: WindowInsetsValue,
    inspectorInfo: InspectorInfo.() -> Unit = if (isDebugInspectorEnabled) {
        {}
    } else {
        noInspectorInfo
    },
) : ZQ0(inspectorInfo), h41, ModifierLocalConsumer,
    ModifierLocalProvider<WindowInsetsValue> {
    // Both states start as the constructor insets until the first locals update.
    private val combinedInsetsState = mutableStateOf(insets)
    private var combinedInsets: WindowInsetsValue
        get() = combinedInsetsState.value
        set(value) {
            combinedInsetsState.value = value
        }

    private val ownInsetsState = mutableStateOf(insets)
    private var ownInsets: WindowInsetsValue
        get() = ownInsetsState.value
        set(value) {
            ownInsetsState.value = value
        }

    override val key: ModifierLocalKey
        get() = WindowInsetsLocalKey
    override val value: WindowInsetsValue
        get() = combinedInsets

    override fun onModifierLocalsUpdated(scope: ModifierLocalReadScope) {
        val otherInsets = scope.read(WindowInsetsLocalKey)
        ownInsets = InsetsMerger.exclude(insets, otherInsets)
        combinedInsets = InsetsMerger.union(otherInsets, insets)
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val start = ownInsets.getLeft(this, layoutDirection)
        val top = ownInsets.getTop(this)
        val end = ownInsets.getRight(this, layoutDirection)
        val bottom = ownInsets.getBottom(this)
        val horizontal = start + end
        // Example: left 10, right 20, top 5, bottom 0 with max width 300 measures the child at up
        // to 270 wide. A 270-wide child then gives a 300-wide layout, with the child at (10, 5).
        val vertical = top + bottom

        // Measure in the deflated constraints.
        val s = measurable.measure(constraints.offset(-horizontal, -vertical))

        // Respect the incoming constraints.
        return layout(
            width = constraints.constrainWidth(s.width + horizontal),
            height = constraints.constrainHeight(s.height + vertical)
        ) {
            s.place(start, top)
        }
    }

    // Equality and hash use only the constructor insets, not the state.
    override fun hashCode(): Int = insets.hashCode()

    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (other !is WindowInsetsPaddingModifier) return false
        return other.insets == insets
    }
}
