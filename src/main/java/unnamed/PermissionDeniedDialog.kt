/*
 * An AlertDialog fragment whose title, message, button texts and optional icon travel in its
 * arguments bundle. build writes that bundle and onCreateDialog reads it back. The listener is
 * held in a field set by build, and taps are forwarded only while it is non-null.
 */
package unnamed

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment

/**
 * Explains why a permission is needed after the user denied it. The primary button reports true
 * and the secondary button false to the listener (showPermissionDialog then opens the app's
 * settings or asks again); both close the dialog.
 */
class PermissionDeniedDialog : DialogFragment() {

    /**
     * This is null until build sets it. The ?. in the button handlers makes a tap do nothing
     * without it.
     */
    private var listener: SelectionListener<Boolean>? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        val builder = AlertDialog.Builder(requireContext())
            .setTitle(args.getString(ARG_TITLE))
            .setMessage(args.getString(ARG_DESCRIPTION))
            .setPositiveButton(args.getString(ARG_PRIMARY)) { _, _ -> listener?.onItemSelected(true) }
            .setNegativeButton(args.getString(ARG_SECONDARY)) { _, _ -> listener?.onItemSelected(false) }
        // A value of 0 means no icon. build stores 0 for a null drawable, and 0 is never a valid
        // resource id.
        val drawable = args.getInt(ARG_DRAWABLE, 0)
        if (drawable != 0) {
            builder.setIcon(drawable)
        }
        return builder.create()
    }

    companion object {
        private const val ARG_TITLE = "title"
        private const val ARG_DESCRIPTION = "description"
        private const val ARG_PRIMARY = "primaryButtonText"
        private const val ARG_SECONDARY = "secondaryButtonText"
        private const val ARG_DRAWABLE = "drawable"

        fun build(
            title: String,
            description: String,
            listener: SelectionListener<Boolean>,
            primaryButtonText: String,
            secondaryButtonText: String,
            drawable: Int?,
        ): PermissionDeniedDialog = PermissionDeniedDialog().apply {
            this.listener = listener
            // The texts go into the arguments so onCreateDialog can read them each time the dialog
            // is created.
            arguments = bundleOf(
                ARG_TITLE to title,
                ARG_DESCRIPTION to description,
                ARG_PRIMARY to primaryButtonText,
                ARG_SECONDARY to secondaryButtonText,
                ARG_DRAWABLE to (drawable ?: 0),
            )
        }
    }
}
