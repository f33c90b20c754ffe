package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import noice.app.R

/**
 * Tells the user that a newer version of the app is ready to install. Accepting hands the choice
 * to the hosting activity through its SelectionListener (HomeActivity then forces the in-app
 * update); closing just dismisses the dialog.
 */
class UpdateDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.app_update_content_title)
            .setMessage(R.string.app_update_content_text)
            .setPositiveButton(R.string.okay) { _, _ ->
                @Suppress("UNCHECKED_CAST")
                (activity as? SelectionListener<Any>)?.onItemSelected(true)
            }
            .setNegativeButton(R.string.tutup, null)
            .create()

    companion object {
        fun newInstance(): UpdateDialog = UpdateDialog()
    }
}
