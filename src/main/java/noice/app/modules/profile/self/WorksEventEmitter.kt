/*
 * Invoking it sends ProfileSelfEvent.WorksAction to the event callback.
 */
package noice.app.modules.profile.self

internal class WorksEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.WorksAction)
    }
}
