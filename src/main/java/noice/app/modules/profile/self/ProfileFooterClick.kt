/*
 * Sends ProfileSelfEvent.HomeAction to the callback each time it is invoked.
 */
package noice.app.modules.profile.self

internal class ProfileFooterClick(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.HomeAction)
    }
}
