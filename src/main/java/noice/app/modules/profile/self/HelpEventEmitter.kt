/*
 * Invoking it sends ProfileSelfEvent.HelpAction to the event callback.
 */
package noice.app.modules.profile.self

internal class HelpEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.HelpAction)
    }
}
