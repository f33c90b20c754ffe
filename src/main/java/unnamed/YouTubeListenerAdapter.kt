/*
 * Gives a subclass a no-op handler for each of the ten listener callbacks below, so only the
 * events it overrides have any effect.
 */
package unnamed

// Empty default callbacks; subclasses override only what they need
abstract class YouTubeListenerAdapter: YouTubePlayerListener {
    override fun c(youTubePlayer: YouTubePlayer) {
    }

    override fun e(youTubePlayer: YouTubePlayer, value: Float) {
    }

    /**
     * Player errors are dropped unless a subclass overrides this.
     */
    override fun onError(youTubePlayer: YouTubePlayer, error: PlayerError) {
    }

    override fun onPlaybackQualityChange(
        youTubePlayer: YouTubePlayer,
        playbackQuality: PlaybackQuality,
    ) {
    }

    override fun onPlaybackRateChange(youTubePlayer: YouTubePlayer, playbackRate: PlaybackRate) {
    }

    override fun d(youTubePlayer: YouTubePlayer) {
    }

    /**
     * State changes are likewise ignored by default.
     */
    override fun onStateChange(youTubePlayer: YouTubePlayer, state: PlayerState) {
    }

    override fun h(youTubePlayer: YouTubePlayer, value: Float) {
    }

    override fun onVideoId(youTubePlayer: YouTubePlayer, videoId: String) {
    }

    override fun j(youTubePlayer: YouTubePlayer, value: Float) {
    }
}
