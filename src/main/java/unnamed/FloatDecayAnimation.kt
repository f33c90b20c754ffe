/*
 * Adapts a density-aware decay helper to Compose's FloatDecayAnimationSpec. Compose's nanosecond
 * times are converted to milliseconds for the helper, and helper durations are converted back to
 * nanoseconds. Positions are returned as offsets added to initialValue.
 */
package unnamed

import androidx.compose.animation.core.FloatDecayAnimationSpec
import androidx.compose.ui.unit.Density
import kotlin.math.sign

internal class FloatDecayAnimation(density: Density) : FloatDecayAnimationSpec {

    private val decaySpec = bt0(Vq2.a(), density)

    /**
     * Fixed at 0, so no minimum velocity is reported.
     */
    override val absVelocityThreshold: Float
        get() = 0f

    override fun getValueFromNanos(
        playTimeNanos: Long,
        initialValue: Float,
        initialVelocity: Float
    ): Float {
        // Integer division drops sub-millisecond time: 1_999_999 ns becomes 1 ms.
        val playTimeMillis = playTimeNanos / 1_000_000L
        return initialValue + decaySpec.d(initialVelocity).a(playTimeMillis)
    }

    override fun getDurationNanos(initialValue: Float, initialVelocity: Float): Long {
        // Converts the helper's millisecond result back to nanoseconds.
        return decaySpec.c(initialVelocity) * 1_000_000L
    }

    override fun getTargetValue(initialValue: Float, initialVelocity: Float): Float {
        // With zero velocity, sign is 0, so the target equals initialValue.
        return initialValue + initialVelocity.scaledMagnitude()
    }

    override fun getVelocityFromNanos(
        playTimeNanos: Long,
        initialValue: Float,
        initialVelocity: Float
    ): Float {
        val playTimeMillis = playTimeNanos / 1_000_000L
        return decaySpec.d(initialVelocity).b(playTimeMillis)
    }

    // Fling distance for this velocity, signed by the velocity's direction
    private fun Float.scaledMagnitude(): Float {
        // sign is -1, 0 or 1, so a negative velocity gives a negative distance.
        return decaySpec.b(this) * sign
    }
}
