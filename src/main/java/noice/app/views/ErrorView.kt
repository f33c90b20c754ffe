/*
 * A full-size overlay that shows exactly one of four sub-layouts: the default progress layout, an
 * error layout with text and an optional retry button, a downloads layout for offline errors, or a
 * container holding one inflated custom layout. Each show method hides the other sub-layouts,
 * shows its own, then makes the whole view visible, and hide() sets it back to GONE. Button taps
 * either run a Runnable given by the caller or post events on the default EventBus. handleError
 * picks the downloads or the default error state by the message text and logs an analytics event.
 */
package noice.app.views

import android.content.Context
import android.content.res.TypedArray
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import noice.app.R
import noice.app.model.eventbus.EventMessage
import noice.app.modules.indexpages.model.OpenIndexEvent
import unnamed.AnalyticsEvents
import unnamed.ErrorViewBinding
import androidx.core.content.ContextCompat
import org.greenrobot.eventbus.EventBus

class ErrorView : FrameLayout {

    private lateinit var ctx: Context
    /**
     * Bottom padding in pixels; stays 0 with the one-argument constructor, and is -1 when the
     * attribute is absent.
     */
    private var padding: Int = 0
    private lateinit var binding: ErrorViewBinding

    /**
     * Reads no styled attributes, so no bottom padding is applied.
     */
    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initAttributes(context, attrs)
    }

    private fun init(context: Context) {
        this.ctx = context
        binding = ErrorViewBinding.inflate(LayoutInflater.from(context), this, true)

        // A clickable view consumes touches, so taps on the overlay do not reach the content
        // behind it.
        isClickable = true
        isFocusable = true
        visibility = View.GONE
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        this.ctx = context
        binding = ErrorViewBinding.inflate(LayoutInflater.from(context), this, true)

        isClickable = true
        isFocusable = true
        visibility = View.GONE
        // Optional bottom padding for the error and downloads layouts; -1 when not set.
        val a: TypedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.ErrorView,
            0, 0
        )
        // Index 0 is the first attribute of R.styleable.ErrorView, returned in pixels, e.g. 16dp
        // at 2x density gives 32.
        padding = a.getDimensionPixelSize(0, -1)
        a.recycle()
        if (padding != -1) applyPadding()
    }

    /**
     * Forwards the retry tap to returnButton, so both buttons run the Runnable from
     * setOnReturnClick; before that call, nothing happens.
     */
    private fun clickRetryButton(errorView: ErrorView, view: View) {
        errorView.binding.returnButton.performClick()
    }

    private fun applyPadding() {
        // setPadding replaces all four sides, so any left, top or right padding from the layout
        // becomes 0.
        binding.errorLayout.setPadding(0, 0, 0, padding)
        binding.downloadsLayout.setPadding(0, 0, 0, padding)
    }

    fun setBackToHomeVisibility(visibility: Int) {
        binding.backToHomeButton.visibility = visibility
    }

    fun setLayoutBackground(color: Int) {
        // color is a color resource id resolved here, not an ARGB value.
        binding.backgroundLayout.setBackgroundColor(ContextCompat.getColor(ctx, color))
    }

    fun setAllLayoutBackgrounds(color: Int) {
        val bgColor = ContextCompat.getColor(ctx, color)
        binding.backgroundLayout.setBackgroundColor(bgColor)
        binding.downloadsLayout.setBackgroundColor(bgColor)
        // defaultLayout and customContainer keep their own backgrounds.
        binding.errorLayout.setBackgroundColor(bgColor)
    }

    /**
     * Show error with retry button.
     */
    fun showError(errorMsg: String, showRetry: Boolean) {
        /*show error state*/
        binding.defaultLayout.visibility = View.GONE
        binding.downloadsLayout.visibility = View.GONE
        binding.customContainer.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE

        binding.errorText.text = errorMsg
        if (showRetry) {
            binding.retryButton.visibility = View.VISIBLE
        } else {
            binding.retryButton.visibility = View.GONE
        }

        visibility = View.VISIBLE
        // Set on each call, replacing any earlier back-to-home listener.
        binding.backToHomeButton.setOnClickListener { postRefreshEvent(it) }
    }

    fun showDefaultError() {
        /*show error state*/
        binding.defaultLayout.visibility = View.GONE
        binding.downloadsLayout.visibility = View.GONE
        binding.customContainer.visibility = View.GONE
        binding.errorLayout.visibility = View.VISIBLE

        visibility = View.VISIBLE
        // Unlike showError, this leaves errorText and the retry button as a previous call set
        // them.
        binding.backToHomeButton.setOnClickListener { postReloadEvent(it) }
    }

    /**
     * A null or other non-matching error takes the else branch; runnable is used only in the
     * downloads branch.
     */
    fun handleError(
        error: String? = "",
        runnable: Runnable? = null,
        type: String? = "",
        errorName: String? = ""
    ) {
        // Exact match against the localized string, e.g. the "requires internet" text shows the
        // downloads state and logs "No Internet" as the error name.
        if (error == ctx.getString(R.string.this_action_requires_internet)) {
            showDownloadsState(runnable)
            val bundle = Bundle()
            bundle.putString("error type", type)
            bundle.putString("error name", "No Internet")
            AnalyticsEvents.trackBundleEvent(ctx, "error encountered", bundle)
        } else {
            showDefaultError()
            val bundle = Bundle()
            bundle.putString("error type", type)
            bundle.putString("error name", errorName)
            AnalyticsEvents.trackBundleEvent(ctx, "error encountered", bundle)
        }
    }

    /**
     * Show custom view as a state.
     *
     * @param layout Layout resource of the custom view, or null to show the default layout.
     */
    fun showCustomLayout(layout: Int? = null) {
        binding.downloadsLayout.visibility = View.GONE
        binding.errorLayout.visibility = View.GONE
        if (layout != null) {
            binding.defaultLayout.visibility = View.GONE
            // Inflates only into an empty container, so a later call with a different layout shows
            // the first one again; replaceCustomLayout swaps it.
            if (binding.customContainer.childCount == 0) {
                val view = View.inflate(ctx, layout, null)
                binding.customContainer.addView(view)
            }
            // hide() calls showOriginal to undo this.
            binding.customContainer.showSkeleton()
            binding.customContainer.visibility = View.VISIBLE
        } else {
            binding.customContainer.visibility = View.GONE
            binding.defaultLayout.visibility = View.VISIBLE
        }
        visibility = View.VISIBLE
    }

    fun replaceCustomLayout(layout: Int?) {
        // With a null layout the existing child is kept and only the default layout shows.
        if ((layout != null) && (binding.customContainer.childCount > 0)) {
            binding.customContainer.removeViewAt(0)
        }
        showCustomLayout(layout)
    }

    fun hide() {
        binding.customContainer.showOriginal()
        visibility = View.GONE
    }

    // The names the screens call the same states by: clearing the overlay before a new load, and
    // showing a loading layout (the default one when none is given).
    fun reset() = hide()
    fun resetState() = hide()
    fun resetError() = hide()
    fun hideError() = hide()
    fun clear() = hide()
    fun hideShimmer() = hide()
    fun showLoading(layout: Int? = null) = showCustomLayout(layout)
    fun showShimmer(layout: Int? = null) = showCustomLayout(layout)

    /** The loading state: only the default (progress) layout shows. */
    fun showProgress() {
        binding.errorLayout.visibility = View.GONE
        binding.downloadsLayout.visibility = View.GONE
        binding.customContainer.visibility = View.GONE
        binding.defaultLayout.visibility = View.VISIBLE
        visibility = View.VISIBLE
    }

    /**
     * Show Downloads state.
     */
    fun showDownloadsState(runnable: Runnable? = null) {
        /*show error state*/
        binding.defaultLayout.visibility = View.GONE
        binding.errorLayout.visibility = View.GONE
        binding.customContainer.visibility = View.GONE
        binding.downloadsLayout.visibility = View.VISIBLE
        // The downloads tap first posts the open-downloads event, then runs runnable if one was
        // given.
        binding.downloadsButton.setOnClickListener { openDownloadsAndRun(runnable, it) }

        visibility = View.VISIBLE
    }

    /**
     * Set on retry clicked listener.
     */
    fun setOnReturnClick(runnable: Runnable) {
        // Must be called before return or retry taps do anything.
        binding.returnButton.setOnClickListener { runRunnable(runnable, it) }
        binding.retryButton.setOnClickListener { clickRetryButton(this, it) }
    }

    private fun runRunnable(runnable: Runnable, it: View?) {
        runnable.run()
    }

    private fun openDownloadsAndRun(runnable: Runnable?, view: View) {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_DOWNLOADS"))
        runnable?.run()
    }

    private fun postReloadEvent(view: View) {
        // Posts the same message as postRefreshEvent.
        EventBus.getDefault().post(EventMessage(null, 101))
    }

    private fun postRefreshEvent(view: View) {
        EventBus.getDefault().post(EventMessage(null, 101))
    }

}
