/*
 * Adapts LiveStreamManager into an (Action) -> Unit function, so each invoke hands its action to
 * manager.onAction.
 */
package noice.app.modules.live.stream.player

import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.common.Action

class ActionForwarder(private val manager: LiveStreamManager) : (Action) -> Unit {
    override fun invoke(action: Action) {
        manager.onAction(action)
    }
}
