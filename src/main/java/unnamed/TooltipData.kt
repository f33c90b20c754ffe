package unnamed

import android.graphics.Color
import android.view.View
import android.view.Window

/**
 * One step of a tooltip tutorial in the form with a title and a description: the card points at
 * [layout]. [background] is painted behind the captured anchor, [endText] replaces the Next label,
 * [margin] becomes the step's radius (px kept around a custom highlight rect), [gravity] places the card when it sits above the anchor,
 * [arrowPosPercentage] scales the arrow's x position, and [window] (when given) is the window the
 * anchor is copied from.
 */
class TooltipData(
    val layout: View?,
    val title: String? = null,
    val description: String? = null,
    val contentPosition: ContentPosition = ContentPosition.UNDEFINED,
    val background: Int = Color.TRANSPARENT,
    val endText: String? = null,
    val margin: Int = 0,
    val gravity: Int? = null,
    val arrowPosPercentage: Float? = null,
    val window: Window? = null,
) {
    fun toItem(): TooltipItem = TooltipItem(
        targetView = layout,
        text = title.orEmpty(),
        bgColor = background,
        buttonText = endText,
        gravity = gravity,
        contentPosition = contentPosition,
        radius = margin,
        description = description,
        arrowRatio = arrowPosPercentage,
        window = window,
    )
}
