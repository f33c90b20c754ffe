/*
 * Draws a round count badge on a Canvas: a filled circle as wide as size, with the count text
 * centered inside it. The text is measured once per text and style, and that layout is used only
 * to work out the centering offset. drawText then lays out the same text with the same style.
 */
package unnamed

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.TextUnit
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

@Composable
fun CanvasBadge(
    modifier: Modifier = Modifier,
    count: Int?,
    textColor: Color = Fonts.getPrimaryTextColor(),
    fontWeight: FontWeight = FontWeight.Normal,
    fontSize: TextUnit = 7.sp,
    fontFamily: FontFamily = AppFontFamily,
    backgroundColor: Color = Fonts.getBadgeColor(),
    size: Dp = 32.dp
){
    val textMeasurer = rememberTextMeasurer()

    // Turning off font padding keeps the measured height close to the glyphs, so the vertical
    // centering below isn't thrown off by extra padding.
    val style = TextStyle(
        color = textColor,
        fontSize = fontSize,
        fontWeight = fontWeight,
        fontFamily = fontFamily,
        platformStyle = PlatformTextStyle(false)
    )
    // Only single-character counts are shown as-is; anything longer becomes "99+"
    val displayText = remember(count) {
        // A null count becomes "null" (length 4) and 12 becomes "12" (length 2), so both show
        // "99+", while 7 shows "7".
        if (count.toString().length == 1) count.toString() else "99+"
    }
    textMeasurer.measure(displayText, style)

    val textLayoutResult = remember(displayText, style) {
        textMeasurer.measure(displayText, style)
    }

    Canvas(modifier = modifier.size(size)) {
        // Example: size 32.dp at density 2 gives radius 32px, so the circle is centered at (32, 32).
        val radius = size.toPx() / 2
        drawCircle(
            color = backgroundColor,
            radius = radius,
            center = Offset(radius, radius)
        )
        // Layout sizes are Int pixels, so halving truncates: with radius 32 and a layout 15px
        // wide, x = 32 - 7 = 25.
        val topLeftText = Offset(
            x = radius - textLayoutResult.size.width / 2,
            y = radius - textLayoutResult.size.height / 2
        )
        drawText(
            textMeasurer = textMeasurer,
            text = displayText,
            topLeft = topLeftText,
            style = style
        )
    }
}
