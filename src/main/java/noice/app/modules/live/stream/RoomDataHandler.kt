package noice.app.modules.live.stream

import noice.app.modules.live.model.RoomData

object RoomDataHandler : (RoomData) -> Unit {
    /**
     * Accepts room data and intentionally does nothing with it.
     */
    override fun invoke(it: RoomData) {
        // Room data updates are ignored.
    }
}
