/*
 * Runs WorksEventEmitter for logged-in users; logged-out users get ProfileSelfEvent.Login("Works")
 * instead.
 */
package noice.app.modules.profile.self

import unnamed.ProfileSelfUiState

internal class WorksAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
    private val state: ProfileSelfUiState,
) : () -> Unit {
    override fun invoke() {
        state.actionOrLogin(onEvent, "Works", WorksEventEmitter(onEvent))
    }
}
