package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import noice.app.R
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel

/**
 * The host's "manage room" sheet for one room (ROOM_ID): it asks whether to delete the room and, on
 * yes, hands the choice to [listener] when one is set (the room menu's CreateRoomListener hides the
 * ended room's recording) and closes. Otherwise it cancels the room with the same status request
 * the room settings screen sends: on success the live screens hear LiveTrigger's RoomDeleted,
 * [RoomCallback.onRoomDeleted] runs and the sheet closes.
 */
class RoomDialog : BaseBottomSheetFragment() {

    fun interface RoomCallback {
        fun onRoomDeleted()
    }

    companion object {
        fun newInstance(roomId: String, callback: RoomCallback): RoomDialog {
            val dialog = RoomDialog()
            dialog.arguments = Bundle().apply { putString("ROOM_ID", roomId) }
            dialog.callback = callback
            return dialog
        }
    }

    private val viewModel: ChannelPodcastViewModel by viewModels()
    private var callback: RoomCallback? = null
    var listener: SelectionListener<Any>? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val pad = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        return LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(ctx).apply { setText(R.string.delete_room_dialog_title) })
            addView(TextView(ctx).apply { setText(R.string.deleted_rooms_cant_be_used) })
            addView(Button(ctx).apply {
                setText(R.string.delete)
                setOnClickListener { deleteRoom(it) }
            })
            addView(Button(ctx).apply {
                setText(R.string.not)
                setOnClickListener { dismiss() }
            })
        }
    }

    private fun deleteRoom(button: View) {
        if (!NetworkUtils.isConnected(button.context)) {
            AppUtils.showSnackbar(button.context, getString(R.string.this_action_requires_internet))
            return
        }
        val roomId = arguments?.getString("ROOM_ID") ?: ""
        listener?.let { it.onItemSelected(roomId); return dismiss() }
        button.isEnabled = false
        viewModel.createRoom(roomId, CreateRoomRequest(status = "cancelled")).observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                LiveTrigger.notifyRoomDeleted(roomId)
                callback?.onRoomDeleted()
                dismiss()
            } else if (resource?.status == ResourceStatus.ERROR) {
                button.isEnabled = true
            }
        }
    }
}
