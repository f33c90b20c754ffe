/*
 * A suspend function object that hands its stored EventPost to the app database's event DAO
 * through addEvents, ignoring the scope.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import noice.app.BaseApplication
import noice.app.modules.podcast.model.EventPost

class EventPostSaver(
    private val post: EventPost,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        BaseApplication.getInstance().getAppDatabase().eventDao().addEvents(post)
    }
}
