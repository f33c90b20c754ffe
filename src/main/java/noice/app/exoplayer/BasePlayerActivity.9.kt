package noice.app.exoplayer

import android.content.Context
import android.graphics.Color
import android.media.AudioManager
import android.os.Bundle
import android.view.View
import android.widget.Toast
import androidx.core.view.isVisible
import com.google.ads.interactivemedia.v3.api.player.VideoProgressUpdate
import java.util.Locale
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.cast.CastManager
import noice.app.model.AdEventCustom
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService
import noice.app.utils.PrefUtils
import noice.app.views.MiniPlayerView
import unnamed.AdBottomSheet
import unnamed.AdManager
import unnamed.AnalyticsEvents
import unnamed.AppBottomSheet
import unnamed.AppUtils
import unnamed.DurationFormatter.formatDuration
import unnamed.ListenerRegistry2
import unnamed.PlayRequest
import unnamed.PlaybackState
import unnamed.PlayerController
import unnamed.PlayerLayoutBinding
import unnamed.QS
import unnamed.QueueBottomSheet
import unnamed.SelectionListener
import unnamed.ck0
import unnamed.dispatchValue
import unnamed.isFalse
import unnamed.isTrue
import unnamed.sK
import unnamed.setVisibleOrGone

/**
 * Base activity for media players.
 */
abstract class BasePlayerActivity
: BaseExoActivity(), PlayerController {

    var pageIndex = 0
    var adManager: AdManager? = null
    var isPlayerReady = false

    private var serviceBound = false
    private var lastPositionMs = 0L

    protected lateinit var bottomSheetBinding: PlayerLayoutBinding
    private lateinit var miniView: MiniPlayerView
    fun bindViews(
        bottomSheetBinding: PlayerLayoutBinding,
        miniView: MiniPlayerView
    ) {
        this.bottomSheetBinding = bottomSheetBinding
        this.miniView = miniView
    }

    var mediaService: MediaService? = null
    private var notificationData:ExoNotificationData? = null

    fun updateAdProgress(progressInfo: VideoProgressUpdate, adData: AdEventCustom?) {
        val current = progressInfo.currentTimeMs.coerceAtLeast(0)
        // Only negative durations fall back to 1
        val total = progressInfo.durationMs.let { if (it < 0) 1L else it }

        // The value is a percentage: 15000 ms played of a 60000 ms ad gives (15000 / 60000) * 100
        // = 25. The same number is stored in pageIndex and drives both progress bars.
        val progress = ((current.toFloat() / total) * 100).toInt()
        pageIndex = progress

        miniView.setProgress(progress)
        bottomSheetBinding.adProgressBar.progress = progress

        bottomSheetBinding.adPosition.text = formatDuration(current, "mm:ss")
        bottomSheetBinding.adDuration.text = formatDuration(total, "mm:ss")

        // Only ads whose content type starts with "video" push progress to the ad bottom sheet.
        // Other ads update only the mini player and the player layout.
        if (adData?.ad?.contentType?.startsWith("video") == true) {
            adProgressHandler?.updateProgress(
                progress,
                formatDuration(current, "mm:ss"),
                formatDuration(total, "mm:ss")
            )
        }
        // hideAdLayout reads this value to restore the preview countdown once the ad layout is
        // gone.
        lastPositionMs = current
        updatePreviewCountdown(current)
    }

    companion object{
        var isActivityVisible = false
        var isPlayerActive = false
    }

    var backgroundColor = 0
    var adProgressHandler: AdBottomSheet? = null
    var playbackSpeed = 1f

    fun showQueueStatus(success: Boolean) {
        if (success) {
            Toast.makeText(this, getString(R.string.added_queue), Toast.LENGTH_LONG).show()
        } else {
            AppBottomSheet.AppBottomSheetBuilder()
                .setTitle(getString(R.string.queue_is_already_full))
                .setMessage(getString(R.string.can_only_accomodate_50_delete_some_to_add_other))
                .setNegativeButton(getString(R.string.tutup))
                .setPositiveButton(getString(R.string.okay))
                .setListener(
                    object : SelectionListener<Boolean> {
                        override fun itemClicked(success: Boolean, itemId: Int) {
                            when(itemId){
                                // Only item id 88 opens the queue sheet. Any other id does nothing
                                // here.
                                88 -> {
                                    QueueBottomSheet.show(
                                        supportFragmentManager,
                                        Bundle().apply {
                                            putString("title", "")
                                            putString("source", "HomeActivity")
                                        }
                                    )
                                }
                            }
                        }
                    }
                )
                .show(supportFragmentManager)
        }
    }

    fun handlePlayerEvent(event: PlayerEvent) {
        when(event.event){

            "PLAY_REQUEST_EVENT" -> {
                if (event.genericData is PlayRequest)
                    onPlayMedia(event.genericData as PlayRequest)
            }

            "ON_NEXT" -> {
                updateMediaContent(event.exoData)
            }

            "NOTIFICATION_CLICKS" -> {
                // The cast throws if genericData is not a String, so this event must carry the
                // action string.
                val action = event.genericData as String

                when (action) {
                    "com.google.android.exoplayer.pause" -> {
                        mediaService?.onMediaButtonClick()
                    }
                }
            }

            "QUEUE_UPDATE" -> setupPlayerPager()

            "SEEK_MEDIA" -> setPlayWhenReady(event.genericData as Boolean)

            "QUEUE_INITIALISED" -> {
                // While a live stream is active, the queue is not refreshed.
                if(!getLiveStreamManager().isLiveActive())
                    refreshQueue()
            }

            "ADD_TO_MANUAL_QUEUE" -> {
                if (event.genericData is Boolean)
                    showQueueStatus(event.genericData as Boolean)
            }

            "VIDEO_QUALITY_CHANGED" -> {
                mediaService?.pausePlayback()
            }

            "UPDATE_PLAYER_SPEED" -> {
                // genericData must be a Float here, or the cast throws.
                playbackSpeed = event.genericData as Float
                bottomSheetBinding.playerControlView.setPlaybackSpeed(playbackSpeed)
            }

            "SLEEP_TIMER" -> {
                // Only a zero value resets the sleep timer display. Radio content resets both the
                // mini player icon and the radio controls; other content resets only the player
                // controls.
                if(event.genericData == 0){
                    if(isRadioContent()){
                        miniView.updateSleepIcon(0)
                        bottomSheetBinding.radioControlView.updateSleepTimer(0)
                    }else{
                        bottomSheetBinding.playerControlView.updateSleepTimer(0)
                    }
                }
            }

            else -> {

            }
        }
    }

    fun refreshMiniPlayerState() {

        // The mini player stays visible only while the queue holds at least one item.
        val hasQueue = !ListenerRegistry2.getQueue().isEmpty()

        if (hasQueue) {
            miniView.show()
        } else {
            miniView.hideMiniPlayer()
        }
    }

    override fun onBackPressed() {
        // Back sends the task to the background instead of finishing, so the activity and its
        // bound service survive.
        moveTaskToBack(true)
    }

    override fun onDestroy() {
        // "app closed" is tracked only when no service is bound, no live stream runs and tracking
        // is enabled. The check runs before unbinding.
        if (mediaService == null && !getLiveStreamManager().isLiveActive() && PrefUtils.isTrackingEnabled())
            AnalyticsEvents.trackEvent(this, "app closed")
        unbindMediaService()
        super.onDestroy()
    }

    override fun onPause() {
        BaseApplication.getInstance().setCurrentActivity(null)
        super.onPause()

        isActivityVisible = true

        if (!PlaybackState.isReady() &&
            !PlaybackState.isAutoplay() &&
            CastManager.isConnected().isFalse()
        ) {
            // Autoplay takes the current offline state, and it changes only while playback is not
            // ready, autoplay is off and no cast session is connected.
            PlaybackState.setAutoplay(PlaybackState.isOffline())
            ck0.c().l(
                EventMessage(
                    "STREAM_TYPE_AUDIO",
                    215,
                    extraData = true
                )
            )
        }

        PrefUtils.setVibrated(false)
    }

    override fun onResume() {
        super.onResume()
        if (PlaybackState.isAutoplay() && PlaybackState.isMuted()) {
            // The flag is cleared so the video stream-type event fires once, not on every resume.
            PlaybackState.setAutoplay(false)
            ck0.c().l(
                EventMessage("STREAM_TYPE_VIDEO", 215, extraData = true)
            )
        }
        // Route live audio to the speaker when no headset is connected
        if (getLiveStreamManager().isLiveActive() && !AppUtils.isHeadsetConnected(this)) {
            val audio = getSystemService(Context.AUDIO_SERVICE) as AudioManager
            audio.isSpeakerphoneOn = true
        }
    }

    fun hideAdLayout() {
        PlaybackState.setPaused(false)
        dispatchValue(PlaybackState.getPlayingState(), false)
        updateBottomSheetVisibility()

        pageIndex = 0

        bottomSheetBinding.adsControlView.setPlayer(null)
        miniView.getCompanionSlot().visibility = View.GONE
        bottomSheetBinding.adsPlayerLayout.visibility = View.GONE
        bottomSheetBinding.toolbarPlayer.setCastButtonsVisiBility(true)

        val purchaseLayout = bottomSheetBinding.purchaseLayout

        // The purchase layout shows when the item is not purchased or when a purchase is still
        // needed.
        val isPurchaseLayoutVisible = notificationData
            ?.hasPurchased
            .isFalse() ||
                notificationData
                    ?.isPurchaseNeeded
                    .isTrue()

        purchaseLayout.setVisibleOrGone(isPurchaseLayoutVisible)

        bottomSheetBinding.expandedPlayerScrollView.setPadding(
            0,
                0,
                0,
            if (purchaseLayout.isVisible && ListenerRegistry2.getQueue().size > 1) {
                purchaseLayout.resources.getDimensionPixelSize(R.dimen.dp100)
            } else {
                0
            }
        )

        // The countdown resumes from the last ad position recorded by updateAdProgress.
        updatePreviewCountdown(lastPositionMs)

        adProgressHandler?.close()
        adProgressHandler = null

        // Offline playback switches back to the video stream type and online playback to audio.
        // Both send extraData = false, unlike the pause path.
        if (PlaybackState.isOffline()) {
            ck0.c().l(
                EventMessage("STREAM_TYPE_VIDEO", 215, extraData = false)
            )
        } else {
            ck0.c().l(
                EventMessage("STREAM_TYPE_AUDIO", 215, extraData = false)
            )
        }

        bottomSheetBinding.toolbarPlayer.apply {
            setToolbarBackground(0)
            setThreeDotVisibility(View.VISIBLE)

            // The first letter is upper-cased in the default locale, for example "podcast" becomes
            // "Podcast".
            setToolbarTitle(
                notificationData
                    ?.entitySubType
                    ?.substring(0, 1)
                    ?.uppercase(Locale.getDefault())
                    ?.plus(notificationData?.entitySubType?.substring(1))
                    .toString()
            )
            updateForMedia(notificationData)
        }

        miniView.bindMedia(notificationData, getNotificationId())

        // Ad loader state and both companion slots are cleared only after the content views are
        // rebound.
        bottomSheetBinding.adsLoader.reset()
        bottomSheetBinding.companionAdSlot.getSlot().removeAllViews()
        miniView.getCompanionSlot().getSlot().removeAllViews()

        refreshPlayerState()
    }

    override fun updateStatusBarColor(dominantColor: Int?) {
        if (PlaybackState.isMuted()) {
            // The blend uses dominantColor when given and falls back to backgroundColor.
            val p1 = dominantColor ?: backgroundColor
            val p2 = Color.BLACK
            window?.statusBarColor = sK.e(p1, p2, 0.6f)
        } else {
            val original =
                QS.c(this, R.color.black700)
            val dark =
                QS.c(this, R.color.black700)
            window?.statusBarColor = sK.e(
                original,
                dark,
                0.6f
            )
        }
    }
}
