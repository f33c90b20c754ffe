package noice.app.modules.podcast.model

import noice.app.utils.PrefUtils

/**
 * userId's default is read from PrefUtils each time an EventPost is built without one, so it
 * follows the current login state.
 */
data class EventPost(
    val event: String,
    val payload: Payload?,
    val contentId : String = "",
    // Logged-in users are identified by their account id, everyone else by the stored fallback id
    val userId: String = if (PrefUtils.isLoggedIn()) PrefUtils.getUser()?.id ?: "" else PrefUtils.getGuestId() ?: "",
    val id: Int = 0
)
