package unnamed

import noice.app.modules.live.model.Participant
import noice.app.utils.PrefUtils

/**
 * The signed-in user as a room participant: the host entry a new room's speaker list starts with
 * (CreateRoomPlusState; CreateRoomPlusViewModel leaves type "host" out of the speakers it sends).
 */
object CurrentUserProvider {
    fun currentParticipant(): Participant {
        val user = PrefUtils.getUser()
        return Participant(
            user?.displayName,
            user?.userName,
            user?.originalImage,
            user?.isVerified ?: false,
            user?.id,
            "host",
            null,
            user?.isVerified ?: false,
            user?.isSubscribed,
            user?.creatorProfile
        )
    }
}
