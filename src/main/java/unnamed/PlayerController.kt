package unnamed

import noice.app.model.ExtraData
import noice.app.modules.live.model.LiveRoom

/**
 * The player controls a screen's host activity offers (BasePlayerActivity implements it);
 * AppUtils.getPlayerController finds it from a view's context.
 */
interface PlayerController {
    fun isPlaying(): Boolean

    fun seekTo(position: Long)

    /** Joins and plays a live room. */
    fun openLiveRoom(room: LiveRoom, data: ExtraData?)

    /** Stops the live room that is playing. */
    fun stopPlayback()
}
