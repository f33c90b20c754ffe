/*
 * Keeps an in-memory map of ExoPlayer downloads keyed by request URI, filled from the download
 * index at construction and kept current by a download manager listener, and answers
 * download-state queries for content items from it. Requests are handled one at a time:
 * enqueueDownload queues content, and only when no DownloadStarter is active does it build a
 * DownloadHelper for the head of the queue. The starter prepares the helper and fetches an offline
 * DRM license when a format carries DRM data. It then picks tracks and sends the request to the
 * download service, and finishStarter moves on to the next queued content. State changes reach
 * observers by id and also drive analytics events.
 */
package noice.app.exoplayer

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast

import androidx.fragment.app.FragmentManager

import com.appsflyer.AppsFlyerLib

import com.google.android.exoplayer2.Format
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.Renderer
import com.google.android.exoplayer2.RenderersFactory
import com.google.android.exoplayer2.Tracks
import com.google.android.exoplayer2.audio.AudioRendererEventListener
import com.google.android.exoplayer2.drm.DrmInitData
import com.google.android.exoplayer2.drm.DrmSession
import com.google.android.exoplayer2.drm.DrmSessionEventListener
import com.google.android.exoplayer2.drm.OfflineLicenseHelper
import com.google.android.exoplayer2.metadata.MetadataOutput
import com.google.android.exoplayer2.offline.DownloadHelper
import com.google.android.exoplayer2.offline.DownloadRequest
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.text.TextOutput
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.MappingTrackSelector.MappedTrackInfo
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters
import com.google.android.exoplayer2.upstream.HttpDataSource
import com.google.android.exoplayer2.video.VideoRendererEventListener

import com.google.gson.Gson

import java.io.IOException
import java.util.concurrent.CopyOnWriteArraySet

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

import noice.app.BaseApplication
import noice.app.R
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.room.Downloads
import noice.app.utils.PrefUtils

import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AuthRepository
import com.google.android.exoplayer2.offline.Download
import com.google.android.exoplayer2.offline.DownloadIndex
import com.google.android.exoplayer2.offline.DownloadManager as DownloadManager2
import com.google.android.exoplayer2.offline.DownloadService
import unnamed.Logger
import unnamed.NetworkUtils
import com.google.android.exoplayer2.scheduler.Requirements
import unnamed.OnResultListener
import unnamed.StorageMonitor
import com.google.android.exoplayer2.util.Util

/**
 * Takes any Context but keeps only its application context, and registers itself with the given
 * download manager for the rest of its life.
 */
class DownloadTracker(context: Context, downloadManager: DownloadManager2) {
    private val appContext: Context

    /**
     * Copy-on-write, so observers can be added or removed while a dispatch loop is iterating;
     * adding the same observer twice keeps one entry.
     */
    private val listeners: CopyOnWriteArraySet<DownloadObserver> = CopyOnWriteArraySet<DownloadObserver>()
    /**
     * Keyed by request URI, so a newer request for the same URI overwrites the older entry in
     * place; insertion order is what getDownloadsByState returns.
     */
    private val downloads = LinkedHashMap<Uri, Download>()
    private val downloadIndex: DownloadIndex
    /**
     * FIFO queue of content waiting to be prepared; the head is the item the current starter is
     * working on, and it is removed only in finishStarter.
     */
    private val pendingContents = ArrayList<Content>()
    /**
     * Non-null while a content is being prepared; enqueueDownload only creates a new starter when
     * this is null, which serializes preparation.
     */
    private var currentStarter: DownloadStarter? = null
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * Counts DOWNLOADING updates since the last reset; it is reset to 0 on stopped, completed,
     * failed and removing, so the start event fires once per run.
     */
    private var activeCount = 0

    /**
     * The listener is registered before the index is read, and both write into the same downloads
     * map by URI.
     */
    init {
        appContext = context.applicationContext
        this.downloadIndex = downloadManager.downloadIndex
        downloadManager.addListener(DownloadManagerListener())
        loadDownloadIndex()
    }

    fun addListener(listener: DownloadObserver) {
        listeners.add(listener)
    }

    /**
     * A content already in the queue is not added again; if a starter is active the call only
     * queues, and finishStarter picks the item up later.
     */
    fun enqueueDownload(fragmentManager: FragmentManager?, content: Content, source: String) {
        if (pendingContents.contains(content).not()) {
            pendingContents.add(content)
        }
        if (currentStarter == null) {
            CoroutineScope(Dispatchers.Main).launch {
                // Always starts from the queue head, not necessarily the content passed in, so
                // earlier requests are prepared first; the fallback only applies when the queue is
                // empty.
                val downloadContent = if (pendingContents.isNotEmpty()) {
                    pendingContents[0]
                } else {
                    content
                }
                // The media id is the content id, which later becomes the download request id that
                // observers and getDownloadState match against.
                val mediaItem = MediaItem.Builder().setUri(downloadContent.url).setMediaId(downloadContent.id.toString()).build()
                val renderersFactory: RenderersFactory = ExoplayerUtils.getRenderersFactory()
                // Renderers come from the shared ExoPlayer factory so the helper can map tracks
                // the same way playback does; the cast adapts the factory result to the expected
                // array type.
                val downloadHelper: DownloadHelper = DownloadHelper.forMediaItem(
                    appContext,
                    mediaItem,
                    { eventHandler: Handler, videoRendererEventListener: VideoRendererEventListener, audioRendererEventListener: AudioRendererEventListener, textRendererOutput: TextOutput, metadataRendererOutput: MetadataOutput ->
                        val createRenderers = renderersFactory.createRenderers(eventHandler, videoRendererEventListener, audioRendererEventListener, textRendererOutput, metadataRendererOutput)
                        createRenderers as Array<Renderer>
                        createRenderers
                    },
                    ExoplayerUtils.getHttpDataSourceFactory()
                )
                // Constructing the starter calls prepare on the helper, which begins the
                // onPrepared or onPrepareError callback chain.
                currentStarter = DownloadStarter(fragmentManager, downloadHelper, mediaItem, downloadContent, source)
            }
        }
    }

    fun removeListener(listener: DownloadObserver) {
        listeners.remove(listener)
    }

    /**
     * Returns matching downloads in map insertion order, or an empty list when none match.
     */
    fun getDownloadsByState(state: Int): List<Download> {
        return downloads.filterValues { it.state == state }.map { it.value }
    }

    /**
     * A failed download counts as absent, so callers see null both for unknown URIs and for failed
     * ones.
     */
    fun getDownloadRequest(uri: Uri): DownloadRequest? {
        val download = downloads[uri]
        return if (download != null && download.state != Download.STATE_FAILED) {
            download.request
        } else {
            null
        }
    }

    /**
     * Returns 0 while queued locally (the same value as Download.STATE_QUEUED), -1 for no URL or
     * no record, and otherwise the manager state. COMPLETED is reported only when the request id
     * also matches the content id.
     */
    fun getDownloadState(content: Content?): Int {
        if (pendingContents.contains(content)) {
            // Waiting locally, not yet handed to the download manager.
            return 0
        }
        // Example: a content whose URL was never downloaded has no map entry and gives -1, as does
        // one with a null or empty URL.
        return if (content?.url == null || content.url!!.isEmpty() || downloads.containsKey(Uri.parse(content.url)).not()) {
            -1
        } else if (downloads[Uri.parse(content.url)]?.state == Download.STATE_COMPLETED) {
            // A completed record under a different request id, for the same URL, is reported as -1
            // rather than completed.
            if (isCompletedDownload(content.id, content.url)) {
                Download.STATE_COMPLETED
            } else {
                -1
            }
        } else {
            downloads[Uri.parse(content.url)]?.state ?: -1
        }
    }

    /**
     * True only when the URL is known, the stored request id equals contentId and the state is
     * COMPLETED; a null or empty URL gives false.
     */
    fun isCompletedDownload(contentId: String?, contentUrl: String?): Boolean {
        if (contentUrl != null && contentUrl.isNotEmpty() && downloads.containsKey(Uri.parse(contentUrl))) {
            val download = downloads[Uri.parse(contentUrl)]
            return contentId == download?.request?.id && download?.state == Download.STATE_COMPLETED
        }
        return false
    }

    /**
     * Blocks the calling thread until the Room query finishes on the IO dispatcher; a state of -1
     * selects every tracked download regardless of state.
     */
    fun getDownloadedContents(state: Int): MutableList<Content> {
        return runBlocking(Dispatchers.IO) {
            val selected: Map<Uri, Download> = if (state != -1) {
                downloads.filterValues { it.state == state }
            } else {
                downloads
            }
            // Request ids are the content ids set in createDownloadRequest, so they map straight
            // to rows in the downloads table.
            val contentIds = selected.map {
                it.value.request.id
            }
            return@runBlocking BaseApplication.application.getAppDatabase().downloadsDao().getDownloadedContents(contentIds).toMutableList()
        }
    }

    /**
     * Inner class so it can update the tracker's map, counter and observers directly from download
     * manager callbacks.
     */
    private inner class DownloadManagerListener : DownloadManager2.Listener {
        override fun onRequirementsStateChanged(downloadManager: DownloadManager2, requirements: Requirements, notMetRequirements: Int) {
            // Bit 16 of the unmet requirements flags low device storage.
            if (notMetRequirements and 16 != 0) {
                Toast.makeText(BaseApplication.appContext, "Download stopped!!, Storage low", Toast.LENGTH_LONG).show()
                // A storage callback is added each time the low-storage flag is seen, and it logs
                // a failure event with free and total sizes.
                StorageMonitor.addCallback(StorageFullListener)
            }
        }

        /**
         * The analytics branches launch IO coroutines and return at once; the map update and
         * observer dispatch below run for every state, synchronously on the manager's callback
         * thread.
         */
        override fun onDownloadChanged(downloadManager: DownloadManager2, download: Download, finalException: Exception?) {
            when (download.state) {
                Download.STATE_STOPPED -> {
                    activeCount = 0
                }

                Download.STATE_DOWNLOADING -> {
                    CoroutineScope(Dispatchers.IO).launch {
                        val downloadsDao = BaseApplication.application.getAppDatabase().downloadsDao()
                        // Looks up the saved content row by request id; it may be null, in which
                        // case the event fields fall back to empty strings.
                        val content = downloadsDao.getDownloadedContent(download.request.id)

                        val data: DownloadNotificationData? = ExoplayerUtils.getDownloadData(download)
                        content?.catalogType ?: content?.catalog?.type ?: content?.entitySubType
                        activeCount++
                        if (activeCount == 1) {
                            AnalyticsEvents.trackBundleEvent(appContext, "content download started", run {
                                Bundle().apply {
                                    putString("vertical", content?.catalogType ?: content?.catalog?.type ?: "")
                                    putString("catalog title", content?.catalogTitle ?: content?.catalog?.title ?: "")
                                    putString("content title", content?.title ?: "")
                                    putString("catalog id", content?.catalogId ?: content?.catalog?.id ?: "")
                                    putString("content id", content?.id ?: "")
                                    putString("content duration", "${content?.duration}")
                                    putString("source", data?.source ?: "")
                                    putString("network type", NetworkUtils.getNetworkType(appContext))
                                    putString("download quality", PrefUtils.downloadQuality)
                                }
                            })
                        }
                    }
                }

                Download.STATE_COMPLETED -> {
                    CoroutineScope(Dispatchers.IO).launch {
                        val downloadsDao = BaseApplication.application.getAppDatabase().downloadsDao()
                        val content = downloadsDao.getDownloadedContent(download.request.id)
                        // Without a saved content row, no completion analytics or download action
                        // are sent, though the map and observers are still updated below.
                        if (content == null) return@launch

                        content.let {
                            // The vertical falls back from the content's own catalog type to the
                            // nested catalog's type and finally to an empty string.
                            val vertical = content.catalogType ?: content.catalog?.type ?: ""
                            val contentId = content.id ?: ""
                            val classId = content.id
                            val activeTime = content.meta?.timeElapsed ?: 0L
                            val contentDuration = content.duration ?: 0L
                            val catalogTitle = content.catalogTitle ?: ""
                            val contentTitle = content.title ?: ""
                            AnalyticsLogger.logContentEvent(
                                vertical = vertical,
                                contentId = contentId,
                                classId = classId,
                                contentEvent = "content_downloaded",
                                sessionID = "",
                                activeTimeMS = activeTime.toString(),
                                contentDurationMS = contentDuration.toString(),
                                parentType = "",
                                parentTitle = catalogTitle,
                                contentTitle = contentTitle
                            )
                        }

                        // AppsFlyer media download event
                        content.let {
                            val vertical = content.catalogType ?: content.catalog?.type ?: ""
                            val eventVAlues = HashMap<String, Any>().apply {
                                put("af_content_type", vertical)
                                put("af_content_id", content.id ?: "")
                                put("af_content", content.title ?: "")
                                put("media_parent", content.catalogTitle ?: "")
                                put("media_duration", content.duration ?: 0L)
                            }
                            AppsFlyerLib.getInstance().logEvent(BaseApplication.appContext, "media_downloaded", eventVAlues)
                        }

                        // Records a download action for the current user against the content id;
                        // it is sent through the app's request helper.
                        val action = MediaAction(action = "download", actionValue = 1.0, entityId = content.id, entityType = "content", userId = "${PrefUtils.user?.id}", entitySubType = content.catalogType ?: content.catalog?.type ?: "", null)
                        BaseApplication.request({ AuthRepository.sendAction(action = action) }, null)

                        val data: DownloadNotificationData? = ExoplayerUtils.getDownloadData(download)
                        // Resets the counter so the next download's first DOWNLOADING update logs
                        // a new start event.
                        activeCount = 0
                        val link = "https://open.podcasts.example/content/${content.id}"
                        val catalogId = content.catalogId ?: content.catalog?.id ?: ""
                        val catalogLink = "https://open.podcasts.example/catalog/${catalogId}"
                        AnalyticsEvents.trackBundleEvent(appContext, "content downloaded", run {
                            Bundle().apply {
                                putString("vertical", content.catalogType ?: content.catalog?.type ?: "")
                                putString("catalog title", content.catalogTitle ?: content.catalog?.title ?: "")
                                putString("content title", content.title ?: "")
                                putString("catalog id", catalogId)
                                putString("content id", content.id ?: "")
                                putString("content duration", "${content.duration}")
                                putString("source", data?.source ?: "")
                                putString("network type", NetworkUtils.getNetworkType(appContext))
                                putString("download quality", PrefUtils.downloadQuality)
                                putString("content link", link)
                                putString("catalog link", catalogLink)
                            }
                        })
                    }
                }

                Download.STATE_FAILED, Download.STATE_REMOVING -> {
                    activeCount = 0
                }
            }
            // Stored after the switch for every state, so queries made by observers inside
            // onDownloadUpdated already see this download.
            downloads[download.request.uri] = download
            for (listener in listeners) {
                val downloadId = download.request.id
                // An observer receives the update when its id is "OBSERVE_ALL" or equals this
                // download's request id.
                if (listener.getId() == "OBSERVE_ALL" || (downloadId == listener.getId())) {
                    listener.onDownloadUpdated(download)
                }
            }
        }

        /**
         * After removal getDownloadState returns -1 for the URL; observers still get the removed
         * download through onDownloadUpdated.
         */
        override fun onDownloadRemoved(downloadManager: DownloadManager2, download: Download) {
            downloads.remove(download.request.uri)
            for (listener in listeners) {
                val downloadId = download.request.id
                if (listener.getId() == "OBSERVE_ALL" || (downloadId == listener.getId())) {
                    listener.onDownloadUpdated(download)
                }
            }
        }
    }

    /**
     * Drives one content from helper preparation through optional DRM license fetch and track
     * selection to the service request. It ends in finishStarter, which releases the helper and
     * advances the queue.
     */
    private inner class DownloadStarter(
        private val fragmentManager: FragmentManager?,
        private val downloadHelper: DownloadHelper,
        private val mediaItem: MediaItem,
        private val content: Content,
        private val source: String,
    ) : DownloadHelper.Callback, DialogInterface.OnDismissListener, TrackSelectionDialogFragment.TrackSelectedListener {
        private var dialog: TrackSelectionDialogFragment? = null
        /**
         * Stays null unless an offline license was fetched; copyWithKeySetId then receives null
         * for clear content.
         */
        private var keySetId: ByteArray? = null
        /**
         * The license coroutine, kept so finishStarter can cancel it.
         */
        private var startJob: Job? = null

        init {
            downloadHelper.prepare(this)
        }

        /**
         * Non-DRM content goes straight to track selection. DRM content whose init data has no
         * scheme payload is rejected with a toast; otherwise the license is fetched off the main
         * thread before any selection.
         */
        override fun onPrepared(helper: DownloadHelper) {
            val drmFormat: Format? = findDrmFormat(helper)
            if (drmFormat == null) {
                startDownloadDialog(helper, content)
                return
            }
            val drmInitData = drmFormat.drmInitData
            if (drmInitData != null) {
                if (!hasDrmSchemeRequiringLicense(drmInitData)) {
                    Toast.makeText(appContext, R.string.download_start_error_offline_license, Toast.LENGTH_LONG)
                        .show()
                    Logger.warning(TAG, "Downloading content where DRM scheme data is not located in the manifest is not supported")
                    return
                }
            }
            val drmConfiguration: MediaItem.DrmConfiguration? = mediaItem.localConfiguration?.drmConfiguration
            val mediaDataSourceFactory = ExoplayerUtils.getHttpDataSourceFactory()

            startJob = launchDownload(drmFormat, drmConfiguration, mediaDataSourceFactory, this@DownloadStarter, helper)
        }

        /**
         * Invoked from the license coroutine after downloadLicense returns; the key set id is
         * stored before the request is built so copyWithKeySetId can attach it.
         */
        fun onLicenseFetched(helper: DownloadHelper, keySetId: ByteArray) {
            this@DownloadStarter.keySetId = keySetId

            startDownloadDialog(helper, content)
        }

        /**
         * Reports the license failure to the user and the log.
         */
        fun onLicenseError(e: DrmSession.DrmSessionException) {
            Toast.makeText(appContext, R.string.download_start_error_offline_license, Toast.LENGTH_LONG)
                .show()
            Logger.error(TAG, "Failed to fetch offline DRM license", e)
        }

        /**
         * Live streams get their own message, and finishStarter still runs so the queue moves on
         * to the next content.
         */
        override fun onPrepareError(helper: DownloadHelper, e: IOException) {
            val live = e is DownloadHelper.LiveContentUnsupportedException
            Toast.makeText(appContext, if (live) R.string.download_live_unsupported else R.string.download_start_error, Toast.LENGTH_LONG)
                .show()
            Logger.error(TAG, if (live) "Downloading live content unsupported" else "Failed to start download", e)
            finishStarter()
        }

        /**
         * Applies the chosen parameters to every period, replacing the helper's previous
         * selections, before the request is built from them.
         */
        override fun onTrackSelected(parameters: TrackSelectionParameters) {
            for (i in 0 until downloadHelper.periodCount) {
                if (parameters != null) {
                    downloadHelper.clearTrackSelections(i)
                    downloadHelper.addTrackSelection(i, parameters)
                }
            }

            val downloadRequest: DownloadRequest = createDownloadRequest(content, source)
            // No stream keys means nothing was selected, so no download is started.
            if (downloadRequest.streamKeys.isEmpty()) {
                return
            }
            startDownload(content, downloadRequest)
        }

        /**
         * Called when the track dialog closes by any path; the dialog reference is cleared and the
         * helper released.
         */
        override fun onDismiss(dialogInterface: DialogInterface) {
            dialog = null
            downloadHelper.release()
        }

        /**
         * Serializes the content id, a catalog title (taken from the nested catalog when
         * catalogTitle is null or empty), the content title and the source into JSON request data.
         * ExoplayerUtils.getDownloadData reads that data back. The request id is the content id,
         * or an empty string.
         */
        private fun createDownloadRequest(content: Content, source: String): DownloadRequest {
            val title = if (content.catalogTitle.isNullOrEmpty()) {
                content.catalog?.title
            } else {
                content.catalogTitle
            }
            val message = DownloadNotificationData(content.id, title, content.title, source)
            val json = Gson().toJson(message)

            return downloadHelper.getDownloadRequest(
                content.id ?: "",
                Util.getUtf8Bytes(json)
            )
                .copyWithKeySetId(keySetId)
        }

        /**
         * The default argument builds the request from the helper's current selections. The
         * service start is posted to the main thread, and the content row is saved on IO only when
         * a user with an id is stored. finishStarter runs right after both are scheduled.
         */
        private fun startDownload(content: Content, downloadRequest: DownloadRequest = createDownloadRequest(content, source)) {
            mainHandler.post { startDownloadService(this@DownloadTracker, downloadRequest) }

            CoroutineScope(Dispatchers.IO).launch {
                val user = PrefUtils.user
                val userId = user?.id ?: return@launch
                val downloadsDao = BaseApplication.application.getAppDatabase().downloadsDao()
                // Copies the nested catalog's fields onto the content before saving, so the stored
                // row carries catalog type, title, id and source directly.
                if (content.catalog != null) {
                    content.catalogType = content.catalog?.type
                    content.catalogTitle = content.catalog?.title
                    content.catalogId = content.catalog?.id
                    content.source = content.catalog?.source
                }
                content.downloadTime = System.currentTimeMillis()
                downloadsDao.addDownload(Downloads(userId, content.id ?: "", content))
            }

            finishStarter()
        }

        /**
         * With no periods, or with no tracks the dialog supports, the whole stream is downloaded
         * without asking. Otherwise only period 0's tracks are offered, through a dialog when a
         * fragment manager exists or through TrackQualitySelector when it does not.
         */
        private fun startDownloadDialog(helper: DownloadHelper, content: Content) {
            if (helper.periodCount == 0) {
                Logger.info(TAG, "No periods found. Downloading entire stream.")
                startDownload(content)
                downloadHelper.release()
                return
            }
            val tracks: Tracks = downloadHelper.getTracks(0)
            if (!TrackSelectionDialogFragment.hasSupportedTracks(tracks)) {
                Logger.info(TAG, "No dialog content. Downloading entire stream.")
                startDownload(content)
                downloadHelper.release()
                return
            }

            val parameters: DefaultTrackSelector.Parameters = DownloadHelper.getDefaultTrackSelectorParameters(appContext)

            if (fragmentManager != null) {
                dialog = TrackSelectionDialogFragment.create(
                    R.string.exo_download_description,
                    tracks,
                    parameters,
                    false,
                    false,
                    this,
                    this
                )
                dialog?.show(fragmentManager, null)
            } else {
                val groups = tracks.groups
                TrackQualitySelector(groups, false, parameters, this)
            }
        }

        /**
         * Returns the first format carrying DRM init data, scanning periods, renderers, groups and
         * formats in order, or null when none does.
         */
        private fun findDrmFormat(helper: DownloadHelper): Format? {
            for (i in 0 until helper.periodCount) {
                val mappedTrackInfo: MappedTrackInfo = helper.getMappedTrackInfo(i)
                for (rendererIndex in 0 until mappedTrackInfo.rendererCount) {
                    val trackGroups: TrackGroupArray = mappedTrackInfo.getTrackGroups(rendererIndex)
                    for (groupIndex in 0 until trackGroups.length) {
                        val trackGroup = trackGroups[groupIndex]
                        for (formatIndex in 0 until trackGroup.length) {
                            val format = trackGroup.getFormat(formatIndex)
                            if (format.drmInitData != null) {
                                return format
                            }
                        }
                    }
                }
            }
            return null
        }

        /**
         * True when at least one scheme entry has a data payload, which the offline license
         * request needs.
         */
        private fun hasDrmSchemeRequiringLicense(drmInitData: DrmInitData): Boolean {
            for (i in 0 until drmInitData.schemeDataCount) {
                if (drmInitData[i].hasData()) {
                    return true
                }
            }
            return false
        }

        /**
         * Releases the helper, closes the dialog and cancels any license job, then clears
         * currentStarter before calling enqueueDownload so a new starter can be created. The next
         * queued content is started without a fragment manager and with this starter's source.
         */
        private fun finishStarter() {
            downloadHelper.release()
            dialog?.dismiss()
            startJob?.cancel()
            currentStarter = null
            pendingContents.remove(content)
            if (pendingContents.isNotEmpty()) {
                val nextContent = pendingContents[0]
                enqueueDownload(null, nextContent, source)
            }
        }

    }

    /**
     * The id is either a content id, matched against download request ids, or "OBSERVE_ALL" to
     * receive every download.
     */
    abstract class DownloadObserver(private val id: String) : DownloadUpdateCallback, DownloadFinishCallback {
        fun getId(): String {
            return id
        }

        /**
         * Routes to onDownloadFinished; the tracker calls it from notifyDownloadCompleted.
         */
        fun dispatch(download: Download) {
            onDownloadFinished(download)
        }
    }

    interface DownloadUpdateCallback {
        fun onDownloadUpdated(download: Download)
    }

    interface DownloadFinishCallback {
        fun onDownloadFinished(download: Download)
    }

    /**
     * Registered with StorageMonitor when downloads stop for low storage; it logs a failure event
     * only when data is non-null, reading first as free and second as total.
     */
    private object StorageFullListener : OnResultListener<Any?> {
        override fun onResult(data: Any?) {
            logStorageFull(data as Pair<Long, Long>?)
        }

        private fun logStorageFull(size: Pair<Long, Long>?) {
            size?.let {
                val bundle = Bundle()
                bundle.putString("reason", "storage full")
                bundle.putString("storage free", "${it.first}")
                bundle.putString("storage total", "${it.second}")
                AnalyticsLogger.logEvent("download failed", bundle)
            }
        }
    }

    companion object {
        private const val TAG = "DownloadTracker"

        /**
         * Passes true as the foreground flag of sendAddDownload, so the service can start in the
         * foreground to accept the request.
         */
        private fun startDownloadService(downloadTracker: DownloadTracker, downloadRequest: DownloadRequest) {
            DownloadService.sendAddDownload(downloadTracker.appContext, ExoplayerDownloadService::class.java, downloadRequest, true)
        }
    }

    private fun launchDownload(drmFormat: Format, drmConfiguration: MediaItem.DrmConfiguration?, mediaDataSourceFactory: HttpDataSource.Factory?, downloadStarter: DownloadStarter, helper: DownloadHelper): Job {
        // Runs the blocking license download on the IO dispatcher and returns the job for later
        // cancellation.
        return CoroutineScope(Dispatchers.IO).launch { downloadWithOfflineLicense(drmFormat, drmConfiguration, mediaDataSourceFactory, downloadStarter, helper) }
    }

    /**
     * Builds a Widevine license helper from the media item's DRM settings and downloads a license
     * for the format. Success or a DRM session error is reported back to the starter, and the
     * helper is released in every case.
     */
    private fun downloadWithOfflineLicense(drmFormat: Format, drmConfiguration: MediaItem.DrmConfiguration?, mediaDataSourceFactory: HttpDataSource.Factory?, downloadStarter: DownloadStarter, helper: DownloadHelper) {
        val offlineLicenseHelper = OfflineLicenseHelper.newWidevineInstance(
                "${drmConfiguration?.licenseUri}",
                drmConfiguration?.forceDefaultLicenseUri ?: false,
                mediaDataSourceFactory!!,
                drmConfiguration?.requestHeaders,
                DrmSessionEventListener.EventDispatcher()
        )

        try {
            val keySetId = offlineLicenseHelper.downloadLicense(drmFormat)
            downloadStarter.onLicenseFetched(helper, keySetId)
        } catch (e: DrmSession.DrmSessionException) {
            downloadStarter.onLicenseError(e)
            e.printStackTrace()
        } finally {
            offlineLicenseHelper.release()
        }
    }

    /**
     * Reads every persisted download into the map on the constructing thread; the cursor is closed
     * by use, and an IOException is logged, leaving whatever was read so far.
     */
    private fun loadDownloadIndex() {
        try {
            downloadIndex.getDownloads().use { loadedDownloads ->
                while (loadedDownloads.moveToNext()) {
                    val download = loadedDownloads.download
                    downloads[download.request.uri] = download
                }
            }
        } catch (e: IOException) {
            Logger.logException(TAG, "Failed to query downloads", e)
        }
    }

    /**
     * Picks the first DOWNLOADING entry in the list and dispatches onDownloadFinished on the main
     * thread, first to observers with that request id and then to "OBSERVE_ALL" observers.
     * Example: for a list holding a completed A and a downloading B, only B is dispatched; a list
     * with no DOWNLOADING entry dispatches nothing.
     */
    fun notifyDownloadCompleted(downloads: List<Download>) {
        CoroutineScope(Dispatchers.Main).launch {
            val download = downloads.firstOrNull { it.state == Download.STATE_DOWNLOADING }
            download?.let {
                for (listener in listeners.filter { it.getId() == download.request.id }) {
                    listener.dispatch(download)
                }

                for (listener in listeners.filter { it.getId() == "OBSERVE_ALL" }) {
                    listener.dispatch(download)

                }
            }
        }
    }
}
