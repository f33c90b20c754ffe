/*
 * Invoking it sends ProfileSelfEvent.DiamondAction to the event callback.
 */
package noice.app.modules.profile.self

internal class DiamondEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.DiamondAction)
    }
}
