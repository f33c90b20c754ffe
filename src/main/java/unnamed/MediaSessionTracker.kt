package unnamed

import android.support.v4.media.session.MediaSessionCompat

/**
 * The media sessions the app has opened (ExoplayerUtils.createMediaSession adds each one), kept
 * by BaseApplication: HomeActivity asks on close whether one is still active, then forgets them.
 */
class MediaSessionTracker {
    private val sessions = ArrayList<MediaSessionCompat>()

    fun add(session: MediaSessionCompat) {
        sessions.add(session)
    }

    fun getActiveSessions(): List<MediaSessionCompat> = sessions.filter { it.isActive }

    fun clear() {
        sessions.clear()
    }
}
