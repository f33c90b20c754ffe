package unnamed

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import noice.app.R

/**
 * A one-line hint bubble shown under an anchor view (CustomToolbarView's cast hint): a PopupWindow
 * holding the text. A tap on the bubble or outside it closes it; [remove] closes it from code. The
 * dismiss listener runs whichever way it closes.
 */
class HintTooltip private constructor(
    private val activity: AppCompatActivity,
    private val anchor: View,
    private val text: CharSequence?,
    private val defaultStyle: Boolean,
    private val onDismiss: (() -> Unit)?,
) {
    private var popup: PopupWindow? = null

    fun show() {
        if (activity.isFinishing || popup?.isShowing == true) return
        val density = activity.resources.displayMetrics.density
        val label = TextView(activity).apply {
            text = this@HintTooltip.text
            if (defaultStyle) {
                setTextColor(Color.WHITE)
                background = GradientDrawable().apply {
                    setColor(ContextCompat.getColor(activity, R.color.black70))
                    cornerRadius = 8 * density
                }
                setPadding((12 * density).toInt(), (8 * density).toInt(), (12 * density).toInt(), (8 * density).toInt())
            }
        }
        val window = PopupWindow(label, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false)
        window.isOutsideTouchable = true
        window.setOnDismissListener {
            popup = null
            onDismiss?.invoke()
        }
        label.setOnClickListener { window.dismiss() }
        popup = window
        // Posted so the anchor is laid out and attached when the bubble is placed under it.
        anchor.post {
            if (popup === window && anchor.isAttachedToWindow && !activity.isFinishing) {
                window.showAsDropDown(anchor)
            }
        }
    }

    fun remove() {
        popup?.dismiss()
        popup = null
    }

    class Builder(private val activity: AppCompatActivity, private val anchor: View) {
        private var text: CharSequence? = null
        private var defaultStyle = false
        private var onDismiss: (() -> Unit)? = null

        fun setText(text: CharSequence?): Builder {
            this.text = text
            return this
        }

        /** Light text on a dark rounded bubble. */
        fun applyDefaultStyle(): Builder {
            defaultStyle = true
            return this
        }

        fun setOnDismissListener(listener: () -> Unit): Builder {
            onDismiss = listener
            return this
        }

        fun build(): HintTooltip = HintTooltip(activity, anchor, text, defaultStyle, onDismiss)
    }
}
