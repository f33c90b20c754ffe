package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.podcast.model.Content

/**
 * One day of a radio channel's schedule (DayScheduleFragment): each program as a RadioScheduleView
 * row, in the order given.
 */
class ContentAdapter2(
    private val contents: ArrayList<Content>,
    private val context: Context,
) : RecyclerView.Adapter<RadioScheduleView.ViewHolder>() {

    override fun getItemCount(): Int = contents.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RadioScheduleView.ViewHolder =
        RadioScheduleView(context).viewHolder

    override fun onBindViewHolder(holder: RadioScheduleView.ViewHolder, position: Int) {
        val view = holder.itemView as RadioScheduleView
        view.viewHolder = holder
        view.setData(contents[position])
    }
}
