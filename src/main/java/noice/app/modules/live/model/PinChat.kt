/*
 * Parcelable pinned live-chat message, with who pinned it and its id.
 */
package noice.app.modules.live.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import noice.app.model.user.User
import noice.app.modules.live.model.message.LiveMessage

@Parcelize
data class PinChat(
    var comment: LiveMessage?,
    var pinnedBy: User? = null,
    var id: String? = null
) : Parcelable {

    /**
     * Copies fields from a PinChatImpl; a null argument leaves all three null.
     */
    constructor(pinChatImpl: PinChatImpl?) : this(
        pinChatImpl?.getComment(),
        pinChatImpl?.getPinnedBy(),
        pinChatImpl?.getId()
    )
}
