package noice.app.workmanager

import android.content.Context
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

}
