/*
 * Builds a ColorFilter from a packed Long colour and a blend-mode int and wraps it in a
 * ColorFilterHolder. On API 29 and later ColorFilterApi29 is used, and older releases get a
 * PorterDuffColorFilter; unwrap returns the platform filter.
 */
package unnamed

import android.graphics.ColorFilter
import android.graphics.PorterDuffColorFilter
import android.os.Build

internal fun createColorFilter(
    color: Long,
    blendMode: Int
): ColorFilterHolder {
    val colorFilter =
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ColorFilterApi29.createColorFilter(color, blendMode)
        } else {
            // Below API 29, fall back to a PorterDuffColorFilter.
            @Suppress("DEPRECATION")
            PorterDuffColorFilter(
                ColorConverter.toArgb(color),
                BlendModeMapper.toPorterDuffMode(blendMode)
            )
        }
    return ColorFilterHolder(colorFilter)
}

internal fun ColorFilterHolder.unwrap(): ColorFilter = colorFilter
