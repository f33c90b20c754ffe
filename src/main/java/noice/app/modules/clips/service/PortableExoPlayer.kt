/*
 * Wraps an ExoPlayer for clip playback inside an activity and registers itself on that activity's
 * lifecycle, so that ON_DESTROY releases the player, the notification and the media session.
 * attachPlayer must be called first: before that call, player is null, playback calls do nothing,
 * and the position and duration read 0. playPlaylist turns each ExoNotificationData into a media
 * source in one shared concatenating source and then starts playback at the given item index. The
 * notification adapter finds titles and artwork in PlayerQueue by the current item's media id, and
 * it caches the last loaded bitmap together with that id.
 */
package noice.app.modules.clips.service

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.support.v4.media.session.MediaSessionCompat
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.OnLifecycleEvent
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ConcatenatingMediaSource
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExoNotificationData
import noice.app.modules.dashboard.activity.HomeActivity
import unnamed.ClassResolver
import unnamed.ExtensionRendererFactory
import unnamed.ImageLoader
import unnamed.PlaybackLoadErrorPolicy
import unnamed.PlayerQueue

class PortableExoPlayer : LifecycleObserver {
    private val context: Context
    private val lifecycleOwner: LifecycleOwner
    private var player: ExoPlayer? = null
    private var notificationManager: PlayerNotificationManager? = null
    /**
     * artwork and artworkMediaId are set together by the image observer and are read together when
     * the large icon is requested.
     */
    private var artwork: Bitmap? = null
    private var artworkMediaId: String? = null
    private var mediaSession: MediaSessionCompat? = null
    private var mediaSessionConnector: MediaSessionConnector? = null
    /**
     * When true, showNotification turns off the next, previous, fast-forward and rewind actions.
     */
    private var hideControls = false
    /**
     * playPlaylist adds every item to this one source, and seekTo indexes the items inside it.
     */
    private val mediaSource = ConcatenatingMediaSource()
    
    companion object

    val isPlaying: Boolean
        get() = player?.isPlaying ?: false

    /** Position in the clip playing now, in ms (0 without a player). */
    fun getCurrentPosition(): Long = player?.currentPosition ?: 0L

    /** Length of the clip playing now, in ms (0 while unknown). */
    fun getDuration(): Long = player?.duration?.takeIf { it != C.TIME_UNSET } ?: 0L

    private fun getCurrentNotificationData(): ExoNotificationData? {
        // The media id is the id that playPlaylist passed to buildMediaItem, so each lookup
        // matches an ExoNotificationData id.
        return PlayerQueue.getById(player?.currentMediaItem?.mediaId ?: "")
    }

    private fun releasePlayer() {
        player?.release()
    }

    constructor(ctx: Context, lifecycleOwner: LifecycleOwner) {
        this.context = ctx
        this.lifecycleOwner = lifecycleOwner
        (this.context as AppCompatActivity).lifecycle.addObserver(this)
    }

    fun attachPlayer(playerView: PlayerView?, listener: Player.Listener, showNotification: Boolean) {
        // Each call builds a new player and replaces the field.
        val player = createPlayer()
        player.addListener(listener)
        playerView?.player = player
        this.player = player
        // showNotification binds this.player, so it has to run after the assignment above.
        if (showNotification) {
            showNotification()
        }
    }

    fun buildMediaSource(songUrl: String, id: String): MediaSource {
        // The suffix check ignores case, so "clip.M3U8" gets an HLS source and "clip.mp3" gets a
        // progressive one.
        if (songUrl.endsWith(".m3u8", true)) {
            return HlsMediaSource.Factory(ExoplayerUtils.getDataSourceFactory())
                .setLoadErrorHandlingPolicy(PlaybackLoadErrorPolicy())
                .createMediaSource(buildMediaItem(songUrl, id))
        }
        return ProgressiveMediaSource.Factory(ExoplayerUtils.getDataSourceFactory())
            .setLoadErrorHandlingPolicy(PlaybackLoadErrorPolicy())
            .createMediaSource(buildMediaItem(songUrl, id))
    }

    fun createNotificationAdapter(): PlayerNotificationManager.MediaDescriptionAdapter {
        return object : PlayerNotificationManager.MediaDescriptionAdapter {
            override fun createCurrentContentIntent(player: Player): PendingIntent? {
                // intent to open the player in the app
                val intent = Intent(context, ClassResolver.resolve(HomeActivity::class.java)).apply {
                    action = "OPEN_PLAYER"
                }
                // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes
                // it, and FLAG_IMMUTABLE satisfies the mutability flag that newer Android versions
                // require.
                return PendingIntent.getActivity(
                    context, 0, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                )
            }

            override fun getCurrentContentTitle(player: Player): CharSequence {
                return getCurrentNotificationData()?.title ?: ""
            }

            override fun getCurrentContentText(player: Player): CharSequence {
                return getCurrentNotificationData()?.catalogTitle ?: ""
            }

            override fun getCurrentLargeIcon(player: Player, callback: PlayerNotificationManager.BitmapCallback): Bitmap? {
                // Cached artwork is reused only for the same item and while its bitmap has not been recycled.
                val mediaId = player.currentMediaItem?.mediaId
                // The cache hits only for the same media id and only if the bitmap has not been
                // recycled.
                if (artwork != null && !artwork!!.isRecycled && artworkMediaId == mediaId) return artwork
                val notificationData = getCurrentNotificationData()
                val liveData = ImageLoader.loadBitmap(context, notificationData?.image, callback)
                liveData.observe(lifecycleOwner, object : Observer<Bitmap?> {
                    override fun onChanged(bitmap: Bitmap?) {
                        artwork = bitmap
                        artworkMediaId = mediaId
                    }
                })
                // No icon is shown yet; once the observer has cached the bitmap, a later call for
                // the same item returns it directly.
                return null
            }
        }
    }

    val positionSeconds: Long
        get() = player?.currentPosition?.div(1000) ?: 0

    val durationSeconds: Int
        get() = (getDuration() / 1000).toInt()

    fun buildMediaItem(songUrl: String, id: String): MediaItem {
        return MediaItem.Builder()
            .setUri(songUrl)
            .setMediaId(id)
            .build()
    }

    fun createPlayer(): ExoPlayer {
        val loadControlBuilder = DefaultLoadControl.Builder().apply {
            // Trims memory on reset and allocates buffers in 64 KiB segments.
            setAllocator(DefaultAllocator(true, 65536))
            // Buffers at least 50 s and at most 60 s, starts playback after 2.5 s, and resumes
            // after 5 s once it has rebuffered.
            setBufferDurationsMs(
                50000,
                60000,
                2500,
                5000
            )
        }

        return ExoPlayer.Builder(context, ExtensionRendererFactory(context))
            .setLoadControl(loadControlBuilder.build())
            .setBandwidthMeter(ExoplayerUtils.getBandwidthMeter())
            .setTrackSelector(
                DefaultTrackSelector(
                    context,
                    AdaptiveTrackSelection.Factory()
                )
            )
            .setSeekBackIncrementMs(10000L)
            .setSeekForwardIncrementMs(10000L)
            .build()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        releasePlayer()
        releaseNotification()
    }

    fun pausePlayback() {
        // Pauses but keeps the loaded media, so resumePlayback continues from the same position.
        player?.playWhenReady = false
    }

    fun resumePlayback() {
        player?.play()
    }

    fun playPlaylist(dataList: List<ExoNotificationData>, position: Int) {
        // A null URL or id becomes an empty string rather than skipping the item.
        dataList.forEach { mediaSource.addMediaSource(buildMediaSource(it.clipUrl ?: "", it.id ?: "")) }
        // With no sources, the player is left untouched.
        if (mediaSource.size > 0) {
            player?.setMediaSource(mediaSource)
            // position is an item index and C.TIME_UNSET starts at that item's default position;
            // with three items, 2 starts the third.
            player?.seekTo(position, C.TIME_UNSET)
            player?.prepare()
            player?.playWhenReady = true
        }
    }

    fun releaseNotification() {
        // The player is detached from the notification and the session before the references are
        // dropped.
        notificationManager?.setPlayer(null)
        notificationManager = null
        mediaSession?.release()
        mediaSession = null
        mediaSessionConnector?.setPlayer(null)
        mediaSessionConnector = null
    }

    fun seekTo(position: Int) {
        // position is an item index here, not milliseconds.
        player?.seekTo(position, C.TIME_UNSET)
    }

    fun setPlayerView(videoView: StyledPlayerView?, resetPlayer: Boolean) {
        // The view is cleared first, so resetPlayer true leaves it with no player.
        videoView?.player = null
        if (!resetPlayer) {
            videoView?.player = player
        }
    }

    fun showNotification() {
        // Releasing first keeps repeated calls from leaving an earlier notification or session
        // bound to the player.
        releaseNotification()
        val notificationManager = ExoplayerUtils.createPlayerNotificationManager(
            createNotificationAdapter()
        )
        val (mediaSession, mediaSessionConnector) = ExoplayerUtils.createMediaSession()
        // The token ties the notification's controls to this media session.
        notificationManager.setMediaSessionToken(mediaSession.sessionToken)
        this.mediaSession = mediaSession
        mediaSessionConnector.setPlayer(player)
        this.mediaSessionConnector = mediaSessionConnector
        notificationManager.setPlayer(player)
        notificationManager.setUseNextAction(!hideControls)
        notificationManager.setUsePreviousAction(!hideControls)
        notificationManager.setUseFastForwardAction(!hideControls)
        notificationManager.setUseRewindAction(!hideControls)
        this.notificationManager = notificationManager
    }
}
