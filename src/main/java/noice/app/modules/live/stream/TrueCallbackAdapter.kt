/*
 * Calls the Boolean action with true each time it is invoked with a manager, whichever manager
 * that is.
 */
package noice.app.modules.live.stream

class TrueCallbackAdapter(private val action: (Boolean) -> Unit) : (LiveStreamManager) -> Unit {

    override fun invoke(p1: LiveStreamManager) = onManagerChanged(p1)

    private fun onManagerChanged(manager: LiveStreamManager) = action(true)
}
