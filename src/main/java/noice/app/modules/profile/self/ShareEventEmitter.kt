/*
 * Invoking it sends ProfileSelfEvent.ShareAction to the event callback.
 */
package noice.app.modules.profile.self

internal class ShareEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.ShareAction)
    }
}
