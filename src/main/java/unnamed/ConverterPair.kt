package unnamed

/**
 * A [TwoWayConverter] backed by the two given conversion functions.
 */
internal class ConverterPair<T, V>(
    override val convertToVector: (T) -> V,
    override val convertFromVector: (V) -> T
) : TwoWayConverter<T, V>
