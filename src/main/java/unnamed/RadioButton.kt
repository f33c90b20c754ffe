/*
 * Draws a Material 3 radio button on a Canvas: a stroked ring plus a filled dot whose radius
 * animates between zero and half of DOT_DIAMETER whenever selected changes. Both shapes take their
 * color from RadioButtonColors for the current enabled and selected state. When onClick is null,
 * no selectable semantics, ripple or minimum touch size is added, so the control only displays its
 * state.
 */
package unnamed

import androidx.compose.animation.core.animateDpAsState
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.requiredSize
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.selection.selectable
import androidx.compose.material.ripple.rememberRipple
import androidx.compose.material3.RadioButtonColors
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.minimumInteractiveComponentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.drawscope.Fill
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

@Composable
fun RadioButton(
    selected: Boolean,
    onClick: (() -> Unit)?,
    modifier: Modifier = Modifier,
    enabled: Boolean = true,
    colors: RadioButtonColors = RadioButtonDefaults.colors(),
    interactionSource: MutableInteractionSource = remember { MutableInteractionSource() },
) {
    // The target is 6.dp when selected and 0.dp when not; the State is read inside the draw block,
    // so each animation frame redraws the dot.
    val dotRadius = animateDpAsState(
        targetValue = if (selected) DOT_DIAMETER / 2 else 0.dp,
        animationSpec = tween(durationMillis = RadioAnimationDuration)
    )
    val radioColor = colors.radioColor(enabled, selected)
    // The ripple is unbounded, with radius half of Dimensions.StateLayerSize, so it is drawn as a
    // circle of that radius and is not clipped to the button's bounds.
    val selectableModifier =
        if (onClick != null) {
            Modifier.selectable(
                selected = selected,
                enabled = enabled,
                role = Role.RadioButton,
                interactionSource = interactionSource,
                indication = rememberRipple(
                    bounded = false,
                    radius = Dimensions.StateLayerSize / 2
                ),
                onClick = onClick
            )
        } else {
            Modifier
        }

    // The minimum touch size and the selectable area are applied before the padding and required
    // size, so the whole enlarged area responds to clicks while the drawing stays centered at
    // RadioButtonSize.
    Canvas(
        modifier
            .then(
                if (onClick != null) {
                    Modifier.minimumInteractiveComponentSize()
                } else {
                    Modifier
                }
            )
            .then(selectableModifier)
            .wrapContentSize(Alignment.Center)
            .padding(PADDING)
            .requiredSize(Dimensions.RadioButtonSize)
    ) {
        val strokeWidth = STROKE_WIDTH.toPx()
        // The radius is half the size minus half the stroke, so the stroke's outer edge meets the
        // bounds; for example, a 20.dp size with a 2.dp stroke gives a 9.dp radius whose stroke
        // spans 8 to 10.dp.
        drawCircle(
            radioColor.value,
            (Dimensions.RadioButtonSize / 2).toPx() - strokeWidth / 2,
            style = Stroke(strokeWidth)
        )
        // Once the animation reaches 0.dp, meaning unselected, no dot is drawn.
        if (dotRadius.value > 0.dp) {
            // When fully selected, the dot radius is 6.dp - 1.dp = 5.dp.
            drawCircle(
                radioColor.value,
                dotRadius.value.toPx() - strokeWidth / 2,
                style = Fill
            )
        }
    }
}


/**
 * Milliseconds; the tween duration of the dot-radius animation.
 */
private const val RadioAnimationDuration = 100

// Default radio button padding
private val PADDING = 2.dp

private val DOT_DIAMETER = 12.dp
private val STROKE_WIDTH = 2.dp
