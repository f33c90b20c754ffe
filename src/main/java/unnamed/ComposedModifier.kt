/*
 * Lets a modifier chain hold composable factories and expand them later. composed appends an
 * element that wraps the factory. materializeModifier folds the chain inside a replaceable group
 * and replaces each such element with the modifier its factory builds.
 */
package unnamed

/**
 * Appends an [InspectableComposedElement] holding [inspectorInfo] and [factory].
 */
fun Modifier.composed(
    inspectorInfo: InspectorInfo.() -> Unit = NoInspectorInfo,
    factory: @Composable Modifier.() -> Modifier
): Modifier = this then InspectableComposedElement(inspectorInfo, factory)

/**
 * Replaces each [InspectableComposedElement] in [modifier] with the modifier its factory builds.
 */
internal fun Composer.materializeModifier(
    modifier: Modifier
): Modifier {
    // Chains with no factory element come back unchanged, and no group is started.
    if (modifier.all(NotComposedPredicate)) return modifier
    startReplaceableGroup(0x48ae8da7)
    val result = modifier.foldIn<Modifier>(Modifier) { acc, element ->
        acc.then(
            if (element is InspectableComposedElement) {
                @Suppress("UNCHECKED_CAST")
                val factory = element.factory as Modifier.(Composer, Int) -> Modifier
                // Recursing expands any factory elements that the built modifier itself contains.
                materializeModifier(
                    factory(Modifier, this, 0)
                )
            } else {
                element
            }
        )
    }
    endReplaceableGroup()
    return result
}

private object NotComposedPredicate : Function1<Modifier.Element, Boolean> {
    override fun invoke(element: Modifier.Element): Boolean =
        element !is InspectableComposedElement
}
