package unnamed

import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Channel
import org.greenrobot.eventbus.EventBus

/**
 * The trailing "see all" row under a channel's first episodes (EpisodeListAdapter2's
 * "viewMoreButton" item). A tap opens the channel's full episode page. Like EpisodeView, one
 * instance is shared by the adapter and pointed at the holder being bound.
 */
class ViewMoreView(context: Context) : FrameLayout(context) {

    class ViewMoreViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val textView: TextView = view.findViewById(R.id.viewMoreText)
    }

    lateinit var viewHolder: ViewMoreViewHolder

    init {
        inflate(context, R.layout.view_more_view, this)
        layoutParams = RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        viewHolder = ViewMoreViewHolder(this)
    }

    fun bind(channel: Channel?, extraData: ExtraData?) {
        val count = channel?.meta?.contentCount ?: 0
        viewHolder.textView.text = viewHolder.textView.context.getString(R.string.see_more_count, count.toString())
        // Without a channel there is no page to open.
        viewHolder.itemView.setOnClickListener {
            if (channel != null) {
                EventBus.getDefault().post(
                    OpenIndexEvent(OpenIndexEvent.OPEN_ALL_EPISODE_PAGE, channel, extraData = extraData)
                )
            }
        }
    }
}
