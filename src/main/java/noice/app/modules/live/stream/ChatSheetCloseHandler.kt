/*
 * Switches the reaction control off, ignoring the string it receives.
 */
package noice.app.modules.live.stream

class ChatSheetCloseHandler(
    private val manager: LiveStreamManager,
) : (String) -> Unit {
    override fun invoke(it: String) {
        manager.viewState.reaction.active.value = false
    }
}
