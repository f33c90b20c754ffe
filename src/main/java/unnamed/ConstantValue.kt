package unnamed

/**
 * A [ValueProvider] that always returns the same constant [value].
 */
internal class ConstantValue(
    context: ValueContext,
    override val value: Any
) : ValueBase(context), ValueProvider
