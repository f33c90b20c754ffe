/*
 * Wraps a single event in a list, sends it through the repository, and returns whatever the
 * repository returns.
 */
package noice.app.modules.clips.activities

import noice.app.model.eventbus.PostAction
import noice.app.modules.podcast.model.EventPost
import unnamed.AuthRepository

suspend fun postEvent(post: EventPost): Any? {
    val eventPosts = arrayListOf(post)
    val action = PostAction(eventPosts)
    return AuthRepository.postAction(action)
}
