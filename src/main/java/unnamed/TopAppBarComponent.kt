package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import noice.app.ui.utils.iconPainter
import androidx.compose.ui.Modifier
import androidx.compose.material.TopAppBar
import androidx.compose.material.Text
import androidx.compose.material.IconButton
import androidx.compose.foundation.Image

/**
 * Top bar whose navigation icon calls onBack. The icon is a resource id resolved by iconPainter,
 * and the background comes from ColorScheme.barBackground.
 */
@Composable
fun TopAppBarIconAndTitle(
    modifier: Modifier = Modifier,
    title: String,
    icon: Int = RoomTypeSource.backIcon,
    textStyle: TextStyle = AppTheme.typography.titleStyle,
    onBack: () -> Unit
) {
    val colors = ColorScheme.barBackground

    TopAppBar(
        title = {
            Text(

                text = title,
                textAlign = TextAlignDefaults.standard,

                style = textStyle
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(
                onClick = onBack
            ) {
                Image(
                    iconPainter(icon),
                    contentDescription = null
                )
            }
        },
        backgroundColor = colors
    )
}
