package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import noice.app.R

/**
 * Explains the room's diamonds: the owner (the room's gift receiver) is told where their diamonds
 * come from, everyone else how to give some.
 */
class DiamondDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val isOwner = arguments?.getBoolean(KEY_IS_OWNER) ?: false
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.diamond_dialog_title)
            .setMessage(if (isOwner) R.string.diamond_dialog_owner_message else R.string.diamond_dialog_listener_message)
            .setPositiveButton(R.string.mengerti) { dialog, _ -> dialog.dismiss() }
            .create()
    }

    companion object {
        private const val KEY_IS_OWNER = "is_owner"

        fun newInstance(isOwner: Boolean) = DiamondDialog().apply {
            arguments = Bundle().apply { putBoolean(KEY_IS_OWNER, isOwner) }
        }
    }
}
