/*
 * Shows one home content item or one catalog channel as a card. The constructor inflates the
 * layout and builds the holder. Callers then set the view type, entity type, extra data and active
 * flag, and call bind or bindCatalog. The view type is read only while binding, so setViewType
 * must run before bind to affect it. The entity type and extra data are read at click time. A
 * content click either shows a premium dialog or navigates, and a catalog click posts an
 * OpenIndexEvent chosen by the channel type.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import noice.app.R
import noice.app.enums.BadgeType
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import noice.app.utils.PrefUtils
import noice.app.views.EqualizerView
import noice.app.views.SquareCardView
import org.greenrobot.eventbus.EventBus

/**
 * entityType and previousScreen are passed to Navigator.openHomeContent when a content card is
 * clicked.
 */
class SegmentView(
    context: Context,
    private var entityType: String?,
    private var eventSource: String?,
    private var previousScreen: String
) : FrameLayout(context) {
    /**
     * Attached to every navigation and OpenIndexEvent at click time, so a setExtraData call made
     * after binding still applies.
     */
    private var eventExtraInfo: ExtraData? = null
    /**
     * The empty default matches neither "top_ranking_podcast" nor "personalised_recommendation",
     * so bind hides the ranking row and uses the plain duration rule.
     */
    private var viewType: String = ""
    /**
     * Assigned in inflateView during construction, so every public method finds it set.
     */
    lateinit var viewHolder: SegmentViewHolder

    /**
     * Caches the child lookups so each bind reuses the same references.
     */
    class SegmentViewHolder(view: View) : RecyclerView.ViewHolder(
        view
    ) {
        val coverImage: ImageView
        val title: TextView
        val subTitle: TextView
        val duration: TextView
        val defaultSegmentView: LinearLayout
        val equalizer: EqualizerView
        val squareCardView: SquareCardView
        val audioBookLayout: FrameLayout
        val coverBackgroundImage: ImageView
        val coverImageAudioBook: ImageView
        /**
         * When false, audio items fall back to the single cover image instead of the layered
         * audiobook layout.
         */
        var active: Boolean = true
        val origExc: ImageView
        val layoutRanking: LinearLayout
        val ranking: TextView
        val arrow: ImageView
        val imgPremiumCarLock: ImageView?

        init {
            coverImage = view.findViewById(R.id.coverImage)
            title = view.findViewById(R.id.title)
            subTitle = view.findViewById(R.id.subTitle)
            duration = view.findViewById(R.id.duration)
            defaultSegmentView = view.findViewById(R.id.defaultSegmentView)
            equalizer = view.findViewById(R.id.equalizer)
            squareCardView = view.findViewById(R.id.squareCardView)
            audioBookLayout = view.findViewById(R.id.audioBookLayout)
            coverBackgroundImage = view.findViewById(R.id.coverBackgroundImage)
            coverImageAudioBook = view.findViewById(R.id.coverImageAudioBook)
            origExc = view.findViewById(R.id.origExc)
            layoutRanking = view.findViewById(R.id.layoutRanking)
            ranking = view.findViewById(R.id.ranking)
            arrow = view.findViewById(R.id.arrow)
            // This view is optional in the layout
            imgPremiumCarLock = view.findViewById(R.id.imgPremiumCarLock)
        }
    }

    /**
     * Runs before any bind so the holder exists when callers first use the view.
     */
    init {
        inflateView(context)
    }

    /**
     * Shows the duration as rounded minutes through the int_minutes string, or hides the field
     * entirely when the duration is null.
     */
    private fun setDuration(content: HomeContent) {
        if (content.duration != null) {
            viewHolder.duration.text =
                context.getString(
                    R.string.int_minutes, DateFormatter.formatMinutesRounded(
                        content.duration
                    )
                )
            viewHolder.duration.visibility = VISIBLE
        } else {
            viewHolder.duration.visibility = GONE
        }
    }

    /**
     * Picks one of two cover layouts and hides the other. Take an audio item on an active holder
     * with an empty coverImage: the background loads fallbackImage, and the foreground gets the
     * empty URL with fallbackImage as its fallbackUrl. Every other case uses the plain cover, with
     * the audiobook placeholder only when audioBook is true.
     */
    fun bindThumbnail(audioBook: Boolean, coverImage: String?, fallbackImage: String?) {
        // Audio-type covers use the layered layout while the holder is active
        if (viewHolder.active && audioBook) {
            viewHolder.coverImage.visibility = GONE
            ImageLoader.loadUrlWithPlaceholder(
                if (!coverImage.isNullOrEmpty()) coverImage
                else fallbackImage,
                viewHolder.coverBackgroundImage,
                R.drawable.ic_thumb_square
            )
            ImageLoader.loadImage(
                viewHolder.coverImageAudioBook,
                coverImage,
                placeholder = R.drawable.ic_audiobook_default,
                fallbackUrl = fallbackImage
            )
            viewHolder.audioBookLayout.visibility = VISIBLE
        } else {
            viewHolder.audioBookLayout.visibility = GONE
            val defaultImage =
                if (audioBook) R.drawable.ic_audiobook_default else R.drawable.ic_thumb_square
            ImageLoader.loadImage(
                viewHolder.coverImage,
                coverImage,
                placeholder = defaultImage,
                fallbackUrl = fallbackImage
            )
            viewHolder.coverImage.visibility = VISIBLE
        }
    }

    /**
     * Does nothing while the feature flag is on. Both branches set the same fixed width. Only the
     * exact string "vertical" makes the height wrap its content; any other value, including
     * "Vertical", fills the parent height.
     */
    fun applyOrientation(orientation: String) {
        if (ClassResolver.isFeatureEnabled()) return
        if ("vertical" != orientation) {
            val width = context.resources.getDimensionPixelSize(
                R.dimen.default_segment_view_width
            )
            this.layoutParams = LayoutParams(width, LayoutParams.MATCH_PARENT)
            viewHolder.defaultSegmentView.layoutParams.height = LayoutParams.MATCH_PARENT
        } else {
            val width = context.resources.getDimensionPixelSize(
                R.dimen.default_segment_view_width
            )
            this.layoutParams = LayoutParams(width, LayoutParams.WRAP_CONTENT)
            viewHolder.defaultSegmentView.layoutParams.height = LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Attaches the layout to this view itself, and then the holder looks up the children inside
     * it.
     */
    fun inflateView(context: Context?) {
        inflate(context, R.layout.default_segment_view, this)
        viewHolder = SegmentViewHolder(this)
    }

    /**
     * Passes the flag straight to the card's setSquare.
     */
    fun setCardHighlight(enable: Boolean) {
        viewHolder.squareCardView.setSquare(enable)
    }

    /**
     * Fills every field of the card from content. Note that it writes into
     * content.imageMeta.original, and only when imageMeta already exists. Ranking, duration text,
     * badge and lock visibility all depend on viewType and on the fields of content at call time.
     */
    fun bind(content: HomeContent, pageSource: String, position: Int = 0) {
        // Fall back to the catalog cover when the content has no original image
        if (content.imageMeta?.original.isNullOrEmpty()) {
            content.imageMeta?.original = content.catalog?.imageMeta?.size300
        }
        // The lock shows if either the item or its nested content needs a purchase.
        DialogLauncher.setViewVisibility(
            viewHolder.imgPremiumCarLock,
            content.isPurchaseNeeded().isTrue() || content.content?.isPurchaseNeeded().isTrue()
        )
        // Both branches pass the same URLs; only the audio flag differs. An empty size300 becomes
        // "", so the thumbnail falls back to the second URL.
        if (AppUtils.isAudioType(content.category)) {
            bindThumbnail(true, content.imageMeta?.size300.orEmpty(), ImageLoader.getImageUrl(content))
        } else {
            bindThumbnail(false, content.imageMeta?.size300.orEmpty(), ImageLoader.getImageUrl(content))
        }
        // The position is zero-based in the caller, so position 0 shows "1".
        val showRanking = this.viewType == "top_ranking_podcast"
        viewHolder.layoutRanking.visibility = if (showRanking) VISIBLE else GONE
        if (showRanking) {
            viewHolder.ranking.text = "${position + 1}"
            // A state of null or 0 hides the arrow. A state of 1 shows the up arrow, and any other
            // nonzero state, such as -1 or 2, shows the down arrow.
            viewHolder.arrow.visibility =
                if ((content.meta?.state ?: 0) != 0) VISIBLE
                else GONE
            val drawableResource = if ((content.meta?.state ?: 0) == 1)
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_trending_arrow_up
                )
            else
                ContextCompat.getDrawable(
                    context,
                    R.drawable.ic_trending_arrow_down
                )
            viewHolder.arrow.setImageDrawable(drawableResource)
        }
        AppUtils.setTextWithIcon(
            viewHolder.title,
            content.title, content.showVideo, R.drawable.ic_video_filled
        )
        viewHolder.subTitle.text = content.subTitle
        // For personalised recommendations, catalog entities show their capitalised category
        // instead of a duration. The field is forced visible even when the category is null and
        // the text is empty.
        if ("personalised_recommendation" == this.viewType) {
            viewHolder.duration.visibility = VISIBLE
            if ("catalog" == content.entityType) {
                viewHolder.duration.text =
                    AppUtils.capitalizeFirst(content.category ?: "")
            } else {
                setDuration(content)
            }
        } else {
            setDuration(content)
        }
        // Replaced on every bind, so the listener always refers to the most recently bound content
        // and pageSource.
        viewHolder.defaultSegmentView.setOnClickListener { view ->
            onContentClick(
                content, this, pageSource, view
            )
        }
        // The first matching badge wins. Otherwise the badge is hidden, so a rebind clears a badge
        // left by earlier content.
        if (content.badge == BadgeType.EARLY_ACCESS.badge) {
            viewHolder.origExc.setVisibleOrGone(true)
            viewHolder.origExc.setImageResource(R.drawable.early_access_badge_big)
        } else if (content.badge == BadgeType.PREMIUM.badge) {
            viewHolder.origExc.setVisibleOrGone(true)
            viewHolder.origExc.setImageResource(R.drawable.ic_premium)
        } else if (content.badge == BadgeType.VIP.badge) {
            viewHolder.origExc.setVisibleOrGone(true)
            viewHolder.origExc.setImageResource(R.drawable.ic_vip_badge)
        } else {
            viewHolder.origExc.setVisibleOrGone(false)
        }
    }

    /**
     * Sets only the thumbnail, title, subtitle and click listener. The ranking row, duration,
     * badge and lock keep whatever an earlier bind left. The subtitle shows either the channel's
     * user names or its episode count formatted by formatKiloCount.
     */
    fun bindCatalog(catalog: Channel, pageSource: String, userNames: Boolean) {
        bindThumbnail(
            AppUtils.isAudioType(catalog.type),
            catalog.imageMeta?.size300.orEmpty(),
            ImageLoader.getImageUrl(catalog)
        )
        viewHolder.title.text = catalog.title
        viewHolder.subTitle.text = if (userNames) {
            AppUtils.getChannelUserNames(catalog)
        } else {
            context.getString(
                R.string.number_episode,
                AppUtils.formatKiloCount(catalog.contentCount)
            )
        }
        viewHolder.defaultSegmentView.setOnClickListener { view ->
            onCatalogClick(
                catalog, pageSource, this, view
            )
        }
    }

    /**
     * Makes both this view and the inner card match the parent width with wrapped height, which
     * replaces the fixed width set by applyOrientation.
     */
    fun fitWidth() {
        layoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
        viewHolder.defaultSegmentView.setLayoutParams(
            LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
        )
    }

    /**
     * Affects only later clicks, because the entity type is read when a content card is clicked.
     */
    fun setEntityType(entityType: String?) {
        this.entityType = entityType
    }

    /**
     * Must be called before bind, because only bind reads the view type.
     */
    fun setViewType(type: String) {
        this.viewType = type
    }

    fun setExtraData(extraData: ExtraData?) {
        this.eventExtraInfo = extraData
    }

    /**
     * Takes effect on the next thumbnail bind, not on images already loaded.
     */
    fun setActive(active: Boolean) {
        viewHolder.active = active
    }

    /**
     * On automotive builds, content that needs a purchase opens the premium playback dialog when
     * the user lacks premium access. Every other case navigates, using the entity type and
     * previous screen as they stand at click time.
     */
    private fun onContentClick(
        content: HomeContent, segmentView: SegmentView, pageSource: String, view: View
    ) {
        if (ClassResolver.isAutomotive() && (content.isPurchaseNeeded().isTrue() || content.content?.isPurchaseNeeded().isTrue()) && !PrefUtils.hasPremiumAccess()
        ) {
            DialogLauncher.showDialog(
                LiveRoomUtils.fragmentManagerOf(segmentView.context),
                DialogLauncher.DialogKind.PREMIUM_PLAYBACK
            )
        } else {
            Navigator.openHomeContent(
                content, segmentView.entityType, pageSource,
                segmentView.previousScreen, extra = eventExtraInfo
            )
        }
    }

    /**
     * Nothing happens when the channel has no id. The type string is matched exactly: "audiobook"
     * and "audioseries" open their own pages, and anything else, including null, opens the catalog
     * page.
     */
    private fun onCatalogClick(
        catalog: Channel,
        pageSource: String,
        segmentView: SegmentView,
        view: View
    ) {
        val channelId = catalog.id ?: return
        if ("audiobook" == catalog.type) {
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_AUDIO_BOOK_PAGE",
                    channelId, pageSource, extraData = eventExtraInfo
                )
            )
        } else if ("audioseries" == catalog.type) {
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_AUDIO_SERIES_PAGE",
                    channelId, pageSource, extraData = eventExtraInfo
                )
            )
        } else {
            EventBus.getDefault().post(
                OpenIndexEvent(
                    "OPEN_CATALOG_PAGE",
                    channelId, pageSource, extraData = eventExtraInfo
                )
            )
        }
    }
}
