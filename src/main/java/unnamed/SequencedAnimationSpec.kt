/*
 * Plays animation segments one after another: each pair gives a start offset and a spec, and a
 * play time is served by the segment in effect at that time, shifted to that segment's local time.
 */
package unnamed

/**
 * Must be non-empty, since last() and first() throw otherwise.
 */
class SequencedAnimationSpec<V : AnimationVector>(
    private val animations: List<Pair<Long, VectorizedAnimationSpec<V>>>,
) : VectorizedAnimationSpec<V> {
    override fun getValue(
        playTimeNanos: Long,
        initialValue: V,
        targetValue: V,
        initialVelocity: V,
    ): V {
        val (startNanos, anim) = findSegment(playTimeNanos)
        // For example, with segments starting at 0 and 1000, play time 1500 runs the second
        // segment at 500.
        return anim.getValue(playTimeNanos - startNanos, initialValue, targetValue, initialVelocity)
    }

    override fun getVelocity(
        playTimeNanos: Long,
        initialValue: V,
        targetValue: V,
        initialVelocity: V,
    ): V {
        val (startNanos, anim) = findSegment(playTimeNanos)
        return anim.getVelocity(playTimeNanos - startNanos, initialValue, targetValue, initialVelocity)
    }

    override fun getDurationMillis(initialValue: V, targetValue: V, initialVelocity: V): Long {
        val last = animations.last()
        return last.first + last.second.getDurationMillis(initialValue, targetValue, initialVelocity)
    }

    // Last segment that starts at or before the play time; the first one if none does.
    private fun findSegment(playTimeNanos: Long): Pair<Long, VectorizedAnimationSpec<V>> =
        animations.lastOrNull { it.first <= playTimeNanos } ?: animations.first()
}
