/*
 * Keeps the player's one shared play queue in an observable list, which the insertion code orders
 * as a playing item at index 0, then manual items, then automatic items, capped at 50 entries.
 * Callers change it through dispatch, addToManual, addToAutomatic, promoteOrDemote and
 * playSelected. Each change then trims the list and posts a sticky PlayerEvent so observers
 * re-read items. When automatic items run low, a coroutine on the IO dispatcher loads more catalog
 * contents, starting from a continuation point kept in PrefUtils, and hands them back through the
 * PlaybackQueue builder. The list, fetchJob and isFetching are shared by all methods, and only the
 * two find methods are synchronized.
 */
package unnamed

import android.util.Log
import androidx.databinding.ObservableArrayList
import com.google.android.exoplayer2.MediaItem
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.cancellable
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.podcast.model.Channel
import noice.app.player.models.PlayerEvent
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus

object ListenerRegistry2 {

    /**
     * The single list every method reads and mutates; items exposes this same instance, not a
     * copy.
     */
    private val queue = ObservableArrayList<ExoNotificationData>()
    private val scope = CoroutineScope(Dispatchers.IO)
    /**
     * Each launch cancels the previous job, so at most one fetch launched from here is active.
     */
    private var fetchJob: Job? = null
    /**
     * Set while fetchPage collects, so fillAutomaticIfNeeded does not start a second fetch.
     */
    private var isFetching = false

    fun dispatch(request: PlayRequest?) {
        if (request == null) return
        if (request.contents.isEmpty()) return

        // A QueueAlterRequest is matched first, so one with any other alteration string does
        // nothing even if it is also an add-to-manual request; all other requests are ignored,
        // matching isRelevant.
        when {
            request is QueueAlterRequest -> when (request.queueAlterRequest) {
                "REMOVE_ITEMS" -> {
                    removeRequested(request)
                }
                "MOVE_ITEM"    -> moveItem(request)
            }
            request.isAddToManual() -> {
                addToManual(request)
            }
        }
    }

    fun initialise(source: ArrayList<ExoNotificationData>? = null) {
        // Loads either the given list or the saved queue, then trims to 50 entries and one playing
        // item before announcing QUEUE_INITIALISED.
        clear()
        val data = source ?: PrefUtils.savedQueue()
        queue.addAll(data)
        trimQueue()
        PlayerEvent("QUEUE_INITIALISED").postSticky()
    }

    fun addToManual(request: PlayRequest) {
        if (request.contents.isEmpty()) return
        if (request.isReplace()) clear()

        // New items go right after the last manual item. With [P, M, M, A] the anchor is 2, so
        // they land at index 3, ahead of the automatic part.
        var anchor = lastIndexOfPriority(Priority.MANUAL)
        // No manual items yet: after the head at index 1 if the queue has entries, or at index 0
        // in an empty queue, where the first new item becomes the playing one.
        if (anchor == -1) {
            if (queue.isEmpty()) {
                val first = request.contents[0]
                first.priority = Priority.PLAYING.type
            }
            anchor = if (queue.isNotEmpty()) 0 else -1
        } else {
            // the manual part of the queue is full
            if (anchor >= 49) {
                PlayerEvent("ADD_TO_MANUAL_QUEUE", false).postSticky()
                return
            }
        }

        queue.addAll(anchor + 1, request.contents)
        trimQueue()
        PlayerEvent("QUEUE_UPDATE").postSticky()

        // Fetched continuation contents start from the last added item and are played as manual
        // items, because launchFill passes replace as true.
        if (request.isFetchable() && request.fetchCount > 0) {
            launchFill(request)
        }
        PlayerEvent("ADD_TO_MANUAL_QUEUE", true).postSticky()
    }

    fun addToAutomatic(request: PlayRequest) {
        if (request.contents.isEmpty()) return
        if (request.isReplace()) clear()
        // insertPlaying marks the first content as PLAYING, so the filter below leaves it out of
        // the automatic insert.
        if (request.isPlayFirst()) insertPlaying(request.contents)
        // A manual request drops the whole automatic tail, so its new items replace rather than
        // extend it.
        if (request.isManual()) removeFromFirstAutomatic()

        val autoItems = request.contents.filter { item ->
            item.priority == Priority.AUTOMATIC.type
        }

        if (autoItems.isNotEmpty()) {
            var anchor = if (request.isManual()) {
                lastIndexOfPriority(Priority.MANUAL)
            } else {
                // Automatic items are appended after the existing automatic ones, or right after
                // the manual part when there are none.
                lastIndexOfPriority(Priority.AUTOMATIC).takeIf { it != -1 } ?:
                lastIndexOfPriority(Priority.MANUAL)
            }

            if (anchor == -1) {
                if (queue.isEmpty()) {
                    val first = autoItems[0]
                    first.priority = Priority.PLAYING.type
                }
                anchor = if (queue.isNotEmpty()) 0 else -1
            }

            queue.addAll(anchor + 1, autoItems)
            Log.d("NewPlayer", "Automatic Queue Altered")
            trimQueue()
            PlayerEvent("QUEUE_UPDATE").postSticky()
        }

        applyFetch(request)
    }

    private fun applyFetch(request: PlayRequest) {
        when {
            // The continuation point is the single requested item, or otherwise the last automatic
            // item. A positive fetchCount starts a fetch from it, while zero cancels any pending
            // one.
            request.isFetchable() -> {
                if (request.contents.size == 1) {
                    saveCurrent(request.contents[0])
                } else {
                    saveLastAutomatic()
                }
                if (request.fetchCount > 0) launchFetch(request.fetchCount, request.pageSource.toString())
                else fetchJob?.cancel()
            }
            // Clearing the saved point stops fillAutomaticIfNeeded from fetching, since it needs a
            // saved item.
            request.isManual() -> saveCurrent(null)
            else -> saveLastAutomatic()
        }
    }

    private fun saveCurrent(current: ExoNotificationData?) {
        PrefUtils.saveCurrentItem(current?.toPair())
    }

    private fun saveLastAutomatic() {
        val auto = automaticItems()
        // With no automatic items the earlier saved point is kept as it was.
        if (auto.isNotEmpty()) {
            PrefUtils.saveCurrentItem(auto.lastOrNull()?.toPair())
        }
    }

    /**
     * Empties only the in-memory list and posts no event; reset also drops saved data and
     * notifies.
     */
    fun clear() {
        queue.clear()
    }

    fun reset() {
        queue.clear()
        PrefUtils.clearSaved()
        PlayerEvent("QUEUE_UPDATE").postSticky()
    }

    private fun trimQueue() {
        // With 53 entries, indices 50 to 52 are removed and event 196 is posted.
        if (queue.size > 50) {
            val overflow = queue.subList(50, queue.size)
            removeItems(overflow)
            EventBus.getDefault().post(EventMessage(null, 196))
        }
        // only one item may be marked as playing
        val playing = queue.filter { it.priority == Priority.PLAYING.type }
        if (playing.size > 1) {
            // The first playing item in list order is kept and later ones are removed.
            removeItems(playing.subList(1, playing.size))
        }
    }

    private fun promote(item: ExoNotificationData) {
        val firstAuto = queue.firstOrNull {
                element -> element.priority == Priority.AUTOMATIC.type
        }

        // Drops the entries that safeSubList returns between the first automatic item and the
        // promoted one, then removes the head.
        removeItems(queue.safeSubList(queue.indexOf(firstAuto), queue.indexOf(item)))

        if (queue.isNotEmpty()) queue.removeAt(0)
        item.priority = Priority.PLAYING.type

        // The promoted item is moved to index 0 if it is not already there.
        val position = queue.indexOf(item)
        if (position == 0) {
            queue[position] = item
        } else if (position > 0) {
            if (AppUtils.isValidIndex(queue, position)) queue.removeAt(position)
            queue.add(0, item)
        }
        PlayerEvent("QUEUE_UPDATE").postSticky()
        fillAutomaticIfNeeded()
    }

    private fun demote(item: ExoNotificationData) {
        val firstManual = queue.firstOrNull {
                element -> element.priority == Priority.MANUAL.type
        }
        val manualIdx = queue.indexOf(firstManual)
        val currentIdx = queue.indexOf(item)

        // With [P, M1, M2], demoting M2 gives manualIdx 1 < 2, so M2 becomes the playing head and
        // P is removed, giving [M2, M1]. Demoting M1 hits the else branch, which only removes the
        // head.
        if (manualIdx < currentIdx) {
            queue.removeAt(currentIdx)
            insertPlaying(listOf(item))
        } else {
            removeAt(0)
        }
        PlayerEvent("QUEUE_UPDATE").postSticky()
        fillAutomaticIfNeeded()
    }

    val items: ObservableArrayList<ExoNotificationData> get() = queue

    private fun fillAutomaticIfNeeded() {
        // Fetches only when 5 or fewer entries remain, no fetch is running and a continuation
        // point exists.
        if (queue.size <= 5 && !isFetching && PrefUtils.savedCurrentItem() != null) {
            val limit = AppUtils.getAvailableQueueSlots()
            // The request tops automatic items up to 20, limited by free slots: with 3 automatic
            // items and 12 slots, min(17, 12) is 12.
            val fetchCount = 20 - queue.filter { item ->
                item.priority == Priority.AUTOMATIC.type
            }.size
            val count = if (limit >= fetchCount) fetchCount else limit
            launchFetch(count, "auto_fetch_queue")
        }
    }

    private fun launchFetch(count: Int, source: String) {
        fetchJob?.cancel()
        fetchJob = scope.launch {
            // Reads the saved point inside the coroutine, using its catalog id as the book and its
            // content number as the offset.
            val pair = PrefUtils.savedCurrentItem() ?: return@launch
            fetchPage(pair.first, pair.second.toString(), count, source, replace = false)
        }
    }

    private fun launchFill(request: PlayRequest) {
        fetchJob?.cancel()
        fetchJob = scope.launch {
            val lastItem = request.contents.last()
            fetchPage(
                lastItem.catalogId.toString(),
                lastItem.contentNumber.toString(),
                request.fetchCount,
                request.pageSource.toString(),
                replace = true
            )
        }
    }

    private suspend fun fetchPage(
        book: String,
        id: String,
        limit: Int,
        source: String,
        replace: Boolean
    ) {
        isFetching = true
        // The content number is sent as the offset, with results sorted ascending.
        val params = hashMapOf(
            "offset" to id,
            "limit" to limit.toString(),
            "sort" to "ASC"
        )
        try {
        BaseApplication.serviceLocator.channelPodcastApi().getCatalogContentsFlow(book, params)
            .cancellable()
            .collect { result ->
                if (result?.status == ResourceStatus.LOADING) return@collect
                if (result?.status == ResourceStatus.SUCCESS) {
                    if (result.data?.data?.contents?.isNotEmpty() == true) {
                        result.data?.data?.contents?.let { exoItems ->
                            if (replace) {
                                PlaybackQueue.PlaybackQueueBuilder()
                                    .setContents(exoItems)
                                    .setChannel(result.data.data as Channel)
                                    .setPageSource(source)
                                    .playManual(BaseApplication.appContext())
                            } else {
                                PlaybackQueue.PlaybackQueueBuilder()
                                    .setContents(exoItems)
                                    .setChannel(result.data.data as Channel)
                                    .setPageSource(source)
                                    .play(BaseApplication.appContext())
                            }
                        }
                        isFetching = false
                        return@collect
                    }
                }
                // For automatic fetches, an error or empty page clears the saved point, so later
                // fill checks stop fetching.
                if (!replace) saveCurrent(null)
                isFetching = false
            }
        } finally {
            // Resets the flag when collection ends through cancellation or an exception.
            isFetching = false
        }
    }

    private fun insertPlaying(items: List<ExoNotificationData>) {
        if (items.isEmpty()) return
        // Removing every current playing item first leaves the new head as the only one.
        removePlaying()
        val target = items[0]
        target.priority = Priority.PLAYING.type
        // Video is chosen only when the config makes video the default, the item shows video and
        // it has a non-empty URL.
        target.playVideo = PrefUtils.cdnConfig()?.make_video_default == true &&
                target.showVideo == true && !target.videoUrl.isNullOrEmpty()
        queue.add(0, target)
    }

    fun removePlaying(list: List<ExoNotificationData> = queue) {
        if (list.isNotEmpty()) {
            // Matches are collected first because the default list is the queue itself, which
            // cannot be changed while it is being iterated.
            val toRemove = arrayListOf<ExoNotificationData>()
            for (item in list) {
                if (item.priority == Priority.PLAYING.type) toRemove.add(item)
            }
            removeItems(toRemove)
        }
    }

    private fun removeAt(position: Int) {
        if (AppUtils.isValidIndex(queue, position)) queue.removeAt(position)
    }

    private fun removeRequested(request: QueueAlterRequest) {
        if (request.contents.isEmpty()) return
        removeItems(request.contents)
        // If no automatic items remain, the saved point is cleared so no more automatic fetches
        // start.
        if (automaticItems().isEmpty()) saveCurrent(null)
        PlayerEvent("QUEUE_UPDATE").postSticky()
    }

    private fun removeFromFirstAutomatic() {
        val firstAuto = queue.firstOrNull {
                item -> item.priority == Priority.AUTOMATIC.type
        } ?: return
        val startIdx = queue.indexOf(firstAuto)
        if (startIdx != -1) {
            // Removes everything from the first automatic item to the end, including any manual
            // items placed after it.
            removeItems(queue.subList(startIdx, queue.size))
        }
    }

    private fun moveItem(request: QueueAlterRequest) {
        val item = request.contents.firstOrNull() ?: return
        val currentIdx = queue.indexOf(item)
        if (currentIdx == -1) return
        removeAt(currentIdx)
        // The target index is computed after the item is removed: moveIndex 0 places it at index
        // 1, right behind the head. Any target past the end appends the item.
        val target = request.moveIndex + 1
        if (target > queue.size) queue.add(item) else queue.add(target, item)
        PlayerEvent("QUEUE_UPDATE").postSticky()
    }

    private fun removeItems(targets: List<ExoNotificationData>) {
        // copy first, the targets may be a view of the queue
        val toRemove = ArrayList(targets)
        for (item in toRemove) {
            queue.remove(item)
        }
    }

    fun promoteOrDemote(request: QueueAlterRequest) {
        val item = request.contents.firstOrNull() ?: return
        item.playVideo = PrefUtils.cdnConfig()?.make_video_default == true &&
                item.showVideo == true && !item.videoUrl.isNullOrEmpty()
        // Only automatic and manual items are moved; a playing item gets only its video flag
        // updated.
        when (item.priority) {
            Priority.AUTOMATIC.type -> promote(item)
            Priority.MANUAL.type    -> demote(item)
        }
    }

    fun playSelected(request: QueueAlterRequest) {
        val item = request.contents.firstOrNull() ?: return
        val targetIdx = queue.indexOf(item)
        // Everything before the selected item is removed so it becomes the playing head. If it is
        // already at 0 or is not found, only the event and the fill check run.
        if (AppUtils.isValidIndex(queue, 0) && AppUtils.isValidIndex(queue, targetIdx) && targetIdx > 0) {
            removeItems(queue.subList(0, targetIdx))
            queue[0].priority = Priority.PLAYING.type
        }
        PlayerEvent("QUEUE_UPDATE").postSticky()
        fillAutomaticIfNeeded()
    }

    private fun lastIndexOfPriority(priority: Priority): Int {
        val lastMatch = queue.lastOrNull {
                item -> item.priority == priority.type
        } ?: return -1
        return queue.indexOf(lastMatch)
    }

    fun setPriority(position: Int, priority: Priority) {
        // An invalid position is ignored, and no event is posted.
        if (AppUtils.isValidIndex(queue, position)) queue[position].priority = priority.type
    }

    fun replaceItem(item: ExoNotificationData) {
        val idx = queue.indexOf(item)
        // Swaps in the given instance at the position of the first equal element, without posting
        // an event.
        if (idx != -1) queue[idx] = item
    }

    fun first(): ExoNotificationData? = queue.firstOrNull()

    fun isRelevant(request: PlayRequest?): Boolean {
        // Mirrors the cases dispatch acts on, so callers can check a request before sending it.
        return request != null && request.contents.isNotEmpty() &&
                (request.isAddToManual() ||
                        (request is QueueAlterRequest &&
                                request.queueAlterRequest in listOf("REMOVE_ITEMS", "MOVE_ITEM")))
    }

    @Synchronized
    fun findByMediaItem(item: MediaItem?): ExoNotificationData? {
        // With a null item the id compared is the text "null" and the unique id is null.
        val mediaId = item?.mediaId.toString()
        val uniqueId = item?.let { MediaItemMapper.run { it.getMediaUniqueId() } }
        return queue.firstOrNull {
                element -> element.id == mediaId && element.uniqueId == uniqueId
        }
    }

    @Synchronized
    fun findById(mediaId: String?): ExoNotificationData? {
        return queue.firstOrNull { element -> element.id == mediaId }
    }

    fun automaticItems(): List<ExoNotificationData> {
        return queue.filter { element -> element.priority == Priority.AUTOMATIC.type }
    }

    fun notifyCleared() {
        // Only announces the clear with event 121 and the application callback; the list itself is
        // not emptied here.
        EventBus.getDefault().post(EventMessage(null, 121))
        BaseApplication.onQueueCleared()
    }

    fun saveQueue(exoList: ArrayList<ExoNotificationData>) {
        // Persists the list as JSON, then reloads the queue from the same list, which also trims
        // it and posts QUEUE_INITIALISED.
        PrefUtils.saveQueueJson(Gson().toJson(exoList))
        initialise(exoList)
    }

    private fun ExoNotificationData.toPair(): Pair<String, Int> {
        // A null content number becomes 0, giving the catalog and offset pair that launchFetch
        // reads back.
        return Pair(
            catalogId.toString(),
            contentNumber ?: 0
        )
    }

    fun findPlaying(): ExoNotificationData? {
        return queue.firstOrNull { item -> item.priority == Priority.PLAYING.type }
    }
}
