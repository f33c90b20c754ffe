package unnamed

/**
 * Whether an audio or video ad is playing right now. ImaAdsManager sets it when an ad starts and
 * clears it when content resumes; queue changes are refused while it is set.
 */
object AdManager {
    @Volatile
    private var adPlaying: Boolean = false

    fun isAdPlaying(): Boolean = adPlaying

    fun setAdPlaying(playing: Boolean) {
        adPlaying = playing
    }
}
