/*
 * Carries one player state change over the app event bus as an immutable record: an event name
 * plus whichever payload fits, such as item data, an error, a position and duration, a reason, the
 * previous item or an arbitrary object. The secondary constructors each fill one subset of fields
 * and leave the rest null. The create factory decides whether position and duration come from the
 * live player or from the stored item data. postAll, post and postSticky then choose which bus
 * emitter or emitters receive the event.
 */
package noice.app.player.models

import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExoNotificationData
import unnamed.AppEvents
import unnamed.AppUtils

data class PlayerEvent(
    val event: String,
    val exoData: ExoNotificationData?,
    val error: PlaybackException?,
    val genericData: Any?,
    val currentContentPositionMs: Long?,
    val contentDurationMs: Long?,
    val reason: String?,
    val prevData: ExoNotificationData?
) {
  companion object {
    /**
     * The values equal the constant names, so listeners compare the event field against these
     * strings.
     */
    const val STATE_READY_PAUSE = "STATE_READY_PAUSE"
    const val STATE_READY_PLAY = "STATE_READY_PLAY"
    const val ON_MEDIA_CHANGED = "ON_MEDIA_CHANGED"
    const val PLAY_REQUEST_EVENT = "PLAY_REQUEST_EVENT"
    const val QUEUE_INITIALISED = "QUEUE_INITIALISED"
    const val PLAY_SHOW_LOADER = "PLAY_SHOW_LOADER"
    const val SEEK_MEDIA = "SEEK_MEDIA"
    const val PLAY = "PLAY"
    const val SHOW_LOADER = "SHOW_LOADER"
    const val END_LOADER = "END_LOADER"
    const val PAUSE_END_LOADER = "PAUSE_END_LOADER"
    const val SEEK = "SEEK"
    const val NOTIFICATION_CLICKS = "NOTIFICATION_CLICKS"
    const val PLAYER_ERROR_NO_INTERNET = "PLAYER_ERROR_NO_INTERNET"
    const val PLAYER_ERROR = "PLAYER_ERROR"
    const val RADIO_META_DATA = "RADIO_META_DATA"
    const val ON_QUEUE_ENDED = "ON_QUEUE_ENDED"
    const val ADD_TO_MANUAL_QUEUE = "ADD_TO_MANUAL_QUEUE"
    const val ON_NEXT = "ON_NEXT"
    const val ENABLE_FULL_SCREEN_MODE = "ENABLE_FULL_SCREEN_MODE"
    const val VIDEO_QUALITY_CHANGED = "VIDEO_QUALITY_CHANGED"
    const val QUEUE_UPDATE = "QUEUE_UPDATE"
    const val SLEEP_TIMER = "SLEEP_TIMER"

    const val UPDATE_PLAYER_SPEED = "UPDATE_PLAYER_SPEED"

    /**
     * Uses live values from player only when it is on this same item and player.duration is
     * positive; otherwise they come from data.
     */
    fun create(
        event: String,
        data: ExoNotificationData?,
        player: Player?,
        reason: String? = null
    ): PlayerEvent {
        // A null player, or a player with no current item, gives a null id here.
        val currentMediaId = player?.currentMediaItem?.mediaId
        // With both player and data null the ids match as null, but the duration then falls back
        // to 0, so the data branch runs.
        if (currentMediaId == data?.id && (player?.duration ?: 0L) > 0L) {
            // The player is non-null on this branch, because a positive duration can only come
            // from it.
            return PlayerEvent(
                event,
                data,
                player?.currentPosition ?: 0L,
                player?.duration ?: 1L,
                reason,
            )
        } else {
            // Example: when the player is on another item or reports a non-positive duration, a
            // stored item with timeElapsed set gets its position from AppUtils.secondsToMillis,
            // while a null data or a null timeElapsed gives position 0.
            val contentDuration = ExoplayerUtils.getContentDuration(data)
            val currentPos= (data?.timeElapsed?.let { AppUtils.secondsToMillis(it)} ?:0L)
            return PlayerEvent(
                event,
                data,
                currentPos,
                contentDuration,
                reason
            )
        }
    }
  }

  constructor (
    event: String,
    currentData: ExoNotificationData?,
    prevData: ExoNotificationData?
  ) : this(event, currentData, null, null, null, null, null, prevData = prevData)

  constructor(
    event: String,
    data: ExoNotificationData?
  ) : this(event, data, null, null, null, null, null, null)

  /**
   * Null position or duration is stored as 0, so events built through create always carry non-null
   * numbers.
   */
  constructor(
    event: String,
    data: ExoNotificationData?,
    currentContentPosition: Long?,
    contentDuration: Long?,
    reason: String? = null
  ) : this(event, data, null, null, currentContentPositionMs = currentContentPosition ?: 0L, contentDurationMs = contentDuration  ?: 0L, reason = reason, prevData = null)

  /**
   * Passing a PlaybackException as the second argument resolves to the next constructor, because
   * its parameter type is more specific than Any?.
   */
  constructor(
    event: String,
    genericData: Any?,
    data: ExoNotificationData? = null
  ) : this(event, data, null, genericData, null, null, null, null)

  constructor(
    event: String,
    error: PlaybackException?,
    data: ExoNotificationData?
  ) : this(
    event = event,
    exoData = data,
    error = error,
    genericData = null,
    currentContentPositionMs = null,
    contentDurationMs = null,
    reason = null,
    prevData = null
  )

  constructor(
    event: String,
  ) : this(event, null, null, null, null, null, null, null)

  /**
   * Sends the event to both emitters: the player event stream and the playback stream that only
   * takes changes.
   */
  fun postAll() {
    AppEvents.eventBus().emitPlayerEvent(this)
    AppEvents.eventBus().emitPlaybackEventIfChanged(this)
  }

  fun post() {
    // Only reaches the playback emitter, which decides itself whether the event differs enough to
    // send.
    AppEvents.eventBus().emitPlaybackEventIfChanged(this)
  }

  fun postSticky() {
    // Despite the method name, this only calls emitPlayerEvent and skips the change-filtered
    // playback emitter.
    AppEvents.eventBus().emitPlayerEvent(this)
  }
}
