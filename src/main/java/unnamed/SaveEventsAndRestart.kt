/*
 * Kills its own process only after addEvents returns, so the events are written first when
 * forStages is set.
 */
package unnamed

import android.os.Process
import noice.app.BaseApplication
import noice.app.modules.podcast.model.EventPost

suspend fun saveEventsAndRestart(events: EventPost, forStages: Boolean) {
    BaseApplication.application.appDatabase.eventDao().addEvents(events)
    if (forStages) Process.killProcess(Process.myPid())
}
