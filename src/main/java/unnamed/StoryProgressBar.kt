/*
 * A horizontal ProgressBar that fills from its current value to 100 over a given number of
 * seconds, using an ObjectAnimator on the "progress" property. The started flag makes
 * resumeAnimation do nothing until playProgress has run once.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.animation.ObjectAnimator
import android.content.Context
import android.view.ViewGroup
import android.widget.ProgressBar

import noice.app.R

class StoryProgressBar(
    context: Context,
    private val backgroundRes: Int = R.drawable.story_view_progress_bar_background
) : ProgressBar(
    context,
    null,
    0,
    android.R.style.Widget_ProgressBar_Horizontal
) {

    private var started = false
    /**
     * The start value is read when this field initializes, before the init block calls
     * applyLayout.
     */
    private var progressAnimator: ObjectAnimator? = ObjectAnimator.ofInt(this, "progress", progress, 100)

    init {
        applyLayout()
    }

    fun resumeAnimation() {
        if (started) {
            progressAnimator?.resume()
        }
    }

    fun pauseAnimation() {
        progressAnimator?.pause()
    }

    fun cancelAnimation() {
        progressAnimator?.cancel()
    }

    fun playProgress(currentProgressDuration: Int) {
        progressAnimator?.apply {
            // Seconds are converted to milliseconds, so 5 becomes 5000.
            duration = (currentProgressDuration * 1000).toLong()
            start()
        }
        started = true
    }

    fun applyLayout() {
        // Weight 1 lets sibling bars in a horizontal LinearLayout share the width equally.
        val layoutParams = android.widget.LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT,
            1f
        ).apply {
            marginEnd = 5f.dpToPx(context)
        }
        max = 100
        progress = 0
        setLayoutParams(layoutParams)
        progressDrawable = ContextCompat.getDrawable(context, backgroundRes)
    }
}
