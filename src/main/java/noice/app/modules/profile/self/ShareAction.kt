/*
 * Runs ShareEventEmitter for logged-in users; logged-out users get ProfileSelfEvent.Login("Share")
 * instead.
 */
package noice.app.modules.profile.self

import unnamed.ProfileSelfUiState

internal class ShareAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
    private val state: ProfileSelfUiState,
) : () -> Unit {
    override fun invoke() {
        state.actionOrLogin(onEvent, "Share", ShareEventEmitter(onEvent))
    }
}
