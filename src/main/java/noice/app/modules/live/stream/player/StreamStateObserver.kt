/*
 * Forwards the hand-or-mute icon to the regular binding only when it changes.
 */
package noice.app.modules.live.stream.player

import java.util.Objects
import noice.app.modules.live.stream.common.StreamState

class StreamStateObserver(private val sheet: LiveStreamSheet) : (StreamState) -> Unit {
    private var previousIcon: Int? = null
    private fun onStreamStateChanged(state: StreamState) {
        // The first non-null icon always passes, because previousIcon starts as null. A null icon
        // skips the binding call.
        state.handOrMuteIconRes.takeIf { Objects.isNull(previousIcon) || !Objects.equals(previousIcon, it) }?.also {
            previousIcon = it
            sheet.bindingRegular.setHandOrMuteIconRes(previousIcon)
        }
    }

    override fun invoke(state: StreamState): Unit = onStreamStateChanged(state)
}
