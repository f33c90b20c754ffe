/*
 * Declares storage for EventPost records; reads and bulk deletes default to the current user's id,
 * or an empty string when no user is set.
 */
package noice.app.room

import noice.app.modules.podcast.model.EventPost
import noice.app.utils.PrefUtils

interface EventsDao {

    fun addEvents(eventPost: EventPost)

    fun deleteEvent(eventPost: EventPost)

    fun getEventList(userId: String = PrefUtils.user?.id ?: ""): List<EventPost>

    fun getEvent(userId: String = PrefUtils.user?.id ?: "", contentId: String): EventPost?

    fun deleteEvents(contentIds: List<String>, userId: String = PrefUtils.user?.id ?: "")

}
