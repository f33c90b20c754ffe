/*
 * Discards room data updates, giving a callback with no effect.
 */
package noice.app.modules.live.feature.details

import noice.app.modules.live.model.RoomData

/** Ignores room data updates. */
internal object RoomDataIgnorer : Function1<RoomData?, Unit> {
    /**
     * Accepts null and non-null data alike.
     */
    override fun invoke(it: RoomData?) {}
}
