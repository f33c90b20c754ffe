/*
 * Keeps a bottom sheet open: every slide event sets the given behavior back to STATE_EXPANDED, and
 * state changes are ignored.
 */
package unnamed

import android.view.View
import com.google.android.material.bottomsheet.BottomSheetBehavior

class ExpandOnSlideCallback(
    private val behavior: BottomSheetBehavior<*>,
) : BottomSheetBehavior.BottomSheetCallback() {

    override fun onStateChanged(bottomSheet: View, newState: Int) {
    }

    override fun onSlide(bottomSheet: View, slideOffset: Float) {
        behavior.state = BottomSheetBehavior.STATE_EXPANDED
    }
}
