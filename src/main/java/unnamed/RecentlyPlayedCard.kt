/*
 * Renders one recently played item as a card: it inflates its own layout, wraps itself in a
 * ContentViewHolder, and fills the cover, title, subtitle, progress, play/equalizer state and
 * badge through three setData overloads, one per data model. Each overload picks a cover style
 * with bindCover and then derives the progress value. The HomeContent and Content overloads also
 * decide between the equalizer and the play button from the global playback id and player state.
 * showLoader switches the loader against that same play/equalizer state, so it reads what setData
 * has just set. Title and card taps go through companion helpers that open the item with this
 * card's screen names and extraData.
 */
package unnamed

import android.content.Context
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import noice.app.R
import noice.app.enums.BadgeType
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.podcast.model.Content

class RecentlyPlayedCard
    (context: Context, private var screenName: String?, private var sectionName: String?, var previousScreen: String) : FrameLayout(
    context
) {

    //View
    lateinit var viewHolder: ContentViewHolder
    // Context saved in initView and used by setData to look up the player controller.
    private lateinit var ctx: Context

    //Data
    var extraData: ExtraData? = null

    // Runs during construction, so viewHolder is ready before any setData or showLoader call.
    init {
        initView(context)
    }

    // Audiobooks use a layered layout: the square cover is hidden, and normalImage fills the
    // background view and the audiobook cover view, which falls back to audioBookImage. Other
    // items hide that layout and load normalImage into the square cover with the same fallback.
    private fun bindCover(isAudioBook: Boolean, normalImage: String?, audioBookImage: String?) {
        if (isAudioBook) {
            viewHolder.coverImage.visibility = GONE
            ImageLoader.loadUrlWithPlaceholder(normalImage, viewHolder.coverBackgroundImage, R.drawable.ic_thumb_square)
            ImageLoader.loadImage(viewHolder.coverImageAudioBook,
                    normalImage, placeholder = R.drawable.ic_audiobook_default, fallbackUrl = audioBookImage)
            viewHolder.audioBookLayout.visibility = View.VISIBLE
        } else {
            viewHolder.audioBookLayout.visibility = GONE
            ImageLoader.loadImage(viewHolder.coverImage,
                    normalImage, placeholder = R.drawable.ic_thumb_square, fallbackUrl = audioBookImage)
            viewHolder.coverImage.visibility = View.VISIBLE
        }
    }

    private fun initView(context: Context) {
        this.ctx = context
        // Attaches the inflated layout to this card, so the holder below finds its views among the
        // card's own children.
        inflate(context, R.layout.recently_played_segment, this)
        // The card itself is the holder's itemView; no RecyclerView is involved here.
        viewHolder = ContentViewHolder(this)
    }

    // Replaces the layout params of the card and the queue row with new match-parent width and
    // wrap-content height params, so any margins or gravity set earlier are dropped.
    fun applyFullWidthLayout() {
        layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
        viewHolder.queueLayout.layoutParams = LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT)
    }

    fun showLoader(showLoader: Boolean) {
        if (showLoader) {
            viewHolder.relativeEqualizer.visibility = GONE
            viewHolder.playButtonLayout.visibility = GONE
            viewHolder.loader.visibility = View.VISIBLE
        } else {
            viewHolder.loader.visibility = GONE
            // Leaving loading mode keeps whichever of equalizer or play button was showing: a
            // visible equalizer keeps the play button hidden, otherwise the play button comes
            // back.
            if (viewHolder.relativeEqualizer.visibility == View.VISIBLE) viewHolder.playButtonLayout.visibility = GONE else {
                viewHolder.playButtonLayout.visibility = View.VISIBLE
                viewHolder.relativeEqualizer.visibility = GONE
            }
        }
    }

    fun setData(content: HomeContent) {
        // Fills a missing or empty size300 from the catalog's image. This writes into the passed
        // content's imageMeta and does nothing when imageMeta itself is null.
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }

        // Audio-type categories take their fallback cover from ImageLoader.getImageUrl, and others
        // take it from the original-size image.
        if (AppUtils.isAudioType(content.category))
            bindCover(true, content.imageMeta?.size300 ?: "", ImageLoader.getImageUrl(content))
        else
            bindCover(false, content.imageMeta?.size300 ?: "", content.imageMeta?.original)

        // Only this overload stores the content on the holder.
        viewHolder.content = content
        AppUtils.setTextWithIcon(viewHolder.title, content.title, content.showVideo, R.drawable.ic_video_filled)
        viewHolder.subTitle.text = if (content.catalog?.title != null) content.catalog?.title else ""
        // Title taps open the entity with "Home_" before the previous screen, e.g. previousScreen
        // "Search" gives "Home_Search".
        viewHolder.title.setOnClickListener { v: View -> onHomeItemClick(content, this, v) }
        // The bar shows AppUtils.getPercent(timeElapsed, duration) only when both values are
        // present and the elapsed time is not zero. Otherwise it is set to 0, so no earlier value
        // stays on the bar.
        if (content.duration != null && content.meta?.timeElapsed != null) {
            if (content.meta?.timeElapsed == 0L && content.meta != null) viewHolder.progressBar.progress = 0 else viewHolder.progressBar.progress =
                    AppUtils.getPercent(content.meta?.timeElapsed, content.duration)
        } else {
            viewHolder.progressBar.progress = 0
        }
        // The equalizer shows only for the item whose id matches the current playback id while the
        // player reports playing; a null controller counts as not playing.
        if (content.id == PlaybackState.getPlaybackId() && AppUtils.getPlayerController(ctx)?.isPlaying() == true) {
            (viewHolder.equalizer.drawable as Animatable).start()
            viewHolder.playButtonLayout.visibility = GONE
            viewHolder.loader.visibility = GONE
            viewHolder.relativeEqualizer.visibility = View.VISIBLE
        } else {
            (viewHolder.equalizer.drawable as Animatable).stop()
            viewHolder.playButtonLayout.visibility = View.VISIBLE
            viewHolder.loader.visibility = GONE
            viewHolder.relativeEqualizer.visibility = GONE
        }
        // Each known badge type shows the badge with its own icon. Other badge values hide the
        // badge view.
        if (content.badge == BadgeType.EARLY_ACCESS.badge) {
            viewHolder.originalExclusive.setVisibleOrGone(true)
            viewHolder.originalExclusive.setImageResource(R.drawable.early_access_badge_big)
        } else if (content.badge == BadgeType.PREMIUM.badge) {
            viewHolder.originalExclusive.setVisibleOrGone(true)
            viewHolder.originalExclusive.setImageResource(R.drawable.ic_premium)
        } else if (content.badge == BadgeType.VIP.badge) {
            viewHolder.originalExclusive.setVisibleOrGone(true)
            viewHolder.originalExclusive.setImageResource(R.drawable.ic_vip_badge)
        } else {
            viewHolder.originalExclusive.setVisibleOrGone(false)
        }
        // Called last so that, when showLoader is false, it reads the equalizer visibility set
        // above.
        showLoader(content.showLoader)
    }

    fun setData(content: ExoNotificationData) {
        // Hides only the equalizer image, and the play button is hidden at the end. This overload
        // sets no click listeners, so any set earlier stay.
        viewHolder.equalizer.visibility = GONE

        // Both URLs are the same image, so the fallback repeats the primary.
        if (AppUtils.isAudioType(content.entitySubType))
            bindCover(true, content.image ?: "", content.image)
        else
            bindCover(false, content.image ?: "", content.image)

        AppUtils.setTextWithIcon(viewHolder.title, content.title, content.showVideo, R.drawable.ic_video_filled)
        viewHolder.subTitle.text = content.catalogTitle
        // Same progress rule as the other overloads: a zero or missing value leaves the bar at 0.
        if (content.duration != null && content.timeElapsed != null) {
            if (content.timeElapsed == 0L) viewHolder.progressBar.progress = 0 else viewHolder.progressBar.progress =
                    AppUtils.getPercent(content.timeElapsed, content.duration)
        } else {
            viewHolder.progressBar.progress = 0
        }
        viewHolder.playButtonLayout.visibility = GONE
    }

    fun setData(content: Content) {
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.size300 = content.catalog?.imageMeta?.size300
        }

        // Here the audiobook choice comes from the catalog's type, and size500 is the fallback in
        // both layouts.
        if (AppUtils.isAudioType(content.catalog?.type))
            bindCover(true, content.imageMeta?.size300 ?: "",
                    content.imageMeta?.size500)
        else
            bindCover(false, content.imageMeta?.size300 ?: "",
                    content.imageMeta?.size500)

        AppUtils.setTextWithIcon(viewHolder.title, content.title, content.showVideo, R.drawable.ic_video_filled)
        viewHolder.title.setOnClickListener { v: View -> onContentClick(content, this, v) }
        // The subtitle prefers the content's own catalogTitle, then the catalog's title, then an
        // empty string.
        viewHolder.subTitle.text = if (content.catalogTitle == null || content.catalogTitle!!.isEmpty()) {
            if (content.catalog?.title == null || content.catalog?.title!!.isEmpty()) {
                ""
            } else {
                content.catalog?.title
            }
        } else {
            content.catalogTitle
        }

        if (content.duration != null && content.meta?.timeElapsed != null) {
            if (content.meta?.timeElapsed == 0L && content.meta != null) viewHolder.progressBar.progress = 0 else viewHolder.progressBar.progress =
                    AppUtils.getPercent(content.meta?.timeElapsed, content.duration)
        } else {
            viewHolder.progressBar.progress = 0
        }
        if (content.id == PlaybackState.getPlaybackId() && AppUtils.getPlayerController(ctx)?.isPlaying() == true) {
            (viewHolder.equalizer.drawable as Animatable).start()
            viewHolder.playButtonLayout.visibility = GONE
            viewHolder.loader.visibility = GONE
            viewHolder.relativeEqualizer.visibility = View.VISIBLE
        } else {
            (viewHolder.equalizer.drawable as Animatable).stop()
            viewHolder.playButtonLayout.visibility = View.VISIBLE
            viewHolder.loader.visibility = GONE
            viewHolder.relativeEqualizer.visibility = GONE
        }
        // Runs right after the equalizer branch so it keeps that branch's play/equalizer choice.
        showLoader(content.showLoader)
        // Whole-card taps and title taps both open the podcast content with the same arguments.
        viewHolder.itemView.setOnClickListener { v: View -> onOpenClick(content, this, v) }
        if (content.badge == BadgeType.EARLY_ACCESS.badge) {
            viewHolder.originalExclusive.setVisibleOrGone(true)
            viewHolder.originalExclusive.setImageResource(R.drawable.early_access_badge_big)
        } else if (content.badge == BadgeType.PREMIUM.badge) {
            viewHolder.originalExclusive.setVisibleOrGone(true)
            viewHolder.originalExclusive.setImageResource(R.drawable.ic_premium)
        } else if (content.badge == BadgeType.VIP.badge) {
            viewHolder.originalExclusive.setVisibleOrGone(true)
            viewHolder.originalExclusive.setImageResource(R.drawable.ic_vip_badge)
        } else {
            viewHolder.originalExclusive.setVisibleOrGone(false)
        }
    }

    // Looks up each child view once; the setData overloads and showLoader work through these
    // references.
    class ContentViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var content: HomeContent? = null
        val coverImage: ImageView = itemView.findViewById(R.id.coverImage)
        val playButton: ImageView = itemView.findViewById(R.id.playButton)
        val playButtonLayout: View = itemView.findViewById(R.id.playButtonLayout)
        val progressBar: ProgressBar = itemView.findViewById(R.id.progressBar)
        val title: TextView = itemView.findViewById(R.id.title)
        val subTitle: TextView = itemView.findViewById(R.id.subTitle)
        val queueLayout: LinearLayout = itemView.findViewById(R.id.rvQueue)
        val equalizer: ImageView = itemView.findViewById(R.id.equalizer)
        val loader: ProgressBar = itemView.findViewById(R.id.loader)
        val audioBookLayout: FrameLayout = itemView.findViewById(R.id.audioBookLayout)
        val coverBackgroundImage: ImageView = itemView.findViewById(R.id.coverBackgroundImage)
        val coverImageAudioBook: ImageView = itemView.findViewById(R.id.coverImageAudioBook)
        val originalExclusive: ImageView = itemView.findViewById(R.id.origExc)
        val relativeEqualizer: FrameLayout = itemView.findViewById(R.id.relative_equalizer)

        init {
            // The equalizer ImageView gets this looping animated drawable; when creation returns
            // null, it is given no drawable.
            val animatedDrawable = AnimatedVectorDrawableCompat.create(itemView.context, R.drawable.equalizer)
            if (animatedDrawable != null) {
                // Restart the equalizer animation each time it ends so it loops
                animatedDrawable.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
                    override fun onAnimationEnd(drawable: Drawable?) {
                        // Posting defers the restart until after the end callback has returned. A stop
                        // (the equalizer hidden) also ends the animation, and is not undone.
                        equalizer.post { if (relativeEqualizer.visibility == View.VISIBLE) startEqualizer(animatedDrawable) }
                    }
                })
            }
            equalizer.setImageDrawable(animatedDrawable)
        }

        private fun startEqualizer(drawable: AnimatedVectorDrawableCompat) {
            drawable.start()
        }

    }

    companion object {
        /**
         * Passes the id, entity type and category as strings, with "Home_" before the previous
         * screen name.
         */
        private fun onHomeItemClick(content: HomeContent, card: RecentlyPlayedCard, v: View) {
            Navigator.openEntity(content.id.toString(), content.entityType.toString(), content.category.toString(),
                    "Home_" + card.previousScreen, card.extraData)
        }

        private fun onContentClick(content: Content, card: RecentlyPlayedCard, v: View) {
            Navigator.openPodcastContent(content, card.screenName, card.sectionName, card.previousScreen, card.extraData)
        }

        private fun onOpenClick(content: Content, card: RecentlyPlayedCard, v: View) {
            Navigator.openPodcastContent(content, card.screenName, card.sectionName, card.previousScreen, card.extraData)
        }
    }
}
