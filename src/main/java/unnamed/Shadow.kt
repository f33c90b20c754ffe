package unnamed

import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.debugInspectorInfo
import androidx.compose.ui.platform.inspectable
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

/**
 * Clipping defaults to on whenever the elevation is positive.
 */
public fun Modifier.shadow(
    elevation: Dp,
    shape: Xj2 = A12.a(),
    clip: Boolean = elevation > 0.dp,
    ambientColor: Long = aD0.a(),
    spotColor: Long = aD0.a(),
): Modifier =
    if (elevation > 0.dp || clip) {
        inspectable(
            inspectorInfo = debugInspectorInfo { throw NullPointerException() },
        ) {
            graphicsLayer {
                // The Dp elevation is converted to pixels using the layer's density.
                shadowElevation = elevation.toPx()
                this.shape = shape
                this.clip = clip
                ambientShadowColor = ambientColor
                spotShadowColor = spotColor
            }
        }
    } else {
        // With zero elevation and no clipping, no graphics layer is added.
        this
    }
