/*
 * A no-argument action whose invocation has no effect.
 */
package noice.app.modules.live.feature.details

internal object NoOpAction : () -> Unit {
  override fun invoke() = Unit
}
