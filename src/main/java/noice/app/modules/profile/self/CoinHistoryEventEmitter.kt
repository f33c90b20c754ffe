/*
 * Emits ProfileSelfEvent.CoinHistoryAction through the supplied callback each time it is invoked.
 */
package noice.app.modules.profile.self

internal class CoinHistoryEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.CoinHistoryAction)
    }
}
