/*
 * Builds and caches the ExoPlayer pieces shared by playback and downloads: audio-only renderers,
 * HTTP and caching data sources, the download cache with its database, media sessions,
 * notification intents and download service commands. Most builders create their object on first
 * use and keep it in a private field, so later callers get the same instance. Playback data flows
 * from getCachedDataSourceFactory through createCacheFactory to getDataSourceFactory. That method
 * wraps the HTTP factory from buildHttpDataSourceFactory, which uses Cronet when an engine can be
 * built and the platform HTTP stack otherwise. Download work is done by sending commands to
 * ExoplayerDownloadService and by editing the downloads table, and deleteDownload touches both.
 */
package noice.app.exoplayer

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.support.v4.media.session.MediaSessionCompat
import androidx.core.app.NotificationCompat
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer
import com.google.android.exoplayer2.ext.cronet.CronetDataSource
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector
import com.google.android.exoplayer2.upstream.DataSource
import com.google.android.exoplayer2.upstream.DefaultDataSource
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.upstream.cache.Cache
import com.google.android.exoplayer2.upstream.cache.CacheDataSource
import com.google.android.exoplayer2.upstream.cache.SimpleCache
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.net.CookieHandler
import java.net.CookieManager
import java.net.CookiePolicy
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ExoNotificationData
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.podcast.model.Content
import noice.app.room.Downloads
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import org.chromium.net.CronetEngine
import unnamed.AppUtils
import kotlinx.coroutines.withContext
import unnamed.Resource
import unnamed.ClassResolver
import com.google.android.exoplayer2.ext.cronet.CronetUtil
import com.google.android.exoplayer2.database.DatabaseProvider
import com.google.android.exoplayer2.offline.Download
import unnamed.DownloadNotificationHelper
import com.google.android.exoplayer2.offline.DownloadService
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor
import com.google.android.exoplayer2.ui.PlayerNotificationManager
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.upstream.TransferListener
import com.google.android.exoplayer2.util.Util
import com.google.android.exoplayer2.video.VideoRendererEventListener
import com.google.android.exoplayer2.database.StandaloneDatabaseProvider

object ExoplayerUtils {
 /**
  * Returns the user agent string
  */
 val exoplayerUserAgent: String by lazy {
  val ctx = BaseApplication.appContext
  Util.getUserAgent(ctx, ctx.getString(R.string.app_name).uppercase())
 }

 /**
  * local Attributes
  */
 private lateinit var databaseProvider: DatabaseProvider
 private var filesDir: File? = null
 private lateinit var downloadCache: Cache
 private lateinit var downloadNotificationHelper: DownloadNotificationHelper
 private var cronetEngine: CronetEngine? = null
 private lateinit var httpDataSourceFactory: HttpDataSource.Factory
 private lateinit var httpDSFWithBandwidthMeter: HttpDataSource.Factory
 private lateinit var dataSourceFactory: DataSource.Factory
 private lateinit var cachedDSFContent: CacheDataSource.Factory
 /**
  * Next request code handed out by createPendingIntent; it only grows and is never reset while the
  * process lives.
  */
 private var requestCodeCounter = 0
 private lateinit var cachedDSFDownload: CacheDataSource.Factory
 /**
  * Request code per entity id, so repeated intents for the same entity reuse one code and
  * therefore one PendingIntent slot.
  */
 private val pendingIntentRequestCodes = HashMap<String?, Int>()

 /*initialize download service*/
 fun startDownloadService(context: Context) {
  // A foreground flag of false starts the service in the background;
  // startDownloadServiceForeground sends the same command with true.
  DownloadService.sendResumeDownloads(
   context, ExoplayerDownloadService::class.java, false
  )
 }

 /**
  * get the renderer factory
  */
 fun getRenderersFactory(): RenderersFactory {
  // Only a MediaCodecAudioRenderer is returned, and the video, text and metadata outputs are
  // ignored, so players built with this factory render audio only.
  return RenderersFactory { handler: Handler?, _: VideoRendererEventListener?,
           audioRendererEventListener: AudioRendererEventListener?, _: TextOutput?,
           _: MetadataOutput? ->
   arrayOf<Renderer>(
    MediaCodecAudioRenderer(
     BaseApplication.appContext,
     MediaCodecSelector.DEFAULT, handler, audioRendererEventListener
    )
   )
  }
 }

 fun getBandwidthMeter(): DefaultBandwidthMeter {
  // DefaultBandwidthMeter keeps one process-wide instance, so every data source given this meter
  // reports into the same estimate.
  return DefaultBandwidthMeter.getSingletonInstance(BaseApplication.appContext)
 }

 /**
  * returns caching Datasource factory
  */
 fun getCachedDataSourceFactory(data: ExoNotificationData): CacheDataSource.Factory {
  // Two factories are cached, one for downloaded and one for streamed content. Each is built from
  // the first data seen with that flag and is reused for all later data, whatever its other
  // fields.
  if (data.isDownloaded == true && !::cachedDSFDownload.isInitialized) {
   cachedDSFDownload = createCacheFactory(data)
  } else if (data.isDownloaded == false && !::cachedDSFContent.isInitialized) {
   cachedDSFContent = createCacheFactory(data)
  }
  return if (data.isDownloaded == true) cachedDSFDownload else cachedDSFContent
 }

 fun createCacheFactory(data: ExoNotificationData): CacheDataSource.Factory {
  val factory = CacheDataSource.Factory()
  if (data.isDownloaded == true) {
   // Downloaded content has no write sink and no upstream, so reads are served only from the
   // download cache and never from the network.
   factory.setCacheWriteDataSinkFactory(null)
    .setCache(getDownloadCache())
    .setUpstreamDataSourceFactory(null)
  } else {
   val cacheUtils = CacheUtils
   // While the streaming cache is not ready, writing is turned off and data is streamed without
   // being stored. This check runs only once, when the factory is built, because
   // getCachedDataSourceFactory keeps the result.
   if (!cacheUtils.isCacheReady())
    factory.setCacheWriteDataSinkFactory(null)
   factory.setCache(cacheUtils.cache)
    .setUpstreamDataSourceFactory(getDataSourceFactory())
    .setFlags(CacheDataSource.FLAG_IGNORE_CACHE_ON_ERROR)
  }
  return factory
 }

 /**
  * get cronet engine
  */
 fun getCronetEngine(): CronetEngine? {
  // Built on first call. buildCronetEngine returns null when no Cronet provider is available; the
  // next call then tries again, and callers fall back to the platform HTTP stack.
  if (cronetEngine == null) {
   cronetEngine = CronetUtil.buildCronetEngine(BaseApplication.appContext, null, true)
  }
  return cronetEngine
 }

 /**
  * get data source factory method
  */
 @Synchronized
 fun getDataSourceFactory(): DataSource.Factory {
  // The bandwidth meter is the transfer listener on both the HTTP factory (the listener slot of
  // getHttpDataSourceFactory) and the DefaultDataSource wrapper, which also opens file, asset and
  // content URIs.
  if (!::dataSourceFactory.isInitialized) {
   val bandwidthMeter = getBandwidthMeter()
   val httpDataSourceFactory = getHttpDataSourceFactory(bandwidthMeter)
   dataSourceFactory = DefaultDataSource.Factory(
    BaseApplication.appContext,
    httpDataSourceFactory
   )
    .setTransferListener(bandwidthMeter)
  }

  return dataSourceFactory
 }

 /**
  * Returns content to download databaseProvider parameters
  */
 @Synchronized
 fun getDatabaseProvider(): DatabaseProvider {
  if (!::databaseProvider.isInitialized) {
   databaseProvider = StandaloneDatabaseProvider(BaseApplication.appContext)
  }
  return databaseProvider
 }

 /*Returns download cache parameters*/
 @Synchronized
 fun getDownloadCache(): Cache {
  // SimpleCache needs exclusive use of its folder, so one instance is created in the downloads
  // subfolder of getDownloadDirectory and reused. NoOpCacheEvictor means downloaded files are
  // never evicted to free space.
  if (!::downloadCache.isInitialized) {
   val downloadContentDirectory = File(getDownloadDirectory(), "downloads")
   downloadCache = SimpleCache(
    downloadContentDirectory, NoOpCacheEvictor(), getDatabaseProvider()
   )
  }
  return downloadCache
 }

 /*Returns downloading data*/
 fun getDownloadData(download: Download?): DownloadNotificationData? {
  // Download requests carry their notification data as UTF-8 JSON bytes in request.data. Missing
  // data, empty text or JSON that Gson cannot parse all give null.
  val data = download?.request?.data ?: return null
  val str = Util.fromUtf8Bytes(data)
  if (str.isNotEmpty()) {
   var downloadData: DownloadNotificationData? = null
   try {
    val type = object : TypeToken<DownloadNotificationData>() {}.type
    downloadData = Gson().fromJson(str, type)
   } catch (e: Exception) {
    e.printStackTrace()
   }
   return downloadData
  }
  return null
 }

 /**
  * Returns  content to download notification Configuration parameters
  */
 @Synchronized
 fun getDownloadNotificationHelper(ctx: Context): DownloadNotificationHelper {
  if (!::downloadNotificationHelper.isInitialized) {
   downloadNotificationHelper =
    DownloadNotificationHelper(ctx, "download_channel")
  }
  return downloadNotificationHelper
 }

 /**
  * Returns the directory for downloaded content
  */
 @Synchronized
 fun getDownloadDirectory(): File? {
  if (filesDir == null) {
   // App-specific external storage is preferred. getExternalFilesDir returns null when that
   // storage is unavailable, and internal filesDir is used instead. The first result is kept, so
   // later changes in storage state do not move the cache.
   filesDir = BaseApplication.appContext.getExternalFilesDir(null)
   if (filesDir == null) {
    filesDir = BaseApplication.appContext.filesDir
   }
  }
  return filesDir
 }

 /**
  * get Http Factory Data Source method
  */
 fun getHttpDataSourceFactory(transferListener: TransferListener? = null): HttpDataSource.Factory {
  // Two factories are kept, one without a listener and one with a listener. The first non-null
  // listener passed is the one built in, and later listeners are ignored.
  if (transferListener == null) {
   if (!::httpDataSourceFactory.isInitialized) {
    httpDataSourceFactory =
     buildHttpDataSourceFactory(null)
   }
  } else {
   if (!::httpDSFWithBandwidthMeter.isInitialized) {
    httpDSFWithBandwidthMeter =
     buildHttpDataSourceFactory(transferListener)
   }
  }
  return if (transferListener == null) httpDataSourceFactory else httpDSFWithBandwidthMeter
 }

 /**
  * Builds an HTTP data source factory, using Cronet when an engine is available
  */
 fun buildHttpDataSourceFactory(
  transferListener: TransferListener?
 ): HttpDataSource.Factory {
  val cronetEngine = getCronetEngine()
  return if (cronetEngine != null) {
   // Each Cronet factory gets its own single-thread executor. The value 120000 ms gives two-minute
   // connect and read timeouts, the same as in the fallback branch.
   CronetDataSource.Factory(
    cronetEngine,
    Executors.newSingleThreadExecutor()
   ).setTransferListener(transferListener)
    .setKeepPostFor302Redirects(true)
    .setConnectionTimeoutMs(120000)
    .setReadTimeoutMs(120000)
    .setUserAgent(exoplayerUserAgent)
  } else {
   // Installs a process-wide default CookieHandler that keeps cookies only for the server that set
   // them. This affects every HttpURLConnection in the process, not just this factory.
   val cookieManager = CookieManager()
   cookieManager.setCookiePolicy(CookiePolicy.ACCEPT_ORIGINAL_SERVER)
   CookieHandler.setDefault(cookieManager)
   DefaultHttpDataSource.Factory()
    .setTransferListener(transferListener)
    .setAllowCrossProtocolRedirects(true)
    .setConnectTimeoutMs(120000)
    .setReadTimeoutMs(120000)
    .setUserAgent(exoplayerUserAgent)
  }
 }

 /**
  * Returns the content duration, falling back to the stored duration when the player's is not positive
  */
 fun getContentDuration(data: ExoNotificationData?): Long {
  if (data == null) {
   // Null data yields 1 rather than 0.
   return 1L
  }
  val isInMillis = data.exoplayerContentDuration
  // For example, exoplayerContentDuration 0 with duration 90 returns AppUtils.secondsToMillis(90),
  // while a positive 245000 is returned as is.
  return if (isInMillis <= 0) AppUtils.secondsToMillis(data.duration) else isInMillis
 }

 /**
  * create media session
  */
 fun createMediaSession(): Pair<MediaSessionCompat, MediaSessionConnector> {
  val mediaSession = MediaSessionCompat(
   BaseApplication.appContext,
   "app_audio"
  )
  // The session is activated and registered with the application's media session manager before
  // the connector is attached. Both are returned to the caller, and nothing here releases them.
  mediaSession.setActive(true)
  BaseApplication.getInstance().getMediaSessionManager().add(mediaSession)
  val mediaSessionConnector = MediaSessionConnector(mediaSession)
  mediaSessionConnector.setQueueNavigator(
   MediaDescriptionAdapter(mediaSession)
  )
  return Pair(mediaSession, mediaSessionConnector)
 }

 /**
  * create Pending Intent for notification clicks
  */
 fun createPendingIntent(
  eventId: String, isBroadcast: Boolean,
  entityId: String?, notificationId: Int = -1
 ): PendingIntent {
  val pendingIntentRequestCodes = pendingIntentRequestCodes
  val requestCode: Int
  // Example: a first call with "a" stores 0, then "b" stores 1, and "a" again reuses 0. A null
  // entityId is never stored and uses 0.
  if (pendingIntentRequestCodes.containsKey(entityId)) {
   requestCode = pendingIntentRequestCodes[entityId] ?: 0
  } else {
   if (entityId != null) {
    pendingIntentRequestCodes[entityId] = requestCodeCounter++
   }
   requestCode = pendingIntentRequestCodes[entityId] ?: 0
  }
  // FLAG_UPDATE_CURRENT replaces the extras of an existing PendingIntent with the same request
  // code and intent. From Android 12 (S) a mutability flag is required, so FLAG_MUTABLE is added
  // there.
  val flag: Int = PendingIntent.FLAG_UPDATE_CURRENT
  return if (isBroadcast) {
   val intent =
    Intent(BaseApplication.appContext, NotificationBroadcast::class.java)
   intent.action = eventId
   entityId?.let { intent.putExtra("ENTITY_ID", it) }
   // A notificationId of -1 means none. NotificationBroadcast reads the same -1 default and then
   // cancels nothing.
   if (notificationId != -1)
    intent.putExtra("NOTIFICATION_ID", notificationId)
   PendingIntent.getBroadcast(
    BaseApplication.appContext,
    requestCode, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    PendingIntent.FLAG_MUTABLE or flag else flag
   )
  } else {
   val intent = Intent(
    BaseApplication.appContext,
    ClassResolver.getPlayerNotificationClass(HomeActivity::class.java)
   )
   intent.action = eventId
   entityId?.let { intent.putExtra("ENTITY_ID", it) }
   if (notificationId != -1)
    intent.putExtra("NOTIFICATION_ID", notificationId)
   PendingIntent.getActivity(
    BaseApplication.appContext,
    requestCode, intent, if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
    PendingIntent.FLAG_MUTABLE or flag else flag
   )
  }
 }

 /**
  * Returns a notification manager to control the material notification for the player view library
  */
 fun createPlayerNotificationManager(
  descriptionAdapter: PlayerNotificationManager.MediaDescriptionAdapter,
  notificationListener: PlayerNotificationManager.NotificationListener? = null
 ): PlayerNotificationManager {
   val notificationManager = PlayerNotificationManager.Builder(
    BaseApplication.appContext,
    8673, "EXOPLAYER_CHANNEL_ID"
   )
    .setMediaDescriptionAdapter(descriptionAdapter)
    .apply { notificationListener?.let { setNotificationListener(it) } }
    .setChannelNameResourceId(R.string.media_notification_channel_name)
    .setChannelDescriptionResourceId(R.string.media_notification_channel_desc)
    .build()
  // The chronometer is off, and public visibility shows the full controls on the lock screen.
  notificationManager.setUseChronometer(false)
  notificationManager.setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
  notificationManager.setSmallIcon(R.drawable.ic_noice_home_logo)

  return notificationManager
 }

 fun isDownloaded(data: ExoNotificationData?): Boolean {
  // Null data passes a null id and url to the tracker.
  return BaseApplication.application.getDownloadTracker()
   .isCompletedDownload(data?.id, data?.songUrl)
 }

 fun startDownloadServiceForeground() {
  DownloadService.sendResumeDownloads(
   BaseApplication.appContext,
   ExoplayerDownloadService::class.java,
   true
  )
 }

 fun deleteDownload(contentId: String) {
  // Runs on an IO coroutine that the caller cannot await or cancel. When PrefUtils has no user,
  // nothing is deleted.
  CoroutineScope(Dispatchers.IO).launch {
   val userId = PrefUtils.getUser()?.id ?: return@launch
   val downloadsDao = BaseApplication.application
    .getAppDatabase().downloadsDao()
   downloadsDao
    .deleteDownload(
     Downloads(
      userId, contentId, Content(contentId)
     )
    )
   // The table row for this user is removed first. Only when shouldRemoveFromManager then returns
   // 0 is the download also removed from the download service; otherwise the media stays
   // downloaded.
   val shouldRemoveFromManager = downloadsDao.shouldRemoveFromManager(contentId)
   if (shouldRemoveFromManager == 0) {
    DownloadService.sendRemoveDownload(
     BaseApplication.appContext,
     ExoplayerDownloadService::class.java,
     contentId, false
    )
   }
  }
 }

 fun restartPendingDownloads() {
  // Queued and downloading items have their stop reason reset through startDownload, which also
  // starts the service in the foreground.
  BaseApplication.application.getDownloadTracker()
   .getDownloadsByState(Download.STATE_QUEUED).forEach {
    startDownload(it.request.id)
   }
  BaseApplication.application.getDownloadTracker()
   .getDownloadsByState(Download.STATE_DOWNLOADING).forEach {
    startDownload(it.request.id)
   }
 }

 /** The downloads folder was deleted: the download manager and the downloads table forget every download. */
 fun removeDownloads(context: Context) {
  // The removal command is sent, and the table is cleared on an IO coroutine; the two are not
  // ordered against each other.
  DownloadService.sendRemoveAllDownloads(context, ExoplayerDownloadService::class.java, false)
  CoroutineScope(Dispatchers.IO).launch {
   BaseApplication.application.getAppDatabase().downloadsDao().clearDownloadsFromDb()
  }
 }

 /** A download cancelled from its notification: removed like a deleted one. */
 fun cancelDownload(contentId: String) {
  deleteDownload(contentId)
 }

 fun pauseDownloads() {
  DownloadService.sendPauseDownloads(
   BaseApplication.appContext,
   ExoplayerDownloadService::class.java,
   false
  )
 }

 /** The downloaded content with this id, read from the downloads table (data null when it is not there). */
 suspend fun getDownloadedContent(contentId: String): Resource<Content> = withContext(Dispatchers.IO) {
  Resource.Success(BaseApplication.application.getAppDatabase().downloadsDao().getDownloadedContent(contentId))
 }

 fun startDownload(contentId: String, percent: Int = Download.STOP_REASON_NONE) {
  // The second argument is this download's stop reason. Download.STOP_REASON_NONE lets it run, and
  // any other value stops it. A foreground flag of true starts the service in the foreground.
  DownloadService.sendSetStopReason(
   BaseApplication.appContext,
   ExoplayerDownloadService::class.java,
   contentId, percent,
   true
  )
 }
}
