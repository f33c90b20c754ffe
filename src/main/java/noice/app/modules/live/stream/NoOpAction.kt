/*
 * A shared no-argument callback whose invocation does nothing at all.
 */
package noice.app.modules.live.stream

object NoOpAction : () -> Unit {

    override fun invoke() = Unit
}
