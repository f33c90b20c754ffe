package unnamed

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import noice.app.R
import noice.app.model.eventbus.EventMessage
import org.greenrobot.eventbus.EventBus

/**
 * The one-time intro of the clip player, shown by ClipsActivity until it has been seen. Closing
 * it posts EventMessage code 166, on which ClipsActivity records the intro as seen (locally and
 * in the user's server preference).
 */
class ClipsIntroDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        MaterialAlertDialogBuilder(requireContext())
            .setTitle(R.string.clips_intro_title)
            .setMessage(R.string.clips_intro_message)
            .setPositiveButton(R.string.okay) { dialog, _ -> dialog.dismiss() }
            .create()

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        EventBus.getDefault().post(EventMessage(true, 166))
    }

    companion object {
        fun newInstance(): ClipsIntroDialog = ClipsIntroDialog()
    }
}
