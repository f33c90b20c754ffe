/*
 * Wraps EdgeEffect members that exist only from Android 12. Each helper catches any Throwable,
 * such as a missing-method error on older devices, and falls back to the plain constructor, a zero
 * distance or the deprecated onPull.
 */
package unnamed

import android.content.Context
import android.util.AttributeSet
import android.widget.EdgeEffect

fun createEdgeEffect(context: Context, attrs: AttributeSet?): EdgeEffect = try {
    EdgeEffect(context, attrs)
} catch (e: Throwable) {
    EdgeEffect(context)
}

@Suppress("DEPRECATION")
fun EdgeEffect.safeDistance(): Float = try {
    distance
} catch (e: Throwable) {
    0f
}

fun EdgeEffect.safePull(deltaDistance: Float, displacement: Float): Float = try {
    onPullDistance(deltaDistance, displacement)
} catch (e: Throwable) {
    // This fallback applies the pull and reports the full distance as consumed.
    @Suppress("DEPRECATION")
    onPull(deltaDistance, displacement)
    deltaDistance
}
