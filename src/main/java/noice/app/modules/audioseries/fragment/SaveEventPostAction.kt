/*
 * Stores one event post in the app database through the suspending addEvents call of the event
 * DAO.
 */
package noice.app.modules.audioseries.fragment

import noice.app.BaseApplication
import noice.app.modules.podcast.model.EventPost

class SaveEventPostAction(private val post: EventPost) {
    suspend fun save() {
        BaseApplication.instance.database.eventDao().addEvents(post)
    }
}
