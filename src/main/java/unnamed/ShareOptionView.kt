/*
 * Builds a vertical cell in code, a 48dp icon over 12sp text, and wraps itself in the nested view
 * holder at construction so an adapter can use it directly; bind fills both views from a
 * ShareOption and routes taps to the listener.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/**
 * One cell of the share sheet's grid: the target's icon above its name; a tap hands the option
 * to the listener. Laid out in code.
 */
class ShareOptionView(context: Context) : LinearLayout(context) {

    private val iconImage = ImageView(context)
    private val titleText = TextView(context)

    var viewHolder: ShareOptionViewHolder

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
        // applyDimension converts dp to pixels for the screen density and toInt truncates; at
        // density 2.75, 48dp gives 132 px and 8dp gives 22 px.
        val iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48f, resources.displayMetrics).toInt()
        val padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8f, resources.displayMetrics).toInt()
        setPadding(0, padding, 0, padding)
        addView(iconImage, LayoutParams(iconSize, iconSize))
        titleText.gravity = Gravity.CENTER_HORIZONTAL
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        addView(titleText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHolder = ShareOptionViewHolder(this)
    }

    class ShareOptionViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast requires the holder's view to be a ShareOptionView; any other view throws
         * ClassCastException.
         */
        val iconImage: ImageView = (view as ShareOptionView).iconImage
        val titleText: TextView = (view as ShareOptionView).titleText
    }

    fun bind(option: ShareOption, listener: SelectionListener<ShareOption>) {
        viewHolder.iconImage.setImageResource(option.icon)
        viewHolder.titleText.text = option.title
        // Each bind replaces the previous click listener, so a recycled cell reports only the
        // option it now shows.
        viewHolder.itemView.setOnClickListener { listener.onItemSelected(option) }
    }
}
