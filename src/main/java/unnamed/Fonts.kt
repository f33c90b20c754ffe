package unnamed

import androidx.compose.ui.graphics.Color

/**
 * The app's Compose colours for text and surfaces (dark theme; the accent is the brand yellow).
 */
object Fonts {
    val backgroundColor = Color(0xFF121212)
    val inputBackground = Color(0xFF262626)
    val textColor = Color(0xFFFFFFFF)
    val themeColor = Color(0xFFFAD810)

    fun baseColor(): Color = Color(0xFF000000)
    fun colorValue(): Color = Color(0xFFFFFFFF)
    fun contrastColor(): Color = Color(0xFF000000)
    fun defaultContentColor(): Color = Color(0xFFFFFFFF)
    fun defaultTextColor(): Color = Color(0xFF121212)
    fun mutedColor(): Color = Color(0xFFA3A3A3)
    fun outlineColor(): Color = Color(0xFF595959)
    fun getPrimaryTextColor(): Color = Color(0xFFFFFFFF)
    fun getHighlightColor(): Color = Color(0xFFFAD810)
    fun getBadgeColor(): Color = Color(0xFFFAD810)
    fun getErrorColor(): Color = Color(0xFFFF3B30)
}
