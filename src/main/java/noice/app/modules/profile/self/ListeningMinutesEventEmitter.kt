/*
 * When invoked, passes ProfileSelfEvent.ListeningMinutesAction to the supplied event callback.
 */
package noice.app.modules.profile.self

internal class ListeningMinutesEventEmitter(
    private val onEvent: (ProfileSelfEvent) -> Unit,
) : () -> Unit {
    override fun invoke() {
        onEvent(ProfileSelfEvent.ListeningMinutesAction)
    }
}
