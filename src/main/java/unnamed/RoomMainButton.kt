/*
 * Draws a full-width, rounded, bordered main button whose colors, text, icon and enabled flag all
 * come from a ButtonState. While isLoading is true, a spinner replaces the content and taps are
 * dropped, but the button keeps the enabled flag from state.enable. Sizes come from Dimens and the
 * text style from AppTheme.
 */
package unnamed

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import noice.app.modules.live.feature.details.ButtonState
import androidx.compose.ui.res.painterResource as resourcePainter

/**
 * The caller's modifier comes first, so the full width and the fixed Dimens height are chained
 * after it.
 */
@Composable
internal fun RoomMainButton(
    modifier: Modifier = Modifier,
    state: ButtonState,
    isLoading: Boolean = false,
    onClick: () -> Unit
) {
    // Taps during loading are dropped here instead of by disabling the button, and
    // disabledContainerColor equals contentColor, so a disabled button keeps its background.
    Button(
        onClick = { if (!isLoading) onClick() },
        modifier = modifier
            .fillMaxWidth()
            .height(Dimens.MainButtonHeight),
        enabled = state.enable,
        shape = RoundedCornerShape(Dimens.CornerShape),
        colors = ButtonDefaults.buttonColors(
            containerColor = state.contentColor,
            disabledContainerColor = state.contentColor
        ),
        border = BorderStroke(
            width = Dimens.StrokeWidths_1,
            color = state.borderColor
        )
    ) {
        Row(
            modifier = Modifier
                .wrapContentHeight()
                .align(Alignment.CenterVertically),
            horizontalArrangement = Arrangement.spacedBy(Dimens.PaddingMin),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Loading replaces the icon and text entirely; a contentColor equal to
            // Fonts.baseColor() gets a Fonts.contrastColor() spinner, and any other gets
            // baseColor.
            if (!isLoading) {
                // The icon is drawn only when state.icon is non-null, with no content description.
                state.icon?.let { i ->
                    Image(resourcePainter(i), null)
                }
                Text(
                    state.text,
                    color = state.textColor,
                    style = AppTheme.typography.buttonText
                )
            } else {
                // The indicator must stay visible against the button background
                CircularProgressIndicator(
                    modifier = Modifier
                        .size(Dimens.IndicatorSizes24)
                        .align(Alignment.CenterVertically),
                    color = if (state.contentColor == Fonts.baseColor())
                        Fonts.contrastColor()
                    else
                        Fonts.baseColor()
                )
            }
        }
    }
}
