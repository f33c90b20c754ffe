package unnamed

import android.content.Context
import android.widget.CheckBox
import android.widget.FrameLayout
import androidx.appcompat.app.AlertDialog
import noice.app.R

/**
 * Confirmation dialogs of the live room screens.
 */
object DialogUtils {

    /**
     * Title, message, and an optional "also ..." check box ([checkboxText]) above a negative and a
     * positive button. The negative button only closes. The positive button runs [positiveClick],
     * then [secondaryClick] when the box is ticked or [thirdClick] when it is not (remove a
     * participant: ticked blocks, unticked kicks).
     */
    fun showConfirmationDialog(
        context: Context,
        title: String,
        message: String,
        checkboxText: String? = null,
        negativeText: String? = null,
        positiveText: String? = null,
        positiveClick: (() -> Unit)? = null,
        secondaryClick: (() -> Unit)? = null,
        thirdClick: (() -> Unit)? = null,
    ): AlertDialog {
        val checkBox = checkboxText?.let { CheckBox(context).apply { text = it } }
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(negativeText ?: context.getString(R.string.batal), null)
            .setPositiveButton(positiveText ?: context.getString(R.string.okay)) { _, _ ->
                positiveClick?.invoke()
                if (checkBox?.isChecked == true) secondaryClick?.invoke() else thirdClick?.invoke()
            }
        if (checkBox != null) {
            val padding = context.resources.getDimensionPixelSize(R.dimen.dp16)
            builder.setView(FrameLayout(context).apply {
                setPadding(padding, 0, padding, 0)
                addView(checkBox)
            })
        }
        return builder.show()
    }

    /**
     * Title and message above two buttons: [button1] only closes, [button2] hands true to [listener].
     */
    fun showChoiceDialog(
        context: Context,
        title: String,
        message: String,
        button1: String,
        button2: String,
        listener: SelectionListener<Boolean>,
    ): AlertDialog = showConfirmationDialog(
        context = context,
        title = title,
        message = message,
        negativeText = button1,
        positiveText = button2,
        positiveClick = { listener.onItemSelected(true) },
    )
}
