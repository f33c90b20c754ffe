/*
 * Persists each received room timestamp through PrefUtils, unchanged.
 */
package noice.app.modules.live.stream

import noice.app.utils.PrefUtils

object RoomTimestampSaver : (Long) -> Unit {
    override fun invoke(it: Long) {
        PrefUtils.saveRoomTimestamp(it)
    }
}
