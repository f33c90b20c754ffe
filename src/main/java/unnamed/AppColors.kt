package unnamed

import androidx.compose.ui.graphics.Color

/**
 * Colours of live-room screens: the background gradient from top to bottom, the highlight and the status bar.
 */
object AppColors {
    val LiveRoomTop = Color(0xFF3A2F05)
    val LiveRoomMiddle = Color(0xFF1F1A06)
    val LiveRoomLower = Color(0xFF141414)
    val LiveRoomBottom = Color(0xFF000000)
    val Highlight = Color(0xFFFAD810)
    val StatusBarDefault = Color(0xFF000000)

    fun accent(): Color = Color(0xFFFAD810)
}
