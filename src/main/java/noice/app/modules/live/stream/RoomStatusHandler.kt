/*
 * Writes an incoming status onto the room only when it differs from the current one.
 */
package noice.app.modules.live.stream

class RoomStatusHandler(
    private val manager: LiveStreamManager,
) : (String) -> Unit {
    override fun invoke(it: String) {
        // The room is mutated in place and that same instance goes to setState.
        if (manager.stateFlow.value.room.status != it) {
            manager.setState(
                manager.stateFlow.value.copy(
                    room =
                        manager.stateFlow.value.room.also { room ->
                            room.status = it
                        },
                ),
            )
        }
    }
}
