/*
 * Function object taking no arguments and doing nothing when invoked.
 */
package noice.app.modules.live.stream.core.repository

internal object NoOpHandler : () -> Unit {
    override fun invoke() {}
}
