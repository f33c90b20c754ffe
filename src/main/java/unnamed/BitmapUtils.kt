package unnamed

import android.view.View

/**
 * View position helpers used when a tooltip step first scrolls its target into view.
 */
object BitmapUtils {

    /**
     * Writes into [location] the x and y of [view] inside [parent]'s content (the sum of the left/top
     * of each view from [view] up to, not including, [parent]), so a scroll container can scroll to it.
     * A [view] outside [parent] gives its position in its topmost parent.
     */
    fun computeLocationInParent(view: View, parent: View, location: IntArray) {
        var x = 0
        var y = 0
        var current: View? = view
        while (current != null && current !== parent) {
            x += current.left
            y += current.top
            current = current.parent as? View
        }
        location[0] = x
        location[1] = y
    }
}
