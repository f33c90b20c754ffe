package unnamed

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.model.Content
import noice.app.views.EpisodeView
import org.greenrobot.eventbus.EventBus

/**
 * The collection page's horizontal "continue listening" row: one EpisodeView card per content the
 * user has started, with its progress and play state. A card tap opens the content page; its play
 * button plays that content from where it stopped, or toggles it when it is the one loaded.
 * [items] is the fragment's own list; [entityType] is the kind listed ("content") and [title] the
 * section's heading, the page source of its events.
 */
class ContinueListeningAdapter(
    private val items: ArrayList<Content>,
    val entityType: String,
    val title: String
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val rowListener = object : SelectionListener<Pair<Content, String>> {
        override fun onItemClicked(item: Pair<Content, String>, position: Int) {
            // EpisodeView reports a card tap as 155.
            if (position == 155) {
                item.first.id?.let {
                    EventBus.getDefault().post(OpenIndexEvent("OPEN_CONTENT_PAGE", it, "Collection_Page"))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = EpisodeView(parent.context, rowListener)
        // Cards take most of the row's width so the next one peeks in.
        row.viewHolder.itemView.layoutParams = RecyclerView.LayoutParams(
            (parent.width * 0.85f).toInt().takeIf { it > 0 } ?: RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
        return row.viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val row = holder.itemView as EpisodeView
        row.viewHolder = holder as EpisodeView.EpisodeViewHolder
        val content = items[position]
        row.bindPlaylistContent(content, title)
        row.viewHolder.playButtonLayout.setOnClickListener { view ->
            val ctx = view.context
            if (PlaybackState.playbackId == content.id) {
                PlaybackQueue.PlaybackQueueBuilder()
                    .playOrPause(ctx, AppUtils.getPlayerHost(ctx)?.isPlaying() != true)
                return@setOnClickListener
            }
            PlaybackQueue.PlaybackQueueBuilder()
                .setContents(listOf(content))
                .setPageSource("Collection_Page")
                .playMedia(ctx)
            PlaybackState.setPlaybackSource("Collection_Page", content.id.orEmpty(), "continue_listening")
        }
    }

    override fun getItemCount(): Int = items.size
}
