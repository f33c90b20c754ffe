/*
 * Records the pagination flag first in viewState.chatPaginating and then in the state flow's
 * isChatPaginating.
 */
package noice.app.modules.live.stream

class PresenceToggleHandler(private val streamManager: LiveStreamManager) :
    (Boolean) -> Unit {

    override fun invoke(isPresent: Boolean) {
        streamManager.viewState.chatPaginating.set(isPresent)
        val streamVM = streamManager

        streamVM.setState(
            streamVM.stateFlow.value.copy(isChatPaginating = isPresent)
        )
    }
}
