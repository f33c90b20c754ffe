/*
 * Gates the Diamond emitter behind login, so logged-out users trigger
 * ProfileSelfEvent.Login("Diamond") instead.
 */
package noice.app.modules.profile.self

import unnamed.ProfileSelfUiState

internal class DiamondAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
    private val state: ProfileSelfUiState,
) : () -> Unit {
    override fun invoke() {
        state.actionOrLogin(onEvent, "Diamond", DiamondEventEmitter(onEvent))
    }
}
