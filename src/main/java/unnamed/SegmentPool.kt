package unnamed

import java.util.concurrent.atomic.AtomicReference

/**
 * Stripes let threads mostly use different heads. With 4 processors, 4*2-1 = 7 rounds down to 4
 * stripes.
 */
internal object SegmentPool {
    // Pools must be a power of 2 in size so that we can utilize fast idx extraction.
    private val stripes = (Runtime.getRuntime().availableProcessors() * 2 - 1)
        .takeHighestOneBit()
        .let { size -> Array(size) { AtomicReference<Segment?>() } }

    /**
     * A bit mask, not a count. With 4 stripes it is 3, so a thread id ANDed with it always indexes
     * inside the array.
     */
    private val stripeCount = stripes.size - 1
    private val MAX_POOL_SIZE = 64 * 1024

    // Marks a stripe whose list is currently being taken by another thread.
    private val EMPTY_SEGMENT = Segment(ByteArray(0), 0, 0, false, false)

    /** Recycles a segment that is safe to put in the pool. */
    fun recycle(segment: Segment) {
        // Only a segment unlinked from any list may be pushed onto a stripe.
        require(segment.next == null && segment.prev == null) {"Failed requirement."}

        // Shared segments are never pooled.
        if (segment.shared) {
            return
        }

        val stripe = stripeForThread()
        val head: Segment? = stripe.get()
        if (head === EMPTY_SEGMENT) return // A take() is currently in progress.
        // The head's limit stores the stripe's pooled byte total, not a data limit.
        val count = head?.limit ?: 0
        if (count >= MAX_POOL_SIZE) return

        segment.next = head
        segment.pos = 0
        // Each pooled segment adds 8192, so heads go 8192, 16384, and so on. Pushes stop once 8
        // segments reach 65536.
        segment.limit = count + 8192

        // If the head hasn't changed, swap it with the segment and return
        // otherwise bail out and don't recycle this segment.
        if (!stripe.compareAndSet(head, segment)) segment.next = null
    }

    /**
     * Retrieve a Segment from the pool or generate a new one if the pool is currently empty.
     */
    fun take(): Segment {
        val stripe = stripeForThread()
        // Swapping in the marker claims the whole list, so concurrent recycle() and take() calls
        // on this stripe back off.
        when (val seg = stripe.getAndSet(EMPTY_SEGMENT)) {
            null -> {
                // The stripe was empty, so the marker is replaced with null to release it.
                stripe.set(null)
                return Segment()
            }

            EMPTY_SEGMENT -> {
                // Another thread currently owns the segment.
                return Segment()
            }

            else -> {
                stripe.set(seg.next)
                // Clear pooled segment pointers so that GC can reclaim them.
                seg.next = null
                // Drops the pooled byte total stored here before handing the segment out.
                seg.limit = 0
                return seg
            }
        }
    }

    private fun stripeForThread(): AtomicReference<Segment?> {
        val idx = Thread.currentThread().id and stripeCount.toLong()
        return stripes[idx.toInt()]
    }
}
