/*
 * Describes a fixed size whose equality and hash depend only on size, and whose conversion ignores
 * the converter.
 */
package unnamed

class FixedDimension(val size: Int) : ConvertibleSpec {

    override fun equals(other: Any?): Boolean =
        other is FixedDimension && other.size == size

    override fun hashCode(): Int {
        return size
    }

    override fun convert(converter: TwoWayConverter): ConvertedSpec {
        return FixedConvertedSpec(size)
    }
}
