package noice.app.modules.live.feature.details

import noice.app.modules.live.model.LiveRoom

/** Takes a changed cover photo, the description, title and pinned comment of the received room into the state. */
internal class RoomInfoUpdater(private val model: RoomDetailsViewModel) : Function1<LiveRoom, Unit> {
    override fun invoke(it: LiveRoom) {
        // Replaces the cover only when the new URL is non-empty and different, so a null or empty
        // URL keeps the current cover.
        if (!it.data?.coverPhotoUrl.isNullOrEmpty() && it.data?.coverPhotoUrl != model.state.value.room?.data?.coverPhotoUrl) {
            model.updateState(model.state.value.copy(room = model.state.value.room?.copy(data = model.state.value.room?.data?.copy(coverPhotoUrl = it.data?.coverPhotoUrl))))
        }
        // Always overwrites these fields, even with nulls. This reads the state again instead of
        // reusing the earlier snapshot.
        model.updateState(model.state.value.copy(room = model.state.value.room?.copy(description = it.description, title = it.title, pinnedComment = it.pinnedComment)))
    }
}
