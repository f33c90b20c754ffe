/*
 * Downloads content items one at a time, moving to the next when the download tracker reports the
 * current one completed, failed or being removed, or when the item is skipped. enqueue adds items
 * that are neither pending nor finished and starts a run when none is active. prepareNext fetches
 * an item's details when its id or meta is missing. processHead skips items already downloaded or
 * hands the item to the tracker and watches it, and advanceQueue moves the head to finishedQueue
 * and carries on. queue[0] is the item being worked on throughout a run.
 */
package noice.app.exoplayer

import kotlinx.coroutines.Job
import noice.app.BaseApplication
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Content
import noice.app.rest.ApiError
import noice.app.utils.PrefUtils
import unnamed.ApiCallback
import unnamed.AuthRepository
import com.google.android.exoplayer2.offline.Download
import org.greenrobot.eventbus.EventBus

class DownloadQueueManager {
    private var downloadListener: DownloadTracker.DownloadObserver? = null
    private var downloadJob: Job? = null
    private var queue = arrayListOf<Content?>()
    /**
     * Handled items, whether they downloaded or not; it is never cleared here, so enqueue won't
     * take them again on this instance.
     */
    private var finishedQueue = arrayListOf<Content?>()
    // -1 before the first run, 2 while the queue is processed, 3 once it is drained
    private var state = -1

    fun enqueue(downloadQueue: ArrayList<Content>, source: String) {
        downloadQueue.forEach { item ->
            if (!queue.contains(item) && !finishedQueue.contains(item)) {
                queue.add(item)
                // Only a new item arriving while idle starts a run: state turns 2 at once, so the
                // rest of the batch just joins the queue.
                if (state == -1 || state == 3) {
                    state = 2
                    prepareNext(source)
                }
            }
        }
    }

    private fun prepareNext(s: String) {
        // An empty queue does nothing, since the else belongs to the inner if; a head with
        // non-empty id and meta is processed, otherwise its details are fetched by id.
        if (queue.isNotEmpty()) if (!queue[0]?.id.isNullOrEmpty() && queue[0]?.meta != null) processHead(
            s
        )
        else {
            val downloadArticle = queue[0]?.id
            downloadArticle?.takeIf { it.isNotEmpty() }?.let {
                val header = HashMap<String, Any>()
                downloadJob = BaseApplication.request({
                    AuthRepository.getContent(queue[0]?.id!!, header)
                }, object : ApiCallback<BaseModel<*>> {
                    override fun onSuccess(
                        data: BaseModel<*>,
                        cached: Boolean
                    ) {
                        onData(data, cached)
                    }

                    override fun onFailure(e: ApiError) = advanceQueue(s)
                    override fun onError(e: Throwable) = advanceQueue(s)

                    private fun onData(data: BaseModel<*>, cached: Boolean) {
                        data.data?.let {
                            // The fetched content replaces the head so processHead sees its full
                            // data; no data counts as a failure and skips the item.
                            queue[0] = it as Content
                            processHead(s)
                        } ?: advanceQueue(s)
                    }
                })
            } ?: advanceQueue(s)
        }
    }

    fun getDownloadQueue(): ArrayList<Content?> = queue

    fun cancel() {
        downloadJob?.cancel()
        downloadJob = null
        // With the queue emptied, advanceQueue detaches the listener and ends the run (state 3).
        queue.clear()
        advanceQueue("")
    }

    private fun enqueueDownload(s: String) {
        queue[0]?.id?.takeIf { it.isNotEmpty() }?.let {
            downloadListener = object : DownloadTracker.DownloadObserver(queue[0]?.id ?: "") {
                override fun onDownloadUpdated(download: Download) {
                    // Completed, failed or removing states advance; other updates are ignored.
                    if (download.state == Download.STATE_COMPLETED) {
                        // Posted before advancing, while queue[0] is still the finished item.
                        EventBus.getDefault().post(EventMessage(queue[0], 141))
                        advanceQueue(s)
                    } else if (download.state == Download.STATE_FAILED || download.state == Download.STATE_REMOVING) {
                        advanceQueue(s)
                    }
                }

                override fun onDownloadFinished(download: Download) = Unit
            }
            BaseApplication.application.getDownloadTracker().addListener(downloadListener!!)
        }
    }

    private fun processHead(s: String) {
        BaseApplication.application.getDownloadTracker().run {
            // Items the tracker already has complete are skipped without downloading again.
            if (isCompletedDownload(queue[0]?.id, queue[0]?.url)) {
                advanceQueue(s)
                return@run
            }
            enqueueDownload(null, queue[0]!!, s)
            enqueueDownload(s)
        }
    }

    private fun advanceQueue(s: String) {
        // The old observer is detached first so late updates for that item can't advance the queue
        // a second time.
        downloadListener?.run {
            BaseApplication.application.getDownloadTracker().removeListener(this)
        }
        if (queue.isNotEmpty()) {
            finishedQueue.add(queue[0])
            queue.removeAt(0)
            if (queue.isNotEmpty()) prepareNext(s)
            else {
                state = 3
                PrefUtils.setDownloadInProgress(false)
            }
        } else {
            state = 3
            PrefUtils.setDownloadInProgress(false)
        }
    }

    companion object
}
