package unnamed

import noice.app.R

/** Drawables the live-room Compose screens use: room-type icons, the avatar fallback and the back arrow. */
object RoomTypeSource {
    fun publicIcon(): Int = R.drawable.ic_room_public
    fun privateIcon(): Int = R.drawable.ic_lock_black
    val defaultAvatar: Int = R.drawable.ic_user_profile
    val backIcon: Int = R.drawable.ic_left_arrow_white
}
