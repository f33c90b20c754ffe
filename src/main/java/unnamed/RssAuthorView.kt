/*
 * Builds an author row entirely in code and acts as its own RecyclerView holder. The init block
 * creates the two texts and a ViewHolder over this view, and setData fills the texts through that
 * holder.
 */
package unnamed

import android.content.Context
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

/** One author of an RSS catalog (audio series): name over role, laid out in code. */
class RssAuthorView(context: Context) : LinearLayout(context) {

    val nameText = TextView(context)
    val roleText = TextView(context)

    /**
     * This is assigned at the end of init, so it is set before setData can run.
     */
    lateinit var viewHolder: ViewHolder

    init {
        orientation = VERTICAL
        nameText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
        roleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f)
        addView(nameText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        addView(roleText, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        // RecyclerView layout params let the view be given to a RecyclerView directly as an item.
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        viewHolder = ViewHolder(this)
    }

    class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * The cast ties this holder to RssAuthorView: any other view passed in throws
         * ClassCastException.
         */
        val nameText: TextView = (view as RssAuthorView).nameText
        val roleText: TextView = (view as RssAuthorView).roleText
    }

    fun setData(author: noice.app.modules.radio.model.RssAuthor) {
        viewHolder.nameText.text = author.name
        viewHolder.roleText.text = author.role
        // A role-less author shows just the name.
        viewHolder.roleText.visibility = if (author.role.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
