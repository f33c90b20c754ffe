/*
 * Binds play-list entries into a list row that can be dragged and dismissed, and animates the
 * title's colors in and out. bind casts the incoming item and hands it to bindPlayListItem, which
 * fills the title, subtitle and image only for PlayListData entries. fadeOutColors and
 * fadeInColors each start two animators of equal length on titleView, one for text color and one
 * for background color. The two listener factories pass each frame's value to the companion's
 * setters.
 */
package unnamed

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import noice.app.R
import noice.app.modules.media.model.PlayListData
import noice.app.modules.media.model.PlayListDataItem

/**
 * Subclasses supply the three views and the optional view, and every method here works only
 * through those.
 */
abstract class PlayListItemHolder(rootView: View) : BaseViewHolder(rootView) {

    abstract val titleView: TextView

    abstract val subtitleView: TextView

    abstract val imageView: ImageView

    override fun getPrimaryView(): View = imageView

    override fun isDraggable(): Boolean = true

    override fun isDismissible(): Boolean = true

    /**
     * The cast has no check, so a null item or one that is not a PlayListDataItem throws before
     * any view is touched.
     */
    override fun bind(item: Any?) = bindPlayListItem(item as PlayListDataItem)

    /**
     * Returning null makes getFallbackView fall back to the base holder's own fallback view.
     */
    abstract fun getOptionalView(): View?

    override fun getFallbackView(): View = getOptionalView() ?: super.getFallbackView()

    /**
     * Text color runs from R.color.white to android.R.color.white while the background runs from
     * android.R.color.black to R.color.black, and fadeInColors runs the same pairs in reverse.
     * Both animators start at once and both act on titleView, so the title's text and background
     * change together.
     */
    override fun fadeOutColors() {
        val fadeInWhite = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(itemView.context, R.color.white),
            ContextCompat.getColor(itemView.context, android.R.color.white)
        )
        // Length comes from the animation_speed_ms integer resource, read again for each animator
        // so both last the same time.
        fadeInWhite.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        fadeInWhite.addUpdateListener(createTextColorUpdateListener(titleView, fadeInWhite))
        fadeInWhite.start()

        val fadeOutBlack = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(itemView.context, android.R.color.black),
            ContextCompat.getColor(itemView.context, R.color.black)
        )
        fadeOutBlack.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        fadeOutBlack.addUpdateListener(createBackgroundUpdateListener(titleView, fadeOutBlack))
        fadeOutBlack.start()
    }

    /**
     * Nothing here cancels animators started by an earlier fadeOutColors call, so if one is still
     * running both keep writing to titleView until each ends.
     */
    override fun fadeInColors() {
        val fadeOutWhiteAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(itemView.context, android.R.color.white),
            ContextCompat.getColor(itemView.context, R.color.white)
        )
        fadeOutWhiteAnimator.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        fadeOutWhiteAnimator.addUpdateListener(
            createTextColorUpdateListener(
                this.titleView,
                fadeOutWhiteAnimator
            )
        )
        fadeOutWhiteAnimator.start()

        val fadeInBlackAnimator = ValueAnimator.ofObject(
            ArgbEvaluator(),
            ContextCompat.getColor(itemView.context, R.color.black),
            ContextCompat.getColor(itemView.context, android.R.color.black)
        )
        fadeInBlackAnimator.duration =
            itemView.context.resources.getInteger(R.integer.animation_speed_ms).toLong()
        fadeInBlackAnimator.addUpdateListener(
            createBackgroundUpdateListener(
                this.titleView,
                fadeInBlackAnimator
            )
        )
        fadeInBlackAnimator.start()
    }

    /**
     * Only PlayListData items change the views, so any other PlayListDataItem leaves the row
     * showing whatever was bound before.
     */
    open fun bindPlayListItem(item: PlayListDataItem) {
        when (item) {
            is PlayListData -> {
                val media = item.content
                // Prefer the catalog's own title, fall back to the stored catalog title
                val catalogTitle =
                    if (media.catalog?.title.isNullOrEmpty()) media.catalogTitle else media.catalog?.title
                titleView.text = media.title
                subtitleView.text = catalogTitle
                // Visibility is set again on every bind of a PlayListData item, so an image hidden
                // elsewhere is shown once more here.
                imageView.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The listener reads the value from the animator passed in, not from its own callback
     * argument, so that animator must be the one the listener is added to.
     */
    fun createBackgroundUpdateListener(
        view: TextView,
        animator: ValueAnimator
    ): ValueAnimator.AnimatorUpdateListener {
        return ValueAnimator.AnimatorUpdateListener {
            updateBackgroundColor(view, animator, it)
        }
    }

    /**
     * Built the same way as the background listener, with the same need to pass the animator that
     * will own the listener.
     */
    fun createTextColorUpdateListener(
        view: TextView,
        animator: ValueAnimator
    ): ValueAnimator.AnimatorUpdateListener {
        return ValueAnimator.AnimatorUpdateListener {
            updateTextColor(view, animator, it)
        }
    }

    companion object {

        fun updateBackgroundColor(
            view: TextView,
            animator: ValueAnimator,
            updated: ValueAnimator
        ) {
            // The cast to Int holds because ArgbEvaluator yields packed ARGB colors, and the
            // updated argument is never read.
            val color = animator.animatedValue as Int
            view.setBackgroundColor(color)
        }

        fun updateTextColor(
            view: TextView, animator: ValueAnimator,
            updated: ValueAnimator
        ) {
            val animatedColor = animator.animatedValue as Int
            view.setTextColor(animatedColor)
        }

    }

}
