/*
 * On selection, sends a room update carrying only the current room's type, subtype and a false
 * flag, and routes the resulting states to ResourceStatusHandler.
 */
package noice.app.modules.live.activity

import noice.app.modules.live.model.CreateRoomRequest
import unnamed.SelectionListener

class CreateRoomListener(private val activity: RoomSettingsActivity) : SelectionListener<Any> {
    override fun onItemSelected(data: Any) {
        // ResourceStatusHandler hides this view again once the update reports SUCCESS or ERROR.
        activity.binding.errorView.showDefaultError()
        val value: CreateRoomRequest = CreateRoomRequest(
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            null,
            activity.liveRoom?.type,
            activity.liveRoom?.subtype,
            false
        )
        activity.liveViewModel.updateRoomById(
            value,
            activity.liveRoom?.id ?: ""
        ).observe(activity, ObserverFunctionWrapper(ResourceStatusHandler(activity)))
    }
}
