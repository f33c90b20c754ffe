/*
 * Wraps a no-argument action; ProfileTopBarContent builds one around onClick for its clickable
 * modifier.
 */
package noice.app.modules.profile.fragment.userprofile

class ProfileActionInvoker(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
