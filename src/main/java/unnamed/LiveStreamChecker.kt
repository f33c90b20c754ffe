package unnamed

import java.lang.ref.WeakReference
import noice.app.modules.live.stream.LiveStreamManager

/**
 * Whether the user is in a live room right now, for screens that must not start other audio or a
 * second room meanwhile. It reads the app's LiveStreamManager, which the player host hands over
 * when it initialises the manager (BasePlayerActivity.registerStreamListener); before that no
 * stream is reported.
 */
object LiveStreamChecker {

    private var manager: WeakReference<LiveStreamManager>? = null

    fun track(streamManager: LiveStreamManager) {
        manager = WeakReference(streamManager)
    }

    /** A room is requested, streaming or ending (the manager is not idle). */
    fun isActive(): Boolean = manager?.get()?.isActive() == true

    /** A room's audio is streaming. */
    fun isStreaming(): Boolean =
        manager?.get()?.getManagerStatus() == LiveStreamManager.StreamStatus.STREAMING
}
