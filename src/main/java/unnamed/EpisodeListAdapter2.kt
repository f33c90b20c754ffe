/*
 * Shows a list of episodes in a RecyclerView, with an optional "view more" row. How each row is
 * bound and how its clicks are handled depends on pageType. Rows are bound through one reused
 * EpisodeView or ViewMoreView instance, whose viewHolder is swapped to the holder being bound. The
 * companion's click handlers read the adapter's dataSet, pageType, channel and extraData to do one
 * of several things: ask the user to log in, open a content sheet, toggle play and pause, build a
 * playback queue, or queue a single item. They then log analytics and notify the callback.
 */
package unnamed

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import noice.app.views.EpisodeView
import unnamed.Utils.filterQueueList
import unnamed.Utils.findAppCompatActivity
import unnamed.Utils.getPlayerHost
import unnamed.Utils.showSnackbar
import unnamed.Utils.unwrap

/**
 * Every read of dataSet casts its entry to Content?, so the list passed to LoadMoreAdapter must
 * hold only Content objects or nulls.
 */
class EpisodeListAdapter2(
    recyclerView: RecyclerView,
    var dataList: ArrayList<Any?>,
    val callback: SelectionListener<Pair<Content, String>>?,
    val pageType: String,
    var channel: Channel?,
    var extraData: ExtraData? = null,
    var sourceName: String? = "",
    onLoadMoreListener: OnLoadMoreListener?
) : LoadMoreAdapter(recyclerView, dataList, onLoadMoreListener) {

    // Playlists do not ask for login on VIP content
    private val loginTag = if (pageType == "PLAY_LIST_PAGE")
        ""
    else
        "login-on-vip-content-catalog"

    /**
     * Holds the view created most recently. onBindItemViewHolder points its viewHolder at
     * whichever holder it is binding, so one instance serves every row. Reading it before any view
     * has been created throws UninitializedPropertyAccessException.
     */
    lateinit var episodeView: EpisodeView
    lateinit var episodeViewMoreView: ViewMoreView

    /**
     * Only a Content whose id is "viewMoreButton" gets type 2. Null entries and all other content
     * get type 1, because a null content makes content?.id null.
     */
    override fun getDataViewType(position: Int): Int {
        val content = dataSet[position] as Content?
        return if (content?.id == "viewMoreButton") 2 else 1
    }

    /**
     * The EpisodeView takes extraData when it is created. Changing the adapter's extraData later
     * does not update views that already exist.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return if (viewType == 2) {
            episodeViewMoreView = ViewMoreView(parent.context)
            episodeViewMoreView.viewHolder
        } else {
            episodeView = EpisodeView(parent.context, callback)
            episodeView.extraData = extraData
            episodeView.viewHolder
        }
    }

    /**
     * The holder's class decides the branch. For episode rows, pageType picks the binding call:
     * playlist, audio book, or published content for any other page type. A null item skips
     * binding but still gets its click listeners.
     */
    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is ViewMoreView.ViewMoreViewHolder) {
            episodeViewMoreView.viewHolder = holder
            val content = dataSet[position] as Content?
            if (content != null) {
                episodeViewMoreView.bind(channel, extraData)
            }
        } else if (holder is EpisodeView.EpisodeViewHolder) {
            episodeView.viewHolder = holder
            if (pageType == "PLAY_LIST_PAGE") {
                val content = dataSet[position] as Content?
                if (content != null) {
                    episodeView.bindPlaylistContent(content, "playlist")
                }
            } else if (pageType == "AUDIO_BOOK_PAGE") {
                val content = dataSet[position] as Content?
                if (content != null) {
                    episodeView.bindPlayableContent(content, channel)
                }
            } else {
                val content = dataSet[position] as Content?
                if (content != null) {
                    episodeView.bindPublishedContent(content, channel)
                }
            }
            // Each listener captures the position from bind time, and the handler reads dataSet at
            // that index when the click happens.
            episodeView.viewHolder.priceLayout.setOnClickListener { onVipClick(this, position, it) }
            episodeView.viewHolder.playButtonLayout.setOnClickListener {
                onEpisodeClick(this, position, it)
            }
            episodeView.viewHolder.queueIcon.setOnClickListener(
                ClickListenerWrapper({
                    queueContent(holder, this@EpisodeListAdapter2, position)
                }, true)
            )

        }
    }

    companion object {
        /**
         * compareValues puts a null contentNumber before any non-null one.
         */
        private class ContentNumberComparator : Comparator<Any?> {
            override fun compare(o1: Any?, o2: Any?): Int {
                return compareValues((o1 as Content?)?.contentNumber, (o2 as Content?)?.contentNumber)
            }
        }

        /**
         * A logged-out user gets the login dialog keyed by loginTag, which is empty on playlist
         * pages. A logged-in user gets a content sheet for the item. Nothing happens if the
         * context has no AppCompatActivity.
         */
        private fun onVipClick(
            adapter: EpisodeListAdapter2,
            position: Int,
            view: View
        ) {
            if (!PrefUtils.isLoggedIn()) {
                val data = ExperimentUtils.getLoginDialogData(adapter.loginTag)
                view.context?.getPlayerHost()?.showLoginDialog(loginDialogData = data)
            } else {
                view.context.findAppCompatActivity()?.supportFragmentManager?.let {
                    Navigator.createContentSheet(
                            it,
                            adapter.dataSet.get(position) as Content?,
                            adapter.pageType
                        )
                }

            }
        }

        /**
         * Returns early in two cases: the item is null, or canPlayOrShowAdNotice refuses. If
         * extraData.source is null or empty, the source falls back to sourceName.toString(), which
         * gives "null" when sourceName is null.
         */
        private fun onEpisodeClick(adapter: EpisodeListAdapter2, position: Int, view: View) {
            val content = adapter.dataSet.get(position) as Content?
            with(view.context) {
                if (content != null) {
                    // The unwrapped context is cast directly to AppCompatActivity, so any other
                    // context throws ClassCastException.
                    val sourceName = (unwrap() as AppCompatActivity).supportFragmentManager
                    val source = adapter.extraData?.source.takeIf { !it.isNullOrEmpty() }
                        ?: adapter.sourceName.toString()
                    if (!Navigator.canPlayOrShowAdNotice(
                            this,
                            sourceName,
                            content,
                            source,
                            adapter.loginTag
                        )
                    )
                        return@onEpisodeClick
                } else
                    return@onEpisodeClick
                // When the clicked item is already the current playback, there are three outcomes.
                // If the player is playing, it pauses. If it is not playing and playingFromWhere
                // matches this pageType, it resumes. Otherwise the code falls through and builds a
                // new queue.
                if (PlaybackState.playbackId == content.id) {
                    val player = getPlayerHost()

                    if (player?.isPlaying() == true) {
                        val playerFragment = PlaybackQueue.PlaybackQueueBuilder()
                        playerFragment.playOrPause(this, false)
                        return@onEpisodeClick
                    } else if (PlaybackState.playingFromWhere == adapter.pageType) {
                        val playerFragment = PlaybackQueue.PlaybackQueueBuilder()
                        playerFragment.playOrPause(this, true)
                        return@onEpisodeClick
                    }
                }
                // Playlists queue the items from the clicked row to the end. If filtering leaves
                // that list empty, the click does nothing. Other pages sort the whole list by
                // contentNumber and keep entries whose number is at least the clicked one's, with
                // null counting as 0. For example, numbers 3, 1, 2 with 2 clicked give the queue
                // 2, 3.
                val contentList = if (adapter.pageType == "PLAY_LIST_PAGE") {
                    val oldList = ArrayList(adapter.dataSet.subList(position, adapter.dataSet.size))
                    val list = filterQueueList(oldList)
                    list.filterNotNull().takeIf { !it.isEmpty() } ?: return@onEpisodeClick
                } else {
                    adapter.dataSet.sortedWith(ContentNumberComparator()).filter {
                        ((it as Content?)?.contentNumber ?: 0) >= (content.contentNumber ?: 0)
                    }.filterNotNull().let { filterQueueList(it) }.toMutableList()
                }
                // Only non-playlist queues allow skipping to the next item. Only non-playlist
                // clicks mark the content as playing and redraw its row.
                if (adapter.pageType == "PLAY_LIST_PAGE") {
                    val list = PlaybackQueue.PlaybackQueueBuilder()
                    list.setContents(contentList.map { it as Content }).setChannel(adapter.channel)
                        .setPageSource("playlist").trackSource(adapter.channel?.title ?: "")
                        .setExtraData(adapter.extraData).playMedia(this)
                } else {
                    val list = PlaybackQueue.PlaybackQueueBuilder()
                    list.setContents(contentList.map { it as Content })
                        .setChannel(adapter.channel)
                        .setPageSource("episode_page")
                        .trackSource(adapter.channel?.title ?: "")
                        .setExtraData(adapter.extraData)
                        .setCanSkipNext(true)
                        .playMedia(this)
                    content.isPlaying = true
                    adapter.notifyItemChanged(position)
                }
                // The vertical comes from the catalog type, or from catalogType when there is no
                // catalog.
                val vertical = content.catalog?.type ?: content.catalogType.orEmpty()
                AnalyticsLogger.logPlaybackEndEvent(
                    vertical,
                    content.id.orEmpty(),
                    content.id, "content_queued_auto", adapter.pageType, (content.meta?.timeElapsed ?: 0L).toString(),
                    (content.duration ?: 0L).toString(), "",
                    content.catalog?.title.orEmpty(), content.title.orEmpty()
                )
                // Records this page and channel as the playback source, after the queue has
                // started.
                PlaybackState.setPlaybackSource(adapter.pageType, adapter.channel?.id.orEmpty(), "content_list")
                // The callback receives the clicked content paired with an empty string, and the
                // code 158.
                adapter.callback?.onItemClicked(Pair(content, ""), 158)
            }

        }

        /**
         * Adds one item to the queue without starting a new queue from the list. Without a network
         * connection it shows a snackbar and stops before reading the item. A null item is
         * ignored.
         */
        fun queueContent(holder: RecyclerView.ViewHolder, adapter: EpisodeListAdapter2, position: Int) {
                val context = holder.itemView.context
                val unwrappedContext = context.unwrap()
                if (!NetworkUtils.isNetworkAvailable(unwrappedContext)) {
                    unwrappedContext.showSnackbar(unwrappedContext.getString(R.string.this_action_requires_internet))
                    return
                }
                val content = adapter.dataSet.get(position) as Content?
                if (content == null) {
                    return
                }
                // The page source is "playlist" on playlist pages and "episode_page" everywhere
                // else.
                if (adapter.pageType=="PLAY_LIST_PAGE"){
                    PlaybackQueue.PlaybackQueueBuilder().setContents(listOf(content)).setPageSource("playlist").playManual(unwrappedContext)

                }else{
                    PlaybackQueue.PlaybackQueueBuilder().setContents(listOf(content)).setPageSource("episode_page").playManual(unwrappedContext)

                }

                // Here the vertical has no fallback and becomes empty when there is no catalog.
                // The bundle event below falls back to entitySubType instead.
                AnalyticsLogger.logPlaybackEndEvent(
                    content.catalog?.type.orEmpty(),
                    content.id.orEmpty(),
                    content.id, "content_queued_auto", adapter.pageType, (content.meta?.timeElapsed ?: 0L).toString(),
                    (content.duration ?: 0L).toString(), "",
                    content.catalog?.title.orEmpty(), content.title.orEmpty()
                )
                EventTracker.trackBundleEvent(
                    context, "content queued", Bundle().apply {
                        putString("vertical", content.catalog?.type ?: content.entitySubType.orEmpty())
                        putString("catalog title", content.catalog?.title.orEmpty())
                        putString("content title", content.title.orEmpty())
                        putString("catalog id", content.catalog?.id.orEmpty())
                        putString("content id", content.id.orEmpty())
                        putString("content duration", (content.duration ?: 0L).toString())
                        // The catalog type is interpolated directly, so a missing catalog produces
                        // "null_page".
                        putString("source", "${content.catalog?.type}_page")
                        // Genre names become a string list. Missing names become empty strings,
                        // and a null genres list gives an empty list.
                        putStringArrayList(
                            "genre", ArrayList(content.genres?.map { it.name.orEmpty() } ?: ArrayList()
                            )
                        )
                        putString("catalog source", content.source.orEmpty())
                    }

                )

            }
        }

}
