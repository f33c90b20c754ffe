package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R

/**
 * A heading row between episode rows (the season name in EpisodeListAdapter's "Semua" list). Like
 * EpisodeView, one instance is shared by the adapter: it is pointed at the holder being bound
 * before its data is set.
 */
class HeadingView(context: Context) : FrameLayout(context) {

    class HeadingViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val titleView: TextView = view.findViewById(R.id.headingText)
    }

    private var holder: HeadingViewHolder

    val viewHolder: HeadingViewHolder
        get() = holder

    init {
        // The view itself is the holder's item view; it fills the row's width.
        inflate(context, R.layout.season_heading_view, this)
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        holder = HeadingViewHolder(this)
    }

    fun setViewHolder(viewHolder: HeadingViewHolder) {
        holder = viewHolder
    }

    fun setData(title: String) {
        holder.titleView.text = title
    }
}
