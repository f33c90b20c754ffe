package unnamed

/**
 * Holds the ad-break tracker that tells the roll type of an IMA ad pod.
 */
object AdsManager {
    private val adBreakTracker = AdBreakTracker()

    fun getAdBreakTracker(): AdBreakTracker = adBreakTracker

    class AdBreakTracker {
        /** IMA pod index: 0 is the pre-roll, -1 the post-roll, anything above 0 a mid-roll. */
        fun isMidRoll(podIndex: Int): Boolean = podIndex > 0
    }
}
