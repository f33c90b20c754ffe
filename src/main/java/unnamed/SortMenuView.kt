package unnamed

import android.content.Context
import android.graphics.Typeface
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import noice.app.R

/**
 * The sort menu shown in a PopupWindow over an episode or comment list: "Terbaru" (newest) and a
 * second option ("Terdahulu", earliest, unless the caller names another). The current choice is in
 * bold; a tap reports the option's text to the listener and closes the popup.
 */
class SortMenuView(context: Context, private val selected: String?) : LinearLayout(context) {

    private var listener: SelectionListener<String>? = null
    private var popup: PopupWindow? = null
    private var secondOption: String = "Terdahulu"

    fun setSecondMenuOptionText(text: String) {
        secondOption = text
    }

    fun setClickListener(listener: SelectionListener<String>) {
        this.listener = listener
    }

    fun setClickListener(onSelected: (String) -> Unit) {
        listener = object : SelectionListener<String> {
            override fun onItemSelected(item: String) = onSelected(item)
        }
    }

    fun setPopup(popup: PopupWindow) {
        this.popup = popup
    }

    fun bind() {
        removeAllViews()
        orientation = VERTICAL
        setBackgroundColor(ContextCompat.getColor(context, R.color.white))
        addOption("Terbaru")
        addOption(secondOption)
    }

    fun setup() = bind()

    private fun addOption(label: String) {
        val pad = resources.getDimensionPixelSize(R.dimen.dp16)
        val option = TextView(context).apply {
            text = label
            setTextColor(ContextCompat.getColor(context, R.color.black))
            setTypeface(null, if (label == selected) Typeface.BOLD else Typeface.NORMAL)
            setPadding(pad, pad / 2, pad, pad / 2)
            setOnClickListener {
                listener?.onItemSelected(label)
                popup?.dismiss()
            }
        }
        addView(option)
    }
}

/** The episode pages' filter menu is the same sort menu. */
typealias FilterPopupView = SortMenuView

typealias FilterPopup = SortMenuView
