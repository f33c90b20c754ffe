package unnamed

import noice.app.modules.live.model.Participant
import noice.app.modules.search.model.SearchResult

/**
 * A user picked in search as a speaker of a new room (CreateRoomPlusViewModel): the result's user
 * as a participant of type "speaker", built the same way as [CurrentUserProvider.currentParticipant].
 */
fun SearchResult.toUserSpeaker(): Participant =
    Participant(
        user?.displayName,
        user?.userName,
        user?.originalImage,
        user?.isVerified ?: false,
        user?.id,
        "speaker",
        null,
        user?.isVerified ?: false,
        user?.isSubscribed,
        user?.creatorProfile
    )
