/*
 * Applies live-room events to RoomSettingsActivity: ended, pinned-chat, status and go-live events
 * close the screen, while an edit refreshes the room shown in place.
 */
package noice.app.modules.live.activity

import kotlinx.coroutines.flow.FlowCollector
import noice.app.modules.live.event.LiveTrigger
import unnamed.AppUtils
import unnamed.ReadMoreTextView2

class LiveTriggerCollector(private val activity: RoomSettingsActivity) : FlowCollector<LiveTrigger.Event> {
    override suspend fun emit(value: LiveTrigger.Event) {
        if (value is LiveTrigger.Event.RoomEnded) {
            activity.finish()
        } else if (value is LiveTrigger.Event.PinnedChatUpdated) {
            activity.finish()
        } else if (value is LiveTrigger.Event.RoomEdited) {
            val room = value.room
            // Runs before liveRoom is replaced, so it receives both the old room and the edited
            // one.
            AppUtils.notifyRoomChanges(activity.liveRoom, room, activity, activity.binding)
            activity.liveRoom = room
            // bindHostInfo and the title and description below read liveRoom, so they must come
            // after the assignment.
            activity.bindHostInfo()
            activity.binding.titleText.setText(activity.liveRoom?.title)
            // A null description is shown as empty text.
            ReadMoreTextView2.Builder(activity).setMaxLines(2, 1).setAnimateChanges(true).build().setTrimmedText(activity.binding.descriptionText, activity.liveRoom?.description ?: "")
        } else if (value is LiveTrigger.Event.RoomStatusUpdated) {
            activity.finish()
        } else if (value is LiveTrigger.Event.RoomLived) {
            activity.finish()
        }
    }
}
