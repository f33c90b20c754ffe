/*
 * A pill-shaped genre chip that inflates its layout into itself and keeps the child views in a
 * holder. setData styles the pill from a Genre's selected flag and icon and installs a click that
 * toggles and posts the genre. setListener installs a plain Runnable on the same view instead.
 */
package noice.app.views

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.modules.onboarding.models.Genre
import unnamed.ImageLoader
import org.greenrobot.eventbus.EventBus

class PillsView : FrameLayout {

    private lateinit var ctx: Context
    lateinit var viewHolder: ViewHolder

    constructor(context: Context) : super(context) {
        init(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(
        context,
        attrs
    ) {
        init(context)
    }

    private fun init(context: Context) {
        ctx = context
        // Set before inflating so the pill sizes to its content unless it is given other params.
        setLayoutParams(FrameLayout.LayoutParams(
            LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT))
        inflate(context, R.layout.pills_view, this)
        // viewHolder exists only after this line, so setData and setListener must not run before
        // construction completes.
        viewHolder = ViewHolder(this)
    }

    fun setData(genre: Genre) {
        viewHolder.textView.setText(genre.name)
        // Selected pills always show the check icon and the selected background, whatever the
        // genre's own icon is.
        if(genre.isSelected) {
            viewHolder.iconView.setImageResource(R.drawable.ic_checked_circle_yellow)
            viewHolder.iconView.visibility = View.VISIBLE
            viewHolder.backgroundLayout.setBackgroundResource(R.drawable.pills_gradient_bg_selected)
        } else {
            // Unselected pills hide the icon slot when icon is null or empty; otherwise the image
            // loaded is compImage.
            if(genre.icon.isNullOrEmpty()) {
                viewHolder.iconView.visibility = View.GONE
            } else {
                ImageLoader.loadImage(
                    viewHolder.iconView,
                    genre.compImage
                )
                viewHolder.iconView.visibility = View.VISIBLE
            }
            viewHolder.backgroundLayout.setBackgroundResource(R.drawable.pills_gradient_bg)
        }
        // The click flips isSelected and hands the genre to EventBus.getDefault().l. The pill does not restyle
        // itself, so setData must run again to show the new state.
        viewHolder.backgroundLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                genre.isSelected = genre.isSelected.not()
                EventBus.getDefault().post(genre)
            }
        })
    }

    /**
     * This and setData both set the click listener of the same layout, so whichever runs last
     * decides what a click does.
     */
    fun setListener(runnable: Runnable) {
        viewHolder.backgroundLayout.setOnClickListener(object: View.OnClickListener {
            override fun onClick(view: View) {
                runnable.run()
            }
        })
    }

    /**
     * Looks up the three child views once in the inflated pills_view layout and is used here only
     * to hold those references.
     */
    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.pillText)
        val iconView: ImageView = view.findViewById(R.id.pillIcon)
        val backgroundLayout: LinearLayout = view.findViewById(R.id.layoutBg)
    }

}
