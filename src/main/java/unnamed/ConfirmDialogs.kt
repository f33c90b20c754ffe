package unnamed

import android.content.Context
import androidx.appcompat.app.AlertDialog
import noice.app.R
import noice.app.enums.Moderate

/**
 * Small confirm-only dialogs of the live screens.
 */
object ConfirmDialogs {

    /**
     * Tells the current user that their interaction in the room is limited. Only a restricted or
     * demoted status has a message; any other status shows nothing.
     */
    fun showModerationStatus(context: Context, status: String?) {
        if (status != Moderate.RESTRICTED.action && status != Moderate.DEMOTED.action) return
        AlertDialog.Builder(context)
            .setTitle(R.string.restrict_interaction)
            .setMessage(R.string.restrict_interaction_description)
            .setPositiveButton(R.string.mengerti) { dialog, _ -> dialog.dismiss() }
            .show()
    }
}
