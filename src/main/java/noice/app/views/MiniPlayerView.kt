/*
 * Shows a collapsed player bar for the current media item and ties it to an expandable
 * bottom-sheet player. A host first calls setUp with the sheet's binding, which attaches the sheet
 * behaviour, its state callback, the progress listener and the three button handlers. After that
 * it calls bindMedia, showAdMedia or showAdState whenever the item changes, and updatePlayState as
 * player events arrive. Much of the state is shared through the global PlaybackState object
 * (paused, muted, autoplay, sleep time) and through EventBus posts, and most clicks and sheet
 * changes also log an analytics bundle. Video-mode tooltips are built here and stop appearing once
 * their PrefUtils flag is set.
 */
package noice.app.views

import android.content.Context
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetBehavior
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.BasePlayerActivity
import noice.app.exoplayer.CompanionAdView
import noice.app.exoplayer.PlayerControllerView
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import unnamed.AnalyticsLogger
import org.greenrobot.eventbus.EventBus
import unnamed.AppUtils
import unnamed.BaseView
import androidx.core.content.ContextCompat
import unnamed.ImageLoader
import unnamed.MiniPlayerBinding
import unnamed.NetworkUtils
import unnamed.PlaybackQueue
import noice.app.utils.CacheUtils
import unnamed.PlaybackState
import unnamed.PlayerLayoutBinding
import unnamed.ListenerRegistry2
import unnamed.OnResultListener
import unnamed.SelectionListener
import unnamed.SleepTimerDialog
import unnamed.TooltipBuilder
import unnamed.TooltipData
import unnamed.TooltipDialogFragment
import unnamed.isFalse
import unnamed.putValue

/**
 * Acts as the sleep-timer dialog's listener, so a dialog opened from the secondary button reports
 * back through onSleepTimeSelected. setUp must run before bindMedia unless PlaybackState.isPaused
 * is set, because bindMedia reaches bottomSheetBehavior through the tooltip helpers.
 * liveStreamManager must be assigned before any button is clicked.
 */
class MiniPlayerView(context: Context, attrs: AttributeSet?) :
    BaseView(context, attrs), SleepTimerDialog.Listener {

    lateinit var binding: MiniPlayerBinding
    private lateinit var bottomSheetBinding: PlayerLayoutBinding
    private lateinit var bottomSheetCallback: BottomSheetBehavior.BottomSheetCallback
    private lateinit var bottomSheetBehavior: BottomSheetBehavior<*>
    private lateinit var ctx: Context
    private var sleepTimerDialog: SleepTimerDialog? = null
    /**
     * videoTooltip is anchored to the expanded player's toolbar and audioTooltip to this bar. Each
     * reference is kept so a later call can skip a duplicate while it is added, or dismiss it.
     */
    private var videoTooltip: TooltipDialogFragment? = null
    private var audioTooltip: TooltipDialogFragment? = null
    /**
     * The item currently shown. bindMedia and showAdMedia replace it, and every click handler and
     * analytics bundle reads it, each of them tolerating null.
     */
    private var mediaContent: ExoNotificationData? = null
    /**
     * 777 and 888 take their own branches throughout this class, and any other value takes the
     * default path. 999 stays until the first bindMedia call.
     */
    var miniPlayerMediaType: Int = 999
        private set

    lateinit var liveStreamManager: LiveStreamManager

    /**
     * Declared before the init block, so it captures the visibility left by the BaseView
     * constructor before initBinding forces GONE.
     */
    private val initiallyVisible = visibility == View.VISIBLE

    init {
        initBinding(context)
    }

    private fun initBinding(context: Context) {
        this.ctx = context
        // Inflates with attachToParent set to true, so the layout's views become children of this
        // view.
        binding = MiniPlayerBinding.inflate(LayoutInflater.from(context), this, true)
        visibility = View.GONE // hidden until media is bound
    }

    private fun onExpandClick(bottomSheetBinding: PlayerLayoutBinding, v: View) {
        // While the live stream manager reports a pending request, expansion is ignored. The
        // sleep/rewind and play/pause handlers use the same guard.
        if(liveStreamManager.isRequested())
            return

        if (miniPlayerMediaType == 777) {
            // Type 777 hands expansion to the live stream manager and skips the playback stop, the
            // analytics and the sheet state change below.
            liveStreamManager.expandSheet()
        } else {
            // Clearing autoplay and posting event 215 with the video stream type pairs with the
            // hidden-state callback, which posts 215 with the audio stream type when the sheet
            // closes.
            if (PlaybackState.isAutoplay) {
                PlaybackState.isAutoplay = false
                EventBus.getDefault().post(
                    EventMessage(
                        "STREAM_TYPE_VIDEO",
                        215,
                        "",
                        true
                    )
                )
            }

            (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.stopPlayback()
            // Radio takes precedence over subtype, and any non-podcast subtype or a null item
            // falls to the audiobook name. For example, isRadio true with subtype podcast still
            // gives Radio_MediaPlayer.
            val screenId: String = if (mediaContent?.isRadio == true) {
                "Radio_MediaPlayer"
            } else if (mediaContent?.entitySubType == "podcast") {
                "Podcast_MediaPlayer"
            } else {
                "Audiobook_MediaPlayer"
            }

            // The screen-view bundle is logged on every expand, radio included. The segment bundle
            // below is logged only when isRadio is exactly false, so a null item or a null flag
            // skips it.
            val mBundle = Bundle()
            mBundle.putValue("screen_name", screenId)
            mBundle.putValue("previousScreen", "Home")
            mBundle.putValue("catalogTitle", mediaContent?.catalogTitle)
            mBundle.putValue("catalogId", mediaContent?.catalogId)
            mBundle.putValue("contentTitle", mediaContent?.title)
            mBundle.putValue("contentId", mediaContent?.id)
            mBundle.putValue("entitySubtype", mediaContent?.entitySubType)
            AnalyticsLogger.logEvent("screen_view", mBundle)

            //Analytics
            if (mediaContent?.isRadio == false) {
                // Genre names with nulls dropped; the whole list is null when there is no item or
                // no genres.
                val genre = mediaContent?.genres?.mapNotNull { it.name }
                val mSegmentBundle = Bundle()
                mSegmentBundle.putValue("entityType", mediaContent?.entityType)
                mSegmentBundle.putValue("entitySubtype", mediaContent?.entitySubType)
                mSegmentBundle.putValue("catalogTitle", mediaContent?.catalogTitle)
                mSegmentBundle.putValue("catalogId", mediaContent?.catalogId)
                mSegmentBundle.putValue("contentTitle", mediaContent?.title)
                mSegmentBundle.putValue("contentId", mediaContent?.id)
                mSegmentBundle.putValue("genre", genre)
                mSegmentBundle.putValue("source", "mini player")
                mSegmentBundle.putValue("catalogSource", mediaContent?.source)
                AnalyticsLogger.logEvent("click_expand_miniplayer", mSegmentBundle)
            }

            // Setting the expanded state triggers the callback from getBehaviourCallback, which
            // mutes, shows tooltips, logs player_page_viewed and may load ads.
            bottomSheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
            bottomSheetBinding.toolbarPlayer.setupCastButton()
        }
    }

    private fun onSleepBackwardClick(v: View) {
        if(liveStreamManager.isRequested())
            return

        // For type 888 the button opens the sleep timer dialog, and its choice returns through
        // onSleepTimeSelected. The dialog opens only when an AppCompatActivity is found, but the
        // analytics event is logged either way.
        if (miniPlayerMediaType == 888) {
            val activity = AppUtils.findAppCompatActivity(ctx)
            val fragmentManager = activity?.supportFragmentManager

            if (fragmentManager != null) {
                // Passes the current shared sleep time, this view as listener and the item's
                // subtype into the dialog.
                sleepTimerDialog =
                    SleepTimerDialog.create(
                        PlaybackState.sleepTime,
                        this,
                        mediaContent?.entitySubType
                    )
                sleepTimerDialog?.show(fragmentManager, "Sleep")
            }

            val screenMap = Bundle()
            screenMap.putValue("radioId", mediaContent?.catalogId)
            screenMap.putValue("radioTitle", mediaContent?.catalogTitle)
            screenMap.putValue("liveProgramId", mediaContent?.id)
            screenMap.putValue("liveProgramTitle", mediaContent?.title)
            screenMap.putValue("catalogSource", mediaContent?.source)
            screenMap.putValue("source", "mini player")
            AnalyticsLogger.logEvent("click_sleep_on_miniplayer", screenMap)
        } else {
            //rewind button for non-radio content
            val playerActivity = (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)
            // The bar shows the 10-second backward icon for this case, as set in bindMedia. If the
            // controller is not a BasePlayerActivity or has no media service, the ?. calls skip
            // the seek, but the analytics event is still logged.
            playerActivity?.mediaService?.skip(false)
            val genre = mediaContent?.genres?.mapNotNull { it.name }
            val mSegmentBundle = Bundle()
            mSegmentBundle.putValue("entityType", mediaContent?.entityType)
            mSegmentBundle.putValue("entitySubtype", mediaContent?.entitySubType)
            mSegmentBundle.putValue("catalogTitle", mediaContent?.catalogTitle)
            mSegmentBundle.putValue("catalogId", mediaContent?.catalogId)
            mSegmentBundle.putValue("contentTitle", mediaContent?.title)
            mSegmentBundle.putValue("contentId", mediaContent?.id)
            mSegmentBundle.putValue("genre", genre)
            mSegmentBundle.putValue("source", "mini player")
            mSegmentBundle.putValue("catalogSource", mediaContent?.source)
            AnalyticsLogger.logEvent("click_backward_on_miniplayer", mSegmentBundle)
        }
    }

    private fun onPlayPauseClick(bottomSheetBinding: PlayerLayoutBinding, view: View) {
        if(liveStreamManager.isRequested())
            return

        if (miniPlayerMediaType == 777)
        {
            // For type 777 the button only ends an active live stream; when nothing is active the
            // click does nothing.
            if (liveStreamManager.isActive())
                liveStreamManager.beginEnding()
        }
        else
        {
            // Type 888 reads the radio control view's player and the other types read the standard
            // one. Either may be null, which the checks below treat as not playing.
            val exoPlayer =
                if (miniPlayerMediaType == 888) {
                    bottomSheetBinding.playerControlViewRadio.player
                } else {
                    bottomSheetBinding.playerControlView.player
                }
            val downloaded = mediaContent?.isDownloaded
            // A null download flag counts as not downloaded.
            val isMediaDownloaded = downloaded != null && downloaded

            if (!isMediaDownloaded) {
                // A streamed item with no network and no running playback hides the bar and stops
                // here, while a downloaded item skips the network check entirely. For example,
                // offline and paused leads to hidden; offline but still playing carries on to
                // show().
                if (!NetworkUtils.isOnline(ctx) && exoPlayer?.isPlaying != true) {
                    hideMiniPlayer()
                    return
                }
            }

            show()

            // When exoPlayer.playWhenReady is true the queue is toggled with false. Otherwise the
            // play path runs below.
            if (exoPlayer?.playWhenReady == true) {
                // playWhenReady true means playback is wanted, so the queue is asked to pause;
                // otherwise it is asked to play.
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, false)
            } else {
                if (miniPlayerMediaType == 888) {
                    // The version gate applies only to type 888. When the remote config's code is
                    // above 641, event 199 is posted and playback is not started. A missing config
                    // yields 0 and never blocks.
                    val versionCodeRadio =
                        PrefUtils.getAppConfig()?.app_update_config
                            ?.android?.liveRadioUpdateVersionCode ?: 0

                    // live radio needs a newer app version
                    if (641 < versionCodeRadio) {
                        EventBus.getDefault().post(EventMessage(null, 199))
                        return
                    }
                }

                PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, true)
                // Marks the shared state with the mini player as the source of this play.
                PlaybackState.playButtonPosition = "mini_player"
            }
        }
    }

    /**
     * Updates the bar from player progress unless PlaybackState.isPaused is set. Multiplying by
     * 100 before dividing keeps integer precision: moveTime 30000 with durationMillis 120000 gives
     * 3000000 / 120000 = 25, where dividing first would give 0. A non-positive duration skips
     * everything, including the cache update.
     */
    private fun onProgressUpdate(moveTime: Long, total: Long) {
        if (!PlaybackState.isPaused) {
            val durationMillis = AppUtils.secondsToMillis(mediaContent?.duration)
            if (durationMillis > 0) {
                setProgress(((100 * moveTime) / durationMillis).toInt())
                CacheUtils.updateTimeElapsed(mediaContent, moveTime) // keep elapsed time in sync

                // The seek to the player controller runs only while ListenerRegistry2 holds
                // entries.
                if (ListenerRegistry2.items.isNotEmpty()) {
                    (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.seekTo(moveTime)
                }
            }
        }
    }

    /**
     * Returns a new callback on each call. setUp stores the one it registers so
     * onDetachedFromWindow can remove that same instance.
     */
    private fun getBehaviourCallback(): BottomSheetBehavior.BottomSheetCallback {
        return object : BottomSheetBehavior.BottomSheetCallback() {
            override fun onStateChanged(bottomSheet: View, newState: Int) {
                if(newState == BottomSheetBehavior.STATE_EXPANDED){
                    bottomSheetBinding.toolbarPlayer.showCastTooltip()
                    // The muted flag is set while the sheet is expanded and cleared when it is
                    // hidden.
                    PlaybackState.isMuted = true
                    show()
                    showExpandedTooltip()

                    audioTooltip?.dismiss()

                    trackPlayerPageViewed()

                    // Ads load only outside the paused state.
                    if(!PlaybackState.isPaused)
                        (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.loadAds()

                }
                else if(newState == BottomSheetBehavior.STATE_HIDDEN){
                    // When no cast session is connected, the autoplay flag is copied from
                    // isOffline and the audio stream type is posted. With casting connected, both
                    // steps are skipped.
                    if(CastManager.isConnected().isFalse()){
                        PlaybackState.isAutoplay = PlaybackState.isOffline
                        EventBus.getDefault().post(EventMessage("STREAM_TYPE_AUDIO", 215, "", true))
                    }

                    PlaybackState.isMuted = false

                    //show collapsed tooltip
                    showCollapsedTooltip()
                    videoTooltip?.dismiss()

                    (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.setPlayerBackgroundColor(ContextCompat.getColor(ctx, R.color.black700))
                }
                else if(newState == BottomSheetBehavior.STATE_COLLAPSED){
                    (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.setPlayerBackgroundColor(ContextCompat.getColor(ctx, R.color.black700))
                }
            }

            /**
             * Slide offsets are not used.
             */
            override fun onSlide(bottomSheet: View, slideOffset: Float) {}
        }
    }

    /**
     * Only the standard control view feeds progress into the bar; the radio control view is not
     * wired here.
     */
    private fun setUpInternal(playerContainer: PlayerControllerView) {
        playerContainer.setProgressUpdateListener { moveTime, total ->
            onProgressUpdate(moveTime, total)
        }
    }

    /**
     * Switches the bar to the advertisement look: progress visible at 0, no subtitle, secondary
     * button or video icon, and a 40dp image with the fixed ad placeholder. bindMedia routes here
     * whenever PlaybackState.isPaused is set.
     */
    fun showAdState() {
        binding.progressBar.visibility = View.VISIBLE
        binding.subtitle.visibility = View.GONE
        binding.titleText.text = ctx.getString(R.string.advertisement)
        binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        binding.secondaryButton.visibility = View.GONE
        resetImageSize()
        setProgress(0)
        binding.mediaImage.setImageResource(R.drawable.ic_no_ad_image_sq)
    }

    /**
     * Logs player_page_viewed when the sheet expands. contentFormat is video when
     * PlaybackState.isOffline is set and audio otherwise.
     */
    private fun trackPlayerPageViewed() {
        val format = if(PlaybackState.isOffline) "video" else "audio"
        // Download state is computed once and written onto the item, so later calls and
        // onPlayPauseClick reuse the stored value.
        if(mediaContent?.isDownloaded == null)
            mediaContent?.let {
                val downloadTracker = BaseApplication.getServiceLocatorLazy().downloadTracker
                it.isDownloaded = downloadTracker.isCompletedDownload(it.id, it.songUrl)
            }

        // A null flag, as with no bound item, still reports streamed.
        val streamType = if(mediaContent?.isDownloaded == true) "downloaded" else "streamed"

        val screenMap = Bundle()
        screenMap.putValue("contentId", mediaContent?.id)
        screenMap.putValue("contentTitle", mediaContent?.title)
        screenMap.putValue("vertical", mediaContent?.entitySubType)
        screenMap.putValue("catalogId", mediaContent?.catalogId)
        screenMap.putValue("catalogTitle", mediaContent?.catalogTitle)
        screenMap.putValue("catalogSource", mediaContent?.source)
        screenMap.putValue("contentFormat", format)
        screenMap.putValue("streamType", streamType)
        AnalyticsLogger.logEvent("player_page_viewed", screenMap)
    }

    /**
     * Rebinds the bar to a new item. The type and item are stored first, so dismissTooltips
     * compares against the new item. The play icon is set from the player's status before the
     * paused check returns, so even the ad look shows the right button. The image, secondary
     * button, subtitle, progress and title are filled in only when not paused.
     */
    fun bindMedia(mediaContent: ExoNotificationData?, mediaType: Int) {
        this.miniPlayerMediaType = mediaType
        this.mediaContent = mediaContent

        dismissTooltips()

        // Type 777 leaves the play button icon unchanged here; for the other types the icon
        // follows whether the player reports this item's id as available.
        if(mediaType != 777)
        {
            val playerActivity = (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)
            val currentMedia = playerActivity?.getPlaybackStatus(mediaContent?.id)
            if(currentMedia?.isAvailable() == true)
                updatePlayState(PlayerEvent("PLAY"))
            else
                updatePlayState(PlayerEvent("PAUSE_END_LOADER"))
        }

        // The progress bar is hidden for types 777 and 888 and shown for all others.
        if(mediaType == 777 || mediaType == 888 )
            binding.progressBar.visibility = View.GONE
        else
            binding.progressBar.visibility = View.VISIBLE

        if (PlaybackState.isPaused) {
            showAdState()
            return
        }

        showExpandedTooltip()

        // getMediaImage also sizes the image card as a side effect, so it must run before the
        // load.
        val imageUrl = getMediaImage(mediaContent)
        // Type 777 loads with a profile placeholder on a transparent card. The other types use a
        // listener that tries to show the collapsed tooltip once the load reports back, whatever
        // the result flag.
        if(mediaType == 777)
        {
            ImageLoader.loadUrlIntoView(this, binding.mediaImage, imageUrl?:"",
                placeholderResourceId = R.drawable.ic_user_profile, placeHolderUrl = mediaContent?.image)

            binding.imageCard.setCardBackgroundColor(
                ContextCompat.getColor(BaseApplication.getAppContext(), android.R.color.transparent))
        }
        else
            ImageLoader.loadUrlWithListener(this, binding.mediaImage, imageUrl?:"",
                placeHolderUrl = mediaContent?.image, commonListener = OnResultListener<Boolean> { o ->
                    run {
                        showCollapsedTooltip()
                    }
                })

        //secondary button: none for live events, sleep timer for radio, rewind otherwise
        when (mediaType) {
            777 -> {
                binding.secondaryButton.visibility = View.GONE
                binding.loader.visibility = View.GONE
            }
            888 -> {
                binding.secondaryButton.visibility = View.VISIBLE
                this.updateSleepIcon(PlaybackState.sleepTime)
            }
            else -> {
                binding.secondaryButton.visibility = View.VISIBLE
                binding.secondaryButton.setImageResource(R.drawable.ic_backward_10s)
            }
        }

        binding.subtitle.visibility = View.VISIBLE

        // Subtitle fallback: type 888 prefers subTitle and then catalogTitle. The other types
        // prefer catalogTitle, then subTitle, then empty text.
        if(mediaType == 888){
            if (mediaContent?.subTitle.isNullOrEmpty())
                binding.subtitle.text = mediaContent?.catalogTitle.toString()
            else binding.subtitle.text = mediaContent?.subTitle.toString()
        }
        else {
            if(mediaContent?.catalogTitle.isNullOrEmpty()){
                if (mediaContent?.subTitle.isNullOrEmpty())
                    binding.subtitle.text = ""
                else binding.subtitle.text = mediaContent?.subTitle.toString()
            }
            else binding.subtitle.text = mediaContent?.catalogTitle
        }

        // Percent from stored elapsed time over duration, with 1 as the fallback for either null
        // value. For example, elapsed 30 and duration 120 give 0.25 * 100 = 25. onProgressUpdate
        // later overwrites this with live values.
        binding.progressBar.progress =
            ((((mediaContent?.timeElapsed ?: 1L).toFloat() / (mediaContent?.duration
                ?: 1L)) * 100).toInt())

        //video icon
        if (mediaContent?.showVideo == true) {
            // The video icon sits at the start of the title only when showVideo is true, and is
            // cleared otherwise so a reused bar drops the previous item's icon.
            binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_video_filled,
                0,
                0,
                0
            )
        } else {
            binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        }

        binding.titleText.text = mediaContent?.title.toString()
    }

    /**
     * Restores the default 40dp square FIT_XY image used by the ad state.
     */
    private fun resetImageSize() {
        binding.imageCard.layoutParams.width = ctx.resources.getDimensionPixelSize(R.dimen.dp40)
        binding.imageCard.layoutParams.height =
            ctx.resources.getDimensionPixelSize(R.dimen.dp40)
        binding.mediaImage.scaleType = ImageView.ScaleType.FIT_XY
    }

    fun show() {
        visibility = View.VISIBLE
    }

    /**
     * Writes the shared sleep time before choosing the icon, so every caller also updates
     * PlaybackState. 0 shows the plain sleep icon and any other value the active-timer icon.
     */
    fun updateSleepIcon(clickedSleepTimer: Int) {
        PlaybackState.sleepTime = clickedSleepTimer
        if (PlaybackState.sleepTime == 0) {
            binding.secondaryButton.setImageResource(R.drawable.ic_sleep)
        } else {
            binding.secondaryButton.setImageResource(R.drawable.ic_sleep_timer_activated)
        }
    }

    /**
     * Called by the sleep timer dialog. The icon changes only for type 888, but the analytics
     * bundle and event 134 carrying the chosen value are posted for any type.
     */
    override fun onSleepTimeSelected(clickedSleepTimer: Int) {
        if (miniPlayerMediaType == 888)
            this.updateSleepIcon(clickedSleepTimer)

        val mBundle = Bundle()
        mBundle.putInt("timer", clickedSleepTimer)
        // Without a cast connection, castPlatform is logged as the literal text null. With a
        // connection, the device name falls back to empty when no route is selected.
        if (CastManager.isConnected()) {
            mBundle.putValue("castPlatform", "chromecast")
            mBundle.putValue("devicePlatform", CastManager.getSelectedRoute()?.name ?: "")
        } else {
            mBundle.putValue("castPlatform", "null")
        }
        AnalyticsLogger.logEvent("set_sleep_timer", mBundle)
        EventBus.getDefault().post(EventMessage(clickedSleepTimer, 134))

        //Show Snackbar if the user set sleep timer
        if (clickedSleepTimer != 0) {
            // Snackbar choice: 9999 shows the end-of-track text, 120 and above the hour text with
            // 2, 60 to 119 the hour text with 1, and smaller values the minute text. For example,
            // 90 gives the one-hour message and 150 the two-hour one. The minute text reads the
            // shared PlaybackState.sleepTime, which this method updates only for type 888.
            when (clickedSleepTimer) {
                9999 -> {
                    AppUtils.showSnackbarInActivity(AppUtils.unwrapContextBase(ctx), ctx.getString(
                        R.string.sleep_time_end_of_track))
                }
                else -> {
                    if (clickedSleepTimer >= 60)
                    {
                        when {
                            clickedSleepTimer >= 120 -> {
                                AppUtils.showSnackbarInActivity(AppUtils.unwrapContextBase(ctx), ctx.getString(R.string
                                    .sleep_time_msg_hour, 2))
                            }
                            else -> {
                                AppUtils.showSnackbarInActivity(AppUtils.unwrapContextBase(ctx), ctx.getString(R.string
                                    .sleep_time_msg_hour,1))
                            }
                        }
                    }
                    else
                        AppUtils.showSnackbarInActivity(AppUtils.unwrapContextBase(ctx), ctx.getString(R.string
                            .sleep_time_msg_min,PlaybackState.sleepTime))
                }
            }
        }
    }

    fun getCompanionSlot(): CompanionAdView {
        return binding.miniCompanionAdSlot
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // setUp may never have run, so both lateinit fields are checked before the callback is
        // removed.
        if (this::bottomSheetBehavior.isInitialized && this::bottomSheetCallback.isInitialized) {
            bottomSheetBehavior.removeBottomSheetCallback(bottomSheetCallback)
        }
    }

    /**
     * Shows the video-mode tooltip on the expanded sheet only when the sheet is expanded and not
     * paused. It also needs no video tooltip currently added, an item with video access, and the
     * PrefUtils shown flag unset.
     */
    private fun showExpandedTooltip() {
        if (bottomSheetBehavior.state == BottomSheetBehavior.STATE_EXPANDED && !PlaybackState.isPaused) {
            when {
                videoTooltip != null && videoTooltip!!.isAdded -> return
                mediaContent == null -> return
                mediaContent!!.hasAccessToVideo.not() -> return // return when it doesnt have video
                PrefUtils.isVideoTooltipShown() -> return // return when tooltip already shown
            }
            val windowFrame = bottomSheetBinding.bottomSheetPlayer

            // Waits for a layout pass that gives the sheet a nonzero size, then removes itself so
            // the tooltip is built once. Any previous tooltip is dismissed before the new one
            // replaces the reference.
            windowFrame.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (windowFrame.measuredWidth > 0 && windowFrame.measuredHeight > 0) {
                        windowFrame.viewTreeObserver.removeOnGlobalLayoutListener(this)

                        //scroll the expanded player back to the top
                        bottomSheetBinding.expandedPlayerScrollView.fullScroll(33)
                        videoTooltip?.dismiss()
                        val videoTooltipTitle = ctx.getString(R.string.want_to_watch_the_video)
                        val videoTooltipDescription =
                            ctx.getString(R.string.all_you_have_to_do_is_switch_the_video_mode)
                        val videoTooltipAnchor = bottomSheetBinding.toolbarPlayer
                        // Anchored to the player toolbar with the arrow at 1.16 and flagged as
                        // expanded, so its OK click sets the video flag.
                        videoTooltip = buildTooltip(videoTooltipAnchor, videoTooltipTitle, videoTooltipDescription, true, 1.16f)
                    }
                }
            })
        }
    }

    fun setProgress(currentProgress: Int) {
        binding.progressBar.progress = currentProgress
    }

    /**
     * Must be called once before bindMedia. It stores the sheet binding, takes the behaviour from
     * the sheet view, wires progress and registers the state callback. Then it sets the three
     * click listeners, which capture this same binding.
     */
    fun setUp(bottomSheetBinding: PlayerLayoutBinding) {
        this.bottomSheetBinding = bottomSheetBinding
        bottomSheetBehavior = BottomSheetBehavior.from(bottomSheetBinding.bottomSheetPlayer)

        setUpInternal(bottomSheetBinding.playerControlView)

        // track state changes of the bottom sheet
        bottomSheetCallback = getBehaviourCallback()
        bottomSheetBehavior.addBottomSheetCallback(bottomSheetCallback)

        //Listeners
        binding.secondaryButton.setOnClickListener { v -> onSleepBackwardClick(v) }
        binding.playPauseButton.setOnClickListener { v ->
            onPlayPauseClick(
                bottomSheetBinding,
                v
            )
        }
        binding.expandButton.setOnClickListener { v ->
            onExpandClick(
                bottomSheetBinding,
                v
            )
        }
    }

    /**
     * Counterpart of showExpandedTooltip for the collapsed bar. It shows only with the sheet
     * hidden and not paused, no audio tooltip added, the audio flag unset, and an item with video
     * access. It is retried from the image-load listener and from the hidden-state callback.
     */
    private fun showCollapsedTooltip() {

        when {
            PlaybackState.isPaused -> return
            bottomSheetBehavior.state != BottomSheetBehavior.STATE_HIDDEN -> return
            audioTooltip != null && audioTooltip!!.isAdded -> return
            PrefUtils.isAudioTooltipShown() -> return // return when tooltip already shown
            mediaContent == null -> return
            mediaContent!!.hasAccessToVideo.not() -> return // not when video is not available
        }

        // Uses the same one-time layout wait, but on this view's own size. The tooltip is anchored
        // to the bar with the arrow at 0.2 and the not-expanded flag.
        viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (measuredWidth > 0 && measuredHeight > 0) {
                    viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val audioTooltipTitle = ctx.getString(R.string.tooltip_video_mini_view)
                    val audioTooltipDescription =
                        ctx.getString(R.string.you_can_see_directly_who_is_behind_the_podcast)
                    audioTooltip?.dismiss()
                    audioTooltip = buildTooltip(
                        this@MiniPlayerView,
                        audioTooltipTitle,
                        audioTooltipDescription,
                        false,
                        .2f
                    )
                }
            }
        })
    }

    fun dismissTooltips() {
        // Dismisses the audio tooltip when paused, or when it is added and its builderTitle
        // differs from the current id. Dismisses the video tooltip when paused, or when the
        // current item lacks video access. bindMedia calls this after storing the new item, but
        // showAdMedia calls it before, so there it compares against the outgoing item.
        if (PlaybackState.isPaused || (audioTooltip != null && audioTooltip!!.isAdded && audioTooltip!!.builderTitle != mediaContent?.id))
            audioTooltip?.dismissTooltip()
        if (PlaybackState.isPaused || (videoTooltip != null && videoTooltip!!.isAdded && mediaContent != null && mediaContent!!.hasAccessToVideo.not()))
            videoTooltip?.dismissTooltip()
    }

    /**
     * Builds and starts a single-step tooltip through TooltipBuilder and the activity's fragment
     * manager, and returns it so callers can keep the reference. The tag is the current item id as
     * text. The unwrapped context must be an AppCompatActivity, otherwise the cast throws.
     */
    private fun buildTooltip(
        anchor: View,
        title: String,
        description: String,
        isMiniPlayerExpanded: Boolean,
        pos: Float,
    ): TooltipDialogFragment? {

        val okText = context.getString(R.string.oke)
        // Declared before the builder chain so the click listener can dismiss the instance it
        // belongs to.
        var tooltip: TooltipDialogFragment? = null

        tooltip = TooltipBuilder()
            .setTag(mediaContent?.id.toString())
            .setPaddingTop(8)
            .setPaddingBottom(8)
            .setCancelable(false)
            .setTextSize(R.dimen.sp14)
            .setPositiveText(okText)
            .setOnPositiveClick(object : SelectionListener<Boolean> {
                override fun onItemClicked(view: Boolean, position: Int) {
                    // Positions 77 and 88 both set the matching PrefUtils flag and dismiss. The
                    // flag is video when the tooltip was built for the expanded sheet and audio
                    // otherwise, and it stops the show helpers from building it again. Other
                    // positions are ignored.
                    when (position) {
                        77,
                        88 -> {

                            if (!isMiniPlayerExpanded) {
                                PrefUtils.setAudioTooltipShown(true)
                            } else {
                                PrefUtils.setVideoTooltipShown(true)
                            }

                            tooltip?.dismiss()
                        }
                    }
                }

            })
            .setTextColor(R.color.black70)
            .build()

        val color = ContextCompat.getColor(context, R.color.transparent)
        // Transparent background, margin 8 and bottom-end gravity, plus the player activity's host
        // window when one is available.
        val data = arrayListOf(TooltipData(anchor, title, description,
            background = color,
            margin = 8,
            gravity = Gravity.BOTTOM or Gravity.END,
            arrowPosPercentage = pos,
            window = (AppUtils.getPlayerController(ctx) as? BasePlayerActivity)?.getHostWindow()))

        val activity = AppUtils.unwrapContextBase(ctx) as AppCompatActivity
        val fragmentManager = activity.supportFragmentManager
        tooltip.startTutorial(activity, fragmentManager, data)

        return tooltip
    }

    /**
     * Ad counterpart of bindMedia: it stores the item, hides the subtitle, icon and secondary
     * button, sizes the image card and zeroes progress. The current image and progress bar
     * visibility are left as they are.
     */
    fun showAdMedia(currentMedia: ExoNotificationData?) {
        dismissTooltips()
        this.mediaContent = currentMedia

        binding.subtitle.visibility = View.GONE
        binding.titleText.text = ctx.getString(R.string.advertisement)
        binding.titleText.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        binding.secondaryButton.visibility = View.GONE
        // Called for its card-sizing side effect; the returned URL is not loaded here.
        getMediaImage(currentMedia)

        setProgress(0)
    }

    /**
     * Sizes the image card, then returns the item's image URL. The first matching case wins: the
     * paused state gets the 40dp square, and audio subtypes get a 30dp-wide card of wrapped
     * height. Type 777 gets a 40dp square cropped to fill, and everything else a 40dp FIT_XY
     * square.
     */
    private fun getMediaImage(mediaContent: ExoNotificationData?): String? {
        when {
            PlaybackState.isPaused -> resetImageSize()
            AppUtils.isAudioType(mediaContent?.entitySubType) -> {
                binding.imageCard.layoutParams.width =
                    ctx.resources.getDimensionPixelSize(R.dimen.dp30)
                binding.imageCard.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                binding.mediaImage.scaleType = ImageView.ScaleType.FIT_XY
            }
            miniPlayerMediaType == 777 -> {
                binding.imageCard.layoutParams.width =
                    ctx.resources.getDimensionPixelSize(R.dimen.dp40)
                binding.imageCard.layoutParams.height =
                    ctx.resources.getDimensionPixelSize(R.dimen.dp40)
                binding.mediaImage.scaleType = ImageView.ScaleType.CENTER_CROP
            }
            else -> {
                binding.imageCard.layoutParams.width =
                    ctx.resources.getDimensionPixelSize(R.dimen.dp40)
                binding.imageCard.layoutParams.height =
                    ctx.resources.getDimensionPixelSize(R.dimen.dp40)
                binding.mediaImage.scaleType = ImageView.ScaleType.FIT_XY
            }
        }

        return mediaContent?.image
    }

    /**
     * Maps player event names onto the button and loader. PLAY and PLAY_SHOW_LOADER show the stop
     * icon for types 777 and 888 and the pause icon otherwise, and PLAY_SHOW_LOADER also shows the
     * loader. PAUSE_END_LOADER hides the loader and shows play, while SHOW_LOADER and END_LOADER
     * change only the loader. A null event or any other name changes nothing.
     */
    fun updatePlayState(playerEvent: PlayerEvent?) {
        val exoEvent = playerEvent?.event ?: return

        if (exoEvent == "PLAY" || exoEvent == "PLAY_SHOW_LOADER") {
            when {
                miniPlayerMediaType == 888
                        || miniPlayerMediaType == 777 -> {
                    binding.playPauseButton.setImageResource(R.drawable.ic_stop)
                }
                else -> binding.playPauseButton.setImageResource(R.drawable.ic_pause_grey_white)
            }

            if (playerEvent.event == "PLAY_SHOW_LOADER") {
                binding.loader.visibility = View.VISIBLE
            }
        } else if (exoEvent == "PAUSE_END_LOADER") {
            binding.loader.visibility = View.GONE
            binding.playPauseButton.setImageResource(R.drawable.ic_play_grey_white)
        } else if (exoEvent == "SHOW_LOADER") {
            binding.loader.visibility = View.VISIBLE
        } else if (exoEvent == "END_LOADER") {
            binding.loader.visibility = View.GONE
        }
    }

    /**
     * Keeps the bar visible while PlaybackState.isPaused is set, the state in which bindMedia
     * shows the ad look.
     */
    fun hideMiniPlayer(){
        if(PlaybackState.isPaused)
            return

        this.visibility = GONE
    }

    companion object
}
