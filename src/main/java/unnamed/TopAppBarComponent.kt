/*
 * Draws a Material top app bar with a start-aligned title and a tappable navigation icon, taking
 * the title style and icon from AppTheme and RoomTypeSource defaults unless the caller overrides
 * them.
 */
package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.res.painterResource as iconPainter
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.Modifier
import androidx.compose.material.TopAppBar
import androidx.compose.material.Text
import androidx.compose.material.IconButton
import androidx.compose.foundation.Image
import androidx.compose.ui.graphics.Color

/**
 * Top bar whose navigation icon calls onBack. The icon is a resource id resolved by iconPainter,
 * and the background is black.
 */
@Composable
fun TopAppBarIconAndTitle(
    modifier: Modifier = Modifier,
    title: String,
    icon: Int = RoomTypeSource.backIcon,
    textStyle: TextStyle = AppTheme.typography.titleStyle,
    onBack: () -> Unit
) {
    // The colour is fixed here rather than taken as a parameter, so every caller gets the same
    // background.
    val colors = Color.Black

    TopAppBar(
        title = {
            Text(

                text = title,
                textAlign = TextAlign.Start,

                style = textStyle
            )
        },
        modifier = modifier,
        navigationIcon = {
            IconButton(
                onClick = onBack
            ) {
                // The image has no content description, so the button gives screen readers no
                // label of its own.
                Image(
                    iconPainter(icon),
                    contentDescription = null
                )
            }
        },
        backgroundColor = colors
    )
}
