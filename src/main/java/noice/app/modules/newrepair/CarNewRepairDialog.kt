package noice.app.modules.newrepair

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import noice.app.R

/**
 * Shown over the QR login screen of a head unit (a new unit or one put in as a replacement) that
 * has no logged-in user yet; DialogLauncher creates it by name (NEW_OR_REPLACEMENT). While it is
 * showing, QrLoginViewModel skips its polls of the QR code; closing it lets the polling go on.
 */
class CarNewRepairDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.car_new_repair_title)
            .setMessage(R.string.car_new_repair_message)
            .setPositiveButton(R.string.car_dialog_continue) { _, _ -> dismiss() }
            .create()
}
