/*
 * Applies an incoming LiveRoom to the stream: it first copies title, description, flags and pinned
 * comment into the view state, then reports edits against the room still held in state, and only
 * then stores the new fields in state. That order matters because the edit checks compare old
 * against new; running them after setState would compare the incoming room against its own new
 * fields.
 */
package noice.app.modules.live.stream

import android.util.Log
import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.stream.common.UiAction
import noice.app.utils.PrefUtils
import unnamed.NullSafe
import unnamed.LiveRoomHelper2

class RoomUpdateHandler(
    private val manager: LiveStreamManager,
) : (LiveRoom) -> Unit {
    override fun invoke(it: LiveRoom) {
        val config = PrefUtils.getLiveConfig()
        // Chat availability comes from the saved live config, not the room; a missing config or
        // flag counts as disabled.
        val enabled = NullSafe.orFalse(config?.isLiveChatEnabled)

        val context = BaseApplication.instance

        val availability = if (enabled) R.string.komentar else R.string.dimatikan

        val coverPhotoUrl = it.data?.coverPhotoUrl

        // The cover changes only for a non-empty URL that differs from the stored one, so a null
        // or empty URL keeps the old cover.
        val isChanged =
            (!coverPhotoUrl.isNullOrEmpty()) &&
                (coverPhotoUrl != manager.stateFlow.value.room.data?.coverPhotoUrl)

        with(manager.viewState) {
            roomTitle.value = it.title
            roomDescription.value = it.description
            if (isChanged) {
                this.coverPhotoUrl.value = coverPhotoUrl
            }
            chatInputBox.enable.value = enabled
            chatInputBox.label.value = context.getString(availability)
            isVirtualGiftsEnabled.value = NullSafe.orFalse(it.data?.isVirtualGiftsEnabled)
            isLiveRoomReactionsEnabled.value =
                NullSafe.orFalse(it.data?.isLiveRoomReactionsEnabled)
            // Gift and reaction flags are written twice, to the main view state and to joinFlags.
            joinFlags.giftsEnabled.value = NullSafe.orFalse(it.data?.isVirtualGiftsEnabled)
            joinFlags.reactionsEnabled.value = NullSafe.orFalse(it.data?.isLiveRoomReactionsEnabled)
            pinComment.value = it.pinnedComment?.comment?.chatText
        }

        val editChecker = LiveRoomHelper2
        editChecker.notifyRoomUpdates(manager.stateFlow.value.room, it, RoomEditMessageHandler(manager))
        if (editChecker.hasRoomInfoChanged(manager.stateFlow.value.room, it)) {
            manager.sendUiAction(UiAction.Edited(editChecker.buildNotificationData(it)))
        }

        manager.setState(
            manager.stateFlow.value.copy(
                room =
                    manager.stateFlow.value.room.copy(
                        description = it.description,
                        title = it.title,
                        data = it.data,
                        pinnedComment = it.pinnedComment,
                    ),
            ),
        )

        Log.d("room edited", manager.stateFlow.value.room.description.orEmpty())
    }
}
