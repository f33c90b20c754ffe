/*
 * Runs a no-argument action whenever it is invoked with a LiveStreamManager, and ignores the
 * manager itself.
 */
package noice.app.modules.live.stream

class ManagerCallbackAdapter(private val action: () -> Unit) : (LiveStreamManager) -> Unit {

    override fun invoke(p1: LiveStreamManager) = onManagerReady(p1)

    private fun onManagerReady(manager: LiveStreamManager) = action()
}
