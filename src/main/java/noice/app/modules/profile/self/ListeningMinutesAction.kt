/*
 * Runs the listening-minutes emitter for logged-in users; otherwise emits
 * ProfileSelfEvent.Login("ListeningMinutes") through actionOrLogin.
 */
package noice.app.modules.profile.self

import unnamed.ProfileSelfUiState

internal class ListeningMinutesAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
    private val state: ProfileSelfUiState,
) : () -> Unit {
    override fun invoke() {
        state.actionOrLogin(onEvent, "ListeningMinutes", ListeningMinutesEventEmitter(onEvent))
    }
}
