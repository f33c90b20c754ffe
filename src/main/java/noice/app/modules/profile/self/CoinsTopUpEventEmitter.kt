/*
 * When invoked, sends ProfileSelfEvent.BackPress to the supplied event callback.
 */
package noice.app.modules.profile.self

internal class CoinsTopUpEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.BackPress)
    }
}
