/*
 * Ties one downloaded Content to the user id and content id it is stored under.
 */
package noice.app.room

import noice.app.modules.podcast.model.Content

data class Downloads(
    val userId: String,
    val contentId: String,
    val content: Content
)
