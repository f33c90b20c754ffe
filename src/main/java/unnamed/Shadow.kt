/*
 * Adds a drawn shadow, optionally clipped to a shape, to a Compose modifier chain by configuring a
 * graphics layer, and records its arguments for the layout inspector.
 */
package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * By default, clip follows elevation: any positive elevation clips the content to the shape, while
 * zero elevation does not.
 */
public fun Modifier.shadow(
    elevation: Dp,
    shape: Shape = RectangleShape,
    clip: Boolean = elevation > 0.dp,
    ambientColor: Color = DefaultShadowColor,
    spotColor: Color = DefaultShadowColor,
): Modifier =
    if (elevation > 0.dp || clip) {
        inspectable(
            inspectorInfo = debugInspectorInfo {
                name = "shadow"
                properties["elevation"] = elevation
                properties["shape"] = shape
                properties["clip"] = clip
                properties["ambientColor"] = ambientColor
                properties["spotColor"] = spotColor
            },
        ) {
            graphicsLayer {
                // Elevation is converted from dp to pixels using the graphics layer's density.
                shadowElevation = elevation.toPx()
                this.shape = shape
                this.clip = clip
                ambientShadowColor = ambientColor
                spotShadowColor = spotColor
            }
        }
    } else {
        // With zero elevation and no clip, the chain is returned unchanged, so no graphics layer
        // is added.
        this
    }
