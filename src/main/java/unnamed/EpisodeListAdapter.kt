/*
 * Shows a channel's episode list in a load-more RecyclerView, rendering items whose id is "1000"
 * as headings and all others as episode rows. Binding wires each row's price, play and queue
 * controls to companion functions that take the adapter and the bound position. Play builds a
 * playback queue from the clicked episode onward in contentNumber order, unless that episode is
 * already the current playback, in which case it toggles it. After building the queue it logs
 * analytics and records the playback source. The heading and episode view wrappers are shared
 * fields: onCreateItemViewHolder replaces them, and onBindItemViewHolder repoints them at each
 * holder.
 */
package unnamed

import android.view.View
import unnamed.PlaybackQueue.PlaybackQueueBuilder
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import noice.app.views.EpisodeView

class EpisodeListAdapter(
    recyclerView: RecyclerView,
    loadMoreListener: OnLoadMoreListener?,
    dataSet: ArrayList<Any?>,
    private val listener: SelectionListener<Pair<Content, String>>?,
    private val pageSource: String,
    private var channel: Channel?,
    private val extraData: ExtraData?
) : LoadMoreAdapter(recyclerView, dataSet, loadMoreListener) {
    /**
     * Each wrapper holds the view it last created, and binding repoints it at the holder being
     * bound before setting data. Both are lateinit, so onCreateItemViewHolder must have made one
     * of the matching type before any bind uses it.
     */
    private lateinit var episodeView: EpisodeView
    private lateinit var semuaHeadingView: HeadingView

    fun getItems(): ArrayList<Any?> {
        return dataSet
    }

    /**
     * An item whose id is "1000" gets view type 1000 (heading). Every other item, including a null
     * one, gets 1001 (episode row).
     */
    override fun getDataViewType(position: Int): Int {
        return if ((dataSet[position] as Content?)?.id == "1000") {
            "1000".toInt()
        } else {
            "1001".toInt()
        }
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is HeadingView.HeadingViewHolder) {
            semuaHeadingView.setViewHolder(holder)
            val title: String
            // A null item or a null title shows an empty heading.
            val content = dataSet[position] as Content?
            title = content?.title ?: ""
            semuaHeadingView.setData(title)
        } else {
            episodeView.viewHolder = holder as EpisodeView.EpisodeViewHolder
            // Stamps the channel type onto the item before binding it. With a null channel this
            // sets entitySubType to null.
            if (dataSet[position] as Content? != null) {
                (dataSet[position] as Content?)!!.entitySubType = channel?.type
            }
            episodeView.bindPublishedContent(dataSet[position]!! as Content, channel)
            // These listeners capture the bound position and read dataSet at that index only when
            // clicked.
            episodeView.viewHolder.priceLayout.setOnClickListener { v ->
                onContentClick(
                    this@EpisodeListAdapter,
                    position,
                    v
                )
            }
            episodeView.viewHolder.playButtonLayout.setOnClickListener { v ->
                onPlayClick(
                    this@EpisodeListAdapter,
                    position,
                    v
                )
            }
            episodeView.viewHolder.queueIcon.setOnClickListener(
                ClickListenerWrapper({ queueContent(this@EpisodeListAdapter, position, holder) }, true)
            )
        }
    }

    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // View type 1000 creates a heading. Any other type, such as 1001, creates an episode view
        // carrying the selection listener and extraData.
        return if (viewType == "1000".toInt()) {
            semuaHeadingView = HeadingView(context)
            semuaHeadingView.viewHolder
        } else {
            episodeView = EpisodeView(context, listener)
            episodeView.extraData = extraData
            episodeView.viewHolder
        }
    }

    /**
     * Orders items by contentNumber. compareValues places null items and null numbers before any
     * number.
     */
    class ContentNumberComparator : Comparator<Any?> {
        override fun compare(object1: Any?, object2: Any?): Int {
            return compareValues(
                (object1 as Content?)?.contentNumber,
                (object2 as Content?)?.contentNumber
            )
        }
    }

    companion object {
        /**
         * Does nothing for a null item. A logged-out user gets the login dialog built for
         * "login-on-vip-content-catalog", while a logged-in user gets the content sheet for the
         * item, tagged with pageSource.
         */
        fun onContentClick(adapter: EpisodeListAdapter, position: Int, view: View) {
            val content = adapter.dataSet[position] as Content? ?: return
            if (!PrefUtils.isLoggedIn()) {
                val data =
                    ExperimentUtils.getLoginDialogData("login-on-vip-content-catalog")
                val context = view.context
                if (context != null) {
                    val activity = AppUtils.getHostActivity(context)
                    if (activity != null) {
                        activity.showLoginDialog(loginDialogData = data)
                    }
                }
            } else {
                val context = view.context
                val activity = AppUtils.findAppCompatActivity(context)
                if (activity != null) {
                    val fm = activity.supportFragmentManager
                    if (fm != null) {
                        Navigator.createContentSheet(fm, content, adapter.pageSource)
                    }
                }
            }
        }

        /**
         * Does nothing without a context or activity. While PlaybackState.isPaused, it only shows
         * a message and returns.
         */
        fun onPlayClick(adapter: EpisodeListAdapter, position: Int, view: View) {
            val context = view.context ?: return
            val activity = Utils.getActivityContext(context)
            if (activity != null) {
                if (PlaybackState.isPaused) {
                    val msg = activity.getString(R.string.playback_will_resume_after_ad)
                    AppUtils.showMessage(activity, msg)
                    return
                }
                // When the clicked item is the current playback, it calls playOrPause with false
                // if the host is playing, or with true if playback started from this pageSource,
                // and stops there in both cases. Otherwise it falls through and builds a new
                // queue.
                if (PlaybackState.playbackId == (adapter.dataSet[position] as Content?)?.id) {
                    val hostActivity = AppUtils.getHostActivity(activity)
                    if (hostActivity != null && hostActivity.isPlaying()) {
                        PlaybackQueueBuilder().playOrPause(activity, false)
                        return
                    } else if (PlaybackState.playingFromWhere == adapter.pageSource) {
                        PlaybackQueueBuilder().playOrPause(activity, true)
                        return
                    }
                }
                // Example: items numbered 3, 1, 2 with 2 clicked sort to 1, 2, 3 and keep 2, 3. A
                // missing number counts as 0.
                val list =
                    adapter.dataSet.sortedWith(ContentNumberComparator())
                // Queue the clicked episode and every episode numbered after it
                val filteredList = list.filter { item ->
                    val itemNumber = (item as Content?)?.contentNumber ?: 0
                    val contentNumber =
                        (adapter.dataSet[position] as Content?)?.contentNumber ?: 0
                    itemNumber >= contentNumber
                }
                val finalList: List<Any?> =
                    AppUtils.filterQueueList(
                            view.context,
                            filteredList
                        ).toList()
                if (finalList.isEmpty()) return
                // Every remaining item is cast to Content here, so the filtered list may hold only
                // Content.
                val builder = PlaybackQueueBuilder()
                    .setContents(finalList.map { it as Content })
                    .setPageSource(adapter.pageSource)
                    .setChannel(adapter.channel)
                builder
                    .trackSource(
                        adapter.channel?.title ?: ""
                    )
                    .setExtraData(adapter.extraData)
                    .setCanSkipNext(true)
                    .playMedia(view.context)
                // Logs the first item of the final queue, substituting empty strings and 0 for
                // missing fields.
                val content = finalList[0] as Content
                AnalyticsLogger.logContentEvent(
                    content.catalog?.type ?: "",
                    content.id ?: "",
                    content.id,
                    "content_queued_auto",
                    adapter.pageSource,
                    (content.meta?.timeElapsed ?: 0L).toString(),
                    (content.duration ?: 0L).toString(),
                    "",
                    content.catalog?.title ?: "",
                    content.title ?: ""
                )
                PlaybackState.setPlaybackSource(
                    adapter.pageSource, adapter.channel?.id ?: "",
                    "content_list"
                )
                // Marks the clicked item as playing and rebinds only its row. Other items'
                // isPlaying flags are left unchanged.
                val cont = adapter.dataSet[position] as Content?
                cont?.isPlaying = true
                adapter.notifyItemChanged(position)
            }
        }

        /**
         * Queues just this one item through playManual, with no channel or extra data, then logs
         * the same event name that onPlayClick uses.
         */
        fun queueContent(adapter: EpisodeListAdapter, position: Int, holder: RecyclerView.ViewHolder) {
            val content = adapter.dataSet[position]!! as Content
            PlaybackQueueBuilder().setContents(
                listOf(
                    content
                )
            ).setPageSource(adapter.pageSource).playManual(holder.itemView.context)
            AnalyticsLogger.logContentEvent(
                content.catalog?.type ?: "", content.id ?: "", content.id,
                "content_queued_auto", adapter.pageSource,
                (content.meta?.timeElapsed ?: 0L).toString(), (content.duration ?: 0L).toString(), "",
                content.catalog?.title ?: "", content.title ?: ""
            )
        }
    }
}
