package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import noice.app.R

/** Explains what recording a live does (the room form's recording option); its one button closes it. */
class RecordingHintDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.recording_hint_title)
            .setMessage(R.string.recording_hint_message)
            .setPositiveButton(R.string.mengerti) { dialog, _ -> dialog.dismiss() }
            .create()

    companion object {
        fun newInstance(): RecordingHintDialog = RecordingHintDialog()
    }
}
