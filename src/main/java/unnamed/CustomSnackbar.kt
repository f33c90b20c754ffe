/*
 * Shows a Material Snackbar with chosen colours, gravity, vertical offset and an optional action,
 * configured through a mutable Builder. The constructor is private, so Builder.show is the only
 * way in. All the work happens in init, which builds, styles, positions and shows the snackbar at
 * once. Colour values are resource ids, resolved against the parent view's context.
 */
package unnamed

import androidx.core.content.ContextCompat
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.annotation.ColorRes
import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import noice.app.R

class CustomSnackbar private constructor(
    parentView: View,
    text: String,
    @ColorRes textColor: Int,
    gravity: Int,
    @ColorRes backgroundColor: Int,
    duration: Int,
    offsetY: Int,
    actionText: String?,
    @ColorRes actionTextColor: Int,
    actionClicked: () -> Unit,
) {

    /**
     * Fields are public vars, so callers can assign them directly as well as through the setters;
     * the defaults give black text on white at the bottom for LENGTH_LONG.
     */
    class Builder {
        var parentView: View? = null
        var text: String = ""
        var textColor: Int = R.color.black
        var gravity: Int = Gravity.BOTTOM
        var backgroundColor: Int = R.color.white
        var duration: Int = Snackbar.LENGTH_LONG
        var offsetY: Int = 0
        var actionText: String? = null
        var actionColor: Int = R.color.black
        var action: () -> Unit = {}

        fun setOffsetY(offsetY: Int): Builder {
            this.offsetY = offsetY
            return this
        }

        fun setParentView(parentView: View): Builder {
            this.parentView = parentView
            return this
        }

        fun show() {
            // If no parent view was set, nothing is shown and no error is raised.
            parentView?.let { parentView ->
                CustomSnackbar(
                    parentView = parentView,
                    text = text,
                    textColor = textColor,
                    gravity = gravity,
                    backgroundColor = backgroundColor,
                    duration = duration,
                    offsetY = offsetY,
                    actionText = actionText,
                    actionTextColor = actionColor,
                    actionClicked = action,
                )
            }
        }

        /**
         * Uses apply instead of an explicit return, but still returns the builder so calls can be
         * chained.
         */
        fun setText(text: String) = apply {
            this.text = text
        }
    }


    init {
        val context = parentView.context

        val snackbar = Snackbar.make(
            parentView, text,
            duration
        ).apply {
            setTextColor(
                ContextCompat.getColor(
                    context,
                    textColor
                )
            )

            setBackgroundTint(
                ContextCompat.getColor(
                    context,
                    backgroundColor
                )
            )

            // The action colour and click handler are applied only when actionText has characters;
            // null or empty means no action button.
            if (!actionText.isNullOrEmpty()) {
                setActionTextColor(
                    ContextCompat.getColor(
                        context,
                        actionTextColor
                    )
                )
                setAction(actionText) {
                    actionClicked()
                }
            }
        }

        val snackView = snackbar.view

        // A positive offset lifts the view by that many pixels, so 48 gives translationY -48; zero
        // or a negative value leaves it where it is.
        if(offsetY > 0) {
            snackView.translationY = (0 - offsetY).toFloat()
        }

        // Gravity is set only for these three layout param types; any other type keeps its own
        // gravity.
        val params = snackView.layoutParams
        if (params is FrameLayout.LayoutParams) {
            params.gravity = gravity
        } else if (params is CoordinatorLayout.LayoutParams) {
            params.gravity = gravity
        } else if (params is LinearLayout.LayoutParams) {
            params.gravity = gravity
        }
        // Assigning the params back makes the view pick up the changed gravity.
        snackView.layoutParams = params

        snackbar.show()
    }
}
