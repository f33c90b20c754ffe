/*
 * Publishes each received participant count to the view state unchanged.
 */
package noice.app.modules.live.stream

class ParticipantCountHandler(
    private val manager: LiveStreamManager,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        manager.viewState.participantCount.value = it
    }
}
