/*
 * Sends the app's current playback queue to the server as one background job. updateQueue reads
 * ListenerRegistry2.items and splits them by priority into the playing item, the manually added
 * items and the automatic continuation items. It packs these with the saved playback position, a
 * subtype and the first item's page source into a Queue keyed by a user id. It then posts the
 * Queue through AuthRepository via BaseApplication.callApi. QueueCallback completes the future
 * with success or failure and mirrors the outcome into a MutableLiveData.
 */
package noice.app.workmanager

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerParameters
import com.google.common.util.concurrent.ListenableFuture
import noice.app.BaseApplication
import noice.app.enums.Priority
import noice.app.model.generics.BaseModel
import noice.app.modules.media.model.Queue
import noice.app.modules.media.model.QueueItem
import noice.app.modules.media.model.QueueObject
import noice.app.rest.ApiError
import noice.app.rest.Resource
import noice.app.utils.PrefUtils
import unnamed.ApiCallback
import androidx.work.ExistingWorkPolicy
import androidx.work.Operation
import androidx.lifecycle.MutableLiveData
import unnamed.ListenerRegistry2
import unnamed.AuthRepository
import androidx.work.WorkManager
import androidx.concurrent.futures.CallbackToFutureAdapter
import androidx.work.OneTimeWorkRequest

/**
 * This implementation is to to sync the queue.
 */
class UpdateQueueWorker(context: Context, workerParams: WorkerParameters) : ListenableWorker(context, workerParams) {

    /**
     * The returned future stays pending until updateQueue's empty-queue branch or QueueCallback
     * sets a result.
     */
    override fun startWork(): ListenableFuture<Result> =
        CallbackToFutureAdapter.getFuture { completer ->
            updateQueue(completer)
        }

    private fun updateQueue(completer: CallbackToFutureAdapter.Completer<Result>) {
        // The items are read once here, so changes made to the queue after this point are not part
        // of this sync.
        val queue = ListenerRegistry2.items
        if (queue.isEmpty()) {
            // nothing to sync; finish the work so it does not stay pending
            completer.set(Result.success())
            return
        }
        // Only the first item with PLAYING priority is used as the current item.
        val playingItem = queue.find { it.priority == Priority.PLAYING.type }
        // Radio items are identified by catalogId and other items by id. For example, a playing
        // radio item with catalogId "c1" gives QueueItem("c1"), while no playing item gives
        // QueueItem(null).
        val currentIndex = if (playingItem != null && playingItem.isRadio)
            QueueItem(playingItem.catalogId)
        else
            QueueItem(playingItem?.id)
        // filter keeps the order of the source queue, so each list goes out in playback order.
        val userSelectedQueue = queue
            .filter { it.priority == Priority.MANUAL.type }
            .map { QueueItem(it.id) }
        val continuePlayingQueue = queue
            .filter { it.priority == Priority.AUTOMATIC.type }
            .map { QueueItem(it.id) }

        val elapsedTimeString = if (queue.size > 0)
            PrefUtils.instance.getPlaybackPosition().toString()
        else
            ""

        // With no playing item the subtype falls back to "podcast"; a playing item whose subtype
        // is null sends an empty string instead.
        val entitySubType = if (playingItem != null) (playingItem.entitySubType
            ?: "") else "podcast"

        val queueData: Queue
        // Only the source of the id differs between the two branches: the stored user's id when
        // logged in, PrefUtils.getUserId otherwise, and an empty string if either is null.
        // queue[0] exists because an empty queue returned earlier.
        if (PrefUtils.instance.isLoggedIn()) {
            queueData = Queue(
                PrefUtils.instance.getUser()?.id ?: "",
                QueueObject(
                    entitySubType,
                    elapsedTimeString,
                    queue[0].pageSource ?: "",
                    currentIndex,
                    userSelectedQueue,
                    continuePlayingQueue
                )
            )
        } else {
            queueData = Queue(
                PrefUtils.instance.getUserId() ?: "",
                QueueObject(
                    entitySubType,
                    elapsedTimeString,
                    queue[0].pageSource ?: "",
                    currentIndex,
                    userSelectedQueue,
                    continuePlayingQueue
                )
            )
        }
        // Receives a Resource that mirrors the call's outcome, set by QueueCallback.
        val queueResponse = MutableLiveData<Any>()
        BaseApplication.callApi(
            repository = {
                AuthRepository.instance.updateQueue(queueData)
            },
            observer = QueueCallback(queueResponse, completer)
        )
    }

    /**
     * Uses LiveData.setValue, which must run on the main thread, before completing the future.
     */
    private class QueueCallback(
        private val queueResponse: MutableLiveData<Any>,
        private val completer: CallbackToFutureAdapter.Completer<Result>
    ) : ApiCallback<BaseModel<*>> {
        override fun onSuccess(response: BaseModel<*>, isCache: Boolean) = handleSuccess(response, isCache)

        override fun onApiError(error: ApiError) {
            // Keeps the server's error message, and the work ends in failure, not retry.
            queueResponse.setValue(Resource.errorWithMessage<Any?>(error.message))
            completer.set(Result.failure())
        }

        override fun onError(error: Throwable) {
            // Transport or other thrown errors are wrapped in an Exception alongside the default
            // message.
            queueResponse.setValue(Resource.errorWithMessage<Any?>(Resource.getDefaultMessage(), Exception(error)))
            completer.set(Result.failure())
        }

        override fun handleSuccess(response: BaseModel<*>, isCache: Boolean) {
            // The success Resource carries the response data together with the isCache flag from
            // the call.
            queueResponse.setValue(Resource.success<Any?>(response.data, isCache))
            completer.set(Result.success())
        }
    }

    companion object {
        private val TAG = UpdateQueueWorker::class.java.simpleName
        /**
         * Unique by the class name with KEEP, so enqueuing while an earlier sync is still
         * unfinished leaves that earlier request in place.
         */
        fun enqueueWork(): Operation {
            return WorkManager.getInstance(BaseApplication.getApplicationContext()).beginUniqueWork(
                TAG,
                ExistingWorkPolicy.KEEP,
                OneTimeWorkRequest.from(UpdateQueueWorker::class.java)
            ).enqueue()
        }
    }
}
