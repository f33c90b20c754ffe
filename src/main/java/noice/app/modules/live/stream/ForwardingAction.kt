/*
 * Wraps a no-argument lambda so it can be passed as a function object.
 */
package noice.app.modules.live.stream

class ForwardingAction(private val action: () -> Unit) : () -> Unit {

    override fun invoke() = action()
}
