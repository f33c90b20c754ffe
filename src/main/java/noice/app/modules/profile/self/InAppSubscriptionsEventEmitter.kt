/*
 * When invoked, passes ProfileSelfEvent.UnmuteAction to the supplied event callback.
 */
package noice.app.modules.profile.self

internal class InAppSubscriptionsEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.UnmuteAction)
    }
}
