/*
 * A no-argument action that does nothing when invoked.
 */
package noice.app.modules.live.feature.details

internal object EmptyAction : () -> Unit {
  override fun invoke() = Unit
}
