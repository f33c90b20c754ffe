/*
 * A bottom sheet that lists the fixed speeds in SPEEDS under a title, built in code as TextViews
 * in a vertical LinearLayout. The current speed comes in the arguments from newInstance and marks
 * its row as selected. A tap posts the chosen speed as a sticky UPDATE_PLAYER_SPEED PlayerEvent
 * and closes the sheet.
 */
package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.player.models.PlayerEvent

/**
 * Lets the user pick the playback speed. The choice is posted as UPDATE_PLAYER_SPEED, which the player
 * activity hands to its control view (that sets it on the player).
 */
class PlaybackSpeedDialog : BottomSheetDialogFragment() {

    /**
     * This is read from the arguments on each access, so it survives recreation of the fragment.
     * requireArguments throws if the fragment was not made through newInstance.
     */
    private val current get() = requireArguments().getFloat("current")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val list = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val padding = (16 * resources.displayMetrics.density).toInt()
        list.addView(TextView(ctx).apply {
            text = getString(R.string.playback_speed_title)
            setPadding(padding, padding, padding, padding)
        })
        for (speed in SPEEDS) {
            list.addView(TextView(ctx).apply {
                // The decimal point is shown as a comma, so 1.25f shows as "1,25" and 1f as "1,0".
                text = getString(R.string.playback_speed, speed.toString().replace(".", ","))
                // This is an exact float comparison. A current value outside SPEEDS, such as 1.1f,
                // selects no row.
                isSelected = speed == current
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    PlayerEvent(PlayerEvent.UPDATE_PLAYER_SPEED, speed as Any).postSticky()
                    // dismissAllowingStateLoss is used so that a tap arriving after the state was
                    // saved does not throw.
                    dismissAllowingStateLoss()
                }
            })
        }
        return list
    }

    companion object {
        private val SPEEDS = listOf(0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f)

        fun newInstance(current: Float): PlaybackSpeedDialog = PlaybackSpeedDialog().apply { arguments = Bundle().apply { putFloat("current", current) } }
    }
}
