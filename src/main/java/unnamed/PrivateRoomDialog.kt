package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import noice.app.R

/** Explains what a private room is (the room form's private option); its one button closes it. */
class PrivateRoomDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.private_room_hint_title)
            .setMessage(R.string.private_room_hint_message)
            .setPositiveButton(R.string.mengerti) { dialog, _ -> dialog.dismiss() }
            .create()

    companion object {
        fun newInstance(): PrivateRoomDialog = PrivateRoomDialog()
    }
}
