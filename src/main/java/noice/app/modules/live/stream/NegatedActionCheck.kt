/*
 * Reports to onResult the opposite of a MuteAudio action's isMuted flag; an action of any other
 * Action type fails the cast.
 */
package noice.app.modules.live.stream

import noice.app.modules.live.stream.common.Action

class NegatedActionCheck(
    private val onResult: (Boolean) -> Unit,
    private val action: Action
) : () -> Unit {

    override fun invoke() {
        onResult(!(action as Action.MuteAudio).isMuted)
    }
}
