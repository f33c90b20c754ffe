package noice.app.modules.live.feature.details

/** Writes the like count into the current room's meta. */
internal class LikeCountUpdater(private val model: RoomDetailsViewModel) : Function1<Int, Unit> {
    override fun invoke(it: Int) {
        // Has no effect when the room is null. A null meta drops the count.
        model.updateState(model.state.value.copy(room = model.state.value.room?.copy(meta = model.state.value.room?.meta?.copy(reactionCount = it.toLong()))))
    }
}
