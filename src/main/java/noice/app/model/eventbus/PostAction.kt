/*
 * Wraps a list of EventPost items so they travel together as one event.
 */
package noice.app.model.eventbus

import noice.app.modules.podcast.model.EventPost

data class PostAction(
    val events: List<EventPost>
)
