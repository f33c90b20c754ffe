package unnamed

/**
 * State of the video of a live room: NIL before any video, STREAMING while it plays, OFF when turned off, PAUSED
 * by the app, FROZEN when frames stop, NO_INTERNET when the connection is lost.
 */
enum class VideoState {
    NIL,
    STREAMING,
    OFF,
    PAUSED,
    FROZEN,
    NO_INTERNET
}
