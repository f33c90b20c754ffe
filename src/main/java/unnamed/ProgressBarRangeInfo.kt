/*
 * Immutable value of a progress bar's current value, range and step count, equal and hashed by all
 * three; Zero is a shared instance at 0 within 0..0.
 */
package unnamed

class ProgressBarRangeInfo(val current: Float, val range: ClosedFloatingPointRange<Float>, val steps: Int = 0) {
    init {
        // Rejecting NaN keeps equals reflexive across instances, since current != other.current
        // never holds NaN equal to itself.
        require(!current.isNaN()) { "current must not be NaN" }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProgressBarRangeInfo) return false
        if (current != other.current) return false
        if (range != other.range) return false
        return steps == other.steps
    }

    override fun hashCode(): Int {
        var result = current.hashCode()
        result = 31 * result + range.hashCode()
        return 31 * result + steps
    }

    override fun toString(): String =
        "ProgressBarRangeInfo(current=$current, range=$range, steps=$steps)"

    companion object {
        val Zero = ProgressBarRangeInfo(0f, 0f..0f)
    }
}
