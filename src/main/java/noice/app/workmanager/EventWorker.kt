package noice.app.workmanager

import android.content.Context
import androidx.lifecycle.asFlow
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import unnamed.ResourceStatus

class EventWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    /**
     * Waits for the upload's answer: success once the events are posted (or none are kept), retry
     * later when the post fails, so the kept events are sent again.
     */
    override fun doWork(): Result {
        // Do the work here--in this case, upload the stored events.
        val uploaded = uploadEvents()

        // Indicate whether the work finished successfully with the Result
        return if (uploaded) Result.success() else Result.retry()
    }

    fun uploadEvents(): Boolean = runBlocking(Dispatchers.IO) {
        // get events from db and post them on the main thread
        val eventList =
            BaseApplication.getApplication().appDatabase.eventDao().getEventList()
        // An empty table makes no network call.
        if (eventList.isNotEmpty()) {
            withContext(Dispatchers.Main) {
                ChannelPodcastApiRepository().postEvents(eventList).asFlow().first()
            }?.status == ResourceStatus.SUCCESS
        } else true
    }

    companion object {
        private val TAG = EventWorker::class.java.simpleName

        /** One upload of the kept events at a time, as the app's other workers are enqueued (one name, KEEP). */
        fun enqueueWork(): Operation = WorkManager.getInstance(BaseApplication.getApplication()).beginUniqueWork(
            TAG,
            ExistingWorkPolicy.KEEP,
            OneTimeWorkRequest.from(EventWorker::class.java)
        ).enqueue()
    }
}
