/*
 * Renders one home-screen section in a RecyclerView, where the constructor's segmentType string
 * picks a single kind of segment view for every row. onCreateItemViewHolder builds that segment
 * view, keeps it in the matching lateinit field and returns its view holder. onBindItemViewHolder
 * later points that same stored object at whichever holder is being bound and gives it the row's
 * item from dataSet. Clicks on recently played and new episode rows either post navigation events
 * or start playback. For the livestream type, attaching to a RecyclerView starts collecting live
 * events on the main thread so deleted recordings drop out of the list, and detaching cancels that
 * collection.
 */
package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.exoplayer.BasePlayerActivity
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.event.LiveTrigger.Event
import noice.app.modules.podcast.model.Content
import noice.app.views.LiveSegment
import org.greenrobot.eventbus.EventBus

/**
 * Extends LoadMoreAdapter, which receives the recyclerView, dataSet and load-more listener. Here
 * dataSet is read and changed by position, so its items must match the casts in
 * onBindItemViewHolder: HomeContent for every type except radioPodcast, which expects Content.
 */
class HomeSegmentAdapter2(
    recyclerView: RecyclerView,
    onLoadMoreListener: OnLoadMoreListener?,
    private val segmentType: String,
    dataSet: ArrayList<Any?>,
    private val sectionTitle: String? = "",
    private val context: Context,
    private val extraData: ExtraData?,
    private val listener: NotificationPermissionHelper? = null,
) : LoadMoreAdapter(recyclerView, dataSet, onLoadMoreListener) {

    /**
     * Each of these holds the most recently created segment view for its type, and only the field
     * matching segmentType is ever assigned. Reading one before onCreateItemViewHolder has run for
     * that type throws UninitializedPropertyAccessException.
     */
    private lateinit var recentlyPlayedView: RecentPlaysItemView
    private lateinit var episodeBaruSegment: RecentlyPlayedCard
    private lateinit var artistSegmentView: ArtistSegmentView
    /**
     * Shared by the default, audiobook and fallback branches. The audiobook view differs only in
     * being created with setActive(false) and setCardHighlight(false).
     */
    private lateinit var defaultSegmentView: SegmentView
    private lateinit var radioSegmentView: RadioContentView
    private lateinit var liveSegment: LiveSegment
    private lateinit var radioPodcast: ContentHorizontalSegment
    private lateinit var contentHorizontalSegment: ContentHorizontalSegment

    /**
     * Handle to the live-event collection. It stays null until observeLiveEvents first runs and is
     * kept so that detaching can cancel it.
     */
    private var job: Job? = null

    companion object

    /******************************************** CLICK HANDLERS **********************************/

    private fun onEpisodeBaruClick(position: Int, view: View) {
        // Opens the content page for the tapped item's id; the view argument is not used.
        EventBus.getDefault().post(
            OpenIndexEvent(
                "OPEN_CONTENT_PAGE",
                (dataSet[position] as HomeContent).id.toString(),
                "Podcast_Lihat Semua",
            ),
        )
    }

    private fun onRecentPlayedClick(position: Int, view: View) {
        val utils = AppUtils
        val context = utils.unwrapContextBase(view.context)
        val playbackState = PlaybackState

        // While playback is paused, a tap only shows a message about resuming after the ad and
        // does nothing else.
        if (playbackState.isPaused) {
            utils.showMessage(
                context,
                context.getString(R.string.playback_will_resume_after_ad),
            )
            return
        }

        // Tapping the item that is already loaded toggles it: a playing player is paused (false)
        // and a stopped one is resumed (true). If the unwrapped context is not a
        // BasePlayerActivity, nothing is toggled, yet the method still returns without starting
        // new playback.
        if (playbackState.getPlaybackId() == (dataSet[position] as HomeContent).id) {
            if (context is BasePlayerActivity) {
                if (context.isPlaying()) {
                    PlaybackQueue.PlaybackQueueBuilder().playOrPause(context, false)
                } else {
                    PlaybackQueue.PlaybackQueueBuilder().playOrPause(context, true)
                }
            }
            return
        }

        // Catalog entries are opened as pages rather than played. The type falls back to
        // entitySubType when the catalog or its type is null.
        if ((dataSet[position] as HomeContent).entityType.equals("catalog")) {
            val catalog = (dataSet[position] as HomeContent).catalog
            val type = catalog?.type ?: (dataSet[position] as HomeContent).entitySubType
            Navigator.openEntity(
                (dataSet[position] as HomeContent).id.toString(),
                (dataSet[position] as HomeContent).entityType.toString(),
                type.toString(),
                "index_terakhir_deputar",
                extraData,
            )
        } else {
            // Any other entity becomes a one-item queue, started from the view's context, with
            // skipping to the next item allowed.
            PlaybackQueue.PlaybackQueueBuilder()
                .setHomeContents(
                    mutableListOf((dataSet[position] as HomeContent)),
                )
                .setPageSource("index_terakhir_deputar")
                .trackSource("Recent played")
                .setExtraData(extraData)
                .setStartIndex(20)
                .setCanSkipNext(true)
                .playMedia(view.context)

            // Update item status to playing
            (dataSet[position] as? HomeContent)?.isPlaying = true
            // Marking the row and rebinding only that position lets its view show the playing
            // state without refreshing the whole list.
            notifyItemChanged(position)
        }
    }

    /******************************************** LIFECYCLE METHODS *******************************/

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Only livestream sections listen for live events; other segment types never start a
        // collector.
        super.onAttachedToRecyclerView(recyclerView)
        if (isLivestream) observeLiveEvents()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        // Stops the collector started on attach; a null job means nothing was started.
        job?.cancel()
    }

    override fun onBindItemViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Each branch first points the shared segment view at this holder and then sets data, so
        // the segment view's methods act on the row currently being bound.
        when (segmentType) {
            "episode_baru" -> {
                episodeBaruSegment.viewHolder = holder as RecentlyPlayedCard.ContentViewHolder
                episodeBaruSegment.setData(dataSet[position] as HomeContent)
                // The listener captures the position passed at this bind, so a click reads dataSet
                // at that index.
                episodeBaruSegment.viewHolder.playButton.setOnClickListener { view ->
                    onEpisodeBaruClick(
                        position,
                        view,
                    )
                }
            }

            "recently_played" -> {
                recentlyPlayedView.viewHolder = holder as RecentPlaysItemView.RecentPlaysViewHolder
                recentlyPlayedView.setData(dataSet[position] as HomeContent)
                recentlyPlayedView.viewHolder.actionButton.setOnClickListener { view ->
                    onRecentPlayedClick(
                        position,
                        view,
                    )
                }
            }

            "default" -> {
                defaultSegmentView.viewHolder = holder as SegmentView.SegmentViewHolder
                defaultSegmentView.bind((dataSet[position] as HomeContent), "lihat_semua")
            }

            "content_horizontal" -> {
                contentHorizontalSegment.viewHolder = holder as ContentHorizontalSegment.ViewHolder
                contentHorizontalSegment.setData(dataSet[position] as HomeContent)
            }

            "artist" -> {
                artistSegmentView.viewHolder = holder as ArtistSegmentView.ViewHolder
                artistSegmentView.setData(dataSet[position] as HomeContent)
            }

            "livestream" -> {
                liveSegment.viewHolder = holder as LiveSegment.ViewHolder
                liveSegment.bind(dataSet[position] as HomeContent, "lihat_semua", listener)
            }

            "radio" -> {
                radioSegmentView.viewHolder = holder as RadioContentView.RadioViewHolder
                radioSegmentView.setData(dataSet[position] as HomeContent)
            }

            "radioPodcast" -> {
                radioPodcast.viewHolder = holder as ContentHorizontalSegment.ViewHolder
                radioPodcast.setData(dataSet[position] as Content)
            }

            "audiobook" -> {
                defaultSegmentView.viewHolder = holder as SegmentView.SegmentViewHolder
                defaultSegmentView.bind((dataSet[position] as HomeContent), "lihat_semua")
            }
        }
    }

    /**
     * Creates a new segment view on every call and overwrites the field for this type. viewType is
     * ignored, so every row of the adapter uses the layout chosen by segmentType.
     */
    override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) =
        when (segmentType) {
            "artist" -> {
                artistSegmentView =
                    ArtistSegmentView(
                        parent.context,
                        sectionTitle,
                        "",
                        "Home_For_You_Artist",
                    )
                artistSegmentView.viewHolder
            }

            "recently_played" -> {
                recentlyPlayedView =
                    RecentPlaysItemView(
                        parent.context,
                        sectionTitle,
                        "Lihat Semua",
                        "Lihat_Semua",
                    )
                recentlyPlayedView.extraData = extraData
                recentlyPlayedView.viewHolder
            }

            "livestream" -> {
                liveSegment =
                    LiveSegment(
                        parent.context,
                        sectionTitle,
                        "",
                        "LiveLihatSemua",
                    )
                liveSegment.applyCardSize()
                liveSegment.extraData = extraData
                liveSegment.viewHolder
            }

            "radioPodcast" -> {
                radioPodcast =
                    ContentHorizontalSegment(
                        parent.context,
                        sectionTitle,
                        "",
                        "Lihat Semua",
                    )
                radioPodcast.applyCardSize()
                radioPodcast.setExtraData(extraData)
                radioPodcast.viewHolder
            }

            "episode_baru" -> {
                episodeBaruSegment =
                    RecentlyPlayedCard(
                        parent.context,
                        sectionTitle,
                        "",
                        "Lihat Semua",
                    )
                episodeBaruSegment.applyFullWidthLayout()
                episodeBaruSegment.extraData = extraData
                episodeBaruSegment.viewHolder
            }

            "audiobook" -> {
                defaultSegmentView =
                    SegmentView(parent.context, sectionTitle, "", "Lihat Semua")
                defaultSegmentView.fitWidth()
                defaultSegmentView.setActive(false)
                defaultSegmentView.setCardHighlight(false)
                defaultSegmentView.setExtraData(extraData)
                defaultSegmentView.viewHolder
            }

            "radio" -> {
                radioSegmentView =
                    RadioContentView(
                        parent.context,
                        sectionTitle,
                        "",
                        "Lihat Semua",
                    )
                radioSegmentView.applyCardSize()
                radioSegmentView.setExtraData(extraData)
                radioSegmentView.viewHolder
            }

            "default" -> {
                defaultSegmentView = SegmentView(parent.context, sectionTitle, "", "Lihat Semua")
                defaultSegmentView.fitWidth()
                defaultSegmentView.setActive(true)
                defaultSegmentView.setExtraData(extraData)
                defaultSegmentView.viewHolder
            }

            "content_horizontal" -> {
                contentHorizontalSegment =
                    ContentHorizontalSegment(
                        parent.context,
                        sectionTitle,
                        "",
                        "Lihat Semua",
                    )
                contentHorizontalSegment.applyCardSize()
                contentHorizontalSegment.setExtraData(extraData)
                contentHorizontalSegment.viewHolder
            }

            else -> {
                defaultSegmentView =
                    SegmentView(
                        parent.context,
                        sectionTitle,
                        "",
                        "Lihat Semua",
                    )
                defaultSegmentView.fitWidth()
                defaultSegmentView.setActive(true)
                defaultSegmentView.setExtraData(extraData)
                defaultSegmentView.viewHolder
            }
        }

        /*
         *   LIVE EVENTS
         */

    private fun observeLiveEvents() {
        // Prevents a second collector from starting when the adapter is attached again while the
        // first is still running.
        if (job?.isActive == true) {
            return
        }
        // Collection runs on the main dispatcher, so list changes and notify calls happen on the
        // UI thread. The launched job lasts until it is cancelled on detach.
        job = CoroutineScope(Dispatchers.Main).launch {
            LiveTrigger.eventFlow.collect(LiveEventCollector(this@HomeSegmentAdapter2))
        }
    }

    /**
     * Adapts the live-event flow to this adapter and keeps a reference to it for as long as
     * collection runs.
     */
    private class LiveEventCollector(
        private val adapter: HomeSegmentAdapter2,
    ) : FlowCollector<Event> {

        override suspend fun emit(event: Event) {
            handleEvent(event)
        }

        private suspend fun handleEvent(event: Event) {
            when (event) {
                is Event.RecordingDeleted -> {
                    // A null roomId becomes an empty id. indexOf compares with equals, so finding
                    // the row depends on how HomeContent defines equality for an object built from
                    // only this id.
                    val recordingId = event.roomId ?: ""
                    val position = adapter.dataSet.indexOf(HomeContent(recordingId))
                    // A recording that is not in this section gives -1 and is ignored. Otherwise
                    // the row is removed, and only that single removal is notified.
                    if (position > -1) {
                        adapter.dataSet.removeAt(position)
                        adapter.notifyItemRemoved(position)
                    }
                }
                else -> {}
            }
        }
    }

    /**
     * True only for the livestream segment type; it decides on attach whether the live-event
     * observer starts.
     */
    private val isLivestream: Boolean
        get() = segmentType == "livestream"
}
