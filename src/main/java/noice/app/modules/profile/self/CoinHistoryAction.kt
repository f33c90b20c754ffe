/*
 * Runs the coin-history emitter when logged in; otherwise emits a login request tagged
 * "CoinHistory" via actionOrLogin.
 */
package noice.app.modules.profile.self

import unnamed.ProfileSelfUiState

internal class CoinHistoryAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
    private val state: ProfileSelfUiState,
) : () -> Unit {
    override fun invoke() {
        state.actionOrLogin(onEvent, "CoinHistory", CoinHistoryEventEmitter(onEvent))
    }
}
