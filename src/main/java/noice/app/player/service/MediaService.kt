/*
 * Runs as an Android service that owns a CastAwarePlayerController and forwards control calls from
 * bound clients and start intents to it. Start intents may carry a PlayRequest extra;
 * onStartCommand handles it only once the controller reports an ad manager, and otherwise retries
 * on the main looper every 500 ms. The first handled start without a request restores earlier
 * playback instead. Foreground status follows the player notification through the
 * PlayerNotificationManager callbacks, and stopService, onDestroy and the user dismissing the
 * notification clear it again. Companion helpers build the intent and bind to or start the
 * service.
 */
package noice.app.player.service

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.pm.ServiceInfo
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Parcelable
import android.os.Process
import android.view.ViewGroup
import android.widget.FrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.ui.PlayerControlView
import com.google.android.gms.cast.framework.CastContext
import java.lang.ref.WeakReference
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.BundleUtils
import unnamed.CastAwarePlayerController
import androidx.core.app.ServiceCompat
import unnamed.MediaContent2
import unnamed.PlayRequest
import androidx.core.content.ContextCompat
import unnamed.QueueAlterRequest
import unnamed.QueueFetchJob
import com.google.android.exoplayer2.ui.PlayerNotificationManager

class MediaService:Service(), PlayerNotificationManager.NotificationListener {
  /**
   * Single thread used only as the callback executor for CastContext initialisation.
   */
  private val localExecutor: Executor = Executors.newSingleThreadExecutor()
  /**
   * Posts delayed onStartCommand retries on the main thread; onDestroy clears it so no retry runs
   * after the service is gone.
   */
  private val retryHandler = Handler(Looper.getMainLooper())
  private lateinit var castContext: CastContext
  private lateinit var playerManager: CastAwarePlayerController
  /**
   * Guards against calling startForeground again on every notification update; it is reset when
   * the service stops or is destroyed.
   */
  private var isForegroundStarted = false
  /**
   * Stays true until a start command is actually handled, so the restore in handlePlayRequest can
   * run only once.
   */
  private var isFirstStart = true

  override fun onNotificationPosted(
    notificationId: Int,
    notification: Notification,
    ongoing: Boolean
  ) {
    // Only the first ongoing notification promotes the service; later posts, and any non-ongoing
    // ones, leave the foreground state as it is.
    if(ongoing && !isForegroundStarted) {
      ContextCompat.startForegroundService(applicationContext, MediaService.createIntent(applicationContext))
      startForegroundNotification(notificationId, notification)
      isForegroundStarted = true
    }
  }

  override fun onNotificationCancelled(notificationId: Int, dismissedByUser: Boolean) {
    val bundle = Bundle()
    BundleUtils.putValue(bundle, "name", "serviceNotificationCancelled")
    BundleUtils.putValue(bundle, "dismissedByUser", dismissedByUser)
    AnalyticsLogger.logEvent("serviceDebug", bundle)
    // Cancellations that the user did not trigger are logged only, and the service keeps running.
    if (dismissedByUser) {
      stopService()
    }
  }

  inner class LocalBinder : Binder() {
    fun getService() : MediaService = this@MediaService
  }

  fun resumePlayback() {
    playerManager.resume()
  }

  fun pausePlayback() {
    playerManager.pauseWithReason("REASON_PAUSE_PLAYBACK")
    // Playback is paused first and then the preferred quality is applied, so every pause path
    // through this method applies it, togglePlayback included.
    playerManager.applyPreferredQuality()
  }

  fun getMediaContent(contentId: String?):MediaContent2? {
    return playerManager.getPlaybackStatus(contentId)
  }

  fun getMediaSource() = playerManager.getMainMediaSource()

  fun getPlaybackPosition():Long {
    return playerManager.getBookmarkPosition()
  }

  fun handlePlayRequest(intent: Intent?) {
    val playRequest = intent?.extras?.let { extras ->
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        extras.getParcelable("PLAY_REQUEST", PlayRequest::class.java)
      } else {
        extras.getParcelable<Parcelable>("PLAY_REQUEST") as? PlayRequest
      }
    }
    // A start with no request, such as a system restart delivering a null intent, restores the
    // earlier session, but only before the first handled start.
    if(isFirstStart && playRequest == null){
      playerManager.restorePlayback()
    }
    playRequest?.let {
      // The request's state is applied before any queue fetch and its fallbackState after it; with
      // an empty item list only these two state changes happen.
      playerManager.applyPlayerState(it.state, it.reason)
      if (it.items.isNotEmpty()) {
        when {
          // The QueueAlterRequest cases are tested first, so only requests of other types reach
          // the general fetch.
          it is QueueAlterRequest && it.queueAlterRequest == "SWIPE_MEDIA_PLAYER" -> {
            QueueFetchJob.fetchSwipeMediaPlayer(it)
          }
          it is QueueAlterRequest && it.queueAlterRequest == "PLAY_QUEUE_ITEM" -> {
            QueueFetchJob.fetchPlayQueueItem(it)
          }
          // Other queue alter requests are not fetched here
          it is QueueAlterRequest -> {}
          else -> {
            QueueFetchJob.fetch(it)
          }
        }
      }
      playerManager.applyPlayerState(it.fallbackState, it.reason)
    }
  }
  fun completePreview(previewTimeMs: Long){
    playerManager.completePreview(previewTimeMs, "preview completed")
  }

  fun setSleepTimer(sleepTime: Int) {
    playerManager.setSleepTimer(sleepTime)
  }

  fun setAdViews(adControlView: WeakReference<PlayerControlView>, companionAdSlot: WeakReference<ViewGroup?>, miniCompanionAdSlot: WeakReference<FrameLayout>) {
    playerManager.setAdViews(adControlView, companionAdSlot, miniCompanionAdSlot)
  }

  fun isPlayingAd(): Boolean {
    return playerManager.isPlayingAd()
  }

  fun isAdLoaded(): Boolean {
    return playerManager.isAdLoaded()
  }

  override fun onBind(intent: Intent): IBinder {
    // Each bind returns a new binder, but every binder hands back this same service instance.
    return LocalBinder()
  }

  override fun onCreate() {
    super.onCreate()
    // The controller must exist before onStartCommand runs, because every start path calls
    // hasAdManager on it.
    playerManager = CastAwarePlayerController(applicationContext, this, null)
    // The Task completes later on localExecutor: reading .result at once throws while it is incomplete.
    CastContext.getSharedInstance(applicationContext, localExecutor).addOnSuccessListener { castContext = it }
  }

  override fun onDestroy() {
    isForegroundStarted = false
    retryHandler.removeCallbacksAndMessages(null)
    (localExecutor as? ExecutorService)?.shutdown()
    // The controller is destroyed only after pending retries are removed, so no queued start
    // command can reach it afterwards.
    playerManager.destroy()
    super.onDestroy()
  }

  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
    if(intent == null){
      val bundle = Bundle()
      BundleUtils.putValue(bundle, "name", "service restarted")
      BundleUtils.putValue(bundle, "message", "null intent delivered onStartCommand. May be service is restarted due to START_STICKY")
      BundleUtils.putValue(bundle, "isAdsLoaderInitialized", playerManager.hasAdManager())
      BundleUtils.putValue(bundle, "startingService", isFirstStart)
      AnalyticsLogger.logEvent("serviceDebug", bundle)
    }
    // Requests wait until the ad manager exists: the same intent is replayed every 500 ms with no
    // limit. A null intent that arrives before then is logged and dropped.
    if(playerManager.hasAdManager())  {
      handlePlayRequest(intent)
      isFirstStart = false
    } else if(intent != null) {
      retryHandler.postDelayed({
        onStartCommand(intent, flags, startId)
      }, 500)
    }
    // By Android rules, the system will not recreate this service after killing it for memory
    // unless more start intents are pending.
    return START_NOT_STICKY
  }

  override fun onTaskRemoved(rootIntent: Intent?) {
    // The controller decides whether to run this block; when it does, the service stops first and
    // then the whole process is killed.
    playerManager.handleTaskRemoved {
      stopService()
      Process.killProcess(Process.myPid())
    }
    super.onTaskRemoved(rootIntent)
  }


  fun pauseWithReason(reason: String){
    playerManager.applyPlayerState(
      PlayRequest.PlaybackState.STATE_PAUSE, reason
    )
  }

  fun skip(forward: Boolean){
    playerManager.seekByTenSeconds(forward)
  }

  fun seekTo(duration: Long){
    playerManager.seekToPosition(duration)
  }

  fun onMediaButtonClick(){
    playerManager.pauseWithReason("REASON_MEDIA_BUTTON_CLICK")
  }

  fun attachControlView(playerControlView: PlayerControlView) {
    playerManager.attachPlayerControlView(playerControlView)
  }

  fun attachPlayerView(playerControlView: StyledPlayerView) {
    playerManager.attachStyledPlayerView(playerControlView)
  }

  fun startForegroundNotification(
    notificationId: Int,
    notification: Notification
  ) {
    // API 34 and later uses ServiceCompat with the media playback type, API 29 to 33 passes that
    // type to the platform call, and older versions use the call without a type.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
      ServiceCompat.startForeground(
        this,
        notificationId,
        notification,
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
      )
    } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      startForeground(
        notificationId,
        notification,
        ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
      )
    } else {
      startForeground(notificationId, notification)
    }
  }

  fun stopService() {
    isForegroundStarted = false
    // with(AppUtils) brings stopServiceForeground into scope so it is called with this service as
    // the receiver.
    with(AppUtils) { stopServiceForeground(true) }
    stopSelf()
  }

  fun setStreamType(streamType: String) {
    playerManager.switchStreamType(streamType)
  }

  fun releasePlayer() {
    playerManager.release()
  }

  /**
   * The result comes from whichever player the controller currently exposes as currentPlayer.
   */
  fun isPlaying(): Boolean = playerManager.currentPlayer.isPlaying

  fun togglePlayback() {
    // Pausing here goes through pausePlayback, so a toggle also applies the preferred quality.
    if (isPlaying()) pausePlayback() else resumePlayback()
  }

  fun setPlayWhenReady(shouldPlay: Boolean) {
    if (shouldPlay) resumePlayback() else pausePlayback()
  }

  /** Keeps positionMs as the current item's bookmark (where it resumes). */
  fun savePosition(positionMs: Long) {
    playerManager.saveBookmark(positionMs)
  }

  /** Stops playback for good (the service is about to stop): the player lets its item go. */
  fun stopPlayer(reason: String) {
    // The pause is applied before the release so the reason is recorded while an item is still
    // loaded.
    playerManager.pauseWithReason(reason)
    playerManager.release()
  }

  companion object {

    fun unbindFromService(ctx: Context, connection: ServiceConnection?) {
      // A null connection is ignored rather than passed to unbindService.
      if(connection == null) {
        return
      }
      ctx.unbindService(connection)
    }

    fun bindToService(ctx: Context, connection: ServiceConnection?): Boolean {
      if(connection == null) {
        return false
      }
      // BIND_AUTO_CREATE creates the service if it is not running; a null connection returns false
      // without trying to bind.
      return ctx.bindService(createIntent(ctx), connection, Context.BIND_AUTO_CREATE)
    }

    fun createIntent(ctx: Context): Intent {
      return Intent(ctx, MediaService::class.java)
    }

    fun startWithRequest(ctx: Context, playRequest: PlayRequest?) {
        val intent = createIntent(ctx)
        // Without a request no extra is added, so handlePlayRequest sees null and, on the first
        // start, restores playback.
        if(playRequest != null) {
          intent.putExtra("PLAY_REQUEST", playRequest)
        }
      // This is a plain startService call; foreground promotion happens later, when the player
      // posts an ongoing notification.
      ctx.startService(intent)
    }
  }
}
