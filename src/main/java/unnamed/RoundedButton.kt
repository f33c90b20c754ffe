/*
 * Draws a bordered, rounded text button as one Box. Its modifier chain clips, fills, outlines,
 * handles clicks and pads, and the label sits centred inside.
 */
package unnamed

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * A text button with rounded corners and a thin border (SpeakerRequestScreen's accept/reject
 * buttons): [backgroundColor] fill, [disabledColor] fill while not [enabled].
 */
@Composable
fun RoundedButton(
    modifier: Modifier,
    text: String,
    onClick: () -> Unit,
    backgroundColor: Color,
    cornerRadius: Dp,
    textColor: Color,
    disabledColor: Color,
    borderColor: Color,
    enabled: Boolean = true
) {
    // One shape serves both the clip and the border, so the fill and the 1 dp outline follow the
    // same corners.
    val shape = RoundedCornerShape(cornerRadius)
    // The modifier order matters. The clip comes before the background, so the fill is cut to the
    // corners. The padding comes after clickable, so the 12 dp side inset is part of the tappable
    // area.
    Box(
        modifier = modifier
            .clip(shape)
            .background(if (enabled) backgroundColor else disabledColor)
            .border(1.dp, borderColor, shape)
            .clickable(enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp),
        contentAlignment = Alignment.Center
    ) {
        Text(text = text, color = textColor)
    }
}
