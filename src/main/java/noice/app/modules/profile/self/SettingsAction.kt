/*
 * Runs SettingsEventEmitter for logged-in users; logged-out users get
 * ProfileSelfEvent.Login("Settings") instead.
 */
package noice.app.modules.profile.self

import unnamed.ProfileSelfUiState

internal class SettingsAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
    private val state: ProfileSelfUiState,
) : () -> Unit {
    override fun invoke() {
        state.actionOrLogin(onEvent, "Settings", SettingsEventEmitter(onEvent))
    }
}
