/*
 * Inflates a comment popup layout into this frame and caches its child views in a ViewHolder,
 * which every setter reaches through. Callers fill the two menu rows and the pin row with text and
 * icons, each text setter also making its row visible, and attach one runnable to the delete card.
 */
package noice.app.views

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import noice.app.R

class PopupCommentMenu(context: Context) : FrameLayout(context) {
    var viewHolder: ViewHolder? = null

    init {
        inflateLayout(context)
    }


    fun inflateLayout(context: Context) {
        layoutParams = LayoutParams(-1, -2)
        inflate(context, R.layout.popup_comment_menu, this)
        // Created right after inflating, so the lookups find the inflated children; until it is
        // set, each setter's null-checked call does nothing.
        viewHolder = ViewHolder(this)
    }

    /**
     * Pin row visibility follows whichever of this and setPinCommentText was called last.
     */
    fun hidePinComment(){
        viewHolder?.pinComment?.visibility = GONE
    }

    fun setClickListener(runnable: Runnable) {
        viewHolder?.deleteView?.setOnClickListener { runnable.run() }
    }

    fun setMenuItemText(text: String) {
        viewHolder?.firstMenu?.visibility = VISIBLE
        viewHolder?.firstMenuText?.text = text
    }
    fun setSecMenuItemText(text: String) {
        viewHolder?.secMenuText?.text = text
        viewHolder?.secMenu?.visibility = VISIBLE
    }

    fun setPinCommentText(text: String) {
        viewHolder?.pinComment?.visibility = VISIBLE
        viewHolder?.pinText?.text = text
    }


    fun setFirstMenuImage(i: Int) {
        viewHolder?.firstMenuImage?.setImageResource(i)
    }

    fun setSecMenuImage(i: Int) {
        viewHolder?.secMenuImage?.setImageResource(i)
    }

    /**
     * Each lookup is asserted non-null, so a layout missing any of these ids throws when the
     * holder is built.
     */
    inner class ViewHolder(view: View) {
        val deleteView = view.findViewById<CardView>(R.id.deleteView)!!
        val pinComment = view.findViewById<LinearLayout>(R.id.pinComment)!!
        val pinText = view.findViewById<TextView>(R.id.pinText)!!
        val firstMenu = view.findViewById<LinearLayout>(R.id.firstMenu)!!
        val secMenu = view.findViewById<LinearLayout>(R.id.secMenu)!!
        val firstMenuText = view.findViewById<TextView>(R.id.rbFirst)!!
        val firstMenuImage = view.findViewById<ImageView>(R.id.imgFirst)!!
        val secMenuText = view.findViewById<TextView>(R.id.rbSecond)!!
        val secMenuImage = view.findViewById<ImageView>(R.id.imgSec)!!
    }
}
