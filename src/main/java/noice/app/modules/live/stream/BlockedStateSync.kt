/*
 * Enables reactions only while the current state marks the user a speaker.
 */
package noice.app.modules.live.stream

class BlockedStateSync(
    private val manager: LiveStreamManager,
) : () -> Unit {
    override fun invoke() {
        manager.viewState.reaction.active.value = manager.stateFlow.value.isSpeaker
    }
}
