/*
 * Invoking it sends ProfileSelfEvent.SettingsAction to the event callback.
 */
package noice.app.modules.profile.self

internal class SettingsEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.SettingsAction)
    }
}
