package unnamed

object TimeUtils {
    /** The server's clock: the device clock corrected by the offset the app keeps. */
    fun getServerTimeMillis(): Long = LiveRoomHelper.getServerTimeMillis()
}
