package unnamed

import com.google.android.exoplayer2.ui.StyledPlayerView
import noice.app.model.ExoNotificationData

/**
 * The playback controls BasePlayerActivity forwards to its bound MediaService; each returns null
 * while no service is bound.
 */
interface MediaPlayer {
    /** The item the service's player is set up with. */
    val dataSourceFactory: ExoNotificationData?
    fun togglePlayback(): Unit?
    fun setPlayWhenReady(shouldPlay: Boolean): Unit?
    fun getCurrentPosition(): Long?
    fun attachPlayerView(playerView: StyledPlayerView)
    fun updatePreviewCountdown(positionMs: Long)
}
