/*
 * Sets Gravity.TOP in place on the view's existing layout params when they are CoordinatorLayout,
 * FrameLayout or LinearLayout params, and returns those params. ConstraintLayout and
 * RelativeLayout params are returned unchanged. Any other type, or no params at all, gives null.
 */
package unnamed

import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout

fun View.applyTopGravity() = when (layoutParams) {
    is CoordinatorLayout.LayoutParams -> (layoutParams as CoordinatorLayout.LayoutParams).apply { gravity = Gravity.TOP }
    is FrameLayout.LayoutParams -> (layoutParams as FrameLayout.LayoutParams).apply { gravity = Gravity.TOP }
    is ConstraintLayout.LayoutParams -> layoutParams as ConstraintLayout.LayoutParams
    is RelativeLayout.LayoutParams -> layoutParams as RelativeLayout.LayoutParams
    is LinearLayout.LayoutParams -> (layoutParams as LinearLayout.LayoutParams).apply { gravity = Gravity.TOP }
    else -> (layoutParams as? FrameLayout.LayoutParams)?.apply { gravity = Gravity.TOP }
}
