package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackException
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory
import com.google.android.exoplayer2.ui.AdViewProvider
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.gms.cast.framework.CastContext
import java.lang.ref.WeakReference
import noice.app.enums.Priority
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExoNotificationData
import noice.app.modules.media.model.VideoQuality
import noice.app.player.models.PlayerEvent
import noice.app.player.service.MediaService

/**
 * The player behind MediaService: one local ExoPlayer that plays the head of the queue (ListenerRegistry2),
 * its media session and notification, the sleep timer and the player states a PlayRequest asks for.
 * With no cast device to be had (the Cast context may be null while it is still being built) the local
 * player stays the current one.
 */
class CastAwarePlayerController(
    private val context: Context,
    private val service: MediaService,
    private val castContext: CastContext?
) {

    private val handler = Handler(Looper.getMainLooper())
    private val exoPlayer: ExoPlayer = ExoPlayer.Builder(context).build()
    private val mediaSession = ExoplayerUtils.createMediaSession()
    private val notificationManager: PlayerNotificationManager
    private var currentData: ExoNotificationData? = null
    private var adControlView: WeakReference<PlayerControlView>? = null
    private var companionAdSlot: WeakReference<ViewGroup?>? = null
    private var miniCompanionAdSlot: WeakReference<FrameLayout>? = null
    /** The ad side of the player, made from the ad views that the player screen hands on (setAdViews). */
    private var imaAdsManager: ImaAdsManager? = null
    private var sleepRemainingSec = 0
    private var stopAtEndOfItem = false
    private var streamType: String = "STREAM_TYPE_AUDIO"
    /** Why the player was last paused; the pause event carries it to PlaybackTracker. */
    private var pauseReason: String? = null
    /** Reports listening progress from this player's events for as long as the player lives. */
    private val playbackTracker = PlaybackTracker()

    /** The player that plays now; PausePlayerAction and the views drive it. */
    val currentPlayer: Player get() = exoPlayer

    private val sleepTick = object : Runnable {
        override fun run() {
            sleepRemainingSec--
            if (sleepRemainingSec <= 0) {
                sleepRemainingSec = 0
                pauseWithReason("REASON_SLEEP_TIMER")
            } else {
                handler.postDelayed(this, 1000)
            }
            PlayerEvent("SLEEP_TIMER", sleepRemainingSec as Any).postAll()
        }
    }

    /** While playing, the position goes out each second on the player bus (the preview countdowns observe it). */
    private val positionTick = object : Runnable {
        override fun run() {
            AppEvents.playerEventBus.emitPosition(exoPlayer.currentPosition)
            handler.postDelayed(this, 1000)
        }
    }

    private val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_BUFFERING -> postEvent(PlayerEvent.SHOW_LOADER)
                Player.STATE_READY -> postEvent(
                    if (exoPlayer.playWhenReady) PlayerEvent.STATE_READY_PLAY else PlayerEvent.STATE_READY_PAUSE
                )
                Player.STATE_ENDED -> onItemEnded()
                else -> {}
            }
        }

        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            PlaybackState.active = playWhenReady
        }

        override fun onIsPlayingChanged(isPlaying: Boolean) {
            currentData?.isPlaying = isPlaying
            if (isPlaying) pauseReason = null
            handler.removeCallbacks(positionTick)
            if (isPlaying) handler.post(positionTick)
            if (exoPlayer.playbackState == Player.STATE_READY) {
                postEvent(if (isPlaying) PlayerEvent.STATE_READY_PLAY else PlayerEvent.STATE_READY_PAUSE)
            }
        }

        override fun onPlayerError(error: PlaybackException) {
            PlayerEvent(PlayerEvent.PLAYER_ERROR, error, currentData).postAll()
        }

        /** A seek to a position (the time bar's drag, seekToPosition) posts its SEEK here; seek() leaves out the ones that post their own or none. */
        override fun onPositionDiscontinuity(oldPosition: Player.PositionInfo, newPosition: Player.PositionInfo, reason: Int) {
            if (reason != Player.DISCONTINUITY_REASON_SEEK || seeking) return
            postSeek(SeekData("SEEK_REASON_SLIDE", newPosition.positionMs >= oldPosition.positionMs, kotlin.math.abs(newPosition.positionMs - oldPosition.positionMs)))
        }
    }

    /** Set while this controller seeks the player itself. */
    private var seeking = false

    private fun seek(positionMs: Long) {
        seeking = true
        exoPlayer.seekTo(positionMs)
        seeking = false
    }

    init {
        exoPlayer.addListener(listener)
        mediaSession.second.setPlayer(exoPlayer)
        notificationManager = ExoplayerUtils.createPlayerNotificationManager(
            object : PlayerNotificationManager.MediaDescriptionAdapter {
                override fun getCurrentContentTitle(player: Player): CharSequence = currentData?.title ?: ""
                override fun createCurrentContentIntent(player: Player): android.app.PendingIntent? = null
                override fun getCurrentContentText(player: Player): CharSequence? = currentData?.subTitle
                override fun getCurrentLargeIcon(
                    player: Player,
                    callback: PlayerNotificationManager.BitmapCallback
                ): android.graphics.Bitmap? = null
            },
            service
        )
        notificationManager.setMediaSessionToken(mediaSession.first.sessionToken)
        notificationManager.setPlayer(exoPlayer)
        QueueFetchJob.attach(this)
    }

    private fun postEvent(event: String) {
        val reason = if (event == PlayerEvent.STATE_READY_PAUSE) pauseReason.also { pauseReason = null } else null
        PlayerEvent.create(event, currentData, exoPlayer, reason).postAll()
    }

    /** Loads the head of the queue if it is not the item loaded now. */
    fun playQueueHead() {
        val head = ListenerRegistry2.first() ?: return
        if (head.uniqueId == currentData?.uniqueId && exoPlayer.currentMediaItem != null) {
            // An item left ended (the sleep timer's end of item) plays again from its start.
            if (exoPlayer.playbackState == Player.STATE_ENDED) seek(0)
            return
        }
        saveProgress()
        load(head, AppUtils.secondsToMillis(head.timeElapsed))
        // The screens show the new item as they do when the queue moves on by itself (onItemEnded).
        PlayerEvent(PlayerEvent.ON_NEXT, head).postAll()
    }

    private fun load(data: ExoNotificationData, startPositionMs: Long) {
        val listenedSec = if (exoPlayer.currentMediaItem != null) AppUtils.toSeconds(exoPlayer.currentPosition) else 0
        val playedSubType = currentData?.entitySubType
        currentData = data
        data.priority = Priority.PLAYING.type
        PlaybackState.playbackId = data.id.orEmpty()
        val url = if (data.playVideo && !data.videoUrl.isNullOrEmpty()) data.videoUrl else data.songUrl
        // The ad tag (VMAP) goes on the item when the ads manager's rule asks for an ad.
        val ads = imaAdsManager
        val mediaItem: MediaItem = MediaItemMapper.toMediaItem(data, url, ads?.evaluateAdRule(listenedSec, playedSubType) == true,
            ads?.getAdServerTag(), ads?.getVmapBaseUrl(), ads?.getContentListenedStats(), ads?.getAdPairStats())
        // Downloaded items play from the download cache, the others are streamed.
        data.isDownloaded = ExoplayerUtils.isDownloaded(data)
        val factory = DefaultMediaSourceFactory(ExoplayerUtils.getCachedDataSourceFactory(data))
        // An item with its ad tag is played through the ads manager's IMA loader, its ads shown in the player screen's ad view.
        (ads?.getAdViewRef()?.get() as? AdViewProvider)?.let { factory.setLocalAdInsertionComponents({ ads?.adsLoader }, it) }
        val source = factory.createMediaSource(mediaItem)
        exoPlayer.setMediaSource(source, startPositionMs.coerceAtLeast(0))
        exoPlayer.prepare()
        PlayerEvent(PlayerEvent.ON_MEDIA_CHANGED, data).postAll()
    }

    private fun onItemEnded() {
        currentData?.let { it.timeElapsed = 0 }
        if (stopAtEndOfItem) {
            stopAtEndOfItem = false
            sleepRemainingSec = 0
            exoPlayer.pause()
            PlayerEvent("SLEEP_TIMER", 0 as Any).postAll()
            return
        }
        ListenerRegistry2.removePlaying()
        val next = ListenerRegistry2.first()
        if (next == null) {
            currentData = null
            // Nothing is loaded now: a row's play of the ended item starts it anew (not the play/pause of the loaded one).
            PlaybackState.playbackId = ""
            PlayerEvent(PlayerEvent.ON_QUEUE_ENDED).postAll()
            return
        }
        ListenerRegistry2.setPriority(0, Priority.PLAYING)
        PlayerEvent(PlayerEvent.QUEUE_UPDATE).postAll()
        load(next, AppUtils.secondsToMillis(next.timeElapsed))
        exoPlayer.playWhenReady = true
        PlayerEvent(PlayerEvent.ON_NEXT, next).postAll()
    }

    private fun saveProgress() {
        val data = currentData ?: return
        if (exoPlayer.currentMediaItem != null) {
            data.timeElapsed = exoPlayer.currentPosition / 1000
            if (exoPlayer.duration != C.TIME_UNSET) data.exoplayerContentDuration = exoPlayer.duration
        }
    }

    fun saveBookmark(positionMs: Long) {
        currentData?.timeElapsed = positionMs.coerceAtLeast(0) / 1000
    }

    fun applyPlayerState(state: PlayRequest.PlaybackState, reason: String?) {
        when (state) {
            PlayRequest.PlaybackState.STATE_PAUSE -> pauseWithReason(reason ?: "")
            PlayRequest.PlaybackState.STATE_PLAY -> {
                playQueueHead()
                exoPlayer.play()
            }
            PlayRequest.PlaybackState.STATE_PLAY_WHEN_READY -> {
                playQueueHead()
                exoPlayer.playWhenReady = true
            }
            PlayRequest.PlaybackState.NONE -> {}
        }
    }

    fun pauseWithReason(reason: String) {
        saveProgress()
        pauseReason = reason
        exoPlayer.pause()
    }

    /**
     * Holds the video tracks to the quality chosen in the player (the default one of the quality list that
     * VideoQualityDialog and the stream's load keep in PlaybackState): its bitrate band. No choice, no change.
     */
    fun applyPreferredQuality() {
        val quality = PlaybackState.getRecentItems().filterIsInstance<VideoQuality>().find { it.isDefault == true } ?: return
        exoPlayer.trackSelectionParameters = exoPlayer.trackSelectionParameters.buildUpon()
            .setMinVideoBitrate(quality.minBitrate ?: 0).setMaxVideoBitrate(quality.maxBitrate ?: Int.MAX_VALUE).build()
    }

    fun resume() {
        playQueueHead()
        exoPlayer.play()
    }

    /** Restores the queue saved by ListenerRegistry2 and loads its head, paused where it was left. */
    fun restorePlayback() {
        if (ListenerRegistry2.items.isEmpty()) ListenerRegistry2.initialise()
        playQueueHead()
    }

    fun getPlaybackStatus(contentId: String?): MediaContent2? {
        val data = currentData ?: return null
        if (contentId != null && contentId != data.id) return null
        return MediaContent2(
            data.id,
            exoPlayer.isPlaying,
            exoPlayer.playbackState == Player.STATE_BUFFERING && exoPlayer.playWhenReady
        )
    }

    fun getMainMediaSource(): ExoNotificationData? = currentData

    fun getBookmarkPosition(): Long = if (exoPlayer.currentMediaItem != null) exoPlayer.currentPosition else 0L

    /** A paid item's preview is over: playback stops at the preview's end. */
    fun completePreview(previewTimeMs: Long, reason: String) {
        currentData?.isPreviewCompleted = true
        seek(previewTimeMs)
        pauseWithReason(reason)
    }

    /**
     * minutes: 0 turns the timer off, 9999 stops at the end of the current item, other values count down
     * (the remaining seconds are posted as SLEEP_TIMER events).
     */
    fun setSleepTimer(minutes: Int) {
        handler.removeCallbacks(sleepTick)
        stopAtEndOfItem = minutes == 9999
        sleepRemainingSec = if (minutes > 0 && !stopAtEndOfItem) minutes * 60 else 0
        if (sleepRemainingSec > 0) handler.postDelayed(sleepTick, 1000)
    }

    fun setAdViews(
        adControlView: WeakReference<PlayerControlView>,
        companionAdSlot: WeakReference<ViewGroup?>,
        miniCompanionAdSlot: WeakReference<FrameLayout>
    ) {
        this.adControlView = adControlView
        this.companionAdSlot = companionAdSlot
        this.miniCompanionAdSlot = miniCompanionAdSlot
        adControlView.get()?.player = exoPlayer
        imaAdsManager?.resetAds()
        imaAdsManager = ImaAdsManager(WeakReference<View>(adControlView.get()), WeakReference<ViewGroup>(companionAdSlot.get()),
            WeakReference<ViewGroup>(miniCompanionAdSlot.get())) { currentData }.also { it.attachPlayer(exoPlayer) }
    }

    fun isPlayingAd(): Boolean = exoPlayer.isPlayingAd

    /** Whether the ads manager holds an ad that its loader loaded. */
    fun isAdLoaded(): Boolean = imaAdsManager?.hasLoadedAd() == true

    /** The ad side is ready once the player screen has handed on its ad views (setAdViews); MediaService waits for it. */
    fun hasAdManager(): Boolean = imaAdsManager != null

    fun handleTaskRemoved(onStop: () -> Unit) {
        if (!exoPlayer.isPlaying) onStop()
    }

    fun seekByTenSeconds(forward: Boolean) {
        val from = exoPlayer.currentPosition
        val target = (from + if (forward) 10_000 else -10_000).coerceAtLeast(0)
        seek(target)
        postSeek(SeekData("SEEK_REASON_CLICK", forward, kotlin.math.abs(target - from)))
    }

    /** A seek within a second of where the player stands (the mini player hands it its own position at each progress update) leaves it there; the listener posts a seek's SEEK. */
    fun seekToPosition(positionMs: Long) {
        if (kotlin.math.abs(positionMs - exoPlayer.currentPosition) < 1000) return
        exoPlayer.seekTo(positionMs)
    }

    /** A SEEK event carries why and how far the position jumped (PlaybackTracker reads it as SeekData). */
    private fun postSeek(seek: SeekData) {
        PlayerEvent.create(PlayerEvent.SEEK, currentData, exoPlayer).copy(genericData = seek).postAll()
    }

    fun attachPlayerControlView(view: PlayerControlView) {
        view.player = exoPlayer
    }

    fun attachStyledPlayerView(view: StyledPlayerView) {
        view.player = exoPlayer
    }

    /** "STREAM_TYPE_AUDIO" or "STREAM_TYPE_VIDEO": the current item is reloaded from that stream where it has one. */
    fun switchStreamType(type: String) {
        if (type == streamType) return
        streamType = type
        val data = currentData ?: return
        data.playVideo = type == "STREAM_TYPE_VIDEO" && !data.videoUrl.isNullOrEmpty()
        val position = exoPlayer.currentPosition
        val playWhenReady = exoPlayer.playWhenReady
        load(data, position)
        exoPlayer.playWhenReady = playWhenReady
    }

    fun release() {
        saveProgress()
        exoPlayer.stop()
        exoPlayer.clearMediaItems()
        currentData = null
    }

    fun destroy() {
        handler.removeCallbacks(sleepTick)
        handler.removeCallbacks(positionTick)
        playbackTracker.cancelScope()
        imaAdsManager?.resetAds()
        saveProgress()
        QueueFetchJob.detach(this)
        notificationManager.setPlayer(null)
        mediaSession.second.setPlayer(null)
        mediaSession.first.release()
        exoPlayer.release()
    }
}
