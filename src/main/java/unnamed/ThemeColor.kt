package unnamed

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** The accent colour a screen hands down to its composables (buttons, highlights). */
data class ThemeColor(val color: Color)

val LocalThemeColor = staticCompositionLocalOf { ThemeColor(Fonts.themeColor) }
