package noice.app.modules.dashboard.fragment.component

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import noice.app.R

/**
 * Shown on a car (head unit) when a premium content is tapped without premium access
 * (SegmentView, through DialogLauncher's PREMIUM_PLAYBACK, which creates it by name): tells the
 * user that the content needs a premium subscription instead of opening it.
 */
class CarPremiumPlaybackDialogInfoDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setTitle(R.string.car_premium_playback_title)
            .setMessage(R.string.car_premium_playback_message)
            .setPositiveButton(R.string.car_dialog_continue) { _, _ -> dismiss() }
            .create()
}
