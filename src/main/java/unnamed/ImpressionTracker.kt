package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.dashboard.model.HomeSegment

/**
 * Reports which segments of a page's list the user has seen: on every scroll the segments on
 * screen go to ViewEventTracker as "segment_viewed" for [impressionOwner] (the page: ForYou_Page,
 * Podcast, Radio, ...), which sends each segment once until [reset]. [segments] is the list the
 * page's adapter shows, so positions match.
 */
class ImpressionTracker(
    private val recycler: RecyclerView,
    private val segments: List<HomeSegment?>,
    private val impressionOwner: String,
) {
    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            trackVisibleSegments()
        }
    }

    fun start() {
        recycler.removeOnScrollListener(scrollListener)
        recycler.addOnScrollListener(scrollListener)
        // The first screen is reported without waiting for a scroll.
        recycler.post { trackVisibleSegments() }
    }

    fun startTracking() = start()

    fun stop() {
        recycler.removeOnScrollListener(scrollListener)
    }

    /** Forgets the reported segments, so the next scroll reports what is on screen again. */
    fun reset() {
        ViewEventTracker.clearCaches()
    }

    fun refresh() = reset()

    fun clearImpressions() = reset()

    private fun trackVisibleSegments() {
        val layoutManager = recycler.layoutManager as? LinearLayoutManager ?: return
        val first = layoutManager.findFirstVisibleItemPosition()
        val last = layoutManager.findLastVisibleItemPosition()
        if (first == RecyclerView.NO_POSITION || last < first) return
        for (position in first..last) {
            val segment = segments.getOrNull(position) ?: continue
            ViewEventTracker.trackSegmentViewed(segment, position, impressionOwner)
        }
    }
}
