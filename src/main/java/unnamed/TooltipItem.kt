package unnamed

import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.view.Window

/**
 * One step of a tooltip tutorial as TooltipDialogFragment shows it: the card points at [targetView]
 * and shows [text] as its title, [description] under it.
 *
 * [bgColor] (tintBackgroundColor) is painted behind the captured target; [settingType] is the corner
 * radius in px of that highlight (roundedCorner); [buttonText] replaces the Next label for this step;
 * [gravity] places the card when it sits above the target. [customTarget] empty highlights the target's
 * own bounds; 2 values give its top-left with [radius] px around it, 4 values left/top/right/bottom.
 * A [scrollContainer] (ScrollView or NestedScrollView) is scrolled to the target first.
 */
class TooltipItem(
    val targetView: View?,
    val text: String,
    bgColor: Int = Color.TRANSPARENT,
    settingType: Int = 0,
    buttonText: String? = null,
    val gravity: Int? = null,
    val contentPosition: ContentPosition = ContentPosition.UNDEFINED,
    val customTarget: IntArray = IntArray(0),
    val radius: Int = 0,
    val scrollContainer: ViewGroup? = null,
    val description: String? = null,
    val arrowRatio: Float? = null,
    val window: Window? = null,
) {
    val tintBackgroundColor: Int = bgColor
    val roundedCorner: Int = settingType
    val nextButtonText: String? = buttonText
}
