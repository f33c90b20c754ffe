/*
 * Combines two inset values by taking the larger value on each edge, so the result covers both;
 * for example, left insets of 8 and 16 give 16.
 */
package unnamed

import kotlin.math.max

class UnionInsets(
    private val first: WindowInsetsValue,
    private val second: WindowInsetsValue,
) : WindowInsetsValue {
    override fun getLeft(density: Density, layoutDirection: LayoutDirection): Int =
        max(first.getLeft(density, layoutDirection), second.getLeft(density, layoutDirection))

    override fun getTop(density: Density): Int =
        max(first.getTop(density), second.getTop(density))

    override fun getRight(density: Density, layoutDirection: LayoutDirection): Int =
        max(first.getRight(density, layoutDirection), second.getRight(density, layoutDirection))

    override fun getBottom(density: Density): Int =
        max(first.getBottom(density), second.getBottom(density))

    /**
     * Order matters: first ∪ second is not equal to second ∪ first, and the hash weights the two
     * values differently.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other is UnionInsets) {
            return other.first == first && other.second == second
        }
        return false
    }

    override fun hashCode(): Int =
        first.hashCode() + 31 * second.hashCode()

    override fun toString(): String =
        "($first ∪ $second)"
}
