/*
 * A callback object whose invoke body is empty, so calling it has no effect.
 */
package noice.app.modules.profile.fragment.userprofile

object NoOpAction : () -> Unit {
    override fun invoke() {
    }
}
