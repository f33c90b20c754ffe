/*
 * Login-gated: logged-in taps run the emitter, and logged-out taps emit
 * ProfileSelfEvent.Login("InAppSubscriptions") through actionOrLogin.
 */
package noice.app.modules.profile.self

import unnamed.ProfileSelfUiState

internal class InAppSubscriptionsAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
    private val state: ProfileSelfUiState,
) : () -> Unit {
    override fun invoke() {
        state.actionOrLogin(onEvent, "InAppSubscriptions", InAppSubscriptionsEventEmitter(onEvent))
    }
}
