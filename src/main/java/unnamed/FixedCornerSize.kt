/*
 * Represents a corner size fixed in Dp that does not depend on the shape's bounds. toPx ignores
 * bounds and converts through density, and equality, hashing and the string form use only size.
 */
package unnamed

/** [CornerSize] that represents a fixed [size] in [Dp]  */
class FixedCornerSize(private val size: Dp) : CornerSize {
    override fun toPx(bounds: Long, density: Density) = density.toPx(size)

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is FixedCornerSize) {
            return false
        }
        return size == other.size
    }

    override fun hashCode(): Int {
        return size.hashCode()
    }

    override fun toString(): String {
        return "CornerSize(size = ${size.value}.dp)"
    }
}
