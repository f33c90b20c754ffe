/*
 * Leaves the live room and then dismisses it, sending the two actions in that order.
 */
package noice.app.modules.live.stream

import kotlin.jvm.functions.Function0
import noice.app.modules.live.stream.common.Action

class ModerationResetAction(private val manager: LiveStreamManager) : Function0<Unit> {
    override fun invoke() {
        manager.onAction(Action.LeaveRoom)
        manager.onAction(Action.Dismiss)
    }
}
