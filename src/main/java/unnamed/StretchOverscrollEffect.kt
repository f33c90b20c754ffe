/*
 * Scroll connection that turns drag scrolling into a stretch: drag deltas go to onPull, whose
 * result is reported as consumed on the y axis, and release velocity goes to onRelease. When
 * enabled is false both scroll callbacks consume nothing.
 */
package unnamed

class StretchOverscrollEffect(
    private val onPull: (Float) -> Float,
    private val onRelease: suspend (Float) -> Float,
    private val enabled: Boolean
) : ScrollConnection {

    override fun onPostScroll(consumed: Long, available: Long, source: Int): Long {
        if (!enabled) return ScrollOffset.Companion.zero()
        // Only positive leftover y after the child scrolls stretches here; onPreScroll takes
        // negative drag deltas before the child sees them.
        if (ScrollSource.same(source, ScrollSource.Companion.drag())) {
            val pixels = ScrollOffset.y(available)
            if (pixels > 0f) {
                return ScrollOffsets.offsetOf(0f, onPull(pixels))
            }
        }
        return ScrollOffset.Companion.zero()
    }


    override fun onPreScroll(available: Long, source: Int): Long {
        if (!enabled) return ScrollOffset.Companion.zero()
        return if (ScrollSource.same(source, ScrollSource.Companion.drag()) && ScrollOffset.y(available) < 0f) {
            ScrollOffsets.offsetOf(0f, onPull(ScrollOffset.y(available)))
        } else {
            ScrollOffset.Companion.zero()
        }
    }

    override suspend fun animateRelease(velocity: Long): FlingVelocity {
        val consumed = onRelease(FlingVelocity.y(velocity))
        return FlingVelocity.box(FlingVelocities.velocityOf(0f, consumed))
    }
}
