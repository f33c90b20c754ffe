/*
 * Ends the dialog's live room: after an internet check, it sends a request with "ended", the
 * room's type and its subtype, and passes the outcome to EndRoomResultHandler.
 */
package unnamed

import android.view.View
import noice.app.R
import noice.app.modules.live.model.CreateRoomRequest

class EndRoomCallback(
    private val dialog: PodcastEpisodeMenuDialog,
) : SelectionCallback<Any> {

    override fun onClick(data: Any) {
        // An offline click stops here with a snackbar, so no request is sent and binding.w keeps
        // its visibility.
        if(!NetworkUtils.isConnected(dialog.mContext)) {
            AppUtils.showSnackbar(dialog.mContext, dialog.getString(R.string.this_action_requires_internet))
            return
        }

        val newRoom = CreateRoomRequest("ended")
        newRoom.type = dialog.liveRoom?.type
        newRoom.subtype = dialog.liveRoom?.subtype

        dialog.binding.w.visibility = View.VISIBLE
        dialog.viewModel
            .createRoom(dialog.liveRoom?.id ?: "", newRoom)
            .observe(dialog.viewLifecycleOwner, ObserverWrapper(EndRoomResultHandler(dialog)))
    }
}
