package unnamed

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Content
import noice.app.views.EpisodeView

/**
 * The rows of the downloads page (DownloadFragment): one EpisodeView per downloaded content, bound
 * as a download row, plus LoadMoreAdapter's "load more" row. [items] is the fragment's own list and
 * stays shared, so the fragment's edits of it show here. Row taps, download and delete clicks go to
 * [downloadHelper]; the play button plays the downloads from that row on, as [pageType].
 * [entityType] is the kind of entity listed ("content"), [source] the page's name; [ownerTypeMap]
 * is not read by the rows.
 */
class DownloadAdapter(
    recyclerView: RecyclerView,
    items: ArrayList<Content?>,
    loadMoreListener: OnLoadMoreListener?,
    private val downloadHelper: EpisodeViewDownloadHelper,
    val entityType: String,
    val pageType: String,
    val source: String,
    val ownerTypeMap: Map<String, String>? = null,
    private val extraData: ExtraData? = null,
) : LoadMoreAdapter(recyclerView, items as ArrayList<Any?>, loadMoreListener) {

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val row = EpisodeView(parent.context, downloadHelper)
        row.extraData = extraData
        return row.viewHolder
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val content = dataSet.getOrNull(position - itemOffset) as? Content ?: return
        val row = holder.itemView as EpisodeView
        row.viewHolder = holder as EpisodeView.EpisodeViewHolder
        row.bindDefaultContent(content, null)
        row.viewHolder.playButtonLayout.setOnClickListener { play(it.context, content) }
    }

    private fun play(ctx: Context, content: Content) {
        // The item already loaded is paused while playing, and resumed when it was started here.
        if (PlaybackState.playbackId == content.id) {
            if (AppUtils.getPlayerHost(ctx)?.isPlaying() == true) {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, false)
                return
            } else if (PlaybackState.playingFromWhere == pageType) {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, true)
                return
            }
        }
        // Downloads play in list order from the tapped row on, as far as the queue has room.
        val index = dataSet.indexOf(content)
        val rest = dataSet.subList(index, dataSet.size).filterIsInstance<Content>()
        val queue = AppUtils.filterQueueList(ctx, rest)
        if (queue.isEmpty()) return
        PlaybackQueue.PlaybackQueueBuilder()
            .setContents(queue)
            .setPageSource(pageType)
            .setExtraData(extraData)
            .playMedia(ctx)
        PlaybackState.setPlaybackSource(pageType, "", "content_list")
    }
}
