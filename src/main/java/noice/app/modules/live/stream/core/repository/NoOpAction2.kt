/*
 * A shared function object whose invocation does nothing.
 */
package noice.app.modules.live.stream.core.repository

internal object NoOpAction2 : () -> Unit {
    override fun invoke() {
    }
}
