/*
 * Renders one episode row by copying a Content's catalog, download, purchase, thumbnail, title,
 * date, progress and play state into the child views held by an EpisodeViewHolder. The four bind
 * methods (playable, published, playlist, default) each first fill blank catalog fields on the
 * Content, then call the shared helpers, so the Content object is changed as well as displayed.
 * Both constructors call initView, which creates the holder that every other method relies on. Row
 * clicks and download clicks reach the SelectionListener as a Pair of the Content and a
 * page-source string, with a fixed integer code for each action. A download click needs a
 * logged-in user, and a new download also needs network, before the Content is marked queued and
 * an analytics event is logged.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.BadgeType
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExtraData
import noice.app.model.LoginDialogData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.DateFormatter
import unnamed.ImageLoader
import unnamed.NetworkUtils
import unnamed.Utils
import unnamed.PlaybackState
import unnamed.SelectionListener
import org.greenrobot.eventbus.EventBus
import unnamed.isTrue
import unnamed.isZero
import unnamed.setVisibleOrGone

/**
 * Built either in code with a listener or from XML attributes without one; in the XML case clicks
 * reach nothing until setClickListener supplies a listener, because every call goes through the
 * nullable clickListener.
 */
class EpisodeView : FrameLayout {
    /**
     * Holds the constructing context, used for string lookups, the login dialog host and the
     * snackbar.
     */
    private lateinit var ctx: Context
    private var clickListener: SelectionListener<Pair<Content, String>>? = null
    /**
     * Assigned in initView, which both constructors call; any access before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var viewHolder: EpisodeViewHolder
    var extraData: ExtraData? = null

    constructor(context: Context, onClickInterface: SelectionListener<Pair<Content, String>>?) : super(context) {
        clickListener = onClickInterface
        initView(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initView(context)
    }

    fun setClickListener(onClickInterface: SelectionListener<Pair<Content, String>>) {
        clickListener = onClickInterface
    }

    /**
     * Replaces the row's click listener on every bind and captures this Content, so a recycled
     * view reports the item bound most recently; the page source sent here is always an empty
     * string.
     */
    private fun setItemClick(content: Content) {
        viewHolder.itemView.setOnClickListener {
            clickListener?.onItemClicked(Pair(content, ""), 155)
        }
    }

    /**
     * A Content marked as played shows a full bar whatever its elapsed time; otherwise the bar
     * comes from elapsed time and duration and is hidden when that percentage is zero.
     */
    private fun setProgress(content: Content) {
        if (content.meta?.markedAsPlayed == true) {
            viewHolder.progressBar.progress = 100
            viewHolder.progressBar.visibility = View.VISIBLE
        } else {
            setPlaybackProgress(content.meta?.timeElapsed, content.duration)
        }
    }

    /**
     * Mutates the Content: when its own 300-size image is null or empty, the catalog's 300-size
     * image is copied in, and only if imageMeta exists, since apply on null does nothing.
     * Audio-type catalogs get the audiobook placeholder, all others the square one, and both fall
     * back to content.image.
     */
    private fun setThumbnail(content: Content) {
        if (content.imageMeta?.size300.isNullOrEmpty()) {
            content.imageMeta?.apply {
                size300 = content.catalog?.imageMeta?.size300
            }
        }
        if (AppUtils.isAudioType(content.catalog?.type)) {
            ImageLoader.loadImage(
                viewHolder.thumbnail,
                content.imageMeta?.size300,
                placeholder = R.drawable.ic_audiobook_default,
                fallbackUrl = content.image
            )
        } else {
            ImageLoader.loadImage(
                viewHolder.thumbnail,
                content.imageMeta?.size300,
                placeholder = R.drawable.ic_thumb_square,
                fallbackUrl = content.image
            )
        }
    }

    /**
     * Fills only blank fields and never overwrites. Example: a Content with no catalog and an
     * empty catalogTitle, bound with a Channel titled "X", ends with that Channel as catalog and
     * "X" as catalogTitle. entitySubType prefers the Content's own catalogType and falls back to
     * the Channel's type, which may leave it null.
     */
    fun fillCatalogInfo(content: Content, catalog: Channel?) {
        catalog?.let {
            if (content.catalog == null) {
                content.catalog = catalog
            }
            if (content.catalogTitle.isNullOrEmpty() && !catalog.title.isNullOrEmpty()) {
                content.catalogTitle = catalog.title
            }
        }

        if (content.entitySubType.isNullOrEmpty()) {
            content.entitySubType = if (!content.catalogType.isNullOrEmpty()) {
                content.catalogType
            } else {
                catalog?.type
            }
        }
    }

    /**
     * Stores the tracker's current state on the Content before drawing it, and handleDownloadClick
     * later branches on this stored value.
     */
    fun updateDownloadState(content: Content) {
        val downloadTracker = BaseApplication.serviceLocatorLazy.downloadTracker
        content.downloadState = downloadTracker.getDownloadState(content)
        bindDownloadState(content)
    }

    /**
     * Inflates the layout into this FrameLayout itself, so the holder's itemView is this view;
     * width matches the parent and height wraps the content.
     */
    fun initView(context: Context) {
        ctx = context
        layoutParams = LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        View.inflate(context, R.layout.episode_view, this)
        viewHolder = EpisodeViewHolder(this)
    }

    /**
     * Null and every unlisted state fall into the else branch, which draws the same as stopped. A
     * missing downloadProgress shows as 2 while downloading and as 0 in the other states.
     */
    fun bindDownloadState(content: Content) {
        when (content.downloadState) {
            // completed
            3 -> {
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download_circle_yellow)
                viewHolder.downloadProgress.visibility = View.GONE
                viewHolder.downloadProgress.progress = content.downloadProgress ?: 0
            }

            // downloading
            2 -> {
                viewHolder.downloadProgress.progress = content.downloadProgress ?: 2
                viewHolder.downloadProgress.visibility = View.VISIBLE
                // Posted on every bind while the state is downloading, carrying the content id and
                // code 154.
                EventBus.getDefault().post(
                    EventMessage(
                        content.id,
                        154
                    )
                )
            }

            // queued
            0 -> {
                viewHolder.downloadProgress.progress = 0
                viewHolder.downloadProgress.visibility = View.VISIBLE
            }

            // stopped
            1 -> {
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download_circle)
                viewHolder.downloadProgress.visibility = View.GONE
                viewHolder.downloadProgress.progress = content.downloadProgress ?: 0
            }

            else -> {
                viewHolder.downloadIcon.setImageResource(R.drawable.ic_download_circle)
                viewHolder.downloadProgress.visibility = View.GONE
                viewHolder.downloadProgress.progress = content.downloadProgress ?: 0
            }
        }
    }

    /**
     * A Content that needs purchase hides download, purchased and queue icons and shows only the
     * price. Otherwise download stays visible unless isDownloadable is exactly false, so null
     * counts as downloadable, and the purchased icon appears only when isPremium is true. A null
     * Content takes the non-purchase branch with download shown.
     */
    fun bindPurchaseState(content: Content?, isAudiobook: Boolean= true) {
        if (content?.isPurchaseNeeded() == true) {
            viewHolder.downloadLayout.visibility = GONE
            viewHolder.purchasedIcon.visibility = GONE
            viewHolder.queueIcon.visibility = GONE
            viewHolder.priceLayout.visibility = View.VISIBLE
        } else {
            if(content?.isDownloadable == false){
                viewHolder.downloadLayout.visibility = GONE
            }else {
                viewHolder.downloadLayout.visibility = View.VISIBLE
            }
            if(content?.isPremium.isTrue() ){
                viewHolder.purchasedIcon.visibility = View.VISIBLE
            }else {
                viewHolder.purchasedIcon.visibility = View.GONE
            }
            viewHolder.queueIcon.visibility = View.VISIBLE
            viewHolder.priceLayout.visibility = GONE
        }


        // The three badge types each pick their own image; only the no-badge branch passes
        // isAudiobook on to updateAudiobookState.
        if (content?.badge == BadgeType.EARLY_ACCESS.badge) {
            viewHolder.vipBadge.setVisibleOrGone(true)
            viewHolder.vipBadge.setImageResource(R.drawable.early_access_badge_big)
        } else if (content?.badge == BadgeType.PREMIUM.badge) {
            viewHolder.vipBadge.setVisibleOrGone(true)
            viewHolder.vipBadge.setImageResource(R.drawable.ic_premium)
        }else if(content?.badge == BadgeType.VIP.badge) {
            viewHolder.vipBadge.setVisibleOrGone(true)
            viewHolder.vipBadge.setImageResource(R.drawable.ic_vip_badge)
        } else {
            updateAudiobookState(isAudiobook)
            viewHolder.vipBadge.setVisibleOrGone(false)
        }

        // Reads the visibility set just above, so the title block gains 12dp of top padding
        // exactly when a badge is shown and none otherwise.
        val isVisible = viewHolder.vipBadge.visibility == View.VISIBLE

        viewHolder.imageTitleLayout.setPadding(
            0,
            if (isVisible) {
                resources.getDimensionPixelSize(R.dimen.dp12)
            } else
                0, 0,
            0

        )


        // Price text appears only for the three badge types. hasPurchased must be exactly false to
        // show the unlock price; a null hasPurchased shows the already-purchased text.
        if (content?.badge == BadgeType.PREMIUM.badge || content?.badge == BadgeType.EARLY_ACCESS.badge || content?.badge == BadgeType.VIP.badge) {
            viewHolder.premiumPriceText.setVisibleOrGone(true)
            if (content?.hasPurchased == false) {
                viewHolder.premiumPriceText.text= ctx.getString(R.string.unlock_xx_coin, content.price)
                updateAudiobookState(false)
            } else {
                viewHolder.premiumPriceText.text= ctx.getString(R.string.already_purchased)
                updateAudiobookState(isAudiobook)
            }
        } else {
            viewHolder.premiumPriceText.setVisibleOrGone(false)
        }
    }



    /**
     * Catalog type defaults to "podcast", and the catalog title prefers the Content's catalog,
     * then the argument, then an empty string. Elapsed and total durations are string templates,
     * so a null value is logged as the text "null".
     */
    private fun logAnalytics(
        content: Content,
        pageSource: String,
        type: String,
        catalogTitle: String?
    ) {
        AnalyticsLogger.logContentEvent(
            content.catalog?.type ?: "podcast",
            content.id.orEmpty(),
            content.catalog?.id,
            type,
            pageSource,
            "${content.meta?.timeElapsed}",
            "${content.meta?.totalDuration}",
            "",
            content.catalog?.title ?: catalogTitle ?: "",
            content.title ?: ""
        )
    }

    /**
     * fillCatalogInfo runs first because the audiobook check below reads content.catalog, which
     * may only be set by that call. Download state is refreshed before purchase state here, and
     * download clicks are tagged with the audiobook screen source.
     */
    fun bindPlayableContent(content: Content, catalog: Channel?) {
        fillCatalogInfo(content, catalog)
        viewHolder.content = content
        // Case-insensitive comparison; a null catalog or type gives false, so such items are
        // treated as non-audiobooks.
        val isAudioBook = content.catalog?.type.equals("Audiobook", true)
        if (isAudioBook) {
            viewHolder.dateText.visibility = View.GONE
        } else {
            viewHolder.dateText.visibility = View.VISIBLE
        }
        viewHolder.playButtonLayout.visibility = if (content.getShowPlayButton()) View.VISIBLE else View.INVISIBLE
        updateDownloadState(content)

        setThumbnail(content)
        AppUtils.setTextWithIcon(viewHolder.titleText,content.title,content.showVideo,R.drawable.ic_video_filled)
        viewHolder.dateText.visibility = View.GONE

        // Non-audiobooks always get true; audiobooks only when listens or comments is above zero.
        // Example: an audiobook with listens 0 and comments null gives false.
        val showPurchasedState =
            !isAudioBook || ((content.meta?.aggregations?.listens?.let { it > 0 } == true) || (content.meta?.aggregations?.comments?.let { it > 0 } == true))
        bindPurchaseState(content, showPurchasedState)

        setItemClick(content)
        setProgress(content)
        if (PlaybackState.playbackId.equals(content.id, true)) {
            content.isPlaying = PlaybackState.isActive
        }
        // When the ids differ, content.isPlaying keeps whatever value it already held, and that
        // value drives the play icon.
        updatePlayState(content.isPlaying, content)
        setLoading(content.showLoader)
        viewHolder.downloadLayout.setOnClickListener {
            handleDownloadClick(
                content, "Audiobook_Screen",
                "audiobook page"
            )
        }
    }

    /**
     * Same flow as bindPlayableContent, but purchase state is bound before download state, and the
     * date line shows the publish date with a play count.
     */
    fun bindPublishedContent(content: Content, catalog: Channel?) {
        fillCatalogInfo(content, catalog)
        viewHolder.content = content

        val isAudioBook = content.catalog?.type.equals("Audiobook", true)
        if (isAudioBook) {
            viewHolder.dateText.visibility = View.GONE
        } else {
            viewHolder.dateText.visibility = View.VISIBLE
        }
        viewHolder.playButtonLayout.visibility = if (content.getShowPlayButton()) View.VISIBLE else
            View.INVISIBLE

        val showPurchasedState =
            !isAudioBook || ((content.meta?.aggregations?.listens?.let { it > 0 } == true) || (content.meta?.aggregations?.comments?.let { it > 0 } == true))
        bindPurchaseState(content, showPurchasedState)

        updateDownloadState(content)
        setThumbnail(content)
        AppUtils.setTextWithIcon(viewHolder.titleText,content.title,content.showVideo,R.drawable.ic_video_filled)

        // Any exception thrown while formatting is printed and leaves dateText with whatever text
        // it had before.
        try {
            if (!content.publishedAt.isNullOrEmpty()) {
                viewHolder.dateText.text =
                    DateFormatter.formatDayMonthYearShort(content.publishedAt.orEmpty())
                // With listens null or zero the line is the formatted date alone; otherwise it
                // becomes the date, " . ", the formatted listen count and "Plays".
                if (content.meta?.aggregations?.listens != null && !content.meta?.aggregations?.listens.isZero()) {
                    viewHolder.dateText.text = "${
                        DateFormatter.formatDayMonthYearShort(
                            content.publishedAt.orEmpty()
                        )
                    } . ${AppUtils.formatCount(content.meta?.aggregations?.listens ?: 0, true)} Plays"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        setItemClick(content)
        setProgress(content)
        // Playing state is copied from PlaybackState only when the ids match, ignoring case.
        if (PlaybackState.playbackId.equals(content.id, true)) {
            content.isPlaying = PlaybackState.isActive
        }
        updatePlayState(content.isPlaying, content)
        setLoading(content.showLoader)
        viewHolder.downloadLayout.setOnClickListener { handleDownloadClick(content, "Podcast_Screen", "podcast page") }
    }

    /**
     * Takes no Channel, so the title and subtype can only come from the Content's own catalog,
     * with no fallback to a catalog type. The caller's pageSource is passed through to the
     * download click.
     */
    fun bindPlaylistContent(content: Content, pageSource: String) {
        if (content.catalogTitle.isNullOrEmpty() && !content.catalog?.title.isNullOrEmpty()) {
            content.catalogTitle = content.catalog?.title
        }
        if (content.entitySubType.isNullOrEmpty() && !content.catalogType.isNullOrEmpty()) {
            content.entitySubType = content.catalogType
        }

        viewHolder.content = content
        setThumbnail(content)
        viewHolder.playButtonLayout.visibility = if (content.getShowPlayButton()) View.VISIBLE else View.INVISIBLE
        updateDownloadState(content)

        val isAudioBook = content.catalog?.type.equals("Audiobook", true)
        if (isAudioBook) {
            viewHolder.dateText.visibility = View.GONE
        } else {
            viewHolder.dateText.visibility = View.VISIBLE
        }
        AppUtils.setTextWithIcon(viewHolder.titleText, content.title, content.showVideo, R.drawable.ic_video_filled)
        try {
            if (!content.publishedAt.isNullOrEmpty()) {
                viewHolder.dateText.text =
                    DateFormatter.formatDayMonthYearShort(content.publishedAt.orEmpty())
                if (content.meta?.aggregations?.listens != null && !content.meta?.aggregations?.listens.isZero()) {
                    viewHolder.dateText.text = "${
                        DateFormatter.formatDayMonthYearShort(
                            content.publishedAt.orEmpty()
                        )
                    } . ${AppUtils.formatCount(content.meta?.aggregations?.listens ?: 0, true)} Plays"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        try {
            if (!content.publishedAt.isNullOrEmpty()) {
                viewHolder.dateText.text =
                    DateFormatter.formatDayMonthYearShort(content.publishedAt.orEmpty())

                if (content.meta?.aggregations?.listens != null && !content.meta?.aggregations?.listens.isZero()) {
                    viewHolder.dateText.text = "${
                        DateFormatter.formatDayMonthYearShort(
                            content.publishedAt.orEmpty()
                        )
                    } . ${AppUtils.formatCount(content.meta?.aggregations?.listens ?: 0, true)} Plays"

                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        // Same rule as in the other bind methods: always true for non-audiobooks, and for
        // audiobooks only when there are listens or comments.
        val showPurchasedState =
            !isAudioBook || ((content.meta?.aggregations?.listens?.let { it > 0 } == true) || (content.meta?.aggregations?.comments?.let { it > 0 } == true))
        bindPurchaseState(content, showPurchasedState)

        setItemClick(content)
        setProgress(content)
        if (PlaybackState.playbackId.equals(content.id, true)) {
            content.isPlaying = PlaybackState.isActive
        }
        updatePlayState(content.isPlaying, content)
        setLoading(content.showLoader)
        viewHolder.downloadLayout.setOnClickListener { handleDownloadClick(content, pageSource, "playlist page") }
    }

    /**
     * Does not touch dateText or playButtonLayout visibility, so they keep what the layout or an
     * earlier bind left. bindPurchaseState runs with its default isAudiobook of true.
     */
    fun bindDefaultContent(content: Content, catalog: Channel?) {
        fillCatalogInfo(content, catalog)
        viewHolder.content = content
        updateDownloadState(content)
        setThumbnail(content)
        AppUtils.setTextWithIcon(viewHolder.titleText,content.title,content.showVideo,R.drawable.ic_video_filled)
        try {
            if (!content.publishedAt.isNullOrEmpty()) {
                viewHolder.dateText.text =
                    DateFormatter.formatDayMonthYearShort(content.publishedAt.orEmpty())
                if (content.meta?.aggregations?.listens != null && !content.meta?.aggregations?.listens.isZero()) {
                    viewHolder.dateText.text = "${
                        DateFormatter.formatDayMonthYearShort(
                            content.publishedAt.orEmpty()
                        )
                    } . ${AppUtils.formatCount(content.meta?.aggregations?.listens ?: 0, true)} Plays"
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        bindPurchaseState(content)
        setItemClick(content)
        setProgress(content)
        if (PlaybackState.playbackId.equals(content.id, true)) {
            content.isPlaying = PlaybackState.isActive
        }
        updatePlayState(content.isPlaying, content)
        setLoading(content.showLoader)
        viewHolder.downloadLayout.setOnClickListener { handleDownloadClick(content, "Download_Screen", "download page") }
    }

    /**
     * Playing starts and shows the equalizer and sets the pause icon and its label; not playing
     * sets the play icon and its label, then stops and hides the equalizer.
     */
    fun updatePlayState(contentIsPlaying: Boolean, content: Content?) {
        if (contentIsPlaying) {
            viewHolder.equalizer.startAnimation()
            viewHolder.equalizer.visibility = View.VISIBLE
            viewHolder.musicButton.setImageResource(R.drawable.ic_pause_yellow_small)
            viewHolder.labelText.text = ctx.getText(R.string.jeda)
        } else {
            viewHolder.musicButton.setImageResource(R.drawable.ic_play_yellow_small)
            viewHolder.labelText.text = ctx.getText(R.string.putar)
            viewHolder.equalizer.stopAnimation()
            viewHolder.equalizer.visibility = View.GONE
        }
    }

    fun updateAudiobookState(isVisible: Boolean) {

    }

    /**
     * Without login, the login dialog opens with experiment data for "login-download" and nothing
     * else happens; if no dialog host is found, no dialog is shown. A completed download (state 3)
     * goes to the listener with code 137 and needs no network.
     */
    private fun handleDownloadClick(content: Content, pageSource: String, loginSource: String) {
        if (!PrefUtils.isLoggedIn()) {
            val data: LoginDialogData? =
                ExperimentUtils.getLoginDialogData("login-download")
            Utils.getLoginDialogHost(ctx)?.showLoginDialog(source = loginSource, loginDialogData = data)
            return
        }
        if (content.downloadState == 3) {
            clickListener?.onItemClicked(Pair(content, pageSource), 137)
        } else {
            // else request for download
            if (!NetworkUtils.isNetworkAvailable(ctx)) {
                val message = ctx.getString(R.string.this_action_requires_internet)
                AppUtils.showSnackbar(ctx, message)
                return
            }
            if (content.catalog?.type.equals("Audiobook", true)) {
                viewHolder.dateText.visibility = View.GONE
            } else {
                viewHolder.dateText.visibility = View.VISIBLE
            }
            updateAudiobookState(!content.catalog?.type.equals("Audiobook", true))
            // Null, -1, 4 and stopped are marked queued before the listener gets code 135, so a
            // rebind during the request draws the queued state. The other states, queued and
            // downloading, call startDownload only for a non-empty id.
            if (content.downloadState == null || content.downloadState == -1 ||
                    content.downloadState == 4 || content.downloadState == 1) {
                content.downloadState = 0
                clickListener?.onItemClicked(Pair(content, pageSource), 135)
                logAnalytics(content, "catalog", "content_download_clicked", content.catalog?.title ?: "")
                viewHolder.downloadProgress.visibility = VISIBLE
            } else {
                if (!content.id.isNullOrEmpty()) {
                    ExoplayerUtils.startDownload(content.id.orEmpty())
                }
            }
        }
    }

    /**
     * Loader and play button are kept mutually exclusive, so exactly one of them is visible after
     * each call.
     */
    fun setLoading(showLoader: Boolean) {
        if (showLoader) {
            viewHolder.loader.visibility = View.VISIBLE
            viewHolder.musicButton.visibility = View.GONE
        } else {
            viewHolder.loader.visibility = View.GONE
            viewHolder.musicButton.visibility = View.VISIBLE
        }
    }

    /**
     * The bar is shown only for a percentage above zero; a percentage of zero or less hides it.
     */
    fun setPlaybackProgress(elapsedTime: Long?, duration: Long?) {
        if (AppUtils.getPercent(elapsedTime, duration) > 0) {
            viewHolder.progressBar.progress = AppUtils.getPercent(elapsedTime, duration)
            viewHolder.progressBar.visibility = View.VISIBLE
        } else {
            viewHolder.progressBar.visibility = View.GONE
        }
    }

    /**
     * Looks up every child view once by id from the inflated layout. The fields are non-null
     * types, so an id missing from the layout makes construction throw.
     */
    class EpisodeViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.imgEpisode)
        val musicButton: AppCompatImageView = view.findViewById(R.id.musicButton)
        val playButtonLayout: FrameLayout = view.findViewById(R.id.playButtonLayout)
        val queueIcon: AppCompatImageView = view.findViewById(R.id.imgQue)
        val dateText: TextView = view.findViewById(R.id.txtDate)
        val purchasedIcon: ImageView = view.findViewById(R.id.imgPurchased)
        val priceLayout: FrameLayout = view.findViewById(R.id.priceLayout)

        val titleText: TextView = view.findViewById(R.id.txtTitle)
        val labelText: TextView = view.findViewById(R.id.label)
        val premiumPriceText: TextView = view.findViewById(R.id.premiumEpisodePrice)
        val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
        val equalizer: EqualizerView = view.findViewById(R.id.equalizer)
        val downloadLayout: FrameLayout = view.findViewById(R.id.downloadLayout)
        val downloadIcon: ImageView = view.findViewById(R.id.downloadIcon)
        val downloadProgress: ProgressBar = view.findViewById(R.id.downloadProgress)
        val loader: ProgressBar = view.findViewById(R.id.loader)
        val vipBadge: AppCompatImageView = view.findViewById(R.id.vipBadge)
        val mainLayout: ConstraintLayout = view.findViewById(R.id.mainLayout)
        val imageTitleLayout: ConstraintLayout = view.findViewById(R.id.imageTitleLayout)

        /**
         * Set by every bind method to the Content the row currently shows.
         */
        var content: Content? = null
    }
}
