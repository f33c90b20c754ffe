/*
 * Parcelable model of a pinned chat in a live room, where a nullable Details wraps an optional
 * PinnedComment holding the message and the user who pinned it. The getters flatten that chain so
 * callers can read the pin id, message or pinner in one call.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.user.User
import noice.app.modules.live.model.message.LiveMessage

@Parcelize
data class PinChatImpl (
    val details: Details? = null
): Parcelable{

    @Parcelize
    data class Details(
        val pinnedComment: PinnedComment?=null,
        val description: String? = null,
        val title: String? = null,
        val data: RoomData? = null
    ): Parcelable

    @Parcelize
    data class PinnedComment(
        var id:         String?     = null,
        var comment:    LiveMessage? = null,
        var pinnedBy:   User?       = null
    ): Parcelable

    /**
     * Each getter returns null when details or pinnedComment is absent.
     */
    fun getId(): String?{
        return details?.pinnedComment?.id
    }

    fun getComment(): LiveMessage?{
        return details?.pinnedComment?.comment
    }
    fun getPinnedBy(): User?{
        return details?.pinnedComment?.pinnedBy
    }
}
