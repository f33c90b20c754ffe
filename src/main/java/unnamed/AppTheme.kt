package unnamed

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.sp
import noice.app.R

/** The app's typeface (Readex Pro) for Compose text. */
val AppFontFamily = FontFamily(
    Font(R.font.readex_pro_regular, FontWeight.Normal),
    Font(R.font.readex_pro_semi_bold, FontWeight.SemiBold),
    Font(R.font.readex_pro, FontWeight.Bold)
)

/**
 * The app's Compose theme: dark, black background, the brand yellow as primary, Readex Pro text.
 * The AppTheme object gives the same colours and the text styles the screens use by name.
 */
@Composable
fun AppTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = AppTheme.colors.primary,
            onPrimary = Color.Black,
            background = Color.Black,
            onBackground = Color.White,
            surface = Color.Black,
            onSurface = Color.White
        ),
        content = content
    )
}

object AppTheme {

    class Colors(val primary: Color)

    class Typography(
        val titleStyle: TextStyle,
        val sectionTitle: TextStyle,
        val button: TextStyle,
        val buttonText: TextStyle,
        val countStyle: TextStyle
    )

    class TextStyles(val titleStyle: TextStyle)

    val colors = Colors(primary = Color(0xFFFAD810))

    val typography = Typography(
        titleStyle = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 18.sp, color = Color.White),
        sectionTitle = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 16.sp, color = Color.White),
        button = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 14.sp),
        buttonText = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 14.sp),
        countStyle = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.Normal, fontSize = 12.sp, color = Color.White)
    )

    val textStyles = TextStyles(titleStyle = typography.titleStyle)
}

/** Text colours of the Compose screens: primary text in white, secondary text dimmed. */
val PrimaryTextColor = Color.White

val SecondaryTextColor = Color(0xB3FFFFFF)

/** The design system's text styles by name (heading, paragraph, button), as the Compose screens call them. */
object theme {
    fun h2Bold() = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.Bold, fontSize = 20.sp, color = PrimaryTextColor)

    fun p1Default() = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.Normal, fontSize = 14.sp, color = SecondaryTextColor)

    fun p2Default() = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.Normal, fontSize = 12.sp, color = SecondaryTextColor)

    fun button1Default() = TextStyle(fontFamily = AppFontFamily, fontWeight = FontWeight.SemiBold, fontSize = 14.sp, color = PrimaryTextColor)
}
