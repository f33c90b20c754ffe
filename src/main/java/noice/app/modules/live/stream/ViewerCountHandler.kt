/*
 * Publishes each received guest count to the view state unchanged.
 */
package noice.app.modules.live.stream

class ViewerCountHandler(
    private val manager: LiveStreamManager,
) : (Int) -> Unit {
    override fun invoke(it: Int) {
        manager.viewState.guestCount.value = it
    }
}
