/*
 * Extends MediaAction with an id, Channel and User; UserActivity equality and hashing use the id.
 */
package noice.app.modules.profile.model

import noice.app.model.user.User
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.Channel

data class UserActionModel(
        var id: String?,
        var entity: Channel?,
        val user: User?
) : MediaAction()
