package noice.app.workmanager

import android.content.Context
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.Operation
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import noice.app.BaseApplication
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository

class EventWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    /**
     * Reports success as soon as the upload is launched, so the result never reflects whether any
     * events were actually posted.
     */
    override fun doWork(): Result {
        // Do the work here--in this case, upload the stored events.
        uploadEvents()

        // Indicate whether the work finished successfully with the Result
        return Result.success()
    }

    fun uploadEvents() {
        // get events from db and post them on the main thread
        CoroutineScope(Dispatchers.IO).launch {
            val eventList =
                BaseApplication.getApplication().appDatabase.eventDao().getEventList()
            // An empty table makes no network call.
            if (eventList.isNotEmpty()) {
                withContext(Dispatchers.Main) {
                    ChannelPodcastApiRepository().postEvents(eventList)
                }
            }
        }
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
