/*
 * Applies a minimum width and height in Dp, either of which can be left as Dp.Unspecified.
 * Intrinsic queries report the child's intrinsic size raised to the minimum. measure raises an
 * incoming minimum constraint only when the parent left it at zero, capped at the maximum
 * constraint. The child is placed at the origin at its own size. equals and hashCode compare only
 * the two minimums, so inspectorInfo takes no part in equality.
 */
package unnamed

import androidx.compose.ui.layout.IntrinsicMeasurable
import androidx.compose.ui.layout.IntrinsicMeasureScope
import androidx.compose.ui.layout.LayoutModifier
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.platform.InspectorInfo
import androidx.compose.ui.platform.InspectorValueInfo
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.Dp
import kotlin.math.max
import kotlin.math.min

internal class MinSizeModifier(
    private val minWidth: Dp,
    private val minHeight: Dp,
    inspectorInfo: InspectorInfo.() -> Unit
) : LayoutModifier, InspectorValueInfo(inspectorInfo) {

    override fun IntrinsicMeasureScope.minIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        // Unspecified counts as 0, so it never raises the child's value; a child needing 30px with
        // minWidth 48dp at density 2 reports 96.
        return max(
            measurable.minIntrinsicWidth(height),
            if (minWidth != Dp.Unspecified) minWidth.roundToPx() else 0
        )
    }

    override fun IntrinsicMeasureScope.minIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        return max(
            measurable.minIntrinsicHeight(width),
            if (minHeight != Dp.Unspecified) minHeight.roundToPx() else 0
        )
    }

    override fun IntrinsicMeasureScope.maxIntrinsicWidth(
        measurable: IntrinsicMeasurable,
        height: Int
    ): Int {
        // The max intrinsic is raised as well, so a parent that sizes to max intrinsics still gets
        // at least the minimum.
        return max(
            measurable.maxIntrinsicWidth(height),
            if (minWidth != Dp.Unspecified) minWidth.roundToPx() else 0
        )
    }

    override fun IntrinsicMeasureScope.maxIntrinsicHeight(
        measurable: IntrinsicMeasurable,
        width: Int
    ): Int {
        return max(
            measurable.maxIntrinsicHeight(width),
            if (minHeight != Dp.Unspecified) minHeight.roundToPx() else 0
        )
    }

    override fun MeasureScope.measure(
        measurable: Measurable,
        constraints: Constraints
    ): MeasureResult {
        val minWidthSpecified = minWidth != Dp.Unspecified
        // A nonzero incoming minimum takes precedence over minWidth, so the modifier only fills in
        // a minimum when the parent imposed none.
        val constraintsWidthNotSpecified = constraints.minWidth == 0

        val minHeightSpecified = minHeight != Dp.Unspecified
        val constraintsHeightNotSpecified = constraints.minHeight == 0

        val placeable = measurable.measure(
            Constraints(
                if (minWidthSpecified && constraintsWidthNotSpecified) max(
                    min(minWidth.roundToPx(), constraints.maxWidth),
                    0
                ) else constraints.minWidth,
                constraints.maxWidth,
                if (minHeightSpecified && constraintsHeightNotSpecified) max(
                    min(minHeight.roundToPx(), constraints.maxHeight),
                    0
                ) else constraints.minHeight,
                constraints.maxHeight
            )
        )
        return layout(placeable.width, placeable.height) {
            placeable.place(0, 0)
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other !is MinSizeModifier) return false

        return (minWidth == other.minWidth) &&
                minHeight == other.minHeight
    }

    override fun hashCode(): Int {
        var result = minWidth.hashCode()
        result = 31 * result + minHeight.hashCode()
        return result
    }
}
