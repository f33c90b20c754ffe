/*
 * A FrameLayout row for one recently played item. It inflates a layout, caches its child views in
 * a holder, and fills them from a podcast Content through bind or from a HomeContent through
 * setData. Both paths size the thumbnail by whether the type is audio, write the progress bar and
 * text, sync the playing flag with the global PlaybackState, start or stop a looping equalizer
 * drawable and set a click handler. Content clicks go to the supplied SelectionListener.
 * HomeContent clicks open the item through Navigator with the screen name, id and title given to
 * this view and its extraData.
 */
package unnamed

import androidx.vectordrawable.graphics.drawable.Animatable2Compat.AnimationCallback as DrawableCallback
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat as EqualizerDrawable
import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.podcast.model.Content

import kotlin.math.max

class RecentPlaysItemView : FrameLayout {

    /**
     * Assigned by init during construction, so it is ready before any bind, setData or
     * updateProgress call reads it.
     */
    lateinit var viewHolder: RecentPlaysViewHolder

    /**
     * Looks up each child view once at construction, so later binds don't search the view tree
     * again.
     */
    class RecentPlaysViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val imageLayout: CardView = itemView.findViewById(R.id.imgLayout)
        val coverImage: AppCompatImageView = itemView.findViewById(R.id.coverImage)
        val actionButton: ImageView = itemView.findViewById(R.id.actionButton)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val title: TextView = itemView.findViewById(R.id.title)
        val subTitle: TextView = itemView.findViewById(R.id.subTitle)
        val equalizer: AppCompatImageView = itemView.findViewById(R.id.equalizer)
        val recentPlaysView: ConstraintLayout = itemView.findViewById(R.id.recentPlaysView)
        val duration: TextView = itemView.findViewById(R.id.duration)
        val loader: ProgressBar = itemView.findViewById(R.id.loader)

        init {
            // create can return null, so the looping callback is registered only through the safe
            // call.
            val animatedDrawable = EqualizerDrawable.create(itemView.context, R.drawable.equalizer)
            // Restart the equalizer animation whenever it ends so it keeps looping
            animatedDrawable?.registerAnimationCallback(object : DrawableCallback() {
                override fun onAnimationEnd(drawable: Drawable?) {
                    // The restart is posted, so it runs on a later turn of the looper rather than
                    // inside the end callback. A stop (the equalizer hidden) also ends the
                    // animation, and is not undone.
                    equalizer.post { if (equalizer.visibility == View.VISIBLE) animatedDrawable.start() }
                }
            })
            equalizer.setImageDrawable(animatedDrawable)
        }
    }

    private lateinit var ctx: Context
    /**
     * Captured at construction and read by playContent only when a HomeContent row is clicked.
     */
    private var screenName: String? = null
    private var screenId: String? = null
    private var screenTitle: String? = null
    /**
     * Public so callers can set it after construction; playContent reads it at click time and
     * passes it to Navigator as extra.
     */
    var extraData: ExtraData? = null

    /**
     * This is the only constructor, so the framework's (Context, AttributeSet) path cannot inflate
     * this view from XML.
     */
    constructor(context: Context, screenName: String?, screenId: String?, screenTitle: String?) : super(context) {
        this.screenName = screenName
        this.screenId = screenId
        this.screenTitle = screenTitle
        init(context)
    }

    private fun init(ctx: Context) {
        this.ctx = ctx
        // Inflating with this as root adds the layout's views as children of this FrameLayout,
        // which is why the holder below can be built from this.
        inflate(ctx, R.layout.recent_plays_vertical, this)
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        viewHolder = RecentPlaysViewHolder(this)
    }

    /**
     * Shows pause while playing and play otherwise; showLoader can later force the pause icon.
     */
    private fun setPlayButtonState(isPlaying: Boolean) {
        if (isPlaying) viewHolder.actionButton.setImageResource(R.drawable.ic_pause_transparent)
        else viewHolder.actionButton.setImageResource(R.drawable.ic_play_transparent_white)
    }

    /**
     * Audio types get a box of the dp52 width with wrap-content height; other types get a fixed
     * square of the dp64 size. The placeholder follows the same choice, and the same URL is also
     * passed as the fallback.
     */
    fun bindThumbnail(thumbnailUrl: String?, type: String?) {
        val isAudiobook = AppUtils.instance.isAudioType(type)

        if (isAudiobook) {
            viewHolder.imageLayout.layoutParams.width =
                ctx.resources.getDimensionPixelSize(R.dimen.dp52)
            viewHolder.imageLayout.layoutParams.height =
                ViewGroup.LayoutParams.WRAP_CONTENT
        } else {
            viewHolder.imageLayout.layoutParams.width =
                ctx.resources.getDimensionPixelSize(R.dimen.dp64)
            viewHolder.imageLayout.layoutParams.height =
                ctx.resources.getDimensionPixelSize(R.dimen.dp64)
        }

        val placeHolder = if (isAudiobook) R.drawable.ic_audiobook_default
        else R.drawable.ic_thumb_default

        ImageLoader.loadImage(
            viewHolder.coverImage,
            thumbnailUrl,
            placeholder = placeHolder,
            fallbackUrl = thumbnailUrl
        )
    }

    fun bind(content: Content, listener: SelectionListener<Content>) {
        // Fills a missing size300 image from the catalog's image meta, writing into the content
        // object itself.
        if (content.imageMeta?.size300.isNullOrEmpty())
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        // Type precedence is catalog type, then catalogType, then entitySubType; for example, an
        // empty catalog type and an empty catalogType give entitySubType.
        val type =
            if (content.catalog?.type.isNullOrEmpty()) {
                if (content.catalogType.isNullOrEmpty()) content.entitySubType
                else content.catalogType
            }
            else content.catalog?.type
        val thumbnailUrl = content.imageMeta?.size300
        bindThumbnail(thumbnailUrl, type)
        viewHolder.title.setText(content.title)
        // The catalog title is the format argument and may be null.
        viewHolder.subTitle.setText(
            ctx.getString(
                R.string.episode_dot_channel,
                content.catalog?.title
            )
        )
        val markedAsPlayed = content.meta?.markedAsPlayed == true
        updateProgress(markedAsPlayed, content.meta?.timeElapsed, content.duration)
        // Only the item PlaybackState is tracking (ids compared ignoring case) gets its isPlaying
        // overwritten with the global active flag; other items keep their stored value.
        if (PlaybackState.playbackId.equals(content.id, true)) content.isPlaying =
            PlaybackState.isActive
        // Starting the drawable before making it visible still keeps the loop going, because the
        // holder's restart is posted and checks visibility later.
        if (content.isPlaying == true) {
            (viewHolder.equalizer.drawable as Animatable).start()
            viewHolder.equalizer.visibility = View.VISIBLE
        } else {
            (viewHolder.equalizer.drawable as Animatable).stop()
            viewHolder.equalizer.visibility = View.GONE
        }

        setPlayButtonState(content.isPlaying == true)
        // Runs after setPlayButtonState, so a visible loader overrides the icon to pause.
        showLoader(content.showLoader)
        viewHolder.recentPlaysView.setOnClickListener {
            onContentClick(listener, content, it)
        }
    }

    /**
     * When marked as played, the text reads done and the bar is full. Otherwise the bar shows only
     * for a percent above zero, and the text is done at exactly 100 or minutes left otherwise. A
     * null duration or elapsed time counts as 0.
     */
    fun updateProgress(markedAsPlayed: Boolean, timeElapsed: Long?, duration: Long?) {
        var progress = ""
        if (markedAsPlayed) {
            progress = ctx.getString(R.string.done)
            viewHolder.progressBar.progress = 100
            viewHolder.progressBar.visibility = View.VISIBLE
        } else {
            val percent = AppUtils.instance.getPercent(timeElapsed, duration)
            if (percent > 0) {
                viewHolder.progressBar.progress = percent
                viewHolder.progressBar.visibility = View.VISIBLE
            } else {
                viewHolder.progressBar.visibility = View.GONE
            }
            progress = if (percent == 100) ctx.getString(R.string.done) else {
                // Clamped at zero so elapsed time past the duration never shows negative time; for
                // example, duration 600 and elapsed 150 leave 450, while elapsed 900 leaves 0.
                val durationLeft = max(0L, ((duration ?: 0L) - (timeElapsed ?: 0L)))
                ctx.getString(
                    R.string.int_minutes_left,
                    DateFormatter.formatMinutesRounded(durationLeft)
                )
            }
        }
        viewHolder.duration.text = progress
    }

    /**
     * Hiding the loader leaves the icon as it is, so the caller's earlier setPlayButtonState call
     * decides it.
     */
    fun showLoader(showLoader: Boolean) {
        if (showLoader) {
            setPlayButtonState(true)
            viewHolder.loader.visibility = View.VISIBLE
        } else {
            viewHolder.loader.visibility = View.GONE
        }
    }

    /**
     * Unlike bind, the type falls back to category and is never null, and audio types use size500
     * instead of size300 for the thumbnail.
     */
    fun setData(content: HomeContent) {
        if (content.imageMeta?.size300.isNullOrEmpty())
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        val type =
            if (content.catalog?.type.isNullOrEmpty()) content.category.orEmpty()
            else content.catalog?.type.orEmpty()
        val thumbnailUrl = if (AppUtils.instance.isAudioType(type)) content.imageMeta?.size500
        else content.imageMeta?.size300
        bindThumbnail(thumbnailUrl, type)

        viewHolder.title.text = content.title
        viewHolder.subTitle.text = content.subTitle
        val markedAsPlayed = (content.meta?.markedAsPlayed == true)
        updateProgress(markedAsPlayed, content.meta?.timeElapsed, content.duration)
        if (PlaybackState.playbackId.equals(content.id, true)) content.isPlaying =
            PlaybackState.isActive
        if (content.isPlaying == true) {
            (viewHolder.equalizer.drawable as Animatable).start()
            viewHolder.equalizer.visibility = View.VISIBLE
        } else {
            (viewHolder.equalizer.drawable as Animatable).stop()
            viewHolder.equalizer.visibility = View.GONE
        }

        setPlayButtonState(content.isPlaying == true)
        showLoader(content.showLoader)
        // The listener goes on the holder's itemView, which is this view, rather than on
        // recentPlaysView as bind does.
        viewHolder.itemView.setOnClickListener {
            playContent(content, this, it)
        }
    }

    companion object {
        /**
         * Forwards only the content to the listener; the clicked view is ignored.
         */
        private fun onContentClick(listener: SelectionListener<Content>, content: Content, it: View) {
            listener.onItemSelected(content)
        }

        /**
         * Reads the screen fields and extraData when clicked, so extraData set after binding is
         * still used. A null screenTitle becomes empty, while the name and id are passed as they
         * are.
         */
        private fun playContent(
            content: HomeContent,
            holder: RecentPlaysItemView,
            it: View?
        ) {
            Navigator.openHomeContent(
                content,
                holder.screenName,
                holder.screenId,
                holder.screenTitle.orEmpty(),
                extra = holder.extraData
            )
        }
    }

}
