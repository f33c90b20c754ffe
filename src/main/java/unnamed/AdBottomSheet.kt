/*
 * Builds the ad sheet's views in code and keeps the shown values in plain fields apart from the
 * views. bindAd and updateProgress only store values and call render, which writes to whichever
 * views exist. onCreateView renders once more, so values set before the sheet is shown still
 * appear. onDestroyView drops the view references, so later updates are kept but drawn nowhere
 * until a new view is made.
 */
package unnamed

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import noice.app.R
import noice.app.exoplayer.CompanionAdView
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData

/**
 * Sheet shown while a video ad plays: what is playing after the ad, the ad's title and its
 * progress. The player pushes progress through updateProgress and closes it when the ad ends.
 */
class AdBottomSheet : BottomSheetDialogFragment() {

    companion object {
        private const val TAG = "AdBottomSheet"

        fun newInstance(): AdBottomSheet = AdBottomSheet()
    }

    private var companionSlot: CompanionAdView? = null
    private var titleText: String? = null
    private var adTitleText: String? = null
    /**
     * Percent of the ad played; the bar's max is 100, so a value of 50 fills it halfway.
     */
    private var progress: Int = 0
    private var position: String = ""
    private var duration: String = ""

    private var titleView: TextView? = null
    private var adTitleView: TextView? = null
    private var progressBar: ProgressBar? = null
    private var timeView: TextView? = null

    /** The player's companion slot, which shows the ad's companion banner beside this sheet. */
    fun attachCompanionSlot(slot: CompanionAdView?) {
        companionSlot = slot
    }

    fun bindAd(data: ExoNotificationData?, event: AdEventCustom?) {
        titleText = data?.title
        adTitleText = event?.ad?.title
        render()
    }

    fun updateProgress(progress: Int, position: String, duration: String) {
        this.progress = progress
        this.position = position
        this.duration = duration
        render()
    }

    fun show(fragmentManager: FragmentManager) {
        // Skipped once the manager has saved its state, because a show commit would then throw;
        // the sheet simply does not appear.
        if (!fragmentManager.isStateSaved) show(fragmentManager, TAG)
    }

    fun close() {
        companionSlot = null
        // Allows state loss so that closing works even after the host saved its state; when the
        // sheet was never added, nothing is dismissed.
        if (isAdded) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val ctx = inflater.context
        val pad = ctx.resources.getDimensionPixelSize(R.dimen.dp16)
        val root = LinearLayout(ctx).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
        }
        titleView = TextView(ctx).also { root.addView(it) }
        adTitleView = TextView(ctx).also { root.addView(it) }
        progressBar = ProgressBar(ctx, null, android.R.attr.progressBarStyleHorizontal).apply { max = 100 }
            .also { root.addView(it, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)) }
        timeView = TextView(ctx).apply { gravity = Gravity.END }.also { root.addView(it) }
        render()
        return root
    }

    override fun onDestroyView() {
        titleView = null
        adTitleView = null
        progressBar = null
        timeView = null
        super.onDestroyView()
    }

    private fun render() {
        // Null texts become empty, so a cleared value wipes what was shown before.
        titleView?.text = titleText ?: ""
        adTitleView?.text = adTitleText ?: ""
        progressBar?.progress = progress
        // An empty duration blanks the line; otherwise a position of "0:05" and a duration of
        // "0:30" give "0:05 / 0:30".
        timeView?.text = if (duration.isEmpty()) "" else "$position / $duration"
    }
}
