/*
 * Connects an ExoPlayer IMA ads loader to the app's playback state. evaluateAdRule uses
 * per-subtype listen counters to decide whether an ad break is due, and starts a 12-second stuck
 * timer when it says yes. onAdEvent merges each IMA event into currentEvent, switches the
 * ad-playing flags, logs analytics and cancels the stuck timer. Errors from IMA, the ad proxy
 * server, the stuck timer and checkAdPlayingMismatch all go through reportError, which clears the
 * ad state. resetState releases the loader, so switchPlayer must call createAdsLoader before
 * attachPlayer can use adsLoader again.
 */
package unnamed

import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import android.view.ViewGroup
import com.google.ads.interactivemedia.v3.api.AdError
import com.google.ads.interactivemedia.v3.api.AdErrorEvent
import com.google.ads.interactivemedia.v3.api.AdEvent
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory
import com.google.ads.interactivemedia.v3.api.ImaSdkSettings
import com.google.ads.interactivemedia.v3.api.player.AdMediaInfo
import com.google.ads.interactivemedia.v3.api.player.VideoAdPlayer
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.ima.ImaAdsLoader
import java.lang.ref.WeakReference
import java.util.HashMap
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.AdErrorCustom
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.appconfig.AdConfig
import noice.app.utils.PrefUtils

/**
 * The two companion slot references must still hold live views whenever createAdsLoader runs,
 * because it dereferences them with !!. currentMediaData is called again on every rule evaluation
 * and every ad event, so it always gives the current item.
 */
class ImaAdsManager(
    private val adControlViewRef: WeakReference<View>,
    private val companionAdSlotRef: WeakReference<ViewGroup>,
    private val miniCompanionAdSlotRef: WeakReference<ViewGroup>,
    private val currentMediaData: () -> ExoNotificationData?,
) : AdErrorEvent.AdErrorListener, AdEvent.AdEventListener {

    /** Core components */
    lateinit var adsLoader: ImaAdsLoader
    /**
     * Stays null until setAdsManagerListener is called, and every callback is skipped until then.
     */
    private var adsManagerListener: AdsManagerListener? = null
    /**
     * Set when evaluateAdRule approves ads and read by getAdDurationSec.
     */
    private var startTimeMs: Long = 0L
    /**
     * Reset to 0 on approval, then stamped at each new ad's CONTENT_PAUSE_REQUESTED and in every
     * reportError.
     */
    private var endTimeMs: Long = 0L
    /**
     * Last whole second sent from onAdProgress. It is reset to 0 for each new ad and on
     * resetState, so the first tick of a new ad is sent again.
     */
    private var lastProgressSecond = 0
    /**
     * Latest proxy response, success or failure. Its statusCode goes into every reported error,
     * and is null before any response arrives.
     */
    private var serverResponse: AdResult? = null
    /**
     * Set only when the proxy fails, so that the next onAdError is not reported again; onAdError
     * clears it whether it reported or not.
     */
    private var skipErrorHandling: Boolean = false
    private var contentAdConfig: AdConfig? = null
    private var exoPlayer: Player? = null
    /**
     * Keyed by (entity subtype string, counter name). "content_listened" counts rule evaluations
     * and "content_duration_listened" sums listened durations.
     */
    private val listenCounts = HashMap<Pair<String, String>, Int>()
    /**
     * Built up across events: the type is overwritten every time, but the ad is replaced only when
     * an event carries one, so events without an ad keep the previous ad.
     */
    private var currentEvent: AdEventCustom = AdEventCustom()
    /**
     * Ad id whose content pause has already been handled. It stops repeated
     * CONTENT_PAUSE_REQUESTED events for one ad from running again.
     */
    private var startedAdId: String = ""
    /**
     * Ad id whose content resume has already been handled, cleared when a new ad pauses content.
     */
    private var endedAdId: String = ""
    /**
     * Makes sure ad_rendered is logged once per break; it is cleared on content resume.
     */
    private var adRendered: Boolean = false
    /**
     * Snapshot of the duration counter taken when ads were approved, before the counter is reset;
     * returned by getContentListenedStats.
     */
    private var durationListened: Int = 0
    private var contentListened: Int = 0
    /**
     * True only when both the subtype config and the media item enable preroll.
     */
    private var prerollFlag: Boolean = false
    private var midrollFlag: Boolean = false

    companion object {
        val PROGRESS_RANGE = 1..100
    }

    /**
     * Passed to the loader builder. onAdProgress is the only callback that does anything.
     */
    private val imaListener = object : VideoAdPlayer.VideoAdPlayerCallback {
        override fun onAdProgress(
            adMediaInfo: AdMediaInfo,
            progress: VideoProgressUpdate,
        ) {
            val curProgSecond = AppUtils.toSeconds(progress.currentTimeMs)
            // Sends at most one progress event per distinct second value, attaching the last ad
            // known to currentEvent.
            if (curProgSecond != lastProgressSecond) {
                lastProgressSecond = curProgSecond
                AdEventCustom(progress, currentEvent.ad).send()
            }
        }

        override fun onBuffering(adMediaInfo: AdMediaInfo) {}
        override fun onContentComplete() {}
        override fun onEnded(adMediaInfo: AdMediaInfo) {}
        override fun onError(adMediaInfo: AdMediaInfo) {}
        override fun onLoaded(adMediaInfo: AdMediaInfo) {}
        override fun onPause(adMediaInfo: AdMediaInfo) {}
        override fun onPlay(adMediaInfo: AdMediaInfo) {}
        override fun onResume(adMediaInfo: AdMediaInfo) {}
        override fun onVolumeChanged(adMediaInfo: AdMediaInfo, volume: Int) {}
    }

    /**
     * Declared above the init block, so it is already set when createAdsLoader reads slot sizes
     * from it during construction.
     */
    private var defaultAdConfig: AdConfig? = MediaItemMapper.findAdConfig("podcast") // podcast

    /**
     * Created only if shuffle is enabled at construction. While null, addAdServerListener does
     * nothing and getAdServerTag returns null.
     */
    private var adServerClient: AdProxyServer? = null

    private var stuckTimer: CountDownTimer? = null

    /** Lifecycle Management */
    init {
        // Builds adsLoader right away so that the lateinit field is ready for attachPlayer. It
        // needs both companion slot views to be present.
        createAdsLoader()

        if (PlaybackState.isShuffleEnabled) {
            adServerClient = AdProxyServer()
            addAdServerListener(object : AdProxyServer.AdServerListener {
                override fun onSuccess(adServerResponse: AdResult) {
                    serverResponse = adServerResponse
                }

                // Stores the failure and sets skipErrorHandling so the IMA error that follows is
                // dropped once. Status 9999 is stored without being reported.
                override fun onFailure(adServerResponse: AdResult) {
                    serverResponse = adServerResponse
                    skipErrorHandling = true
                    if (adServerResponse.statusCode != 9999) {
                        reportError(
                            adServerResponse.message,
                            AdError.AdErrorType.LOAD,
                            "ad server",
                            adServerResponse.statusCode
                        )
                    }
                }
            })

        }
    }

    /** Public interface */
    interface AdsManagerListener {
        fun onAdPlayingChanged(adsPlaying: Boolean)
        fun onContentResumeRequested()
    }

    /**
     * Replaces any earlier listener; only one is held.
     */
    fun setAdsManagerListener(adsManagerListener: AdsManagerListener) {
        this.adsManagerListener = adsManagerListener
    }

    /**
     * adsLoader must already have been built by createAdsLoader, or this call throws because the
     * field is uninitialized.
     */
    fun attachPlayer(exoPlayer: Player) {
        this.exoPlayer = exoPlayer
        adsLoader.setPlayer(exoPlayer)
    }

    /**
     * Cancels any running timer first, so only one runs at a time. The ticks are ignored, and
     * after 12 s the timer reports a LOAD error with code -1.
     */
    fun startStuckTimer() {
        cancelStuckTimer()
        stuckTimer = object : CountDownTimer(12000L, 1000L) {
            override fun onTick(millisUntilFinished: Long) {}

            override fun onFinish() {
                // Sends the error first (which clears the ad-playing state), then tells the
                // listener with false.
                reportError(
                    "Ad Stuck. Handling with custom timer",
                    AdError.AdErrorType.LOAD,
                    "ima",
                    -1
                )
                adsManagerListener?.onAdPlayingChanged(false)
            }
        }.apply { start() }
    }

    /**
     * Does nothing when no proxy client was created.
     */
    fun addAdServerListener(adServerListener: AdProxyServer.AdServerListener) {
        adServerClient?.addListener(adServerListener)
    }

    fun cancelStuckTimer() {
        stuckTimer?.cancel()
        stuckTimer = null
    }

    /**
     * Full reset that also stops and drops the proxy client.
     */
    fun resetAds() {
        resetState(clearAdServer = true)
    }

    /**
     * Clears per-ad tracking and releases adsLoader without building a new one. The listen
     * counters, flags and timestamps are kept.
     */
    fun resetState(clearAdServer: Boolean) {
        if (clearAdServer) {
            adServerClient?.stopServer()
            adServerClient = null
        }

        currentEvent = AdEventCustom()
        startedAdId = ""
        endedAdId = ""
        lastProgressSecond = 0

        adsLoader.release()

    }

    /**
     * The order matters: the old loader is released first, then a fresh one is built, then the
     * player is handed to it.
     */
    fun switchPlayer(exoPlayer: Player) {
        resetState(false)
        createAdsLoader()
        attachPlayer(exoPlayer)
    }

    /**
     * Adds to the duration counter of the given item's subtype. A null item or subtype produces
     * the key "null". For example, a stored 120 plus 30 gives 150, and a missing key just stores
     * 30.
     */
    fun addListenedDuration(listenedDuration: Int, data: ExoNotificationData?) {
        val durationListenedKey = Pair(
            data?.entitySubType.toString(), "content_duration_listened"
        )
        val currentDuration = listenCounts[durationListenedKey]
        listenCounts[durationListenedKey] =
            currentDuration?.run { listenedDuration + this } ?: listenedDuration
    }

    /**
     * Returns false early when there is no media item, the registry is empty, or the subtype is
     * null or empty; in those cases no counters change. Otherwise it increments the counters,
     * looks up the subtype config and checks the thresholds. When it returns true it also marks
     * the ad state, logs "ad requested" and starts the stuck timer.
     */
    fun evaluateAdRule(listenedDuration: Int, mediaPlayingId: String?): Boolean {
        val data = currentMediaData() ?: return false

        // The double negation means: stop when ListenerRegistry2.items is empty.
        if (!ListenerRegistry2.items.isNotEmpty()) return false

        val mediaEntitySubType: CharSequence = data.entitySubType ?: return false
        if (mediaEntitySubType.isEmpty()) return false

        val mediaEntitySubTypeStr = mediaEntitySubType.toString()
        val contentListenedKey = Pair(mediaEntitySubTypeStr, "content_listened")
        val durationListenedKey = Pair(mediaEntitySubTypeStr, "content_duration_listened")

        // incrementContentListened
        val currentListenedCount = listenCounts[contentListenedKey]
        listenCounts[contentListenedKey] = currentListenedCount?.run { this + 1 } ?: 1

        // incrementDurationListened
        if (mediaEntitySubTypeStr == mediaPlayingId) {
            val currentDuration = listenCounts[durationListenedKey]
            listenCounts[durationListenedKey] =
                currentDuration?.run { this + listenedDuration } ?: listenedDuration
        } else {
            val durationListenedKeyOther =
                Pair(mediaPlayingId.toString(), "content_duration_listened") // handle just in case
            val currentDuration = listenCounts[durationListenedKeyOther]
            listenCounts[durationListenedKeyOther] =
                currentDuration?.run { this + listenedDuration } ?: listenedDuration
        }

        // Looked up again on every call and kept in a field, which later sets the ad count in the
        // analytics bundles.
        contentAdConfig = MediaItemMapper.findAdConfig(mediaEntitySubType.toString())

        val contentListenedCount = listenCounts[contentListenedKey] ?: 0
        val contentListenedRule = contentAdConfig?.contentListenedCount ?: 0
        val contentDurationListened = listenCounts[durationListenedKey] ?: 0
        val durationListenedRule = contentAdConfig?.totalMinutesListened ?: 0
        // Multiplies the minute rule by 60, so a rule of 5 minutes means the summed duration must
        // reach 300.
        val minDurationMsListenedRule = durationListenedRule * 60

        val isNetworkActive = NetworkUtils.isNetworkAvailable(BaseApplication.appContext)

        // Writes into the shared media item, refreshing its download status from the download
        // tracker.
        data.isDownloaded = BaseApplication.application.downloadTracker.isCompletedDownload(
            data.id, data.songUrl
        )

        if (isNetworkActive && data.isDownloaded != true) {
            if (contentAdConfig?.prerollEnabled == true || contentAdConfig?.midrollEnabled == true) {
                if (data.prerollEnabled == true || data.midrollEnabled == true) {
                }
            }
        }

        val showAds = run {
            val isContentListenedTrue =
                contentListenedCount > contentListenedRule
            val isDurationListenedTrue =
                contentDurationListened >= minDurationMsListenedRule

            // Ads are never shown when offline or for downloaded media, or unless both the config
            // and the item enable at least one roll type.
            if (!isNetworkActive || data.isDownloaded == true) return@run false
            if (contentAdConfig?.prerollEnabled != true && contentAdConfig?.midrollEnabled != true) return@run false
            if (data.prerollEnabled != true && data.midrollEnabled != true) return@run false

            (isContentListenedTrue && isDurationListenedTrue) ||
                    (PrefUtils.appCdnConfig?.alphaAdEnable
                        ?: false && contentAdConfig?.alphaAdEligible == true && PlaybackState.isLoaded)
        }
        // Cleared after every evaluation that gets past the early returns, whatever showAds turns
        // out to be.
        PlaybackState.loaded = false

        if (showAds) {
            // Marks content as paused with an ad playing before any IMA event arrives.
            PlaybackState.isPaused = true
            PlaybackState.updateIsPlaying(
                PlaybackState.playingState,
                true
            )
            endTimeMs = 0L
            startTimeMs = System.currentTimeMillis()
            contentListened = listenCounts[contentListenedKey] ?: 0
            durationListened = listenCounts[durationListenedKey] ?: 0
            // Both the config and the item must enable a roll type for its flag to be true;
            // getAdPairStats returns these flags.
            prerollFlag = contentAdConfig?.prerollEnabled == true && data.prerollEnabled == true
            midrollFlag = contentAdConfig?.midrollEnabled == true && data.midrollEnabled == true

            // The content counter restarts at 1, not 0. With a rule of 2, the next two evaluations
            // bring it to 2 and then 3, and only 3 passes.
            listenCounts[contentListenedKey] = 1
            listenCounts[durationListenedKey] = 0

            val adAnalyticsBundle =
                Bundle().apply {
                    putInt(
                        "adNumber",
                        contentAdConfig?.maxNumberAdsPlaying ?: 1
                    )// Total number of ads in the ad pod.
                    putString("adMediaType", "audio") // audio or video
                    putString(
                        "appState",
                        if (BasePlayerActivity.isPlayerActive()) "background" else "foreground"
                    ) // background or foreground.
                    // The cue point count is added only when midroll is active. A missing value is
                    // sent as 0.
                    if (this@ImaAdsManager.midrollFlag) {
                        putInt(
                            "totalCuePoints",
                            data.totalCuePoints ?: 0
                        ) // Total number of mid-roll ads in a podcast
                    }
                }

            AnalyticsLogger.logEvent("ad_requested", adAnalyticsBundle)
            // Sends the same fields as the bundle above, under space-separated keys, to the second
            // analytics tracker.
            AnalyticsEvents.trackBundleEvent(
                BaseApplication.appContext,
                "ad requested" ,
                Bundle().apply {
                    putInt(
                        "ad number",
                        contentAdConfig?.maxNumberAdsPlaying ?: 1
                    )// Total number of ads in the ad pod.
                    putString("ad media type", "audio") // audio or video
                    putString(
                        "app state",
                        if (BasePlayerActivity.isPlayerActive()) "background" else "foreground"
                    ) // background or foreground.
                    if (this@ImaAdsManager.midrollFlag) {
                        putInt(
                            "total cue points",
                            data.totalCuePoints ?: 0
                        ) // Total number of mid-roll ads in a podcast
                    }
                }
            )
            // If no ad event arrives within 12 s to cancel it, the timer reports the ad as stuck.
            startStuckTimer()
        }

        AdsLogger.log(
            this, "EntitySubType : ${contentAdConfig?.entityType}" +
                    ", Content Listened : $contentListenedCount" +
                    ", Content duration $contentDurationListened" +
                    ", showAds $showAds" +
                    ", listening rule $minDurationMsListenedRule" +
                    ", content rule $contentListenedRule" +
                    ", content display ads ${data.displayAds}" +
                    ", adconfig status ${contentAdConfig?.status}"
            , "AdsDebug"
        )
        return showAds
    }

    fun getAdServerTag(): String? = adServerClient?.baseUrl

    /**
     * Reports an error when the caller says an ad is playing and the state is paused, but the
     * player is not playing an ad. The listener is then told that no ad is playing.
     */
    fun checkAdPlayingMismatch(isAdPlaying: Boolean, isPlayingAd: Boolean) {
        if (isAdPlaying && PlaybackState.isPaused && !isPlayingAd) {
            reportError(
                "DataController.isAdPlaying = true, " + "exoPlayer.isPlayingAd = $isPlayingAd, " + "isPlaying = ${PlaybackState.isPaused}",
                AdError.AdErrorType.LOAD,
                "ima",
                -1
            )
            adsManagerListener?.onAdPlayingChanged(false)
        }
    }

    fun getAdViewRef(): WeakReference<View> = adControlViewRef

    /**
     * Seconds between approval and the last end timestamp. For example, a start of 10000 and an
     * end of 25000 pass 15000 ms to toSeconds.
     */
    fun getAdDurationSec(): Int = AppUtils.toSeconds(endTimeMs - startTimeMs)

    /**
     * Built from the API base URL resource with the VMAP content path added.
     */
    fun getVmapBaseUrl(): String = BaseApplication.appContext.getString(R.string.api_base_url) + "ads-api/v1/vmap/content/"

    /**
     * After a proxy failure, one IMA error is dropped; the flag is cleared either way, so the next
     * error is reported.
     */
    override fun onAdError(adErrorEvent: AdErrorEvent) {
        if (!skipErrorHandling) {
            val adErrorMessage = adErrorEvent.error.message.toString()
            val adErrorType = adErrorEvent.error.errorType
            val adErrorCode = adErrorEvent.error.errorCode.errorNumber
            reportError(
                adErrorMessage,
                adErrorType,
                code = adErrorCode,
                errorSource = "ima",
            )
        }
        skipErrorHandling = false
    }

    /**
     * Merges the event into currentEvent, handles the cases below, and then cancels the stuck
     * timer for every event type, including the ones ignored here.
     */
    override fun onAdEvent(adEvent: AdEvent) {
        if (adEvent.ad == null) {
            currentEvent.type = adEvent.type
        } else {
            currentEvent.type = adEvent.type
            currentEvent.ad = adEvent.ad
        }

        AdsLogger.log(this, currentEvent.toString(), "AdsDebug")

        val data = currentMediaData()

        when (currentEvent.type) {
            AdEvent.AdEventType.CONTENT_PAUSE_REQUESTED -> {
                // Runs once per ad id. It stamps endTimeMs, clears endedAdId so this ad's later
                // resume is handled, and marks the ad as playing.
                if (startedAdId != currentEvent.ad?.adId) {
                    endTimeMs = System.currentTimeMillis()
                    startedAdId = currentEvent.ad?.adId ?: ""
                    endedAdId = ""
                    lastProgressSecond = 0

                    PlaybackState.isPaused = true
                    PlaybackState.updateIsPlaying(
                        PlaybackState.playingState,
                        isAdPlaying = true
                    )
                    AdManager.setAdPlaying(true)

                    currentEvent.send()
                }
            }

            // Runs once per ad id. Because currentEvent keeps the last ad, an ALL_ADS_COMPLETED
            // without an ad that comes right after that ad's CONTENT_RESUME_REQUESTED is skipped
            // as a duplicate.
            AdEvent.AdEventType.CONTENT_RESUME_REQUESTED, AdEvent.AdEventType.ALL_ADS_COMPLETED -> {
                if (endedAdId != currentEvent.ad?.adId) {
                    endedAdId = currentEvent.ad?.adId ?: ""
                    startedAdId = ""
                    PlaybackState.isPaused = false
                    PlaybackState.updateIsPlaying(
                        PlaybackState.playingState,
                        isAdPlaying = false
                    )
                    AdManager.setAdPlaying(false)

                    adRendered = false
                    currentEvent.send()
                    // Called after the state has been cleared and the event sent, so the listener
                    // sees that no ad is playing.
                    adsManagerListener?.onContentResumeRequested()
                }
            }

            AdEvent.AdEventType.STARTED -> {
                // Sends a fresh copy instead of currentEvent, which keeps being changed by later
                // events.
                AdEventCustom().apply {
                    type = currentEvent.type
                    ad = currentEvent.ad
                }.send()
                AnalyticsLogger.logAdEvent("ad_played", currentEvent, data)

                AnalyticsLogger.logAdEvent(
                    "ad_started",
                    currentEvent,
                    data,
                    adMediaType = getMediaType()
                )
                AnalyticsEvents.trackAdEvent(
                    BaseApplication.appContext,
                    "ad started",
                    currentEvent,
                    data,
                    mediaSubType = getMediaType()
                )


                // Logged only for the first STARTED after a content resume.
                if (!adRendered) {
                    val renderedAdX =
                        Bundle().apply {
                            putString("adTitle", currentEvent.ad?.title ?: "")
                            putString(
                                "adNumber",
                                contentAdConfig?.maxNumberAdsPlaying.toString()
                            )// total number of ads in the ad pod
                            // The roll type comes from the pod index of the ad; a null result is
                            // sent as an empty string.
                            putString(
                                "adType",
                                AppUtils.getAdRollType(
                                    currentEvent.ad?.adPodInfo?.podIndex
                                )
                                    ?: ""
                            )
                            putString("adMediaType", getMediaType())
                            putString(
                                "appState",
                                if (BasePlayerActivity.isPlayerActive()) "background" else "foreground"
                            ) // background or foreground.
                        }

                    AnalyticsLogger.logEvent("ad_rendered", renderedAdX)
                    adRendered = true
                }
            }

            AdEvent.AdEventType.COMPLETED -> {
                AnalyticsLogger.logAdEvent(
                    "ad_completed",
                    currentEvent,
                    data,
                    adMediaType = getMediaType()
                )
                AnalyticsEvents.trackAdEvent(
                    BaseApplication.appContext,
                    "ad completed",
                    currentEvent,
                    data,
                    mediaSubType = getMediaType()
                )
            }

            AdEvent.AdEventType.PAUSED -> {
                AnalyticsLogger.logAdEvent(
                    "ad_paused",
                    currentEvent,
                    data,
                    adMediaType = getMediaType()
                )
            }

            // Logs the same analytics as STARTED, without the broadcast and without ad_rendered.
            AdEvent.AdEventType.RESUMED -> {
                AnalyticsLogger.logAdEvent("ad_played", currentEvent, data)

                AnalyticsLogger.logAdEvent(
                    "ad_started",
                    currentEvent,
                    data,
                    adMediaType = getMediaType()
                )
                AnalyticsEvents.trackAdEvent(
                    BaseApplication.appContext,
                    "ad started",
                    currentEvent,
                    data,
                    mediaSubType = getMediaType()
                )
            }

            else -> {}
        }
        cancelStuckTimer()
    }

    /**
     * The duration snapshot comes first, then the count snapshot.
     */
    fun getContentListenedStats(): Pair<Int, Int> = Pair(durationListened, contentListened)

    /** An ad event has brought an ad since the last reset. */
    fun hasLoadedAd(): Boolean = currentEvent.ad != null

    /**
     * The preroll flag comes first, then the midroll flag.
     */
    fun getAdPairStats(): Pair<Boolean, Boolean> = Pair(prerollFlag, midrollFlag)

    /**
     * Returns "video" only when the current ad's content type contains "video"; with no ad, or any
     * other type, it returns "audio".
     */
    fun getMediaType(): String =
        if (currentEvent.ad?.contentType?.let { it.contains("video") } == true
        ) "video"
        else "audio"

    /**
     * Rebuilds the loader for the new player and then broadcasts END_UI.
     */
    fun attachPlayerAndReset(exoPlayer: Player) {
        switchPlayer(exoPlayer)
        AdEventCustom(AdEventCustom.END_UI).send()
    }

    /**
     * Builds a new loader with this class as the error and event listener, and the IMA language
     * set to "ID". It passes an empty MIME type list, two companion slots, and 10-second preload,
     * VAST and media timeouts. Callers must release the old loader first, as resetState does.
     */
    fun createAdsLoader() {
        val sdkFactory = ImaSdkFactory.getInstance()
        val adsLoaderBuilder = ImaAdsLoader.Builder(BaseApplication.appContext)
            .setAdErrorListener(this)
            .setAdEventListener(this)

        val imaSdkSettings: ImaSdkSettings = sdkFactory
            .createImaSdkSettings()
            .apply {
                language = "ID"
            }

        val adsLoaderWithCompanion = adsLoaderBuilder
            .setImaSdkSettings(imaSdkSettings)
            .setVideoAdPlayerCallback(imaListener)
            .setAdMediaMimeTypes(emptyList<String>())

        val companionAdSlot = sdkFactory
            .createCompanionAdSlot()
            .apply {
                // Throws if the slot view has already been garbage collected.
                container = companionAdSlotRef.get()!!
                // Falls back to 300x250 when the default config has no size.
                setSize(
                    defaultAdConfig?.size?.adSize?.width ?: 300,
                    defaultAdConfig?.size?.adSize?.height ?: 250
                )
            }

        val miniplayerCompanionAdSlot = sdkFactory
            .createCompanionAdSlot()
            .apply {
                container = miniCompanionAdSlotRef.get()!!
                // The miniplayer slot falls back to 300x300.
                setSize(
                    defaultAdConfig?.size?.miniplayerAdSize?.width ?: 300,
                    defaultAdConfig?.size?.miniplayerAdSize?.height ?: 300
                )
            }

        adsLoader = adsLoaderWithCompanion
            .setCompanionAdSlots(listOf(companionAdSlot, miniplayerCompanionAdSlot))
            .setAdPreloadTimeoutMs(10000L)
            .setVastLoadTimeoutMs(10000)
            .setMediaLoadTimeoutMs(10000)
            .setFocusSkipButtonWhenAvailable(true)
            .build()

    }

    /**
     * Clears the playing state, stamps endTimeMs and cancels the stuck timer. It then sends an
     * error event with the time since ad approval and the last proxy status, which is null if no
     * proxy response has arrived.
     */
    fun reportError(
        message: String,
        errorType: AdError.AdErrorType,
        errorSource: String,
        code: Int,
    ) {
        PlaybackState.isPaused = false
        PlaybackState.updateIsPlaying(
            PlaybackState.playingState,
            isAdPlaying = false
        )
        AdManager.setAdPlaying(false)
        endTimeMs = System.currentTimeMillis()
        cancelStuckTimer()
        AdEventCustom(
            AdErrorCustom(
                message,
                code,
                errorType,
                errorSource,
                getAdDurationSec(),
                serverResponse?.statusCode
            )
        ).send()
    }
}
