/*
 * Turns ExoPlayer events into notification and playback hooks that a subclass implements. Each
 * callback first writes flags in the shared PlaybackState object (playbackId, isOffline, isActive,
 * isVisible) and then calls the hooks, so later callbacks read what earlier ones stored.
 * notificationData holds the item the notification shows and is swapped only on a media item
 * transition. The cached playbackState is written by onPlaybackStateChanged and read by
 * onPlayWhenReadyChanged.
 */
package unnamed

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import noice.app.BaseApplication
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExoNotificationData

abstract class NotificationPlayerListener  : Player.Listener {

    /**
     * Replaced only in onMediaItemTransition when the unique id changes, and seek reports update
     * its timeElapsed.
     */
    var notificationData: ExoNotificationData? = null

    // Starts out idle
    private var playbackState = Player.STATE_IDLE

    // ----- Media item & playback state management -----
    override fun onMediaItemTransition(mediaItem: MediaItem?, reason: Int) {
        super.onMediaItemTransition(mediaItem, reason)

        // A null item gives the string "null" here, so playbackId is never null.
        PlaybackState.playbackId = mediaItem?.mediaId.toString()
        // If neither lookup finds data, the method returns before isOffline or notificationData
        // change.
        val newNotificationData =
            ListenerRegistry2.findByMediaItem(mediaItem)
                ?: ListenerRegistry2.findById(PlaybackState.playbackId) ?: return

        // With no local configuration, the right side is the text "null".
        PlaybackState.isOffline = newNotificationData.videoUrl == mediaItem?.localConfiguration?.uri.toString()

        if (newNotificationData.uniqueId == notificationData?.uniqueId) return
        val oldNotificationItem = notificationData
        notificationData = newNotificationData

        // 1: automatic transition, 2: seek transition
        val notificationId = when (reason) {
            1, 2 -> {
            NOTIFICATION_ID_MEDIA
        }
            else -> {
                // Example: reason 0 or 3 picks 9899.
                NOTIFICATION_ID_GENERAL
            }
        }
        updateNotification(newNotificationData, oldNotificationItem, notificationId)
    }

    override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
        super.onPlayWhenReadyChanged(playWhenReady, reason)
        // Stored first, because onShuffleModeEnabledChanged reads it to choose the playing state.
        PlaybackState.isActive = playWhenReady

        // While buffering, a play/pause change still updates the notification below but skips the
        // pause and resume hooks.
        if (playbackState == Player.STATE_READY) {
            if (playWhenReady) handlePlaybackResumed() else handlePlaybackPaused()
        }

        // isVisible is set from the shuffle flag in onShuffleModeEnabledChanged. While it is true,
        // the notification always shows as not playing.
        if (!PlaybackState.isVisible) {
            updateNotificationPlaying(playWhenReady)
        } else {
            updateNotificationPlaying(false)
        }
        // Passes the cached state, which is STATE_IDLE until the first onPlaybackStateChanged.
        updatePlaybackState(playWhenReady, playbackState)
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        super.onPlaybackStateChanged(playbackState)
        // Cached so onPlayWhenReadyChanged can check for the ready state.
        this.playbackState = playbackState
        if (playbackState == Player.STATE_ENDED) {
            handlePlaybackEnded()
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        super.onPlayerError(error)
        // With no network the error is dropped and showPlaybackError does not run.
        if (!NetworkUtils.isNetworkAvailable(BaseApplication.tag)) return
        showPlaybackError(error)
    }

    // ----- Shuffle & seeking -----
    override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
        super.onShuffleModeEnabledChanged(shuffleModeEnabled)
        PlaybackState.isVisible = shuffleModeEnabled

        updateShuffleMode(shuffleModeEnabled)

        // Example: active with shuffle turned on gives false, active with shuffle off gives true,
        // and inactive gives false either way.
        if (PlaybackState.isActive) {
            updateNotificationPlaying(!shuffleModeEnabled)
        } else {
            updateNotificationPlaying(false)
        }
    }

    override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
        super.onPositionDiscontinuity(oldPosition, newPosition, reason)

        // Does nothing while PlaybackState.isPaused is true. Otherwise it reports the old position
        // as the elapsed time, with duration 0 when there is no notificationData.
        fun notifySeekIfPaused(reason: String) {
            if (PlaybackState.isPaused) return

            val current = oldPosition.positionMs
            val duration = notificationData?.exoplayerContentDuration ?: 0L
            notificationData?.timeElapsed = current
            notifySeek(notificationData, current, duration, reason)
        }

        // 0: automatic transition, 4: removal, 1: seek
        when (reason) {
            // Reports only when not paused and the unique id differs. notificationData is not
            // replaced here, and the duration comes from ExoplayerUtils. Any reason other than 0,
            // 4 and 1 does nothing.
            0, 4 -> {
                val newNotificationData = ListenerRegistry2.findByMediaItem(newPosition.mediaItem)
                if (!PlaybackState.isPaused && notificationData?.uniqueId != newNotificationData?.uniqueId) {
                    val current = oldPosition.positionMs
                    val duration = ExoplayerUtils.getContentDuration(notificationData)
                    notificationData?.timeElapsed = current
                    notifySeek(notificationData, current, duration, "REASON_OTHERS")
                }
            }

            1 -> {
                // Two null items give two null ids, which count as equal and go to the seek-delta
                // branch.
                val oldId = oldPosition.mediaItem?.let { MediaItemMapper.run { it.getMediaUniqueId() } }
                val newId = newPosition.mediaItem?.let { MediaItemMapper.run { it.getMediaUniqueId() } }
                if (oldId != newId) {
                    notifySeekIfPaused("REASON_NOTIFICATION_NEXT_CLICK")
                } else {
                    val oldPos = oldPosition.positionMs
                    val newPos = newPosition.positionMs
                    // Example: 10000 to 25000 ms is forward by 15000. Equal positions go backward
                    // with delta 0.
                    if (newPos > oldPos) {
                        handleSeekDirection(isForward = true, delta = (newPos - oldPos))
                    } else {
                        handleSeekDirection(isForward = false, delta = (oldPos - newPos))
                    }
                }
            }
        }
    }

    // ----- Abstract hooks -----
    abstract fun updateNotification(
        notificationData: ExoNotificationData?,
        oldNotificationData: ExoNotificationData?,
        notificationId: Int,
    )

    abstract fun updatePlaybackState(playWhenReady: Boolean, playbackState: Int)

    abstract fun updateNotificationPlaying(playing: Boolean)

    abstract fun updateShuffleMode(enabled: Boolean)

    abstract fun notifySeek(
        notificationData: ExoNotificationData?,
        startFrom: Long,
        duration: Long,
        reason: String,
    )

    abstract fun handlePlaybackPaused()

    abstract fun handlePlaybackResumed()

    abstract fun handlePlaybackEnded()

    abstract fun handleSeekDirection(isForward: Boolean, delta: Long)

    abstract fun showPlaybackError(error: PlaybackException)

    companion object {
        private const val NOTIFICATION_ID_MEDIA = 9898
        private const val NOTIFICATION_ID_GENERAL = 9899
    }
}
