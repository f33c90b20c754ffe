package unnamed

/**
 * What the player is doing with one content: MediaService.getMediaContent(id) answers with it while that
 * content is the loaded one.
 */
class MediaContent2(
    val contentId: String?,
    private val playing: Boolean,
    private val buffering: Boolean
) {
    fun isPlaying(): Boolean = playing

    fun isBuffering(): Boolean = buffering

    /** Playing, or about to play once buffered. */
    fun isAvailable(): Boolean = playing || buffering
}
