/*
 * Shows a list of Content items as EpisodeView rows and sends taps on each row's price, play and
 * queue controls to static handlers in the companion object. The page type given at construction
 * decides three things: which bind method runs, the login source used for login prompts, and the
 * page source given to the playback queue. One EpisodeView is kept: each onCreateViewHolder
 * replaces it, and each onBindViewHolder points it at the holder being bound before binding. Play
 * taps pass a gate first, may toggle the current playback, or else build a queue that starts at
 * the tapped item, then log analytics and notify the listener.
 */
package unnamed

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import noice.app.views.EpisodeView

/**
 * extraData and sourceName stay public and mutable; extraData is handed to each new EpisodeView,
 * and it picks the source for the play gate, with sourceName as the fallback.
 */
class EpisodeAdapter2(
    dataList: ArrayList<Content>,
    onItemClickListener: SelectionListener<Pair<Content, String>>?,
    type: String,
    channel: Channel?,
    var extraData: ExtraData?,
    var sourceName: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val dataList: ArrayList<Content>
    private val listener: SelectionListener<Pair<Content, String>>?
    private val type: String
    private var channel: Channel? = null
    /**
     * Only the view from the latest onCreateViewHolder is held here; binding works because
     * onBindViewHolder retargets its viewHolder each time, and using it before any creation
     * throws.
     */
    private lateinit var episodeView: EpisodeView
    private val loginSource: String

    init {
        // Every type except "PLAY_LIST_PAGE" gets the catalog login source; playlist pages get an
        // empty string, which reaches both the login dialog and the play gate.
        this.loginSource =
            if (type != "PLAY_LIST_PAGE") "login-on-vip-content-catalog" else ""
        this.dataList = dataList
        this.listener = onItemClickListener
        this.type = type
        this.channel = channel
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        episodeView = EpisodeView(parent.getContext(), listener)
        // This assigns the current reference, so replacing extraData later affects only views
        // created afterwards.
        episodeView.extraData = extraData
        return episodeView.viewHolder
    }

    public override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder must be an EpisodeViewHolder or the cast throws; this assignment has to come
        // before binding so the shared view draws into this row.
        episodeView.viewHolder = holder as EpisodeView.EpisodeViewHolder
        // "PLAY_LIST_PAGE" binds with a fixed "playlist" tag, "AUDIO_BOOK_PAGE" binds playable
        // content with the channel, and any other type binds published content.
        if (type == "PLAY_LIST_PAGE") {
            episodeView.bindPlaylistContent(dataList[position], "playlist")
        } else if (type == "AUDIO_BOOK_PAGE") {
            episodeView.bindPlayableContent(dataList[position], channel)
        } else {
            episodeView.bindPublishedContent(dataList[position], channel)
        }
        // Each listener captures the position from this bind, so handlers index dataList with that
        // value until the row is bound again.
        episodeView.viewHolder.priceLayout.setOnClickListener(View.OnClickListener { view ->
            onPlayClick(
                this,
                position,
                view
            )
        })
        episodeView.viewHolder.playButtonLayout.setOnClickListener(
            View.OnClickListener { view ->
                onEpisodeClick(
                    this,
                    position,
                    view
                )
            })
        episodeView.viewHolder.queueIcon.setOnClickListener(
            ClickListenerWrapper(
                Runnable { onQueueClick(holder, this, position) },
                true
            )
        )
    }

    // Orders contents by their content number.
    private class ContentNumberComparator : Comparator<Content> {
        /**
         * compareValues ranks null below any number, so contents without a content number sort
         * first.
         */
        override fun compare(o1: Content, o2: Content): Int {
            return compareValues(o1.contentNumber, o2.contentNumber)
        }
    }

    /**
     * No notify is sent; the new channel applies to later binds and to queues built on later taps.
     */
    fun updateChannel(channel: Channel?) {
        this.channel = channel
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    companion object {
        /**
         * Logged-out users get the login dialog through the player host when one is found;
         * logged-in users get a content sheet for the tapped item and page type. A missing
         * context, host, activity or manager ends the tap silently.
         */
        private fun onPlayClick(adapter: EpisodeAdapter2, position: Int, view: View) {
            if (!PrefUtils.isLoggedIn()) {
                val data = ExperimentUtils.getLoginDialogData(adapter.loginSource)
                val context: Context? = view.getContext()
                if (context != null) {
                    val playerHost: PlayerHost? = AppUtils.getPlayerHost(context)
                    if (playerHost != null) playerHost.getPlayerHost().showLoginDialog(
                        loginDialogData = data
                    )
                }
            } else {
                val activity: FragmentActivity? = AppUtils.findAppCompatActivity(view.getContext())
                if (activity != null) {
                    val fragmentManager: FragmentManager? = activity.supportFragmentManager
                    if (fragmentManager != null) Navigator.createContentSheet(
                        fragmentManager,
                        adapter.dataList[position],
                        adapter.type
                    )
                }
            }
        }

        private fun onEpisodeClick(adapter: EpisodeAdapter2, position: Int, view: View) {
            val data: Content = adapter.dataList[position]
            val context: Context = view.getContext()

            // Retrieve FragmentManager
            val fragmentManager: FragmentManager =
                (AppUtils.unwrapContextBase(context) as AppCompatActivity).supportFragmentManager
            val source: String

            // A non-empty extraData source wins; otherwise sourceName is used, and a null
            // sourceName becomes the text "null" through toString.
            if (adapter.extraData?.source?.isNotEmpty() == true) {
                source = adapter.extraData?.source.toString()

            }else {
                source = adapter.sourceName.toString()
            }

            // When the gate refuses, nothing is queued, logged or reported to the listener.
            if (!Navigator.canPlayOrShowAdNotice(context, fragmentManager, data, source, adapter.loginSource)) {
                return
            }

            // Toggle playback when this content is already the current one
            if (PlaybackState.getPlaybackId() == data.id) {
                // While playing, playOrPause gets false; if not playing but the stored origin
                // equals this page type, it gets true. Otherwise the tap falls through and builds
                // a new queue.
                val playerHost: PlayerHost? = AppUtils.getPlayerHost(context)
                if (playerHost != null && playerHost.isPlaying()) {
                    PlaybackQueue.PlaybackQueueBuilder().playOrPause(context, false)
                    return
                }
                if (PlaybackState.getPlayingFromWhere() == adapter.type) {
                    PlaybackQueue.PlaybackQueueBuilder().playOrPause(context, true)
                    return
                }
            }

            // Playlist queues keep list order from the tapped row to the end: with five items and
            // a tap at index 2, items 2 to 4 go to the filter. An empty filtered list ends the tap
            // before logging.
            if (adapter.type == "PLAY_LIST_PAGE") {
                val playbackList = AppUtils.filterQueueList(
                    context,
                    ArrayList<Content>(
                        adapter.dataList.subList(
                            position,
                            adapter.dataList.size
                        )
                    )
                )
                if (playbackList.isEmpty()) {
                    return
                }
                PlaybackQueue.PlaybackQueueBuilder()
                    .setContents(playbackList)
                    .setChannel(adapter.channel)
                    .setPageSource("playlist")
                    .trackSource(adapter.channel?.title ?: "")
                    .setExtraData(adapter.extraData)
                    .playMedia(context)
            } else {
                // Other pages sort by content number and keep items numbered at or above the
                // tapped one, with null counted as 0: a tap on number 3 among 1 to 5 queues 3, 4
                // and 5. This list is not checked for emptiness.
                val sortedList: List<Content> =
                    adapter.dataList.sortedWith(ContentNumberComparator())
                val filteredList = ArrayList<Content>()

                for (content in sortedList) {
                    if ((content.contentNumber ?: 0) >= (data.contentNumber ?: 0)) {
                        filteredList.add(content)
                    }
                }
                val tempList = AppUtils.filterQueueList(context, filteredList)

                PlaybackQueue.PlaybackQueueBuilder()
                    .setContents(tempList)
                    .setChannel(adapter.channel)
                    .setPageSource("episode_page")
                    .trackSource(adapter.channel?.title ?: "")
                    .setExtraData(adapter.extraData)
                    .setCanSkipNext(true)
                    .playMedia(context)

                // Only this branch flags the tapped item as playing and redraws that single row.
                adapter.dataList[position].isPlaying = true
                adapter.notifyItemChanged(position)
            }

            // Log content queued event
            AnalyticsLogger.logPlaybackEndEvent(
                data.catalog?.type ?: (data.catalogType ?: ""),
                data.id ?: "",
                data.id,
                "content_queued_auto",
                adapter.type,
                data.meta?.timeElapsed?.toString() ?: "0",
                data.duration?.toString() ?: "0",
                "",
                data.catalog?.title ?: "",
                data.title ?: "",
                false
            )
            // The playback source records the page type and channel id, or an empty id when there
            // is no channel.
            PlaybackState.setPlaybackSource(adapter.type, adapter.channel?.id ?: "", "content_list")

            // Trigger listener callback
            if (adapter.listener != null) {
                // The listener receives the tapped content paired with an empty string.
                adapter.listener.onItemClicked(Pair(data, ""), 158)
            }
        }

        /**
         * Adds one content item to the queue manually, with the page source chosen by type, after
         * checking connectivity; offline taps show a message and stop. It then logs the queue
         * event and a "content queued" bundle event.
         */
        private fun onQueueClick(
            holder: RecyclerView.ViewHolder,
            adapter: EpisodeAdapter2,
            position: Int
        ) {
            val context: Context = holder.itemView.getContext()
            val activity: Context = AppUtils.unwrapContextBase(context)
            if (!NetworkUtils.isOnline(activity)) {
                AppUtils.showMessage(activity, activity.getString(R.string.this_action_requires_internet))
                return
            }
            val content: Content = adapter.dataList[position]
            if (adapter.type == "PLAY_LIST_PAGE") {
                PlaybackQueue.PlaybackQueueBuilder()
                    .setContents(listOf(content))
                    .setPageSource("playlist")
                    .playManual(activity)
            } else {
                PlaybackQueue.PlaybackQueueBuilder()
                    .setContents(listOf(content))
                    .setPageSource("episode_page")
                    .playManual(activity)
            }
            AnalyticsLogger.logPlaybackEndEvent(
                content.catalog?.type ?: "",
                content.id ?: "",
                content.id,
                "content_queued_auto",
                adapter.type,
                content.meta?.timeElapsed?.toString() ?: "0",
                content.duration?.toString() ?: "0",
                "",
                content.catalog?.title ?: "",
                content.title ?: "",
                false
            )
            val properties: Bundle = Bundle()
            // The vertical falls back from catalog type to entitySubType to an empty string.
            val type: String = content.catalog?.type ?: (content.entitySubType ?: "")
            properties.putString("vertical", type)
            properties.putString(
                "catalog title",
                content.catalog?.title ?: ""
            )
            properties.putString(
                "content title",
                content.title ?: ""
            )
            properties.putString("catalog id", content.catalog?.id ?: "")
            properties.putString("content id", content.id ?: "")
            properties.putString(
                "content duration",
                (content.duration ?: 0L).toString()
            )
            // When the catalog or its type is null, string concatenation yields "null_page".
            properties.putString("source", content.catalog?.type + "_page")
            properties.putStringArrayList(
                "genre",
                ArrayList(content.genres?.map { genre -> genre.name ?: "" } ?: ArrayList())
            )
            properties.putString("catalog source", content.source ?: "")
            AnalyticsEvents.trackBundleEvent(context, "content queued", properties)
        }
    }
}
