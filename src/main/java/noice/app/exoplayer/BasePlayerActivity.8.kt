package noice.app.exoplayer

import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.android.exoplayer2.source.d
import com.google.android.material.bottomsheet.BottomSheetBehavior
import java.lang.reflect.Field
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.layoutmanagers.CustomGLManager
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.AdErrorCustom
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.ExtraData
import noice.app.model.appconfig.AdConfig
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.VideoQuality
import noice.app.modules.radio.model.Radio
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import unnamed.PlayerLayoutBinding
import unnamed.ColorResolver
import unnamed.RadioListAdapter
import unnamed.PlaybackState
import unnamed.MediaItemMapper
import unnamed.Analytics
import unnamed.PlayerController
import unnamed.PlayRequest
import unnamed.ListenerRegistry2
import unnamed.AdBottomSheet
import unnamed.ApiCall
import unnamed.SuggestionAdapter
import unnamed.ResourceStatus
import unnamed.SpacingItemDecoration
import unnamed.setVisibleOrGone
import unnamed.dpToPx

abstract class BasePlayerActivity : BaseExoActivity(), PlayerController {

    private var bottomSheetAdapter: RadioListAdapter? = null

    var adapter: SuggestionAdapter? = null
        private set

    var playlist = arrayListOf<Any>()
        private set

    private var adEvent: AdEventCustom? = null
    private var adManager: AdBottomSheet? = null

    // =========================
    // VIEW
    // =========================
    lateinit var bottomSheetBinding: PlayerLayoutBinding

    // =========================
    // SERVICE / EXO
    // =========================
    protected var mediaService: MediaService? = null
        private set

    protected var serviceBinder: MediaService.LocalBinder? = null
        private set

    private var serviceBound = false
    private var serviceConnection: ServiceConnection? = null

    // =========================
    // BOTTOM SHEET
    // =========================
    protected var expandedBehavior: BottomSheetBehavior<*>? = null
    var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    // =========================
    // MINI PLAYER
    // =========================
    lateinit var miniView: MiniPlayerView
        private set


    // =========================
    // STATE
    // =========================
    private var notificationData: ExoNotificationData? = null
    private var eventListener: ApiCall? = null
    private var backgroundColor: Int = Color.TRANSPARENT

    /* ===================== ADS ===================== */

    fun startAd() {
        // Resets the loader and sets up the ad UI before updateBottomSheetVisibility runs, so the
        // sheet is laid out in its ad state.
        bottomSheetBinding.adsLoader.reset()
        bottomSheetBinding.adsPlayerLayout.visibility = View.VISIBLE
        bottomSheetBinding.toolbarPlayer.setCastButtonsVisiBility(false)
        setVisibleOrGone(bottomSheetBinding.purchaseLayout, false)
        bottomSheetBinding.expandedPlayerScrollView.setPadding(0, 0, 0, 0)
        // GONE here, whereas handleAdEvent uses INVISIBLE, which keeps the menu's space in the
        // toolbar.
        bottomSheetBinding.toolbarPlayer.setThreeDotVisibility(View.GONE)
        bottomSheetBinding.toolbarPlayer.setToolbarBackground(
            ColorResolver.getColor(this, R.color.black)
        )
        bottomSheetBinding.toolbarPlayer.setToolbarTitle(getString(R.string.advertisement))
        bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(false)
        bottomSheetBinding.adProgressBar.setProgress(0)

        updateBottomSheetVisibility()
        // The dimmed colour is applied without changing the stored backgroundColor.
        if (PlaybackState.isMuted) {
            applyBackgroundColor(
                ColorResolver.getColor(
                    this,
                    R.color.black700
                )
            )
        }
    }

    /**
     * Radio and non-radio playback use distinct notification ids; a null notificationData counts
     * as non-radio and gets 999.
     */
    fun getNotificationId(): Int {
        return if (notificationData?.isRadio == true) {
            888
        } else {
            999
        }
    }

    // =========================
    // LIVE ROOM
    // =========================
    private val liveRoomListener = LiveRoomListener(this)

    fun joinLiveRoom(room: LiveRoom, data: ExtraData) {
        getLiveStreamManager()
            .Builder()
            .room(room = room)
            .data(data = data)
            .listener(liveRoomListener)
            .join(this)
    }

    // =========================
    // PLAYER BACKGROUND COLOR
    // =========================
    override fun setPlayerBackgroundColor(color: Int) {
        // Kept so the chosen colour is still known after ad styling has painted over the views.
        backgroundColor = color
        bottomSheetBinding.root.setBackgroundColor(color)
        applyBackgroundColor(color)
    }

    /* ===================== RADIO DATA ===================== */

    fun observeRadioList() {
        val radioListData = radioViewModel.radioList
        // onStreamStopped runs on every emission, including loading and error states; the playlist
        // is only replaced on SUCCESS.
        radioListData.observe(this) { resource ->
            if (resource.status == ResourceStatus.SUCCESS) {
                playlist.clear()
                playlist.addAll(resource.data?.toMutableList() as ArrayList<Radio>)
                bottomSheetAdapter?.notifyDataSetChanged()
            }
            onStreamStopped()
        }
    }

    fun stopMediaService() {
        // Unbinding comes before stopService because Android does not destroy a service while a
        // client is still bound to it.
        stopPlayerService("REASON_STOPPING_SERVICE")
        unbindMediaService()
        stopService(Intent(this, MediaService::class.java))
        handlePlayerEvent(PlayerEvent("SLEEP_TIMER", 0))

        if (PlaybackState.isPaused) {
            resetPlayback()
        }

        hideBottomSheets()
        // Cleared last, after every step above that can still reach the service.
        mediaService = null
    }

    override fun seekTo(position: Long) {
        mediaService?.seekTo(position)
    }

    fun updateSheetLayout(
        notificationData: ExoNotificationData? = null
    ) {
        // These params are edited in place: 24dp top margin for radio, 12dp otherwise.
        val layoutParams =
            bottomSheetBinding.headerTextPlayer.layoutParams as LinearLayout.LayoutParams

        if (notificationData?.isRadio == true) {
            bottomSheetBinding.playerControlView.visibility = View.GONE
            bottomSheetBinding.playerControlViewRadio.visibility = View.VISIBLE
            bottomSheetBinding.playerViewPager.isUserInputEnabled = false
            bottomSheetBinding.bottomsheetLine.visibility = View.GONE

            layoutParams.topMargin =
                dpToPx(24f, bottomSheetBinding.playerControlView.context)

            bottomSheetBinding.headingLayoutPlayer.background =
                ColorResolver.getDrawable(
                    bottomSheetBinding.playerControlViewRadio.context,
                    R.color.white10
                )

            bottomSheetBinding.headerTextPlayer.text =
                getString(R.string.radio_channel)

            bottomSheetBinding.nextButton.visibility = View.GONE

        } else {
            // With autoplay on, the next item starts by itself, so the manual next button is
            // hidden.
            if (!PrefUtils.isAutoplayEnabled()) {
                bottomSheetBinding.nextButton.visibility = View.VISIBLE
            } else {
                bottomSheetBinding.nextButton.visibility = View.GONE
            }

            bottomSheetBinding.playerControlView.visibility = View.VISIBLE
            bottomSheetBinding.playerControlViewRadio.visibility = View.GONE
            bottomSheetBinding.playerViewPager.isUserInputEnabled = true
            bottomSheetBinding.bottomsheetLine.visibility = View.VISIBLE

            layoutParams.topMargin =
                dpToPx(12f, bottomSheetBinding.playerControlView.context)

            bottomSheetBinding.headingLayoutPlayer.background =
                ColorResolver.getDrawable(
                    bottomSheetBinding.playerControlView.context,
                    R.drawable.bottom_sheet_rounded_grey_24dp
                )

            bottomSheetBinding.headerTextPlayer.text =
                getString(R.string.diputar_berikutnya)
        }

        bottomSheetBinding.toolbarPlayer.setTitleGravity(Gravity.CENTER)

        if (notificationData?.isRadio == true) {
            bottomSheetBinding.likeDislikeLayout.visibility = View.GONE
            bottomSheetBinding.commentIcon.setImageResource(R.drawable.ic_chat_white)
        } else {
            bottomSheetBinding.likeDislikeLayout.visibility = View.VISIBLE
            bottomSheetBinding.commentIcon.setImageResource(R.drawable.ic_comment_white)
        }

        val rv = bottomSheetBinding.rvQueuePlayer
        rv.setHasFixedSize(true)

        if (rv.itemDecorationCount > 0) {
            for (i in 0 until rv.itemDecorationCount) {
                rv.removeItemDecorationAt(i)
            }
        }

        // A new spacing decoration of R.dimen.dp8 is added on each call.
        rv.addItemDecoration(
            SpacingItemDecoration(
                rv.resources.getDimensionPixelSize(R.dimen.dp8)
            )
        )

        if (notificationData?.isRadio == true) {
            // Layout manager and adapter are only swapped when the mode changes, so a repeat call
            // in the same mode keeps the current list and scroll position.
            if (rv.adapter !is RadioListAdapter) {
                rv.layoutManager =
                    CustomGLManager(this, 2, GridLayoutManager.VERTICAL, false)
                rv.adapter = bottomSheetAdapter
            }
        } else {
            if (rv.adapter !is SuggestionAdapter) {
                rv.layoutManager =
                    CustomLLManager(this, 0, false)
                rv.adapter = this.adapter
            }
        }
    }

    // ViewPager2 keeps its inner RecyclerView in a private field
    fun getRecyclerViewFromPager(viewPager: ViewPager2): RecyclerView? {
        return try {
            // Reflection can fail if the field is absent or inaccessible; both cases return null
            // and any other exception propagates.
            val field: Field = ViewPager2::class.java.getDeclaredField("j")
            field.setAccessible(true)
            field[viewPager] as RecyclerView
        } catch (e: NoSuchFieldException) {
            e.printStackTrace()
            null
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
            null
        }
    }

    fun unbindMediaService() {
        // Player views are detached only when a connection exists and the service is marked bound.
        serviceConnection?.let { connection ->
            if (serviceBound) {
                MediaService.unbindFromService(applicationContext, connection)
                detachPlayerViews()
            }
        }
    }

    fun loadStreamForUrl(channelId: String?) {
        // The default quality is read before the list is cleared, otherwise it would be lost.
        val quality: VideoQuality? = PlaybackState.getRecentItems().find { it.isDefault == true }

        // The list is cleared even when channelId is null or empty and nothing is loaded.
        PlaybackState.getRecentItems().clear()

        if (channelId.isNullOrEmpty()) return

        val resource = playerViewModel.getChannelPodcast(channelId)

        resource.observe(
            this,
            VideoQualityResourceHandler(quality)
        )
    }

    override val isPlaying: Boolean
        get() = mediaService?.isAdLoaded ?: false

    /* ===================== ADS ERROR ===================== */

    fun logAdError(error: AdErrorCustom) {
        // Playback is reset before logging, so the error path leaves the player out of its ad
        // state.
        resetPlayback()
        val ad: AdConfig? = MediaItemMapper.findAdConfig(
            notificationData?.entitySubType.toString()
        )

        val analytics = Analytics.getInstance()
        analytics.addParam(
            "source",
            when {
                // Any state other than STATE_EXPANDED, including a null behaviour, is reported as
                // the minimised player.
                expandedBehavior?.state == BottomSheetBehavior.STATE_EXPANDED ->
                    "ad expanded media player"

                else -> "ad minimize media player"
            }
        )
        analytics.addParam("error source", error.errorSource)
        analytics.addParam("error code", error.errorCode)
        analytics.addParam("error message", error.message)
        analytics.addParam(
            "error type",
            when (error.errorType) {
                // Only LOAD errors are labelled "No ads served"; every other type shares one
                // label.
                AdError.AdErrorType.LOAD -> "No ads served"
                else -> "Triton audio ad"
            }
        )
        // Logs null when no ad config matches the entity subtype.
        analytics.addParam("api url", ad?.url)
        analytics.addParam("ad load time", error.adLoadTime)
        analytics.addParam("vast server load time", error.vastServerLoadTime)
        analytics.track("error encountered")
    }

    override val dataSourceFactory: d?
        get() = mediaService?.mediaSource

    /* ===================== Ads EVENT ===================== */

    fun handleAdEvent(event: AdEventCustom) {
        // Stored first, since the companion sheet binds this field rather than the parameter.
        adEvent = event
        val adType = event.type
        val ad = event.ad

        // The companion sheet is only for a STARTED video ad; any other event, including a
        // non-video STARTED, dismisses it.
        if (adType == AdEvent.AdEventType.STARTED && ad != null && ad.contentType?.startsWith("video") == true
        ) {
            // The null check stops a repeated STARTED event from stacking a second sheet.
            if (adManager == null) {
                adManager = AdBottomSheet.newInstance()
                adManager?.attachCompanionSlot(bottomSheetBinding.companionAdSlot)
                adManager?.bindAd(notificationData, adEvent)
                adManager?.show(supportFragmentManager)
            }
        } else {
            adManager?.dismiss()
            adManager = null
        }

        // Pause-requested or loaded switches the player into ad mode; resume-requested or
        // all-completed returns it through resetPlayback.
        if (adEvent?.type == AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED ||
            adEvent?.type == AdEvent.AdEventType.LOADED
        ) {
            bottomSheetBinding.companionAdSlot.clear()
            miniView.companionSlot.clear()
            bottomSheetBinding.learnMore.visibility = View.GONE
            attachPlayerView(bottomSheetBinding.adsControlView)
            // Progress and position are zeroed so the previous ad's values are not shown.
            bottomSheetBinding.adProgressBar.setProgress(0)

            bottomSheetBinding.adPosition.setText(R.string.zero_minutes_hours)

            miniView.companionSlot.visibility = View.VISIBLE
            bottomSheetBinding.adsPlayerLayout.visibility = View.VISIBLE
            bottomSheetBinding.toolbarPlayer.setCastButtonsVisiBility(false)
            setVisibleOrGone(bottomSheetBinding.purchaseLayout, false)
            bottomSheetBinding.expandedPlayerScrollView.setPadding(0, 0, 0, 0)
            bottomSheetBinding.toolbarPlayer.setToolbarBackground(
                ColorResolver.getColor(this, R.color.black)
            )
            bottomSheetBinding.toolbarPlayer.setThreeDotVisibility(View.INVISIBLE)
            bottomSheetBinding.toolbarPlayer.setToolbarTitle(getString(R.string.advertisement))
            bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(false)
            miniView.showAdMedia(notificationData)
            bottomSheetBinding.adsLoader.hide()
            updateBottomSheetVisibility()
        } else if (adEvent?.type == AdEvent.AdEventType.CONTENT_RESUME_REQUESTED ||
            adEvent?.type == AdEvent.AdEventType.ALL_ADS_COMPLETED
        ) {
            resetPlayback()
        }
    }

    override fun onPlayMedia(request: PlayRequest) {
        // An already registered request is registered again and nothing is started.
        if (ListenerRegistry2.isRegistered(request)) {
            ListenerRegistry2.register(request)
            return
        }
        LiveTrigger.notifyStart()
        // A running live stream is stopped before new media starts.
        if (getLiveStreamManager().isLive) {
            stopPlayback()
        }
        // Runs on lifecycleScope, so the start and sheet reset are cancelled if the activity is
        // destroyed first.
        lifecycleScope.launch {
            MediaService.startWithRequest(applicationContext, request)
            this@BasePlayerActivity.resetSheet()
        }
    }
}
