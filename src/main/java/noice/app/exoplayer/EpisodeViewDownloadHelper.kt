/*
 * Keeps a RecyclerView's episode rows in step with download progress and sends row actions to the
 * download tracker, the event bus, analytics and a delete-confirmation sheet. Rows come either
 * from the given contents list or from a LoadMoreAdapter's data set. Bus events with code 135 or
 * 154 attach a single tracker observer, and each tracker update is written into the matching
 * Content and its row is redrawn on the main thread. downloadAll queues every row not yet
 * downloaded and sets the completion LiveData to true once that many of them have completed. A
 * lifecycle owner ties bus registration to ON_CREATE and cleanup to ON_DESTROY; without one, the
 * helper registers on the bus straight away.
 */
package noice.app.exoplayer

import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Content
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsLogger
import unnamed.ApiCall
import unnamed.ApiCallback
import unnamed.AppBottomSheet
import unnamed.AuthRepository
import com.google.android.exoplayer2.offline.Download
import unnamed.LoadMoreAdapter
import unnamed.SelectionListener

class EpisodeViewDownloadHelper(
    lifecycleOwner: LifecycleOwner?,
    private val contents: ArrayList<Content>? = null,

    private val recyclerView: RecyclerView,
    private val fragmentManager: FragmentManager? = null,
    private val pageSource: String = "",
    private val extraData: ExtraData? = null
) : LifecycleObserver, SelectionListener<Pair<Content, String>> {

    /**
     * Null until the first registerDownloadObserver call; it is then kept so the same instance can
     * be removed in onDestroy.
     */
    private var downloadObserver: DownloadTracker.DownloadObserver? = null
    /**
     * Number of rows queued by the latest downloadAll call, which is the target that
     * completedCount must reach.
     */
    private var pendingCount: Int = 0
    private var completedCount: Int = 0
    /**
     * Ids from the latest downloadAll batch, so a completed download is counted once and only if
     * it belongs to that batch.
     */
    private val pendingIds = HashSet<String>()
    private val completionState = androidx.lifecycle.MutableLiveData<Boolean>()

    var listener: SelectionListener<Pair<Content, String>>? = null

    /**
     * With no lifecycle owner, ON_CREATE never arrives, so the bus is registered here instead.
     */
    init {
        if (lifecycleOwner == null) registerEventBus() else lifecycleOwner.lifecycle.addObserver(this)
        // Requires a SimpleItemAnimator, or the cast throws; turning off change animations stops
        // rows from flashing on each notifyItemChanged progress update.
        val animator = recyclerView.itemAnimator
        (animator as SimpleItemAnimator).supportsChangeAnimations = false
    }

    private fun unregisterDownloadObserver() {
        downloadObserver?.let { BaseApplication.getServiceLocatorLazy().getDownloadTracker().removeListener(it) }
    }

    private fun registerDownloadObserver() {
        // One observer serves all rows, so later triggers return early rather than adding
        // duplicate listeners.
        if (downloadObserver != null) return
        downloadObserver = object : DownloadTracker.DownloadObserver("OBSERVE_ALL") {
            override fun onDownloadUpdated(download: Download) {
                // Count completed downloads until every queued one has finished
                if (download.state == Download.STATE_COMPLETED && pendingIds.remove(download.request.id)) {
                    completedCount += 1
                    // Counts completed updates only from downloads queued by downloadAll; with pendingCount 4,
                    // the fourth such update sets completionState to true.
                    if (completedCount == pendingCount) completionState.value = true
                }
                // Runs for every update, including ones outside the batch, so any visible row
                // still shows progress.
                applyDownloadUpdate(download)
            }

            override fun onDownloadFinished(download: Download) {
                applyDownloadUpdate(download)
            }
        }
        BaseApplication.getServiceLocatorLazy().getDownloadTracker().addListener(downloadObserver!!)
    }

    /**
     * Sends each event id to its own action; ids not matched below are ignored.
     */
    override fun onItemClicked(data: Pair<Content, String>, eventID: Int) {
        val content = data.first
        when (eventID) {
            135 -> {
                // The row is not updated here; the posted EventMessage comes back through
                // onDownloadEvent, which resets the row and starts observing.
                BaseApplication.getServiceLocatorLazy().getDownloadTracker().enqueueDownload(null, content, data.second)
                EventBus.getDefault().post(EventMessage(content, eventID))
            }
            155 -> {
                val catType = content.entitySubType
                val chId = content.catalog?.id ?: ""
                val chName = content.catalog?.title ?: ""
                val contentTitle = content.title ?: ""
                AnalyticsLogger.logContentSelectEvent(catType, "content_opened", chId, chName, "", contentTitle)
                EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", content.id, pageSource, extraData = extraData))
            }
            137 -> {
                // With no FragmentManager, the delete sheet cannot be shown and the click does
                // nothing.
                fragmentManager?.let {
                    AppBottomSheet.AppBottomSheetBuilder()
                        .setTitle(recyclerView.context.getString(R.string.delete_download))
                        .setMessage(recyclerView.context.getString(R.string.delete_dowload_msg))
                        .setListener(object : SelectionListener<Boolean> {
                            override fun onItemClicked(data: Boolean, actionId: Int) {
                                // Only action 88 from the sheet deletes the download, reports the
                                // removal to the server and broadcasts the event; any other action
                                // just closes the sheet.
                                if (actionId == 88) {
                                    content.id?.let { id -> ExoplayerUtils.deleteDownload(id) }
                                    removeDownload(content)
                                    EventBus.getDefault().post(EventMessage(content, eventID))
                                }
                            }
                        }).show(it)
                }
            }
            158 -> {
                // Forwards with an empty second value, so the outer listener gets only the
                // Content.
                listener?.onItemClicked(Pair(content, ""), eventID)
            }
        }
    }

    /**
     * The adapter path returns a new list on each call, but its elements are the adapter's own
     * Content objects, so changing a field on them changes what the adapter shows.
     */
    private fun getContentsFromAdapter(): ArrayList<Content> {
        return contents ?: return (recyclerView.adapter as? LoadMoreAdapter)?.dataSet?.filterIsInstance<Content>()?.let { ArrayList(it) } ?: ArrayList()
    }

    /**
     * Paired with onDestroy, so bus registration follows the owner's lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onCreate() {
        registerEventBus()
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        // Removes the tracker listener only if one was ever registered.
        unregisterDownloadObserver()
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onDownloadEvent(event: EventMessage) {
        when (event.eventCode) {
            135 -> {
                // Position lookup relies on Content equality; when the row isn't in this list,
                // nothing happens and no observer is added.
                val pos = getContentsFromAdapter().indexOf(event.data as Content)
                if (pos != -1) {
                    getContentsFromAdapter()[pos].downloadState = 0
                    recyclerView.adapter?.notifyItemChanged(pos)
                    registerDownloadObserver()
                }
            }
            154 -> {
                // Builds a Content from the id string only to test membership, so the observer is
                // attached only for rows this list shows.
                if (getContentsFromAdapter().contains(Content(event.data as String))) {
                    registerDownloadObserver()
                }
            }
        }
    }

    private fun applyDownloadUpdate(download: Download) {
        // Tracker callbacks may arrive off the main thread, and row changes and notifyItemChanged
        // must run on the main thread.
        CoroutineScope(Dispatchers.Main).launch {
            val relevant = getContentsFromAdapter().filter { it.id == download.request.id }
            for (c in relevant) {
                // Looks up the position again inside the coroutine, so the index is found from the
                // list as it is when the update runs.
                val pos = getContentsFromAdapter().indexOf(c)
                if (pos != -1) {
                    c.downloadState = download.state
                    // percentDownloaded is a float; for example, 42.9 becomes 42.
                    c.downloadProgress = download.percentDownloaded.toInt()
                    recyclerView.adapter?.notifyItemChanged(pos)
                }
            }
        }
    }

    /**
     * Hands out the mutable LiveData itself; callers observe it to learn when the last download
     * queued by downloadAll has completed.
     */
    fun getCompletionStateValue(): androidx.lifecycle.MutableLiveData<Boolean> = completionState

    fun downloadAll(source: String) {
        val all = getContentsFromAdapter()
        // Completion checks run on IO. For example, with five rows of which two are already
        // downloaded, pendingCount becomes 3 and three downloads are queued.
        CoroutineScope(Dispatchers.IO).launch {
            val undownloaded = all.filter {
                !BaseApplication.getServiceLocatorLazy().getDownloadTracker().isCompletedDownload(it.id, it.url)
            }
            // If nothing is left to download, the counters and the LiveData stay unchanged.
            if (undownloaded.isNotEmpty()) {
                pendingCount = undownloaded.size
                // Counters and ids are reset on the main thread before anything is queued, so
                // early completion updates match the new batch.
                CoroutineScope(Dispatchers.Main).launch {
                    completedCount = 0
                    pendingIds.clear()
                    undownloaded.mapNotNullTo(pendingIds) { it.id }
                    registerDownloadObserver()
                    for (content in undownloaded) {
                        BaseApplication.getServiceLocatorLazy().getDownloadTracker().enqueueDownload(null, content, source)
                    }
                }
            }
        }
    }

    /**
     * Reports the removal to the server with a zero value, then logs an analytics event; the local
     * file was already deleted by the caller.
     */
    private fun removeDownload(content: Content) {
        val request = MediaAction(
            "download",
            0.0,
            content.id,
            "content",
            PrefUtils.getUser()?.id.toString(),
            content.catalogType ?: (content.catalog?.type ?: ""),
            null
        )
        BaseApplication.executeApiCall(
            { AuthRepository.sendMediaAction(request) },
            object : ApiCallback<BaseModel<*>> {

                override fun onError(throwable: Throwable) {
                }

                override fun onApiError(error: ApiError) {
                }

                override fun onSuccess(data: BaseModel<*>, success: Boolean) {}
            }
        )
        // Uses the catalog type when it is present, then the catalog's type, and otherwise an
        // empty string.
        val source = content.catalogType ?: (content.catalog?.type ?: "")
        AnalyticsLogger.logContentEvent(
            source,
            content.id ?: "",
            content.id,
            "content_removed",
            "",
            (content.meta?.timeElapsed ?: 0L).toString(),
            (content.duration ?: 0L).toString(),
            "",
            content.catalogTitle ?: "",
            content.title ?: ""
        )
    }

    /**
     * Both init and onCreate can reach this, so the isRegistered check stops EventBus from
     * throwing on a second register.
     */
    private fun registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }
}
