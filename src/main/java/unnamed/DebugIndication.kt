/*
 * Draws a translucent overlay on a component while it is pressed, hovered or focused. The object
 * collects the three interaction states as Compose State and hands them to one instance per
 * InteractionSource. The instance reads them only while drawing, so a state change triggers a
 * redraw.
 */
package unnamed

import androidx.compose.foundation.Indication
import androidx.compose.foundation.IndicationInstance
import androidx.compose.foundation.interaction.InteractionSource
import androidx.compose.foundation.interaction.collectIsFocusedAsState
import androidx.compose.foundation.interaction.collectIsHoveredAsState
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.ContentDrawScope

object DebugIndication : Indication {
    @Composable
    override fun rememberUpdatedInstance(
        interactionSource: InteractionSource
    ): IndicationInstance {
        val isPressed = interactionSource.collectIsPressedAsState()
        val isHovered = interactionSource.collectIsHoveredAsState()
        val isFocused = interactionSource.collectIsFocusedAsState()
        // Keyed on interactionSource: a different source gives a new instance bound to that
        // source's states.
        val instance =
            remember(interactionSource) { DebugIndicationInstance(isPressed, isHovered, isFocused) }
        return instance
    }

    class DebugIndicationInstance(
        val isPressed: State<Boolean>,
        val isHovered: State<Boolean>,
        val isFocused: State<Boolean>
    ) : IndicationInstance {
        override fun ContentDrawScope.drawIndication() {
            // Content is drawn first so the overlay lands on top of it.
            drawContent()
            // Pressed takes priority: a pressed and focused item gets alpha 0.3, not 0.1, and with
            // no state set nothing extra is drawn.
            when {
                isPressed.value ->
                    m(
                        color = Color.a().copy(alpha = 0.3f),
                        size = size
                    )

                isHovered.value || isFocused.value ->
                    m(
                        color = Color.a().copy(alpha = 0.1f),
                        size = size
                    )
            }
        }
    }
}
