/*
 * A closed set of profile events, with objects for signals that carry no data and data classes
 * carrying the clicked content or edited user, so a when over them can be exhaustive.
 */
package noice.app.modules.profile.self

import noice.app.model.user.User
import noice.app.modules.podcast.model.Content

sealed interface ProfileEventBus {
    data class EpisodePlayClick(val content: Content) : ProfileEventBus
    object FollowClick : ProfileEventBus
    data class ProfileEdited(val user: User?) : ProfileEventBus
    object Followed : ProfileEventBus
    object UnfollowClick: ProfileEventBus
    object Unfollowed: ProfileEventBus
}
