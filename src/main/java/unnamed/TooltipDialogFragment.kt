/*
 * Runs a multi-step tooltip tutorial inside a full-screen, undimmed dialog whose content view is a
 * TooltipLayout built from a parcelled TooltipBuilder. showTutorial stores the FragmentManager and
 * enters showTutorialAt, which picks the step and may scroll its target into view. presentTooltip
 * then adds or unhides the dialog and posts displayTooltip onto the target view, which feeds
 * showTooltip. The layout's onNext calls showNextTutorial to advance one index along the same
 * path, while onComplete dismisses. The item list, current index, retry counter and isFinished
 * flag are shared across steps.
 */
package unnamed

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import noice.app.R

class TooltipDialogFragment : DialogFragment() {

    /**
     * Read from the arguments in onCreate; when null, back handling, window background and
     * cancelability settings are all skipped.
     */
    private var builder: TooltipBuilder? = null
    private var listener: SelectionListener<Boolean>? = null
    /**
     * Assigned only by showTutorial, and showNextTutorial dereferences it with !!, so a tutorial
     * must start through showTutorial before it advances.
     */
    private var fragmentManager: FragmentManager? = null
    private var tutorList: ArrayList<TooltipItem>? = null

    /**
     * Stays -1 until showTutorialAt runs; after that it is inside the list's indices, or 0 for an
     * empty list.
     */
    private var currentTutorIndex = -1
    private var retryCount = 0
    /**
     * Also a skip flag inside showTutorialAt: set for an empty list or a step waiting on a scroll,
     * so the direct presentation does not run.
     */
    private var isFinished = false

    companion object {
        fun newInstance(builder: TooltipBuilder): TooltipDialogFragment {
            val args = Bundle()
            val fragment = TooltipDialogFragment()
            // Uses the same key restoreBuilder reads, so the builder comes back with the arguments
            // after fragment recreation.
            args.putParcelable("BUILDER", builder)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        restoreBuilder(arguments)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = object : Dialog(requireContext(), R.style.UglyTooltip) {
            // The default handler is never called: when the builder allows it, the listener gets
            // false with the code shown and the tooltip is dismissed; otherwise the press is
            // ignored.
            override fun onBackPressed() {
                if (builder != null) {
                    builder?.let {
                        if (it.isBackDismissible) {
                            listener?.onItemClicked(false, 77)
                            dismissTooltip()
                        }
                    }
                }
            }
        }
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        return TooltipLayout(requireActivity(), builder)
    }

    override fun onStart() {
        super.onStart()

        val window = (dialog?.window) as Window?
        if (window != null) {
            // Without a builder the background from the dialog theme stays.
            builder?.let { window.setBackgroundDrawableResource(it.backgroundRes) }
            window.setDimAmount(0f) // no dim
            // Set window size to full screen
            window.setLayout(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The cast holds because onCreateView returns a TooltipLayout.
        setupTooltipView(view as TooltipLayout)
    }

    private fun setupTooltipView(view: TooltipLayout) {
        view.setTooltipListener(
            object : TooltipCallback {
                override fun onNext() {
                    showNextTutorial()
                }

                override fun onComplete() {
                    dismissTooltip()
                }
            },
        )

        // With no builder the DialogFragment default cancelability is kept.
        builder?.let { it -> isCancelable = it.isCancelable }
    }

    fun dismissTooltip() {
        // Dismisses first, then hides the layout if the view still exists; any exception is only
        // printed.
        try {
            dismiss()
            (view as? TooltipLayout)?.hide()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun restoreBuilder(args: Bundle?) {
        // A missing key or a value of another type gives a null builder rather than a cast
        // failure.
        builder = args?.get("BUILDER") as? TooltipBuilder
        listener = builder?.listener
    }

    fun clearTooltip() {
        (view as? TooltipLayout)?.hideView()
    }

    private fun showTooltip(
        view: View?,
        text: String,
        showCaseContentPosition: ContentPosition,
        tintBackgroundColor: Int,
        customTarget: IntArray?,
        radius: Int,
        nextButtonText: String?,
        roundedCorner: Int,
        gravity: Int?,
    ) {
        try {
            (this.view as? TooltipLayout)?.let { tooltipView ->
                retryCount = 0
                val item = tutorList!![currentTutorIndex]
                tooltipView.showTutorial(
                    view,
                    text,
                    item.description,
                    currentTutorIndex,
                    tutorList!!.size,
                    showCaseContentPosition,
                    tintBackgroundColor,
                    customTarget,
                    radius,
                    nextButtonText,
                    roundedCorner,
                    gravity,
                    item.arrowRatio,
                    item.window,
                )
            } ?: run {
                // Retries with the same arguments on the main looper after 1000 ms. Trace: count 0
                // schedules a retry, retries raise it to 1, 2 and 3, and at 3 the chain stops,
                // giving four attempts in all.
                if (retryCount < 3) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        retryShowTooltip(
                            view,
                            text,
                            showCaseContentPosition,
                            tintBackgroundColor,
                            customTarget,
                            radius,
                            nextButtonText,
                            roundedCorner,
                            gravity,
                        )
                    }, 1000)
                } else {
                    // Resetting on give-up leaves a full budget for the next step.
                    retryCount = 0
                }
            }
        } catch (e: Throwable) {
            // The tooltip is simply not shown
        }
    }

    private fun retryShowTooltip(
        view: View?,
        text: String,
        showCaseContentPosition: ContentPosition,
        tintBackgroundColor: Int,
        customTarget: IntArray?,
        radius: Int,
        nextButtonText: String?,
        roundedCorner: Int,
        gravity: Int?,
    ) {
        // Raised before the attempt so the limit check in showTooltip counts this retry.
        retryCount++

        showTooltip(
            view,
            text,
            showCaseContentPosition,
            tintBackgroundColor,
            customTarget,
            radius,
            nextButtonText,
            roundedCorner,
            gravity,
        )
    }

    fun showNextTutorial() {
        tutorList?.let {
            // Example: with 3 items and index 2, index 3 is not below the size, so the dialog is
            // dismissed; with no list set nothing happens.
            if ((currentTutorIndex + 1) >= it.size) {
                dismissTooltip()
            } else {
                showTutorialAt(activity, fragmentManager!!, tutorList!!, currentTutorIndex + 1)
            }
        }
    }

    fun showTutorial(
        activity: Activity?,
        fm: FragmentManager,
        tutorList: ArrayList<TooltipItem>,
    ) {
        fragmentManager = fm
        showTutorialAt(activity, fm, tutorList, startIndex = 0)
    }

    /** The TooltipData form of [showTutorial]. */
    fun startTutorial(
        activity: Activity?,
        fm: FragmentManager,
        tutorList: ArrayList<TooltipData>,
    ) = showTutorial(activity, fm, tutorList.mapTo(ArrayList()) { it.toItem() })

    /** The builder's title, which MiniPlayerView sets to the content id (setTag). */
    val builderTitle: String?
        get() = builder?.title

    /**
     * Shows tutorial starting at [startIndex].
     *
     * [onStep] is called with the index of the step about to be shown.
     */
    fun showTutorialAt(
        activity: Activity?,
        fm: FragmentManager,
        tutorList: ArrayList<TooltipItem>,
        startIndex: Int,
        onStep: ((Int) -> Unit)? = null,
    ) {
        // A missing or finishing activity ends the call before any state changes.
        if (activity == null || activity.isFinishing) return
        try {
            this.tutorList = tutorList

            // Out-of-range starts fall back to the first step: with 3 items, 5 or -1 becomes 0.
            currentTutorIndex = startIndex.takeIf { it in tutorList.indices } ?: 0
            isFinished = false

            // Notify the caller about the step change
            onStep?.invoke(currentTutorIndex)

            // Only an empty list gets here: index 0 equals lastIndex + 1, which is 0, so nothing
            // is shown, though onStep has already been called with 0.
            if (currentTutorIndex == tutorList.lastIndex + 1) {
                isFinished = true
            }
            if (isFinished) return

            val tooltipObject = tutorList[currentTutorIndex]

            // Check if it needs scrolling
            var needsScroll = false
            var scrollContainer: ViewGroup? = tooltipObject.scrollContainer
            var scrollTarget: View? = tooltipObject.targetView
            // A step with both a container and a target is deferred: the current tooltip is hidden
            // and scrollToTarget later scrolls and presents the step itself.
            if (scrollContainer != null && scrollTarget != null) {
                needsScroll = true
                clearTooltip()
                // Scroll to the target first; the tooltip is presented afterwards
                scrollContainer.post {
                    scrollToTarget(scrollContainer, scrollTarget, this, activity, fm, tooltipObject)
                }
            }

            if (needsScroll) {
                isFinished = true
            }

            if (!isFinished) {
                presentTooltip(activity, fm, tutorList[currentTutorIndex])
            }
        } catch (e: Exception) {
            // Any failure while setting up a step closes the whole dialog; a failing dismiss is
            // swallowed.
            try {
                dismiss()
            } catch (t: Exception) {
                // Ignore
            }
        }
    }

    private fun presentTooltip(
        activity: Activity?,
        fm: FragmentManager?,
        tooltipObject: TooltipItem,
    ) {
        // Checked again because this also runs from a delayed post after scrolling, when the
        // activity may already be finishing.
        if (activity == null || activity.isFinishing) return

        // Adds the dialog the first time and unhides it when hidden; if it is already visible or
        // no manager is given, it is left as is.
        if (!this.isVisible && fm != null) {
            try {
                when {
                    !this.isAdded ->
                        show(fm, "LOG_TAG")

                    this.isHidden -> {
                        fm.beginTransaction().apply {
                            show(this@TooltipDialogFragment)
                        }.commit()
                    }
                }
            } catch (e: IllegalStateException) {
                // A transaction refused by the manager, such as one after state was saved, skips
                // this step entirely.
                return
            }
        }
        // Each presented step needs a target view; its values are read now and drawn once the
        // target's queued work has run.
        val targetView = tooltipObject.targetView!!
        val text = tooltipObject.text
        val nextButtonText = tooltipObject.nextButtonText
        val contentPosition = tooltipObject.contentPosition
        val tintBackgroundColor = tooltipObject.tintBackgroundColor
        val customTarget = tooltipObject.customTarget
        val radius = tooltipObject.radius
        targetView.post {
            displayTooltip(
                this@TooltipDialogFragment,
                targetView,
                text,
                contentPosition,
                tintBackgroundColor,
                customTarget,
                radius,
                nextButtonText,
                tooltipObject,
            )
        }
    }

    private fun scrollToTarget(
        scrollContainer: ViewGroup,
        viewToFocus: View,
        fragment: TooltipDialogFragment,
        activity: Activity,
        fm: FragmentManager,
        tooltipObject: TooltipItem,
    ) {
        // Only ScrollView and NestedScrollView are handled; for any other container nothing is
        // scrolled or presented, so that step is not shown.
        when (scrollContainer) {
            is android.widget.ScrollView -> {
                val location = IntArray(2)
                // The vertical offset in index 1 becomes the scroll destination, with x kept at 0.
                BitmapUtils.computeLocationInParent(viewToFocus, scrollContainer, location)
                scrollContainer.smoothScrollTo(0, location[1])
                // The 350 ms delay lets the smooth scroll move before the step is drawn at the
                // target's new position.
                scrollContainer.postDelayed({
                    fragment.presentTooltip(activity, fm, tooltipObject)
                }, 350)
            }
            is androidx.core.widget.NestedScrollView -> {
                // Repeats the ScrollView steps because the two classes share no supertype
                // declaring smoothScrollTo.
                val location = IntArray(2)
                BitmapUtils.computeLocationInParent(viewToFocus, scrollContainer, location)
                scrollContainer.smoothScrollTo(0, location[1])
                scrollContainer.postDelayed({
                    fragment.presentTooltip(activity, fm, tooltipObject)
                }, 350)
            }
        }
    }

    private fun displayTooltip(
        fragment: TooltipDialogFragment,
        view: View,
        text: String,
        tooltipContentPosition: ContentPosition,
        tintBackgroundColor: Int,
        location: IntArray,
        radius: Int,
        nextButtonText: String?,
        tooltipObject: TooltipItem,
    ) {
        // The item's customTarget arrives here as location and goes on as customTarget, with the
        // item's rounded corner and gravity added.
        fragment.showTooltip(
            view = view,
            text = text,
            showCaseContentPosition = tooltipContentPosition,
            tintBackgroundColor = tintBackgroundColor,
            customTarget = location,
            radius = radius,
            nextButtonText = nextButtonText,
            roundedCorner = tooltipObject.roundedCorner,
            gravity = tooltipObject.gravity,
        )
    }
}
