/*
 * Stateless function object that returns true on every call.
 */
package noice.app.modules.live.stream.core.repository

internal object AlwaysTrue : () -> Boolean {
    override fun invoke(): Boolean {
        return true
    }
}
