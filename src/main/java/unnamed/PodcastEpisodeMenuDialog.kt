/*
 * Shows a bottom-sheet action menu for one content item, with rows for download, like and dislike,
 * mark as played, queueing, playlists, sharing, reporting, video quality, feedback and navigation
 * to the catalog or content page. Arguments are read in onCreate. bindViews decides which rows are
 * visible from the content's type, purchase and premium flags, and onViewCreated fills in the
 * title, thumbnail, played state and like state, or, for livestreams, a live room that is passed
 * in or fetched. Click handlers change the shared fields content, likeState and downloadState,
 * change content.meta in place, redraw through refreshLikeDislikeViews or updateDownloadUi, and
 * post messages on the default EventBus. mContext is set in onAttach and must be set before any
 * binding or handler code runs.
 */
package unnamed

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.fragment.app.viewModels
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.exoplayer.DownloadTracker
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.home.model.UserActionEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import com.google.android.exoplayer2.offline.Download

class PodcastEpisodeMenuDialog : BaseBottomSheetFragment() {
    /**
     * Fragment-scoped view model. It is used to post played-state events, send like and dislike
     * actions and load the live room; each result is observed with this fragment as lifecycle
     * owner.
     */
    val viewModel: ChannelPodcastViewModel by viewModels()
    /**
     * Item the menu acts on, taken from the "EPISODE" argument. Handlers change its meta
     * (markedAsPlayed, userActions, aggregations) and entitySubType in place, so these edits show
     * on this exact object.
     */
    var content: Content? = null
    /**
     * 1 means liked, -1 means disliked, 0 means neither. bindContent sets it from
     * meta.userActions, and the like and dislike handlers toggle it before sendUserAction turns it
     * into an action value.
     */
    private var likeState: Int = 0
    /**
     * Non-null only while registered with the download tracker. attachDownloadListener uses this
     * to avoid registering twice, and detachDownloadListener clears it again.
     */
    private var downloadListener: DownloadTracker.DownloadObserver? = null
    private var pageSource: String = ""
    private var entitySubType: String = ""
    lateinit var binding: SheetBinding
    private var playlistDialog: PlaylistPickerFragment? = null
    lateinit var mContext: Context
    /**
     * Download state number drawn by updateDownloadUi. It is -1 until bindViews asks the tracker,
     * and it is set back to -1 after the user cancels a running or queued download.
     */
    var downloadState: Int = -1
    private var qualityDialog: VideoQualityDialog? = null
    private var roomDialog: RoomDialog? = null
    var liveRoom: LiveRoom? = null
    /**
     * Set from the "IS_FROM_EPISODE" argument. When true, the watch-content row is hidden, the
     * screen_view event names the episode page as the previous screen, and catalog navigation
     * reports a type-based source page.
     */
    private var fromEpisode: Boolean = false

    companion object {}

    /**
     * onCreate has already run readArguments by this point, so bindViews sees the final content,
     * liveRoom and fromEpisode values.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SheetBinding.inflate(inflater, container, false)
        bindViews()
        return binding.root
    }

    private fun bindViews() = with(binding) {
        // Audiobooks get their own labels for the catalog and content rows, and the parent layout
        // switches to wrap-content height.
        if (content?.catalog?.type == "audiobook") {
            tvViewCatalog.text = getString(R.string.lihat_audio_book)

            tvWatchContent.text = getString(R.string.lihat_chapter)

            clParent.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        }

        // Starting state from the tracker. It decides both the download row's look and whether
        // live updates are needed.
        downloadState = BaseApplication.serviceLocatorLazy().downloadTracker().getDownloadState(content)
        updateDownloadUi()

        // 2: downloading, 0: in queue, 7: restarting
        if (downloadState == 2 || downloadState == 0 || downloadState == 7) {
            // Only active states get an observer. Idle or finished downloads have nothing to
            // stream.
            attachDownloadListener()
        }

        // Coming from the episode page always hides the watch row, because the user is already
        // there. Otherwise the row is hidden only for livestreams, which are detected through any
        // of three type fields.
        if (!fromEpisode) {
            if (content?.entitySubType == "livestream" || content?.catalogType == "livestream" || content?.catalog?.type == "livestream") {
                tvWatchContent.visibility = View.GONE
            } else {
                tvWatchContent.visibility = View.VISIBLE
            }
        } else {
            tvWatchContent.visibility = View.GONE
        }

        if (content?.entitySubType == "livestream" || content?.catalogType == "livestream" || content?.catalog?.type == "livestream") {
            tvViewCatalog.visibility = View.GONE

            // The manage-room row needs all of these: a logged-in user, that user as the first
            // entry of content.users, and a live room with a non-empty id. When liveRoom is not
            // passed as an argument it is still null here, so bindLiveRoom checks again after the
            // fetch.
            if (PrefUtils.isLoggedIn && !content?.users.isNullOrEmpty() && content?.users?.get(0)?.id == PrefUtils.getCurrentUser()?.id && !liveRoom?.id.isNullOrEmpty()) {
                tvManageRoom.visibility = View.VISIBLE
            } else {
                tvManageRoom.visibility = View.GONE
            }
        } else {
            tvViewCatalog.visibility = View.VISIBLE
            tvManageRoom.visibility = View.GONE
            groupHostDetail.visibility = View.GONE
        }

        headerLayout.setBackClick {
            dismissFromBack()
        }

        tvManageRoom.setOnClickListener {
            onRoomClick(it)
        }

        // A null isDownloadable counts as downloadable. Example: isDownloadable null and
        // isPurchaseNeeded() false gives a visible row; isDownloadable false, or
        // isPurchaseNeeded() true, hides it.
        if (content?.isDownloadable != false && content?.isPurchaseNeeded() != true) {
            downloadLayout.visibility = View.VISIBLE
        } else {
            downloadLayout.visibility = View.GONE
        }

        // Content that still needs a purchase hides every interaction row except download, which
        // the check above already hides, and playlist and quality, which have their own rules.
        if (content?.isPurchaseNeeded() == true) {
            tvMarkPlayed.visibility = View.GONE
            tvAddQueue.visibility = View.GONE
            tvLikeEpisode.visibility = View.GONE
            tvDislikeEpisode.visibility = View.GONE
            tvReport.visibility = View.GONE
        } else {
            tvMarkPlayed.visibility = View.VISIBLE
            tvAddQueue.visibility = View.VISIBLE
            tvLikeEpisode.visibility = View.VISIBLE
            tvDislikeEpisode.visibility = View.VISIBLE
            tvReport.visibility = View.VISIBLE
        }
        tvVideoQuality.visibility = if (ClassResolver.isFeatureEnabled()) View.VISIBLE else View.GONE
        if (content?.isPremium == true) {
            tvAddPlaylist.visibility = View.GONE
        } else {
            tvAddPlaylist.visibility = View.VISIBLE
        }

        downloadLayout.setOnClickListener { onDownloadClick(it) }
        tvVideoQuality.setOnClickListener { onQualityClick(it) }
        tvAddPlaylist.setOnClickListener { onPlaylistClick(it) }
        // Mark-played and feedback go through ClickListenerWrapper with the "content menu" label.
        // The other rows use plain lambdas.
        tvMarkPlayed.setOnClickListener(ClickListenerWrapper({ onMarkPlayedClick() }, "content menu"))
        tvAddQueue.setOnClickListener { onQueueClick(it) }
        tvFeedback.setOnClickListener(ClickListenerWrapper({ showMoreMenu() }, "content menu"))
        tvShare.setOnClickListener { onShareClick(it) }
        tvLikeEpisode.setOnClickListener { onLikeClick(it) }
        tvDislikeEpisode.setOnClickListener { onDislikeClick(it) }
        tvViewCatalog.setOnClickListener { onCatalogClick(it) }
        tvWatchContent.setOnClickListener { openContentPage(it) }
        tvReport.setOnClickListener { onReportClick(it) }
    }

    /**
     * Opens the feedback dialog on the child fragment manager, so its lifetime is tied to this
     * sheet. It passes an empty title and a fixed source label.
     */
    private fun showMoreMenu() {
        val bundle = Bundle()
        bundle.putString("title", "")
        bundle.putString("source", "Podcast_Episode_ActionMenu")
        FeedbackDialog.show(childFragmentManager, bundle)
    }

    private fun dismissFromBack() {
        dismiss()
    }


    /**
     * Runs from onViewCreated, after the dialog exists. The !! throws if the standard
     * design_bottom_sheet container is missing. The sheet is made non-hideable and gets an
     * ExpandOnSlideCallback for its behavior.
     */
    private fun setupBottomSheetBehavior() {
        val sheetDialog = dialog as BottomSheetDialog
        val bottomSheet = sheetDialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        behavior.setHideable(false)
        behavior.addBottomSheetCallback(ExpandOnSlideCallback(behavior))
    }

    /**
     * Arguments are read before the screen_view event so the event can carry catalog and content
     * fields. Missing values are sent as empty strings.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        readArguments()

        // The previous-screen label depends only on fromEpisode.
        val previousScreen = if (fromEpisode) "Podcast_Podcast_Episode_PagePage" else "Podcast_Media_Player"

        val bundle = Bundle()
        bundle.putString("screen_name", "Podcast_Episode_ActionMenu")
        bundle.putString("previousScreen", previousScreen)
        bundle.putString("catalogTitle", content?.catalog?.title ?: "")
        bundle.putString("catalogId", content?.catalog?.id ?: "")
        bundle.putString("contentTitle", content?.title ?: "")
        bundle.putString("contentId", content?.id ?: "")
        bundle.putString("entitySubtype", content?.catalog?.type ?: "")
        AnalyticsLogger.logEvent("screen_view", bundle)
    }


    /**
     * Sizing waits for the show listener, because the sheet container is laid out only once the
     * dialog is shown.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.setOnShowListener { onDialogShow(it) }

        return dialog
    }

    /**
     * Content is bound before the behavior is set up, so all rows exist when the sheet is
     * configured.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindContent()
        setupBottomSheetBehavior()

    }

    private fun bindContent() {
        // Live rooms show a host avatar, so a profile placeholder fits better than the square
        // thumbnail.
        val placeholder = if (liveRoom != null) R.drawable.ic_user_profile else R.drawable.ic_thumb_square

        // The label combines the rounded minute count and the short publish date. It is set only
        // when a duration exists; otherwise it keeps the layout text.
        if (content?.duration != null) {
            binding.tvDuration.text = getString(
                R.string.int_minutes_date,
                DateFormatter.formatMinutesRounded(content?.duration),
                DateFormatter.formatDayMonthYearShort(content?.publishedAt)
            )
        }

        // For livestreams the room supplies the title, image and description, so the duration
        // label is hidden. The room is fetched only when no "LIVE_ROOM" argument was given.
        if (content?.entitySubType == "livestream" || content?.catalogType == "livestream" || content?.catalog?.type == "livestream") {
            binding.clParent.setBackgroundColor(Color.TRANSPARENT)
            binding.tvDuration.visibility = View.GONE

            if (liveRoom == null) {
                fetchLiveRoom()
            } else {
                bindLiveRoom()
            }
        } else {
            binding.tvDuration.visibility = View.VISIBLE
            // Loads the 300-size image and passes the URL chosen by ImageLoader.getImageUrl as
            // fallback. Livestreams skip this because bindLiveRoom loads the host image instead.
            ImageLoader.loadImage(binding.imgThumb, content?.imageMeta?.size300, placeholder = placeholder, fallbackUrl = ImageLoader.getImageUrl(content))

            if (!content?.title.isNullOrEmpty()) {
                binding.tvTitle.text = content?.title
            }

            // The catalog object's title wins over the flat catalogTitle field. If both are empty,
            // the row keeps its layout text.
            if (!content?.catalog?.title.isNullOrEmpty()) {
                binding.artistName.text = "Oleh ${content?.catalog?.title}"
            } else if (!content?.catalogTitle.isNullOrEmpty()) {
                binding.artistName.text = "Oleh ${content?.catalogTitle}"
            }
        }


        // Uses the same text and color pairs as onMarkPlayedClick, so opening the sheet and
        // toggling show the same look.
        if (content?.meta?.markedAsPlayed == true) {
            binding.tvMarkPlayed.text = getString(R.string.marked_as_played)
            binding.tvMarkPlayed.setTextColor(ContextCompat.getColor(mContext, R.color.white50))
            binding.tvMarkPlayed.compoundDrawables[0]?.setTint(ContextCompat.getColor(mContext, R.color.white50))
        } else {
            binding.tvMarkPlayed.text = getString(R.string.mark_as_played)
            binding.tvMarkPlayed.setTextColor(ContextCompat.getColor(mContext, R.color.dull_white))
            binding.tvMarkPlayed.compoundDrawables[0]?.setTint(ContextCompat.getColor(mContext, R.color.dull_white))
        }
        val liked = content?.meta?.userActions?.find { it.action.equals(UserAction.LIKE.action, true) }
        val disliked = content?.meta?.userActions?.find { it.action.equals(UserAction.DISLIKE.action, true) }
        // Like is checked before dislike. Example: like actionValue 1.0 and dislike actionValue
        // 1.0 gives 1. If neither entry exists, or both are 0.0, the result is 0.
        likeState = if (liked?.actionValue == 1.0) {
            1
        } else if (disliked?.actionValue == 1.0) {
            -1
        } else {
            0
        }
        refreshLikeDislikeViews()
    }

    /**
     * Runs straight from bindContent when a room was passed in, or from fetchLiveRoom after a
     * successful load. This method only ever shows tvManageRoom; hiding is left to bindViews.
     */
    private fun bindLiveRoom() {
        binding.groupHostDetail.visibility = View.VISIBLE
        binding.tvDuration.visibility = View.GONE
        if (PrefUtils.isLoggedIn && !content?.users.isNullOrEmpty() && content?.users?.get(0)?.id == PrefUtils.getCurrentUser()?.id && !liveRoom?.id.isNullOrEmpty()) {
            binding.tvManageRoom.visibility = View.VISIBLE
        }

        binding.tvTitle.text = liveRoom?.title
        // The room description is set through the read-more builder into the artistName view,
        // replacing the "by catalog" line that other content shows.
        val descriptionView = ReadMoreTextView2.Builder(mContext)
            .setMaxLines(2, 1)
            .setAnimateChanges(true)
            .build()

        descriptionView.setTrimmedText(binding.artistName, liveRoom?.description ?: "")
        // Picks the first participant whose type is "host". With no host, the thumbnail and host
        // name keep whatever was there before.
        var host = liveRoom?.roomParticipants?.find { it.type == "host" }
        if (host != null) {
            ImageLoader.loadImage(binding.imgThumb, host.user?.smallImage, true, R.drawable.ic_user_profile, host.user?.originalImage)

            // The label reads "you" only when the host id is non-null and equals the current
            // user's id. Otherwise it is "@" plus the username, or "@host" when the username is
            // null.
            if (host.user?.id != null && host.user?.id == PrefUtils.getCurrentUser()?.id) {
                binding.tvHostName.text = getString(R.string.you)
            } else {
                binding.tvHostName.text = "@${host.user?.userName ?: "host"}"
            }
            binding.tvHostName.visibility = View.VISIBLE

            // The shield icon always goes at the start. Verified hosts also get a tag at the end.
            if (host.user?.isVerified == true) {
                binding.tvHostName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shield, 0, R.drawable.ic_verified_tag, 0)
            } else {
                binding.tvHostName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_shield, 0, 0, 0)
            }
        }
    }

    /**
     * Returns early when an observer is already registered, so repeated calls from bindViews and
     * onDownloadClick register only one. The observer is keyed by content id, or an empty string
     * when the id is null.
     */
    private fun attachDownloadListener() {
        if (downloadListener != null) {
            return
        }

        downloadListener = object : DownloadTracker.DownloadObserver(content?.id ?: "") {
            // Progress and completion both redraw from the Download passed in, so downloadState
            // follows the tracker.
            override fun onDownloadUpdated(download: Download) {
                updateDownloadUi(download)
            }

            override fun onDownloadFinished(download: Download) {
                updateDownloadUi(download)
            }
        }

        downloadListener?.also { listener ->
            BaseApplication.serviceLocatorLazy().downloadTracker().addListener(listener)
        }
    }

    /**
     * Clearing the field after removal lets a later attachDownloadListener register a fresh
     * observer, for example when the user downloads again after cancelling.
     */
    private fun detachDownloadListener() {
        downloadListener?.also { listener ->
            BaseApplication.serviceLocatorLazy().downloadTracker().removeListener(listener)
            downloadListener = null
        }
    }

    // States: 0 in queue, 1 and others not downloaded, 2 downloading, 3 downloaded
    fun updateDownloadUi(download: Download? = null) {
        // With a Download the state is copied from download.state first. Without one, the current
        // downloadState is redrawn. States 1, 3 and any unlisted value remove the observer, while
        // 0 and 2 keep it so progress keeps arriving.
        if (download != null) {
            downloadState = download.state
        }

        when (downloadState) {
            0 -> {
                binding.tvDownload.text = getString(R.string.in_queue)
                binding.tvDownload.setTextColor(ContextCompat.getColor(this@PodcastEpisodeMenuDialog.mContext, R.color.white))
                binding.ivDownloaded.setImageResource(R.drawable.ic_download_stop)

                binding.progressBar.progress = 0
                binding.progressBar.visibility = View.VISIBLE
            }
            1 -> {
                detachDownloadListener()
                binding.tvDownload.text = getString(R.string.download)
                binding.tvDownload.setTextColor(ContextCompat.getColor(this@PodcastEpisodeMenuDialog.mContext, R.color.white))
                binding.ivDownloaded.setImageResource(R.drawable.ic_download)
                binding.progressBar.visibility = View.GONE
            }
            2 -> {
                binding.tvDownload.text = getString(R.string.downloading)
                binding.tvDownload.setTextColor(ContextCompat.getColor(this@PodcastEpisodeMenuDialog.mContext, R.color.white))
                binding.ivDownloaded.setImageResource(R.drawable.ic_download_stop)

                // Progress comes only from the Download passed in. Example: percentDownloaded 42.7
                // gives 42. A redraw without a Download shows 0.
                binding.progressBar.progress = download?.percentDownloaded?.toInt() ?: 0
                binding.progressBar.visibility = View.VISIBLE
            }
            3 -> {
                detachDownloadListener()
                binding.tvDownload.text = getString(R.string.downloaded)
                binding.tvDownload.setTextColor(ContextCompat.getColor(this@PodcastEpisodeMenuDialog.mContext, R.color.white50))
                binding.ivDownloaded.setImageResource(R.drawable.ic_download_grey)
                binding.progressBar.visibility = View.GONE

            }
            else -> {
                detachDownloadListener()
                binding.tvDownload.text = getString(R.string.download)
                binding.tvDownload.setTextColor(ContextCompat.getColor(this@PodcastEpisodeMenuDialog.mContext, R.color.white))
                binding.ivDownloaded.setImageResource(R.drawable.ic_download)
                binding.progressBar.visibility = View.GONE
            }
        }
    }

    private fun onDialogShow(dialog: DialogInterface) {
        // The cast throws if the dialog from the base class is not a BottomSheetDialog.
        configureBottomSheet(dialog as BottomSheetDialog)
    }

    /**
     * Makes the sheet as tall as the display and expands it. Example: heightPixels 2340 sets both
     * the container height and the peek height to 2340, so the collapsed and expanded positions
     * match.
     */
    private fun configureBottomSheet(dialog: BottomSheetDialog) {
        val bottomSheet = dialog.findViewById<FrameLayout>(R.id.design_bottom_sheet)
        val behavior = BottomSheetBehavior.from(bottomSheet!!)
        val layoutParams = bottomSheet.layoutParams
        val displayMetrics = AppUtils.getDisplayMetrics(mContext)
        val windowHeight = displayMetrics.heightPixels

        layoutParams?.also {
            layoutParams.height = windowHeight
        }

        behavior.setHideable(false)
        bottomSheet.layoutParams = layoutParams
        // 3 is BottomSheetBehavior.STATE_EXPANDED.
        behavior.setState(3)
        behavior.setHideable(false)
        behavior.setPeekHeight(windowHeight)
        // Asks the parent for a new layout so the changed height takes effect on the sheet that is
        // already shown.
        bottomSheet.parent.requestLayout()
    }

    /**
     * Order matters: check the network, then login, toggle likeState, then sendUserAction, which
     * reads the new value. Example: state -1 (disliked) becomes 1, so the action is sent with
     * value 1.0 and the dislike is cleared locally.
     */
    private fun onLikeClick(v: View) {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn) {
            val dialogData = ExperimentUtils.getLoginDialogData("login-on-content-like-dislike")
            Utils.getLoginDialogHost(mContext)?.also { activity ->
                activity.showLoginDialog(source = "content menu", loginDialogData = dialogData)
            }
            return
        }

        // Tapping like again clears it (1 to 0). From 0 or -1 it becomes 1.
        likeState = if (likeState == 1) 0 else 1

        // The follow state of the parent catalog is read only for the analytics fields.
        val follow = content?.catalogMeta?.userActions?.find { it.action == UserAction.FOLLOW.action }
        val isFollowed = follow?.actionValue == 1.0


        sendUserAction(UserAction.LIKE.action)

        val entityId = content?.id ?: ""
        val catalogId = content?.catalog?.id ?: ""
        val duration = "${content?.duration ?: 0L}"

        // The logged source is the fixed string "queue", not pageSource.
        AnalyticsLogger.logContentEvent(entitySubType, entityId, catalogId, "content_liked", "queue", "", duration, "",
            content?.catalog?.title ?: "", content?.title ?: "", optional3 = if (isFollowed) "yes" else "no")

        val contentUri = "https://open.noice.id/content/${content?.id}"
        // The catalog id falls back from catalogId to catalog.id to an empty string. The same
        // fallback is used for the "catalog id" field below.
        val catalogUri = "https://open.noice.id/catalog/${content?.catalogId ?: content?.catalog?.id ?: ""}"
        var bundle = Bundle()
        bundle.putString("entity type", content?.catalogType ?: content?.catalog?.type ?: "")
        bundle.putString("catalog title", content?.catalogTitle ?: content?.catalog?.title ?: "")
        bundle.putString("content title", content?.title ?: "")
        bundle.putString("catalog id", content?.catalogId ?: content?.catalog?.id ?: "")
        bundle.putString("content id", content?.id ?: "")
        bundle.putString("catalog source", content?.source ?: content?.catalog?.source ?: "")
        bundle.putString("catalog follow", if (isFollowed) "yes" else "no")
        bundle.putString("content link", contentUri)
        bundle.putString("catalog link", catalogUri)
        AnalyticsEvents.trackBundleEvent(mContext, "content liked", bundle)

    }

    /**
     * Same flow as onLikeClick, but without the follow lookup and with its own toggle.
     */
    private fun onDislikeClick(v: View) {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn) {
            val dialogData = ExperimentUtils.getLoginDialogData("login-on-content-like-dislike")
            Utils.getLoginDialogHost(mContext)?.also { activity ->
                activity.showLoginDialog(source = "content menu", loginDialogData = dialogData)
            }
            return
        }

        // Tapping dislike again clears it (-1 to 0). From 0 or 1 it becomes -1.
        likeState = if (likeState == -1) 0 else -1
        sendUserAction(UserAction.DISLIKE.action)

        val entityId = content?.id ?: ""
        val catalogId = content?.catalog?.id ?: ""
        val duration = "${content?.duration ?: 0L}"

        AnalyticsLogger.logContentEvent(entitySubType, entityId, catalogId, "content_disliked", "queue", "", duration, "",
            content?.catalog?.title ?: "", content?.title ?: "")

        val contentUri = "https://open.noice.id/content/${content?.id}"
        val catalogUri = "https://open.noice.id/catalog/${content?.catalogId ?: content?.catalog?.id ?: ""}"

        var bundle = Bundle()
        bundle.putString("entity type", content?.catalogType ?: content?.catalog?.type ?: "")
        bundle.putString("catalog title", content?.catalogTitle ?: content?.catalog?.title ?: "")
        bundle.putString("content title", content?.title ?: "")
        bundle.putString("catalog id", content?.catalogId ?: content?.catalog?.id ?: "")
        bundle.putString("content id", content?.id ?: "")
        bundle.putString("catalog source", content?.source ?: content?.catalog?.source ?: "")
        bundle.putString("content link", contentUri)
        bundle.putString("catalog link", catalogUri)
        AnalyticsEvents.trackBundleEvent(mContext, "content disliked", bundle)

    }

    /**
     * Needs only a network connection; no login check comes first. The label and tint change at
     * once, before the event is posted.
     */
    private fun onMarkPlayedClick() {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        // The flag is read before it flips, so the branch below sets the opposite value.
        val markedAsPlayed = content?.meta?.markedAsPlayed == true

        if (markedAsPlayed) {
            content?.meta?.markedAsPlayed = false
            binding.tvMarkPlayed.text = getString(R.string.mark_as_played)
            binding.tvMarkPlayed.setTextColor(ContextCompat.getColor(mContext, R.color.dull_white))
            binding.tvMarkPlayed.compoundDrawables[0]?.setTint(ContextCompat.getColor(mContext, R.color.dull_white))
        } else {
            content?.meta?.markedAsPlayed = true
            binding.tvMarkPlayed.text = getString(R.string.marked_as_played)
            binding.tvMarkPlayed.setTextColor(ContextCompat.getColor(mContext, R.color.white50))
            binding.tvMarkPlayed.compoundDrawables[0]?.setTint(ContextCompat.getColor(mContext, R.color.white50))
        }

        // Runs only when content is non-null. Tracking reads the already-flipped flag.
        content?.also {
            trackPlayedState(it)
            EventBus.getDefault().post(EventMessage(content, 111))
        }

    }

    /**
     * The action name comes from the flag after the toggle, so marking gives "markedPlayed" and
     * unmarking gives "markedUnplayed". Elapsed time and duration are converted to Int for the
     * payload.
     */
    private fun trackPlayedState(content: Content) {
        val actionState = if (content.meta?.markedAsPlayed == true) "markedPlayed" else "markedUnplayed"
        val elapsed = content.meta?.timeElapsed?.toInt()
        val payload = Payload(elapsed, content.id, "content", entitySubType, pageSource, PrefUtils.getSessionId(), content.duration?.toInt(), catalogId = content.catalog?.id ?: "")
        val eventPost = EventPost(actionState, payload, content.id ?: "")

        AnalyticsLogger.logContentEvent(entitySubType, content.id, "", actionState, pageSource, "", "")
        viewModel.postEvent(eventPost)
    }

    /**
     * Only the login prompt here is gated on the access token. A guest or logged-out user who
     * still has a non-empty token goes on to queue.
     */
    private fun onQueueClick(v: View) {
        if ((PrefUtils.isGuest() || !PrefUtils.isLoggedIn) && PrefUtils.getAccessToken().isNullOrEmpty()) {
            // The unwrapped context is cast to HomeActivity to show the login prompt.
            var host = context?.let { AppUtils.unwrapContextBase(it) }
            (host as HomeActivity).showLoginDialog()
            return
        }

        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        // Builds a one-item queue with this content and hands it to playMedia with the sheet's
        // page source.
        content?.also { content ->
            PlaybackQueue.PlaybackQueueBuilder()
                .setContents(mutableListOf(content))
                .setPageSource(pageSource)
                .playMedia(mContext)

            var bundle = Bundle()
            // The vertical falls back from catalog type to the entity subtype. The source is the
            // catalog type plus "_page", for example "audiobook_page".
            bundle.putString("vertical", content.catalog?.type ?: content.entitySubType ?: "")
            bundle.putString("catalog title", content.catalog?.title ?: "")
            bundle.putString("content title", content.title ?: "")
            bundle.putString("catalog id", content.catalog?.id ?: "")
            bundle.putString("content id", content.id ?: "")
            bundle.putString("content duration", (content.duration ?: 0L).toString())
            bundle.putString("source", "${content.catalog?.type}_page")
            // Genre names are collected in order; a null name becomes an empty string.
            bundle.putStringArrayList("genre", ArrayList(content.genres?.map { it.name ?: "" } ?: arrayListOf()))
            bundle.putString("catalog source", content.source ?: "")
            AnalyticsEvents.trackBundleEvent(mContext, "content queued", bundle)
        }


    }

    /**
     * After the network and login checks, the action depends on downloadState: 3 asks to delete, 0
     * or 2 cancels, -1, 1 or 4 enqueues a new download, and any other value calls startDownload
     * for the existing entry.
     */
    private fun onDownloadClick(v: View) {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn) {
            val dialogData = ExperimentUtils.getLoginDialogData("login-download")
            (mContext as HomeActivity).showLoginDialog(source = "content menu", loginDialogData = dialogData)
            return
        }

        // 3: downloaded
        if (downloadState == 3) {
            // A finished download is not changed directly. A confirmation sheet opens, with
            // PlayerStateListener built around this fragment as its listener.
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(mContext.getString(R.string.delete_download))
                .setMessage(mContext.getString(R.string.delete_dowload_msg))
                .setListener(PlayerStateListener(this))
                .show(childFragmentManager)
            return
        }
        // 0 and 2: in queue or downloading (the stop icon), so the download is cancelled
        if (downloadState == 0 || downloadState == 2) {
            // Deletes by content id, or by an empty string when the id is null. Setting -1 and
            // redrawing falls into the else branch of updateDownloadUi, which resets the row and
            // removes the observer.
            ExoplayerUtils.deleteDownload(content?.id ?: "")
            downloadState = -1
            updateDownloadUi()
            return
        }
        // -1: unknown, 1 and 4: not downloading, so a new download is enqueued
        if (downloadState != -1 && downloadState != 1 && downloadState != 4) {

            // Any other known state, such as restarting, goes to
            // ExoplayerUtils.startDownload instead of a new enqueue. This is skipped when the id
            // is null or empty.
            if (!content?.id.isNullOrEmpty()) {
                ExoplayerUtils.startDownload(content?.id ?: "")
            }
        } else {
            // The state is set to queued at once, so a second tap in this sheet takes the cancel
            // branch even before the tracker reports. The row itself redraws only when the
            // observer fires.
            downloadState = 0

            content?.also { content ->
                BaseApplication.serviceLocatorLazy().downloadTracker().enqueueDownload(null, content, pageSource)

                AnalyticsLogger.logContentEvent(content.catalog?.type ?: "", content.id ?: "", content.catalog?.id ?: "",
                    "content_download_clicked", "Menu", (content.meta?.timeElapsed ?: 0L).toString(),
                    (content.duration ?: 0L).toString(), "", content.catalog?.title ?: "", content.title ?: "")

                // Registers for progress after enqueueing. The guard in attachDownloadListener
                // prevents a second observer when one is already there.
                attachDownloadListener()
            }


        }
    }

    /**
     * The quality dialog goes on the activity's fragment manager, not the child manager, because
     * this sheet dismisses right after. Without an AppCompatActivity, the sheet only dismisses.
     */
    private fun onQualityClick(v: View) {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        val fragmentManager = AppUtils.findAppCompatActivity(mContext)?.supportFragmentManager
        if (fragmentManager != null) {
            // toString on a null id gives the text "null".
            qualityDialog = VideoQualityDialog.newInstance(content?.id.toString())
            qualityDialog?.show(fragmentManager, "VideoQuality")
        }

        dismiss()
    }

    /**
     * Requires network, login and a non-null content id. The entitySubType argument is written
     * into content before it goes to the picker.
     */
    private fun onPlaylistClick(v: View) {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn) {
            val dialogData = ExperimentUtils.getLoginDialogData("login-on-playlist")
            (mContext as HomeActivity).showLoginDialog(source = "content menu", loginDialogData = dialogData)
            return
        }

        if (content?.id == null) return

        content?.entitySubType = entitySubType
        // The picker is kept in a field so onDestroyView can dismiss it with this sheet.
        playlistDialog = PlaylistPickerFragment.newInstance(content!!, pageSource)
        playlistDialog?.show(childFragmentManager, "pl_d")

    }

    private fun onShareClick(v: View) {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        // The content is passed even when null. The sheet opens on the child fragment manager.
        ShareBottomSheetFragment
            .newInstance(content, false, null)
            .show(childFragmentManager, "share_menu")
    }

    /**
     * The event type follows catalog.type, and the id sent is content.catalogId. Example:
     * fromEpisode true with type "audioseries" posts OPEN_AUDIO_SERIES_PAGE with source
     * "audioseries_Page". When fromEpisode is false, the source is always "Podcast_Media_Player".
     */
    private fun onCatalogClick(v: View) {
        val sourcePage = if (fromEpisode) "${content?.catalog?.type}_Page" else "Podcast_Media_Player"
        when (content?.catalog?.type) {
            "audiobook" -> EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_BOOK_PAGE", content?.catalogId, sourcePage))
            "audioseries" -> EventBus.getDefault().post(OpenIndexEvent("OPEN_AUDIO_SERIES_PAGE", content?.catalogId, sourcePage))
            else -> EventBus.getDefault().post(OpenIndexEvent("OPEN_CATALOG_PAGE", content?.catalogId, sourcePage))
        }


        dismiss()
    }

    /**
     * Posts the content id with a source label that depends on whether the item is an audiobook,
     * then closes the menu.
     */
    private fun openContentPage(v: View) {
        if (content?.catalog?.type == "audiobook") {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", content?.id, "AudioBook_ActionMenu"))
        } else {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", content?.id, "Podcast_Episode_ActionMenu"))
        }
        dismiss()
    }

    /**
     * Opens the room dialog for the current room id, or an empty string when there is none. A
     * callback object holds this fragment so deletion can close the menu.
     */
    private fun onRoomClick(v: View) {
        roomDialog = RoomDialog.newInstance(liveRoom?.id ?: "", RoomCallback(this))
        roomDialog?.show(childFragmentManager, RoomDialog::class.java.name)
    }

    /**
     * When the room is deleted, the host activity is told through roomDeleted and the menu is
     * dismissed. If the fragment is already detached and has no context, nothing happens.
     */
    class RoomCallback(private val fragment: PodcastEpisodeMenuDialog) : RoomDialog.RoomCallback {
        override fun onRoomDeleted() {
            val safeContext = fragment.context ?: return
            val loginHost = AppUtils.getHostActivity(safeContext)
            loginHost?.also { loginHost.roomDeleted() }
            fragment.dismiss()
        }
    }

    /**
     * Requires network and login. The report screen receives the content id and the fixed entity
     * type "content".
     */
    private fun onReportClick(v: View) {
        if (!NetworkUtils.isConnected(mContext)) {
            AppUtils.showSnackbar(binding, mContext.getString(R.string.this_action_requires_internet))
            return
        }

        if (!PrefUtils.isLoggedIn) {
            val dialogData = ExperimentUtils.getLoginDialogData("login-on-report-content")
            val loginHost = Utils.getLoginDialogHost(mContext)
            loginHost?.also { loginHost.showLoginDialog(source = "content menu", loginDialogData = dialogData) }
            return
        }

        val intent = Intent(mContext, ReportActivity::class.java)
        intent.putExtra("ENTITY_ID", content?.id)
        intent.putExtra("ENTITY_TYPE", "content")
        mContext.startActivity(intent)
    }

    /**
     * Both icons are fetched, wrapped and tinted again on every call, so each redraw starts from
     * the drawable resource. Only one row can be highlighted in orange_yellow, because likeState
     * has a single value. The other stays dull_white.
     */
    private fun refreshLikeDislikeViews() {
        val likeDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_thumb_up)!!)
        val dislikeDrawable = DrawableCompat.wrap(ContextCompat.getDrawable(mContext, R.drawable.ic_thumb_down)!!)
        if (likeState == 1) {
            binding.tvLikeEpisode.text = getString(R.string.liked)
            binding.tvLikeEpisode.setTextColor(ContextCompat.getColor(mContext, R.color.orange_yellow))
            DrawableCompat.setTint(likeDrawable, ContextCompat.getColor(mContext, R.color.orange_yellow))
        } else {
            binding.tvLikeEpisode.text = getString(R.string.like)
            binding.tvLikeEpisode.setTextColor(ContextCompat.getColor(mContext, R.color.dull_white))
            DrawableCompat.setTint(likeDrawable, ContextCompat.getColor(mContext, R.color.dull_white))
        }
        binding.tvLikeEpisode.setCompoundDrawablesWithIntrinsicBounds(likeDrawable, null, null, null)

        if (likeState == -1) {
            binding.tvDislikeEpisode.text = getString(R.string.disliked)
            binding.tvDislikeEpisode.setTextColor(ContextCompat.getColor(mContext, R.color.orange_yellow))
            DrawableCompat.setTint(dislikeDrawable, ContextCompat.getColor(mContext, R.color.orange_yellow))
        } else {
            binding.tvDislikeEpisode.text = getString(R.string.dislike)
            binding.tvDislikeEpisode.setTextColor(ContextCompat.getColor(mContext, R.color.dull_white))
            DrawableCompat.setTint(dislikeDrawable, ContextCompat.getColor(mContext, R.color.dull_white))
        }
        binding.tvDislikeEpisode.setCompoundDrawablesWithIntrinsicBounds(dislikeDrawable, null, null, null)

    }

    private fun sendUserAction(action: String) {
        // Any active state sends 1.0; clearing sends 0.0. Example: tapping like while liked gives
        // likeState 0 and sends LIKE with 0.0, which removes the like.
        val actionValue: Double = if (likeState == 1 || likeState == -1) {
            1.0
        } else {
            0.0
        }

        // The local counts and the redraw happen before the EventBus post (code 104) and the
        // network call, so the UI does not wait for the server.
        updateAggregations(action, actionValue)
        refreshLikeDislikeViews()
        EventBus.getDefault().post(EventMessage(UserActionEvent(action, content, content?.meta), 104))

        val mediaAction = MediaAction(action, actionValue, content?.id, "content", PrefUtils.getCurrentUser()?.id.toString(), entitySubType, null)

        AnalyticsLogger.logContentEvent(entitySubType, content?.id, content?.catalogId, action, pageSource)

        // The result is observed with an empty block, tied to this fragment's lifecycle.
        viewModel.trackMediaAction(mediaAction).observe(this) { }

    }

    /**
     * Adjusts content.meta counts and entries to match the new action. Example: liking while
     * disliked adds 1 to likes, sets the like entry to 1.0 if it was 0.0, and sets the dislike
     * entry to 0.0 and subtracts 1 from dislikes. A null count stays null, because plus and minus
     * are called through ?..
     */
    private fun updateAggregations(action: String, actionValue: Double) {
        if (action == UserAction.LIKE.action) {
            if (actionValue == 1.0) {
                (content?.meta?.aggregations)?.likes = content?.meta?.aggregations?.likes?.plus(1)

                // Only an existing entry is updated; no new user-action entry is added when the
                // list has none for this action.
                content?.meta?.userActions?.find { it.action.equals(UserAction.LIKE.action, true) }?.also { userAction ->
                    if (userAction.actionValue == 0.0) {
                        userAction.actionValue = 1.0
                    }
                }
                content?.meta?.userActions?.find { it.action.equals(UserAction.DISLIKE.action, true) }?.also { userAction ->
                    if (userAction.actionValue == 1.0) {
                        userAction.actionValue = 0.0
                        (content?.meta?.aggregations ?: return).dislikes = content?.meta?.aggregations?.dislikes?.minus(1)
                    }
                }

            } else if (actionValue == 0.0) {
                content?.meta?.userActions?.find { it.action.equals(UserAction.LIKE.action, true) }?.also { userAction ->
                    if (userAction.actionValue == 1.0) {
                        userAction.actionValue = 0.0

                    }
                }
                (content?.meta?.aggregations)?.likes = content?.meta?.aggregations?.likes?.minus(1)
            }
        } else if (action == UserAction.DISLIKE.action) {
            if (actionValue == 1.0) {
                (content?.meta?.aggregations)?.dislikes = content?.meta?.aggregations?.dislikes?.plus(1)
                content?.meta?.userActions?.find { it.action.equals(UserAction.DISLIKE.action, true) }?.also { userAction ->
                    if (userAction.actionValue == 0.0) {
                        userAction.actionValue = 1.0
                    }
                }
                content?.meta?.userActions?.find { it.action.equals(UserAction.LIKE.action, true) }?.also { userAction ->
                    if (userAction.actionValue == 1.0) {
                        userAction.actionValue = 0.0
                        (content?.meta?.aggregations ?: return).likes = content?.meta?.aggregations?.likes?.minus(1)
                    }
                }

            } else if (actionValue == 0.0) {
                content?.meta?.userActions?.find { it.action.equals(UserAction.DISLIKE.action, true) }?.also { userAction ->
                    if (userAction.actionValue == 1.0) {
                        userAction.actionValue = 0.0
                    }
                }
                (content?.meta?.aggregations)?.dislikes = content?.meta?.aggregations?.dislikes?.minus(1)
            }
        }
    }

    /**
     * Asks for the room together with its participants, so bindLiveRoom can find the host. Only a
     * SUCCESS result with a non-null LiveRoom payload is stored and bound; other results leave the
     * sheet as it is.
     */
    private fun fetchLiveRoom() {
        val params = HashMap<String, String>()
        params["includeEntities"] = "[\"roomParticipants\"]"
        viewModel.loadContent(content?.id ?: "", params).observe(this) {
            if (it != null && it.status == ResourceStatus.SUCCESS) {
                val model = it.data as BaseModel<*>?
                if ((model?.data as LiveRoom?) != null) {
                    liveRoom = (it.data as BaseModel<*>).data as LiveRoom
                    bindLiveRoom()
                }
            }
        }
    }

    @Suppress("DEPRECATION")
    private fun readArguments() {
        val content = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("EPISODE", Content::class.java)
            } else {
                args.getParcelable<Parcelable>("EPISODE") as? Content
            }
        }
        if (content != null) {
            this.content = arguments?.let { args ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getParcelable("EPISODE", Content::class.java)
                } else {
                    args.getParcelable<Parcelable>("EPISODE") as? Content
                }
            }
        }
        // String arguments replace the empty defaults only when present. toString is applied to
        // the nullable result.
        if (arguments?.getString("ENTITY_SUB_TYPE") != null) {
            entitySubType = arguments?.getString("ENTITY_SUB_TYPE").toString()
        }
        if (arguments?.getBoolean("IS_FROM_EPISODE") != null) {
            // A missing flag reads as false.
            fromEpisode = arguments?.getBoolean("IS_FROM_EPISODE", false) ?: false
        }
        if (arguments?.getString("PAGE_SOURCE") != null) {
            pageSource = arguments?.getString("PAGE_SOURCE").toString()
        }

        val room = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable("LIVE_ROOM", LiveRoom::class.java)
            } else {
                args.getParcelable<Parcelable>("LIVE_ROOM") as? LiveRoom
            }
        }
        if (room != null) {
            liveRoom = arguments?.let { args ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    args.getParcelable("LIVE_ROOM", LiveRoom::class.java)
                } else {
                    args.getParcelable<Parcelable>("LIVE_ROOM") as? LiveRoom
                }
            }
        }
    }

    /**
     * Posts code 136 with a null payload before the base class finishes the dismissal.
     */
    override fun onDismiss(dialog: DialogInterface) {

        EventBus.getDefault().post(EventMessage(null, 136))

        super.onDismiss(dialog)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Stored so the handlers and binding code can use the context without null checks.
        this.mContext = context
    }

    override fun onDestroyView() {
        // Removes the tracker observer before the binding's views go away, so no download update
        // reaches a destroyed view. An open playlist picker closes along with this sheet.
        detachDownloadListener()
        playlistDialog?.dismiss()
        super.onDestroyView()
    }
}
