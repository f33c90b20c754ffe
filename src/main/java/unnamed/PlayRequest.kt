package unnamed

import android.os.Parcelable
import noice.app.model.ExoNotificationData
import noice.app.player.models.PlayerEvent

/**
 * A request to the player, handed from the UI to MediaService in the start intent ("PLAY_REQUEST").
 * Two kinds implement it: PlaybackQueue (play these items / play or pause) and QueueAlterRequest (change the
 * queue). Each overrides the fields of its own kind; the other kind's fields keep the neutral defaults here,
 * so the service and the queue (ListenerRegistry2) can read any request the same way.
 */
interface PlayRequest : Parcelable {

    enum class PlaybackState {
        NONE,
        STATE_PAUSE,
        STATE_PLAY,
        STATE_PLAY_WHEN_READY
    }

    val pageSource: String?
    val reason: String?

    // Play requests (PlaybackQueue)
    val canSkipPrevious: Boolean get() = false
    val canSkipNext: Boolean get() = false
    val startIndex: Int get() = -1
    val contents: List<ExoNotificationData> get() = exoDataList
    val manual: Boolean get() = false
    val hasPlayed: Boolean get() = false
    val currentState: PlaybackState get() = playerPreState
    val pendingState: PlaybackState get() = playerPostState
    val playWhenReady: Boolean get() = false

    // Queue requests (QueueAlterRequest)
    val clearQueue: Boolean get() = false
    val addCatalogContents: Boolean get() = false
    val contentFetchLimit: Int get() = -1
    val exoDataList: List<ExoNotificationData> get() = emptyList()
    val replaceAutomaticQueue: Boolean get() = false
    val playFirstItem: Boolean get() = false
    val playerPreState: PlaybackState get() = PlaybackState.NONE
    val playerPostState: PlaybackState get() = PlaybackState.NONE
    val addToManualQueue: Boolean get() = false

    /** State the player takes before the items are loaded. */
    val state: PlaybackState get() = currentState

    /** State the player takes after the items are loaded. */
    val fallbackState: PlaybackState get() = pendingState

    /** The items to load. */
    val items: List<ExoNotificationData> get() = contents

    val fetchCount: Int get() = contentFetchLimit

    /** A queue request that says so, or a play request that PlaybackQueueBuilder.playManual built (its isManual comes as playWhenReady). */
    fun isAddToManual(): Boolean = addToManualQueue || playWhenReady

    fun isReplace(): Boolean = clearQueue || replaceAutomaticQueue

    /** A play request that was played (PlaybackQueue.playMedia) puts its first item at the head. */
    fun isPlayFirst(): Boolean = playFirstItem || hasPlayed

    fun isFetchable(): Boolean = addCatalogContents

    fun isManual(): Boolean = manual

    /** Hands the request to the player activity, which starts MediaService with it. */
    fun notifyListeners() {
        PlayerEvent(PlayerEvent.PLAY_REQUEST_EVENT, this as Any?).postSticky()
    }

    fun send() = notifyListeners()
}
