/*
 * Holds a no-argument action and runs it once on every invoke call.
 */
package noice.app.modules.profile.fragment.userprofile

class ProfileActionRunner(
    private val action: () -> Unit
) : () -> Unit {
    override fun invoke() {
        action()
    }
}
