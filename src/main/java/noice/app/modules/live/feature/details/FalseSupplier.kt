/*
 * Supplies a constant false to any caller needing a Boolean function.
 */
package noice.app.modules.live.feature.details

/** Always returns false. */
internal object FalseSupplier : Function0<Boolean> {
    override fun invoke(): Boolean = false
}
