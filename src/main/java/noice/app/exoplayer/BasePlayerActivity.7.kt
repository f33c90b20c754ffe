package noice.app.exoplayer

import android.content.ServiceConnection
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.webkit.WebView
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import com.google.android.exoplayer2.Player
import com.google.android.material.bottomsheet.BottomSheetBehavior
import kotlinx.coroutines.launch
import noice.app.exoplayer.cast.CastManager
import noice.app.model.AdEventCustom
import noice.app.model.ads.AdsResponse
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService
import noice.app.utils.CustomImaWebViewClient
import noice.app.views.MiniPlayerView
import unnamed.ActionHandler
import unnamed.AdBannerView
import unnamed.AdManager
import unnamed.AnalyticsLogger
import unnamed.ApiCall
import unnamed.AppEvents
import unnamed.AppUtils
import unnamed.DelayedCallback
import unnamed.NativeAdDialogFragment
import unnamed.OrientationListener
import unnamed.OrientationListenerFactory
import unnamed.PlaybackState
import unnamed.PlayerController
import unnamed.PlayerQueue
import unnamed.RadioListAdapter
import unnamed.ResourceStatus
import unnamed.ServiceCallback
import unnamed.isFalse
import unnamed.isTrue
import unnamed.putParam
import unnamed.showDialogIfNotAdded

abstract class BasePlayerActivity : BaseExoActivity(),
    PlayerController {
    private var eventListener: ApiCall? = null
    lateinit var liveStreamManager: LiveStreamManager

    val channelPodcastViewModel: ChannelPodcastViewModel by viewModels()

    private var content: Content? = null
    private var bottomSheetAdapter: RadioListAdapter? = null
    private var pageIndex = 0
    private var mediaService: MediaService? = null
    private lateinit var miniView: MiniPlayerView
    private var orientationListener: OrientationListener? = null
    private var mainPlayerView: DelayedCallback? = null
    private var serviceConnection: ServiceConnection? = null
    private var bottomSheetBehavior: BottomSheetBehavior<*>? = null

    private var adManager: AdManager? = null
    private var adEvent: AdEventCustom? = null
    private var actionHandler: ActionHandler? = null
    private var serviceBound: Boolean = false
    private var detached: Boolean = false
    private var serviceBinder: MediaService.LocalBinder? = null
    private var adView: AdBannerView? = null

    fun initStateObserver() {
        // Listen to orientation changes
        orientationListener = OrientationListenerFactory.create(this, false) { orientation ->
            if (CastManager.isConnected().isFalse()) { // Only when Casting not enabled
                if (PlaybackState.isOffline() && !PlaybackState.isReady() && orientation.isLandscape()) {
                    val contentId = getNotificationData()?.id
                    PlayerEvent("ENABLE_FULL_SCREEN_MODE", contentId).postSticky()
                }
            }
        }

        // Answers "mediaSessionTime" requests with the current playback position; other call names
        // get no result.
        AppEvents.bus()
            .subscribe(this, "basePlayerActivity") { call ->
                when (call.name) {
                    "mediaSessionTime" -> call.result(getCurrentPosition())
                }
            }
        AppEvents.playerEvents()
            .observeAdEvent(this) { event ->
                attachMiniPlayer(bottomSheetBinding.adsControlView.adViewGroup)
                // The first matching branch wins, so an event with uiEventId 123 or 124 is never
                // handled as progress, error or typed ad event, even if it carries those fields.
                when {
                    event.uiEventId == 123 -> webView()
                    event.uiEventId == 124 -> cancelAds()
                    event.videoProgressUpdate != null -> onAdProgressEvent(event.videoProgressUpdate, event)
                    event.adErrorCustom != null -> onAdErrorEvent(event.adErrorCustom)
                    event.type != null -> onAdEvent(event)
                }
            }
        AppEvents.playerEvents().observePlayerEvent(this) { playerEvent ->
            miniView.handlePlayerEvent(playerEvent)
            Log.d("pause5", "${playerEvent.event.toString()}")
            // The radio control view is chosen when the more menu can be shown; only that one
            // receives the event.
            val controlView =  if (canShowMoreMenu()) {
                bottomSheetBinding.playerControlViewRadio
            } else {
                bottomSheetBinding.playerControlView
            }
            controlView.handlePlayerEvent(playerEvent)
        }
        AppEvents.playerEvents().observeTitle(this) { playerVideoTitle ->
            updatePlaybackTitle(playerVideoTitle, false)
        }
        // Get only filtered Events
        AppEvents.playerEvents().subscribe(this,
            listOf(
                "ON_NEXT",
                "QUEUE_UPDATE",
                "QUEUE_INITIALISED",
                "ADD_TO_MANUAL_QUEUE",
                "UPDATE_PLAYER_SPEED",
                "SLEEP_TIMER",
                "PLAY_REQUEST_EVENT",
                "NOTIFICATION_CLICKS",
                "SEEK_MEDIA",
                "VIDEO_QUALITY_CHANGED")
        ) { playerEvent ->
            onHandleMediaEvents(playerEvent)
        }

        // The event payload is unused; each event builds a new dialog and shows it under the
        // "GamDialog" tag.
        AppEvents.gamEvents().observe(this) { gamEvent ->
            val rewardDialog = NativeAdDialogFragment()
            val fragmentManager = supportFragmentManager
            rewardDialog.showDialogIfNotAdded(fragmentManager, "GamDialog")
        }

        AppEvents.playerEvents().observeCastConnection(this) { androidPair ->
            val currentMediaItem = PlayerQueue.currentData()
            if (currentMediaItem?.isRadio.isTrue()) {
                // The first value of the pair must be a Player and the second a Boolean; any other
                // type throws ClassCastException here.
                bottomSheetBinding.playerControlViewRadio.player = androidPair.first as Player
                attachPlayerControlView(bottomSheetBinding.playerControlViewRadio)
            } else {
                bottomSheetBinding.playerControlView.player = androidPair.first as Player
                attachPlayerControlView(bottomSheetBinding.playerControlView)
            }
            // True means a cast session connected, false means it disconnected. Both branches
            // dismiss the cast dialog and log with status "success".
            if (androidPair.second as Boolean) { // Connected to Chromecast device
                getCastManager()?.dismissAllowingStateLoss()
                AppUtils.showSnackbar(bottomSheetBinding.shareLayout, "Tersambung ke Chromecast")
                val bundle = Bundle().apply {
                    putParam("devicePlatform", CastManager.getSelectedRoute()?.platform)
                    putParam("brandDevice", CastManager.getSelectedRoute()?.brand)
                    putParam("status", "success")
                }
                AnalyticsLogger.logEvent("cast_connected", bundle)
                bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(false)
            } else {
                getCastManager()?.dismissAllowingStateLoss()
                AppUtils.showSnackbar(bottomSheetBinding.shareLayout, "Sambungan berhasil terputus")
                val bundle = Bundle().apply {
                    putParam("devicePlatform", CastManager.getSelectedRoute()?.platform)
                    putParam("brandDevice", CastManager.getSelectedRoute()?.brand)
                    putParam("status", "success")
                }
                AnalyticsLogger.logEvent("cast_disconnected", bundle)
                val showVideo = getNotificationData()?.showVideo
                bottomSheetBinding.toolbarPlayer.setShowAudioVideoTab(showVideo.isTrue())
            }
            // This runs for both connect and disconnect, so notification data, stream state and
            // the cast icon follow the new player.
            setNotificationData(PlayerQueue.currentData())
            onStreamReady()
            bottomSheetBinding.toolbarPlayer.setCastSelected(CastManager.isConnected())
        }

        // Copy updated metadata into the queue when it belongs to the content being played
        AppEvents.contentEvents().observe(this) { data ->
            if (data is Content) {
                // Only metadata for the content in the notification is copied, matched on both id
                // and catalogId.
                if (data.id == getNotificationData()?.id &&
                    data.catalogId == getNotificationData()?.catalogId
                ) {
                    val currentData = PlayerQueue.currentData()
                    currentData?.videoUrl = data.videoUrl
                    // A null url is stored as an empty string.
                    currentData?.songUrl = data.url ?: ""
                    currentData?.hasPurchased = data.hasPurchased
                    currentData?.purchaseNeeded = data.isPurchaseNeeded
                    currentData?.displayAdsEnabled = data.displayAdsEnabled
                    PlayerQueue.update(currentData)
                    // Offline playback selects the video stream type and online selects audio.
                    mediaService?.streamType = if (PlaybackState.isOffline()) {
                        "STREAM_TYPE_VIDEO"
                    } else {
                        "STREAM_TYPE_AUDIO"
                    }
                    onStreamReady()
                    // Falls back to position 0 when the control view has no player.
                    updatePreviewCountdown(bottomSheetBinding.playerControlView.player?.currentPosition ?: 0L)
                }
            }
        }

        // Disable swiping between player pages while the flag is set
        PlaybackState.loadingState().observe(this) { playing ->
            bottomSheetBinding.playerViewPager.isUserInputEnabled = !playing
        }
    }

    override fun onServiceEvent(eventId: String, bi: ServiceCallback?) {
        when (eventId) {
            "START_SERVICE" -> {
                // The old listener is dropped before a new one is created, so only the latest
                // callback receives results. A null callback means results are ignored.
                eventListener = null
                eventListener = ApiCall().also {
                    it.observe(this) { result -> bi?.onResult(result) }
                }
                onPlayMedia(null)
            }
        }
    }

    fun loadAds() {
        channelPodcastViewModel.getAds("page", "mediaPlayer").observe(this, { resource ->
            when (resource?.status) {
                ResourceStatus.SUCCESS -> {
                    // Ads are set only when isActive is exactly true; a null flag counts as
                    // inactive. Non-success statuses are ignored.
                    val showAds = resource.data?.data?.isActive == true
                    if (showAds) {
                        playerPagerAdapter.setAds(resource.data?.data as AdsResponse)
                        // Runs in lifecycleScope, so it is cancelled when the activity is
                        // destroyed.
                        lifecycleScope.launch { miniView.setAdsData(resource.data?.data as AdsResponse) }
                    }
                }
            }
        })
    }

    fun attachWebViewClient(view: WebView) {
        // Set before the SDK check, so the flag is true even on versions below 26.
        detached = true
        // Below API 26 the view keeps its existing client.
        if (Build.VERSION.SDK_INT >= 26) {
            view.webViewClient = CustomImaWebViewClient(view)
        }
    }
}
