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

    /**
     * Shown when a room that records has ended but its recording has no content yet: the
     * recording is still being processed and will appear later.
     */
    fun showDialog(context: Context) {
        AlertDialog.Builder(context)
            .setTitle(R.string.you_can_come_back_again_room_ended)
            .setMessage(R.string.live_recording_processing)
            .setPositiveButton(R.string.mengerti) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Title and message above a button that only closes ([negativeText]) and one that hands true
     * to [listener] ([positiveText]); empty button texts fall back to "Batal" and "Okay".
     */
    fun showConfirmationDialog(
        context: Context,
        title: String,
        message: String,
        negativeText: String,
        positiveText: String,
        listener: SelectionListener<Boolean>
    ): AlertDialog = DialogUtils.showChoiceDialog(
        context, title, message,
        negativeText.ifEmpty { context.getString(R.string.batal) },
        positiveText.ifEmpty { context.getString(R.string.okay) },
        listener
    )

    /** The downloads page's "download again" prompt, in the same form as [showConfirmationDialog]. */
    fun showRedownloadDialog(
        context: Context,
        title: String,
        message: String,
        negativeText: String,
        positiveText: String,
        listener: SelectionListener<Boolean>
    ): AlertDialog = showConfirmationDialog(context, title, message, negativeText, positiveText, listener)
}
