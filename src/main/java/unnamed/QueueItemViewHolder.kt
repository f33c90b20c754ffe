/*
 * Binds queue entries to a list row and animates the row's title when it gains or loses highlight.
 * Subclasses supply the concrete views through the abstract getters. bind casts the incoming item
 * and hands it to bindItem, which fills the title and subtitle from the item's media source.
 * startHighlight and stopHighlight each run two color animations on the title view, one for text
 * color and one for background, timed by the animation_speed_ms resource. The two methods use the
 * same color resources with the start and end colors swapped.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import noice.app.R
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.modules.media.model.QueueData
import noice.app.modules.media.model.QueueDataItem

abstract class QueueItemViewHolder constructor(rootView: View) : BaseViewHolder(rootView) {
    abstract fun getTitleView(): TextView
    abstract fun getSubtitleView(): TextView
    abstract fun getSelectionIndicator(): AppCompatImageView
    abstract fun getPlaybackIcon(): ImageView
    abstract fun getStatusIcon(): ImageView
    abstract fun getOptionalView(): View?

    open fun bindItem(dataItem: QueueDataItem) {
        // Items of any other QueueDataItem type leave the views untouched, so they keep whatever a
        // previous binding set.
        if (dataItem is QueueData) {
            val mediaSource: ExoNotificationData = dataItem.mediaSource
            getTitleView().text = mediaSource.title
            getSubtitleView().text = mediaSource.catalogTitle

            getPlaybackIcon().visibility = View.GONE

            // The playing entry may wrap to two lines. Every other priority is cut to one line,
            // which also resets a recycled view.
            if (mediaSource.priority == Priority.PLAYING?.type) {
                getTitleView().maxLines = 2
            } else {
                getTitleView().maxLines = 1
            }

            // Set on every bind so a recycled row does not keep a previous item's selection state.
            getSelectionIndicator().setSelected(dataItem.isSelected)
        }
    }

    override fun bind(dataItem: Any?) {
        // The cast throws for a non-null item that is not a QueueDataItem. A null item also fails,
        // because the target type is not nullable.
        bindItem(dataItem as QueueDataItem)
    }


    /**
     * Focus goes to the optional view when a subclass supplies one, and otherwise to the base
     * class's default.
     */
    override fun getFocusedView(): View {
        val optionalView = getOptionalView()
        return if (optionalView == null) {
            super.getFocusedView()
        } else optionalView
    }

    override fun getClickableView(): View? {
        return getStatusIcon()
    }


    override fun startHighlight() {
        val startColor1: Int = ContextCompat.getColor(
            itemView.context,
            R.color.white
        )
        val endColor1: Int = ContextCompat.getColor(
            itemView.context,
            android.R.color.white
        )
        // ArgbEvaluator blends the two colors channel by channel, so the title's text color fades
        // over the resource-defined duration.
        val colorAnimation1 = ValueAnimator.ofObject(ArgbEvaluator(), startColor1, endColor1)
        colorAnimation1.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        // The listener reads animatedValue from the captured animator, which is the same object
        // the callback receives.
        colorAnimation1.addUpdateListener(createTextColorListener(getTitleView(), colorAnimation1))
        colorAnimation1.start()
        val startColor2: Int =
            ContextCompat.getColor(itemView.context, android.R.color.black)
        val endColor2: Int = ContextCompat.getColor(itemView.context, R.color.black)
        val colorAnimation2 = ValueAnimator.ofObject(ArgbEvaluator(), startColor2, endColor2)
        colorAnimation2.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        colorAnimation2.addUpdateListener(
            createBackgroundListener(
                getTitleView(),
                colorAnimation2
            )
        )
        colorAnimation2.start()
    }

    /**
     * Mirrors startHighlight, with each animation running from that method's end color back to its
     * start color.
     */
    override fun stopHighlight() {
        val startColor1: Int =
            ContextCompat.getColor(itemView.context, android.R.color.white)
        val endColor1: Int = ContextCompat.getColor(itemView.context, R.color.white)
        val colorAnimation1 = ValueAnimator.ofObject(ArgbEvaluator(), startColor1, endColor1)
        colorAnimation1.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        colorAnimation1.addUpdateListener(createTextColorListener(getTitleView(), colorAnimation1))
        colorAnimation1.start()
        val startColor2: Int = ContextCompat.getColor(itemView.context, R.color.black)
        val endColor2: Int =
            ContextCompat.getColor(itemView.context, android.R.color.black)
        val colorAnimation2 = ValueAnimator.ofObject(ArgbEvaluator(), startColor2, endColor2)
        colorAnimation2.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        colorAnimation2.addUpdateListener(
            createBackgroundListener(
                getTitleView(),
                colorAnimation2
            )
        )
        colorAnimation2.start()


    }

    override fun canFocus(): Boolean {
        return true
    }

    override fun canHighlight(): Boolean {
        return true
    }

    private fun createBackgroundListener(
        view: TextView,
        colorAnimation: ValueAnimator
    ): ValueAnimator.AnimatorUpdateListener {
        return ValueAnimator.AnimatorUpdateListener { animator -> applyBackgroundColor(view, colorAnimation, animator) }
    }

    private fun applyBackgroundColor(view: TextView, colorAnimation: ValueAnimator, animator: ValueAnimator) {
        // animatedValue is an Int here because ArgbEvaluator produces packed ARGB colors.
        view.setBackgroundColor(colorAnimation.animatedValue as Int)
    }

    private fun createTextColorListener(
        view: TextView,
        colorAnimation: ValueAnimator
    ): ValueAnimator.AnimatorUpdateListener {
        return ValueAnimator.AnimatorUpdateListener { animation -> applyTextColor(view, colorAnimation, animation) }
    }

    private fun applyTextColor(view: TextView, colorAnimation: ValueAnimator, colorTextAnimation: ValueAnimator) {
        view.setTextColor(colorAnimation.animatedValue as Int)
    }
}
