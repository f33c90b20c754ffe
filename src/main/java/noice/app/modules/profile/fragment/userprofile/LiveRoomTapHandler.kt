/*
 * Passes every LiveRoom straight through to the wrapped action and returns nothing, adding no
 * logic of its own.
 */
package noice.app.modules.profile.fragment.userprofile

import noice.app.modules.live.model.LiveRoom

class LiveRoomTapHandler(
    private val action: (LiveRoom) -> Unit
) : (LiveRoom) -> Unit {
    override fun invoke(p1: LiveRoom) {
        action(p1)
    }
}
