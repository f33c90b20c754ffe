package unnamed

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R

/**
 * Lets the user pick when playback stops: off (0), after 15 to 60 minutes, or at the end of the episode
 * (9999). The choice goes to the Listener (the player controls), which hands it on to the player.
 */
class SleepTimerDialog : BottomSheetDialogFragment() {

    fun interface Listener {
        fun onSleepTimeSelected(sleepTime: Int)
    }

    private var listener: Listener? = null
    private val selected get() = requireArguments().getInt("current")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = requireContext()
        val list = LinearLayout(ctx).apply { orientation = LinearLayout.VERTICAL }
        val padding = (16 * resources.displayMetrics.density).toInt()
        list.addView(TextView(ctx).apply {
            text = getString(R.string.sleep_timer_title)
            setPadding(padding, padding, padding, padding)
        })
        for (minutes in OPTIONS) {
            list.addView(TextView(ctx).apply {
                text = when (minutes) {
                    0 -> getString(R.string.sleep_timer_off)
                    END_OF_EPISODE -> getString(R.string.sleep_timer_end_of_episode)
                    else -> getString(R.string.sleep_timer_minutes, minutes)
                }
                isSelected = minutes == selected
                setPadding(padding, padding, padding, padding)
                setOnClickListener {
                    // A dialog that the activity recreated finds its listener, a view, again by its id.
                    (listener ?: activity?.findViewById<View>(requireArguments().getInt("listenerId")) as? Listener)?.onSleepTimeSelected(minutes)
                    dismissAllowingStateLoss()
                }
            })
        }
        return list
    }

    companion object {
        private const val END_OF_EPISODE = 9999
        private val OPTIONS = listOf(0, 15, 30, 45, 60, END_OF_EPISODE)

        /** current: the timer set now (shown as selected); entitySubType: what plays (kept for the caller's analytics). */
        fun newInstance(current: Int, listener: Listener, entitySubType: String?): SleepTimerDialog =
            SleepTimerDialog().apply {
                this.listener = listener
                arguments = Bundle().apply {
                    putInt("current", current)
                    putInt("listenerId", (listener as? View)?.id ?: View.NO_ID)
                }
            }

        fun create(current: Int, listener: Listener, entitySubType: String?): SleepTimerDialog =
            newInstance(current, listener, entitySubType)
    }
}
