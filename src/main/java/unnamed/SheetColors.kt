package unnamed

import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/**
 * Colours the live stream sheet hands to its Compose pages through LocalSheetColors.
 */
data class SheetColors(val accent: Color)

/** The sheet's accent: the app's dull_yellow (#FFFAD810). */
val sheetAccent: Color = Color(0xFFFAD810)

val LocalSheetColors = staticCompositionLocalOf { SheetColors(sheetAccent) }
