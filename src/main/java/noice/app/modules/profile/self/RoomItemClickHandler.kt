package noice.app.modules.profile.self

import noice.app.modules.live.model.LiveRoom

/**
 * Wraps the tapped LiveRoom in ProfileSelfEvent.RoomItemClick and passes it to the event callback.
 */
internal class RoomItemClickHandler(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : (LiveRoom) -> Unit {
    override fun invoke(room: LiveRoom) {
        onEvent(ProfileSelfEvent.RoomItemClick(room))
    }
}
