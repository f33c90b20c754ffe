/*
 * Sends ProfileSelfEvent.Login() with no feature key each time it is invoked.
 */
package noice.app.modules.profile.self

internal class LoginRequestAction(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.Login())
    }
}
