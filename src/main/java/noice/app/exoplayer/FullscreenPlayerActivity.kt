/*
 * Shows the content described by an ExoNotificationData extra in a fullscreen, sensor-landscape
 * screen, and limits playback to a preview window for content that is not purchased. onCreate
 * reads the extra, computes previewEndMs, then calls setupPlayer, observeEvents and initViews in
 * that order; initViews wires the controls and a Player.Listener to whatever player the view holds
 * at that moment. Position updates from the player event bus drive updatePreviewProgress, which
 * shows the remaining preview time and, once it runs out, seeks to the preview end, pauses and
 * closes. Every close request goes through closePlayer, which detaches the player, clears
 * PlaybackState.ready and finishes the activity.
 */
package noice.app.exoplayer

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.util.Log
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ExoPlayer
import noice.app.CustomTimeBar
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppEvents
import unnamed.AppUtils
import androidx.activity.OnBackPressedCallback
import unnamed.BaseActivity
import unnamed.BitmovinAnalyticsTracker
import unnamed.DateFormatter
import org.greenrobot.eventbus.EventBus
import unnamed.FullscreenPlayerBinding
import unnamed.ImageLoader
import unnamed.NetworkUtils
import unnamed.PlaybackState
import unnamed.PlayerRequest
import unnamed.isFalse
import unnamed.isTrue
import unnamed.putValue
import unnamed.setVisibleOrGone

class FullscreenPlayerActivity : BaseActivity() {

    private lateinit var binding: FullscreenPlayerBinding

    /**
     * Position in milliseconds where playback must stop: previewTime converted from seconds for
     * preview-limited content, otherwise the full content duration from ExoplayerUtils.
     */
    private var previewEndMs: Long = 0

    /**
     * Null when the intent has no extras or holds another type; every read is null-safe, so the
     * flags then act as absent.
     */
    private var exoData: ExoNotificationData? = null

    private var playerListener: Player.Listener? = null

    /**
     * The exact player the listener was added to, kept because onPause and closePlayer set the
     * view's player to null before onDestroy removes the listener.
     */
    private var listenedPlayer: Player? = null
    /**
     * Requires both the flag and the zero label, which updatePreviewProgress sets together in its
     * stop branch.
     */
    private fun isPreviewFinished(): Boolean {
        return exoData?.isPreviewCompleted.isTrue() && binding.txtPreview.text == "00:00 tersisa"
    }

    /**
     * Example: previewEndMs 90000 and currentTimeMs 30500 give 59500 ms remaining, so minutes 0
     * and seconds 59, and the label reads "00:59 tersisa".
     */
    private fun updatePreviewProgress(currentTimeMs: Long) {
        if (exoData?.hasPurchased.isFalse() || exoData?.isPurchaseNeeded.isTrue()) {
            val remainingTimeMs = previewEndMs - currentTimeMs
            val totalMs = 1000 * 60L
            val minutes = (remainingTimeMs / totalMs)
            val seconds = (remainingTimeMs % totalMs / 1000)
            val time = String.format("%02d:%02d", minutes, seconds)
            Log.d("handlePreviewProgress- ", "$remainingTimeMs - $currentTimeMs")
            // Remaining time under one second, or more than a second negative, fails this check,
            // so control falls through to the stop branch below.
            if ((minutes != 0L || seconds != 0L) && minutes >= 0 && seconds >= 0) {
                val duration = binding.playerView.findViewById<TextView>(R.id.exo_position).text.toString()
                if (duration != time) {
                    binding.txtPreview.setVisibleOrGone(true)
                    exoData?.isPreviewCompleted = false
                    binding.txtPreview.text = "$time tersisa"
                    return
                }
            }
            // Preview time is over: stop at the preview end and close the player
            binding.txtPreview.setVisibleOrGone(true)
            binding.playerView.findViewById<CustomTimeBar>(R.id.exo_progress).apply {
                setPosition(previewEndMs)
            }
            binding.playerView.player?.apply {
                seekTo(previewEndMs)
                pause()
            }
            exoData?.isPreviewCompleted = true
            // closePlayer runs only on the first change to the zero label, so later position
            // updates after the pause do not call finish again.
            if (binding.txtPreview.text != "00:00 tersisa") {
                binding.txtPreview.text = "00:00 tersisa"
                closePlayer()
            }
        } else {
            // Purchased content that needs no purchase hides the label and clears the flag, so
            // isPreviewFinished stays false.
            binding.txtPreview.setVisibleOrGone(false)
            exoData?.isPreviewCompleted = false
        }
    }

    private fun setDurationDisplay(duration: Long, totalDuration: String) {
        binding.playerView.findViewById<TextView>(R.id.txtDuration)?.apply { text = totalDuration }
        binding.playerView.findViewById<CustomTimeBar>(R.id.exo_progress)?.apply { setTotalDuration(duration) }
    }

    /**
     * API 33 and later use the typed getParcelable; older versions use the untyped call with a
     * safe cast, so a value of another type yields null.
     */
    private fun readExoDataFromIntent() {
        val extras = intent.extras
        exoData = if (extras != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                extras.getParcelable("EXO_DATA", ExoNotificationData::class.java)
            } else {
                @Suppress("DEPRECATION")
                extras.getParcelable<Parcelable>("EXO_DATA") as? ExoNotificationData
            }
        } else {
            null
        }
    }

    /**
     * Detaches the player from the view before finishing and marks PlaybackState as not ready.
     */
    fun closePlayer() {
        binding.playerView.player = null
        PlaybackState.ready = false
        finish()
    }

    /**
     * Enqueues the analytics work instead of logging directly; the callback's t becomes
     * durationPlayed in seconds, and the player closes only after the event is logged.
     * contentFormat is "video" when PlaybackState.isOffline is true and "audio" otherwise.
     */
    fun sendOrientationEvent(streamType: String) {
        AppEvents.getRequestQueue().enqueue(PlayerRequest.EventRequest("basePlayerActivity/mediaSessionTime") { t ->
            val networkType = NetworkUtils.getNetworkType(this)
            val timerTime = AppUtils.toSeconds(binding.playerView.player?.currentPosition)
            val contentFormat = when (PlaybackState.isOffline) {
                true -> "video"
                else -> "audio"
            }
            AnalyticsLogger.logEvent("change_orientation", Bundle().apply {
                putValue("orientationTo", "portrait")
                putValue("contentId", exoData?.id)
                putValue("contentTitle", exoData?.title)
                putValue("contentDuration", exoData?.duration)
                putValue("entitySubType", exoData?.entitySubType)
                putValue("networkType", networkType)
                putValue("elapsedTime", timerTime)
                putValue("catalogId", exoData?.catalogId)
                putValue("catalogTitle", exoData?.catalogTitle)
                putValue("catalogSource", exoData?.source)
                putValue("streamType", streamType)
                putValue("durationPlayed", AppUtils.toSeconds(t))
                putValue("contentFormat", contentFormat)
            })
            closePlayer()
        })
    }

    fun initViews() {
        val playerView = binding.playerView
        // The screen is kept on only if the player is already set to play when initViews runs;
        // later changes come from observeEvents.
        playerView.player?.apply {
            if (playWhenReady) {
                playerView.keepScreenOn = true
            }
        }
        // Playback ending or any player error closes the screen.
        playerListener = object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                if (playbackState == Player.STATE_ENDED) {
                    closePlayer()
                }
            }

            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                closePlayer()
            }
        }.also {
            listenedPlayer = playerView.player
            listenedPlayer?.addListener(it)
        }

        playerView.findViewById<TextView>(R.id.contentTitle)?.apply {
            text = exoData?.title
        }

        playerView.findViewById<TextView>(R.id.catalogTitle)?.apply {
            text = exoData?.catalogTitle
        }

        playerView.findViewById<View>(R.id.exo_rew)?.apply {
            // Rewind and fast-forward post a sticky SEEK_MEDIA event, false for back and true for
            // forward, rather than seeking the player here.
            setOnClickListener { PlayerEvent("SEEK_MEDIA", false).postSticky() }
        }
        playerView.findViewById<View>(R.id.exo_ffwd)?.apply {
            setOnClickListener { PlayerEvent("SEEK_MEDIA", true).postSticky() }
        }

        val streamType = if (exoData?.isDownloaded == true) {
            "downloaded"
        } else {
            "streamed"
        }

        playerView.findViewById<View>(R.id.screenOut)?.apply {
            setOnClickListener { sendOrientationEvent(streamType) }
        }

        playerView.findViewById<View>(R.id.backBtn)?.apply {
            setOnClickListener { closePlayer() }
        }

        playerView.findViewById<View>(R.id.exo_play_pause)?.apply {
            setOnClickListener {
                // Once the preview has finished, pressing play logs an event and closes instead of
                // resuming; otherwise it toggles playWhenReady.
                if (isPreviewFinished()) {
                    AnalyticsLogger.logEvent("podcast_media_player", Bundle())
                    closePlayer()
                } else {
                    playerView.player?.setPlayWhenReady(playerView.player?.playWhenReady.isFalse())
                }
            }
        }

        binding.purchaseButton.setOnClickListener {
            AnalyticsLogger.logEvent("podcast_media_player", Bundle())
            closePlayer()
        }

        // The purchase panel appears under the same condition that puts updatePreviewProgress in
        // preview mode.
        val isGoneState = exoData?.hasPurchased.isFalse() || exoData?.isPurchaseNeeded.isTrue()
        binding.purchaseLayout.setVisibleOrGone(isGoneState)
        // For unpurchased premium content, texts and banner come from the subscription config
        // first, then early access when a finish date is set, then VIP; a missing config leaves
        // empty text.
        if (exoData?.isPremium == true) {
            if (exoData?.hasPurchased.isFalse()) {
                if (exoData?.isSubscriptionAvailable == true) {
                    val config = PrefUtils.cdnConfig?.subscriptionPreviewConfig?.premium
                    binding.purchaseTitle.text = config?.title ?: ""
                    ImageLoader.loadImage(binding.purchaseBanner, config?.banner, false, R.drawable.sub_selected_bg, config?.banner)
                    binding.purchaseButton.text = config?.button ?: ""
                } else if (!exoData?.earlyAccessFinishDate.isNullOrEmpty()) {
                    val config = PrefUtils.cdnConfig?.subscriptionPreviewConfig?.earlyAccess
                    binding.purchaseTitle.text = config?.title ?: ""
                    ImageLoader.loadImage(binding.purchaseBanner, config?.banner, false, R.drawable.sub_selected_bg, config?.banner)
                    binding.purchaseButton.text = config?.button ?: ""
                } else {
                    val config = PrefUtils.cdnConfig?.subscriptionPreviewConfig?.vip
                    binding.purchaseTitle.text = config?.title ?: ""
                    ImageLoader.loadImage(binding.purchaseBanner, config?.banner, false, R.drawable.sub_selected_bg, config?.banner)
                    binding.purchaseButton.text = config?.button ?: ""
                }
            }
        }

        // Applies the preview label, or the stop branch, at the current position before the first
        // position event arrives.
        if (exoData?.hasPurchased.isFalse() || exoData?.isPurchaseNeeded.isTrue()) {
            val currentTime = binding.playerView.player?.currentPosition ?: 0L
            updatePreviewProgress(currentTime)
        }
    }

    /**
     * A media change always closes. A no-internet error closes only when 1000 ms or less is
     * buffered and the player is not playing; for example, 800 ms buffered while paused closes the
     * screen.
     */
    fun observeEvents() {
        AppEvents.getPlayerEventBus().observeEventsForSources(this, listOf("ON_MEDIA_CHANGED", "PLAYER_ERROR_NO_INTERNET")) {
            if (it.event == "ON_MEDIA_CHANGED") {
                closePlayer()
            } else if (it.event == "PLAYER_ERROR_NO_INTERNET") {
                val bufferDuration = binding.playerView.player?.totalBufferedDuration ?: 0L
                if ((bufferDuration > 1000) || binding.playerView.player?.isPlaying == true) return@observeEventsForSources
                closePlayer()
            }
        }
        AppEvents.getPlayerEventBus().observePositions(this) {
            updatePreviewProgress(it)
        }
        AppEvents.getPlayerEventBus().observePlaybackEventChanges(this) {
            // Recomputed on every playback event, so a PAUSE_END_LOADER event or non-video content
            // turns keep-screen-on off.
            binding.playerView.keepScreenOn =
                it.exoData?.showVideo == true && PlaybackState.isOffline && it.event != "PAUSE_END_LOADER"
        }
    }

    /**
     * Posts the player view on the EventBus before reading its player. Bitmovin tracking runs only
     * when that player is an ExoPlayer. The duration is in seconds, and the display is skipped
     * when it is null or not positive.
     */
    fun setupPlayer() {
        EventBus.getDefault().post(binding.playerView)
        if (binding.playerView.player is ExoPlayer) {
            BitmovinAnalyticsTracker.trackPlayback(this, binding.playerView.player as ExoPlayer, exoData)
        }
        exoData?.duration?.let {
            if (it > 0) {
                val totalDuration = DateFormatter.formatHourMinuteSecond(it)
                val duration = AppUtils.secondsToMillis(exoData?.duration)
                setDurationDisplay(duration, totalDuration)
            }
        }
    }

    companion object {
        fun start(ctx: Context, data: ExoNotificationData?) {
            val intent = Intent(ctx, FullscreenPlayerActivity::class.java)
            intent.putExtra("EXO_DATA", data)
            ctx.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FullscreenPlayerBinding.inflate(layoutInflater)
        // Window features are requested before setContentView, which the platform requires.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )
        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
        setContentView(binding.root)
        BasePlayerActivity.setPlayerActive(false)
        readExoDataFromIntent()

        // FLAG_SECURE blocks screenshots and non-secure displays for premium content while
        // PlaybackState.isOffline is set, and is cleared otherwise.
        if (PlaybackState.isOffline && exoData?.isPremium == true) {
            window?.setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE)
        } else {
            window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
        }

        if (exoData?.hasPurchased.isFalse() || exoData?.isPurchaseNeeded.isTrue()) {
            // A missing previewTime gives previewEndMs 0. The first update at position 0 then has
            // 0 ms remaining, shows "00:00" and closes at once.
            previewEndMs = AppUtils.secondsToMillis(exoData?.previewTime ?: 0L)
        } else {
            exoData?.let {
                val duration = ExoplayerUtils.getContentDuration(it)
                previewEndMs = duration
            }
        }
        // setupPlayer posts the view first, so initViews afterwards reads whatever player the view
        // then holds for its listener and initial preview check.
        setupPlayer()
        observeEvents()
        initViews()
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                closePlayer()
            }
        })
    }

    override fun onPause() {
        // Detaches the player, records isOffline as the autoplay flag and posts STREAM_TYPE_AUDIO
        // while the screen is in the background.
        binding.playerView.player = null
        PlaybackState.setAutoplay(PlaybackState.isOffline)
        EventBus.getDefault().post(EventMessage("STREAM_TYPE_AUDIO", 215, "", true))
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        AnalyticsEvents.setTags(null)
        // Only when onPause left the autoplay flag set: clears it, posts STREAM_TYPE_VIDEO and
        // runs setupPlayer again to post the view.
        if (PlaybackState.isAutoplay) {
            PlaybackState.setAutoplay(false)
            EventBus.getDefault().post(EventMessage("STREAM_TYPE_VIDEO", 215, "", true))
            setupPlayer()
        }
    }

    override fun onDestroy() {
        // Removes the listener from the player it was added to, not from the view's current
        // player, which may be null by now.
        playerListener?.let { listenedPlayer?.removeListener(it) }
        playerListener = null
        listenedPlayer = null
        super.onDestroy()
    }
}
