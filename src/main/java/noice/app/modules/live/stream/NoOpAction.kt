package noice.app.modules.live.stream

import kotlin.jvm.functions.Function0

/**
 * A callback that does nothing, for places that need a Function0.
 */
object NoOpAction: Function0<Unit> {
    override fun invoke() = Unit
}
