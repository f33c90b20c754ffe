/*
 * Shows one home-screen segment's HomeContent items in a RecyclerView, building one card view per
 * item from the segment type given at construction and binding each item by checking which view
 * holder class it got. While attached to a RecyclerView, it keeps item state in step with outside
 * events: player events update playing and loader flags, an EventBus message re-sorts clip items
 * by played state, a live-trigger flow removes deleted recordings, and a view-model callback
 * refreshes live participant counts. onAttachedToRecyclerView starts these observers and
 * onDetachedFromRecyclerView stops them. Click handlers on recently played and highlight cards
 * either toggle the current playback, open a catalog entity or start a new playback queue.
 */
package unnamed

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.R
import noice.app.model.ExtraData
import noice.app.model.eventbus.EventMessage
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.media.model.Community
import noice.app.player.models.PlayerEvent
import noice.app.views.LiveSegment
import noice.app.views.homesegmentviews.ClipHorizontalSegment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The segment type picks the card built in onCreateViewHolder and which observers start on attach;
 * segmentIndex is passed on one-based in every ExtraData, so index 0 is sent as 1.
 */
class HomeSegmentAdapter(
    private val segmentId: String,
    private val type: String,
    private val segmentTitle: String?,
    private val pageSource: String,
    private val orientation: String,
    private val previousScreen: String,
    private val segmentIndex: Int,
    private val listener: PermissionRequester?,
    private val pageTitle: String?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The adapter owns this list; setDataList copies into it, so later changes to the caller's
     * list are not seen here, and every position used by bind and click handlers indexes it.
     */
    private val dataList: ArrayList<HomeContent> = ArrayList()
    /**
     * Collects player events only for types where hasAutoRefresh is true; it is cancelled and
     * cleared on detach.
     */
    private var playerEventJob: Job? = null
    /**
     * Collects LiveTrigger events for types where hasLiveUpdates is true; observeLiveTriggers
     * checks that it is still active so that a second attach adds no second collector.
     */
    private var liveTriggerJob: Job? = null

    /**
     * Runs in two passes. The first clears the flags of any other item still shown as playing or
     * loading. The second applies the event to the item whose id matches it, then redraws the
     * changed rows.
     */
    private fun updatePlayingState(playerEvent: PlayerEvent) {
        // An item is stale when it is flagged but is not the event's media: "content" items are
        // compared with the event id and "catalog" items with its catalogId; items of any other
        // entityType are never cleared here.
        val playing: List<HomeContent> = dataList.asSequence()
            .filter { content: HomeContent ->
                (content.isPlaying == true || content.showLoader) &&
                      ((content.entityType == "content" && content.id != playerEvent.exoData?.id)
                                || (content.entityType == "catalog" && content.id != playerEvent.exoData?.catalogId))
            }
            .toList()

        // Both flags are reset, so the row redraws without the equalizer or loader state.
        for (content in playing) {
            content.isPlaying = false
            content.showLoader = false
            val index = dataList.indexOf(content)
            if (index != -1) {
                notifyItemChanged(index)
            }
        }

        // Matches either the content id or the catalog id, so a catalog card lights up while one
        // of its episodes plays; only the first match is updated.
        val index = dataList.indexOfFirst { item -> item.id == playerEvent.exoData?.id || item.id == playerEvent.exoData?.catalogId }
        if (index != -1) {
            val content = dataList[index]
            // For "PLAY_SHOW_LOADER" both flags become true; for "PAUSE_END_LOADER" both become
            // false and the saved progress is refreshed.
            if ("PLAY_SHOW_LOADER" == playerEvent.event || "PAUSE_END_LOADER" == playerEvent.event) {
                content.isPlaying = "PLAY_SHOW_LOADER" == playerEvent.event
                content.showLoader = "PLAY_SHOW_LOADER" == playerEvent.event
                if ("PAUSE_END_LOADER" == playerEvent.event) {
                    // The position arrives in milliseconds and is stored in seconds through
                    // AppUtils.toSeconds, e.g. 90000 ms is stored as 90; when meta is null,
                    // nothing is stored.
                    if (playerEvent.currentContentPositionMs != null) {
                        content.meta?.timeElapsed = AppUtils.toSeconds(playerEvent.currentContentPositionMs!!).toLong()
                    }
                }
            } else if ("SHOW_LOADER" == playerEvent.event || "END_LOADER" == playerEvent.event) {
                content.showLoader = "SHOW_LOADER" == playerEvent.event
            }

            // The row is redrawn for every matched item, even when the event name matched none of
            // the branches above.
            val indexOfChild = dataList.indexOf(content)
            if (indexOfChild != -1) {
                notifyItemChanged(indexOfChild)
            }
        }
    }

    /**
     * Removes a recording's card when a RecordingDeleted event arrives; every other LiveTrigger
     * event is ignored.
     */
    private fun observeLiveTriggers() {
        if (liveTriggerJob?.isActive == true) {
            return
        }
        // The scope is not tied to any lifecycle, so this job keeps collecting until
        // onDetachedFromRecyclerView cancels it.
        liveTriggerJob = CoroutineScope(Dispatchers.Main).launch {
            LiveTrigger.eventFlow
                .collect { event ->
                    when (event) {
                        is LiveTrigger.Event.RecordingDeleted -> {
                            val streamId = event.roomId
                            (streamId ?: "")
                                .let {
                                    // A HomeContent is built from the room id only to look it up
                                    // through indexOf, so the match depends on how HomeContent
                                    // defines equality.
                                    HomeContent(it).let {
                                        val index = dataList.indexOf(it)
                                        // Only the first equal item is removed, and the removal is
                                        // reported with notifyItemRemoved so that later rows shift
                                        // without a full rebind.
                                        if (index > -1) {
                                            dataList.removeAt(index)
                                            notifyItemRemoved(index)
                                        }
                                    }
                                }
                        }
                        else -> {}
                    }
                }
        }
    }

    /**
     * Handles a tap on a recently played card. If the card is already the current playback from
     * this section, it toggles play and pause; otherwise it opens a catalog or starts the item.
     */
    private fun onRecentlyPlayedClick(position: Int, view: View) {
        // While PlaybackState reports a pause, taps only show the resume-after-ad message and
        // change nothing.
        if (PlaybackState.isPaused()) {
            AppUtils.showToast(view.context, view.context.getString(R.string.playback_will_resume_after_ad))
            return
        }
        val content = dataList[position]
        // Both the playback source and the playback id must match; the same item started from
        // another section falls through and starts anew from here.
        if (PlaybackState.playingFromWhere == "RECENTLY_PLAYED" &&
            PlaybackState.getPlaybackId() == dataList[position].id
        ) {
            val player = AppUtils.getPlayerController(view.context)
            // With no player controller available, the tap asks to play rather than pause.
            if (player != null && player.isPlaying()) {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(view.context, false)
            } else {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(view.context, true)
            }
        } else {
            // segmentIndex 2 becomes position 3 in the tracking data.
            val extraData = ExtraData(segmentId, pageSource, segmentIndex + 1)
            // Catalog items are opened as an entity page rather than played; the subtype comes
            // from the catalog first and falls back to entitySubType.
            if (dataList[position].entityType == "catalog") {
                val entitySubType = content.catalog?.type ?: content.entitySubType
                Navigator.openEntity(
                    "${content.id}",
                    "${content.entityType}",
                    entitySubType.toString(),
                    "Home_$previousScreen",
                    extraData
                )
            } else {
                // The queue holds only the tapped item, unlike the highlight handler, which queues
                // the rest of the list.
                PlaybackQueue.PlaybackQueueBuilder()
                    .setHomeContents(mutableListOf(content))
                    .setPageSource(pageSource)
                    .trackSource("Lanjut dengerin")
                    .setExtraData(extraData)
                    .setStartIndex(20)
                    .setCanSkipNext(true)
                    .playMedia(view.context)
                // Marks the source so that a later tap on the same card is seen as a toggle by the
                // check above.
                PlaybackState.setPlaybackSource("RECENTLY_PLAYED", "RECENTLY_PLAYED")

                // Sets the playing and loader flags at once so the row shows feedback;
                // updatePlayingState corrects them when player events arrive.
                dataList[position].isPlaying = true
                dataList[position].showLoader = true
                notifyItemChanged(position)
            }
        }
    }

    /**
     * The stop control only pauses, and only when this card is the current playback and the player
     * is playing; otherwise it does nothing.
     */
    private fun onRecentlyPlayedStopClick(position: Int, v: View) {
        if (PlaybackState.isPaused()) {
            AppUtils.showToast(v.context, v.context.getString(R.string.playback_will_resume_after_ad))
            return
        }
        if (PlaybackState.getPlaybackId() == dataList[position].id) {
            val player = AppUtils.getPlayerController(v.context)
            if (player != null && player.isPlaying()) {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(v.context, false)
            }
        }
    }

    /**
     * Handles a tap on a highlight card. The current item toggles play and pause; a catalog opens
     * its entity page; anything else is queued with every item after it.
     */
    private fun onHighlightClick(position: Int, view: View) {
        // The unwrapped base context is used for the toast, the player lookup and playback, not
        // the view's own context.
        val context = AppUtils.unwrapContextBase(view.context)
        if (PlaybackState.isPaused()) {
            AppUtils.showToast(context, context.getString(R.string.playback_will_resume_after_ad))
            return
        }
        // Compares only the playback id, with no source check, so the toggle works however the
        // item was started.
        if (PlaybackState.getPlaybackId() == dataList[position].id) {
            val player = AppUtils.getPlayerController(context)
            if (player != null && player.isPlaying()) {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(context, false)
            } else {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(context, true)
            }
            return
        }
        // The candidate queue is the tapped item plus all later items, e.g. tapping position 2 of
        // 5 passes items 2, 3 and 4 to filterQueueList.
        val arrayList: List<HomeContent> = AppUtils.filterQueueList(
            context,
            ArrayList<HomeContent>(dataList.subList(position, dataList.size))
        )
        // The filter runs before the catalog check, so an empty result also stops a catalog item
        // from opening.
        if (arrayList.isEmpty()) return
        val extraData = ExtraData(segmentId, pageSource, segmentIndex + 1)
        val content = dataList[position]
        if (content.entityType == "catalog") {
            val entitySubType = content.catalog?.type ?: content.entitySubType
            Navigator.openEntity(
                "${content.id}",
                "${content.entityType}",
                entitySubType.toString(),
                "Home_$previousScreen",
                extraData
            )
        } else {
            PlaybackQueue.PlaybackQueueBuilder()
                .setHomeContents(arrayList.toMutableList())
                .setPageSource(pageSource)
                .trackSource("Highlighted Content")
                .setExtraData(extraData)
                .setStartIndex(20)
                .setCanSkipNext(true)
                .playMedia(context)
            // Only isPlaying is set here; the loader flag is left to player events.
            dataList[position].isPlaying = true
            notifyItemChanged(position)
        }
    }

    /**
     * Segment types that also need EventBus messages and LiveTrigger events while attached.
     */
    private fun hasLiveUpdates(): Boolean {
        return type == "content_recommendation" || type == "content_clip" || type == "livestream"
    }

    /**
     * Segment types whose cards follow player events to show playing and loading state; it is
     * public so callers can ask the same question.
     */
    fun hasAutoRefresh(): Boolean {
        return type == "recently_played" || type == "content_highlight" || type == "content_recommendation"
                || type == "content_horizontal" || type == "quick_picks"
    }

    /**
     * Starts the observers in a set order: player events first, then EventBus and live triggers
     * for live-update types, and the live-room callback last, once viewModel is set.
     */
    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        observePlayerEvents()
        if (hasLiveUpdates()) {
            // The registration check prevents EventBus from throwing on a second register when the
            // adapter is attached again.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this)
            }
            observeLiveTriggers()
        }
        // The view model is taken from the activity that hosts the RecyclerView, so all adapters
        // in that activity share one LiveRoomViewModel; the cast fails if the unwrapped context is
        // not an AppCompatActivity.
        viewModel = ViewModelProvider(AppUtils.unwrapContextBase(recyclerView.context) as AppCompatActivity).get(LiveRoomViewModel::class.java)

        // The live-room callback is needed only when the list already holds an item with status
        // "live", so the list must be set before attach for counts to update.
        val hasLiveRecord = dataList.firstOrNull { content -> content.status == "live" } != null
        if(type == "livestream" && hasLiveRecord){
            // The callback is set only while no roomListener exists; it replaces any
            // participantCountListener set by another adapter on the shared view model.
            if (viewModel?.roomListener == null) {
                // Keep the participant counts of live rooms up to date
                viewModel?.participantCountListener = { key,it ->
                    val index = dataList.indexOf(HomeContent(key))
                    if (index != -1) {
                        // Creates meta on first use so that the count has somewhere to be stored.
                        if (dataList[index].meta == null) {
                            dataList[index].meta = Community()
                        }
                        // The row is redrawn only when the count actually changes, so repeated
                        // equal counts cost nothing.
                        if (dataList[index].meta?.participantCount != it) {
                            dataList[index].meta?.participantCount = it
                            notifyItemChanged(index)
                        }
                    }
                    else{
                        // Keys that match no item are logged and otherwise ignored.
                        AdsLogger.log(this,"Key:${key}index -1 ")
                    }


                }
            }
        }
    }

    /**
     * Holds the activity-scoped view model once the adapter is attached; it is null before the
     * first attach.
     */
    private var viewModel:LiveRoomViewModel?=null

    /**
     * Undoes onAttachedToRecyclerView: it cancels both jobs, unregisters from EventBus and drops
     * the room listener, so no event reaches this adapter after it leaves the RecyclerView.
     */
    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        playerEventJob?.cancel()
        playerEventJob = null
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        // The room listener is removed whenever the list holds a live item, whatever the segment
        // type.
        val hasLiveRecord = dataList.firstOrNull { content -> content.status == "live" } != null
        if (hasLiveRecord) {
            viewModel?.roomListener?.remove()
            viewModel?.roomListener = null

        }
        liveTriggerJob?.cancel()
        liveTriggerJob = null
    }

    /**
     * Replaces the contents without notifying observers, so rows already on screen are not redrawn
     * by this call alone.
     */
    fun setDataList(dataList: ArrayList<HomeContent>) {
        this.dataList.clear()
        this.dataList.addAll(dataList)
    }

    /**
     * Restarts the player-event collection, cancelling any earlier job first so that only one
     * collector feeds updatePlayingState.
     */
    private fun observePlayerEvents() {
        if (hasAutoRefresh()) {
            playerEventJob?.cancel()
            playerEventJob = CoroutineScope(Dispatchers.Main).launch {
                AppEvents.playerEventBus.collectPlaybackEventChanges {
                    updatePlayingState(it)
                }
            }
        }
    }

    /**
     * Binds by testing the holder's class in turn; the holder class is fixed by the view built for
     * this segment type in onCreateViewHolder, and a holder matching no branch is left unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is RecentlyPlayedCard.ContentViewHolder) {
            val recentlyPlayedCard: RecentlyPlayedCard = holder.itemView as RecentlyPlayedCard
            recentlyPlayedCard.viewHolder = holder
            recentlyPlayedCard.setData(dataList[position])
            // The click lambdas capture the position at bind time and index dataList with it when
            // tapped.
            holder.playButtonLayout.setOnClickListener { clickView: View -> this.onRecentlyPlayedClick(position, clickView) }
            // clicking stop button
            holder.relativeEqualizer.setOnClickListener { clickView: View -> this.onRecentlyPlayedStopClick(position, clickView) }
        } else if (holder is SegmentView.SegmentViewHolder) {
            val segmentView: SegmentView = holder.itemView as SegmentView
            segmentView.viewHolder = holder
            // The personalised type also passes the item's entity type so the shared SegmentView
            // can vary per item.
            if (this.type == "personalised_recommendation") {
                segmentView.setEntityType(dataList[position].entityType)
                segmentView.setViewType("personalised_recommendation")
            } else if (this.type == "top_ranking_podcast") {
                segmentView.setViewType("top_ranking_podcast")
            }
            segmentView.bind(dataList[position], pageSource, position)
        } else if (holder is HorizontalSegmentView.ViewHolder) {
            val horizontalSegmentView: HorizontalSegmentView = holder.itemView as HorizontalSegmentView
            horizontalSegmentView.viewHolder = holder
            horizontalSegmentView.setData(dataList[position])
        } else if (holder is ContentHighlightSegment.ViewHolder) {
            val contentHighlightSegment: ContentHighlightSegment = holder.itemView as ContentHighlightSegment
            contentHighlightSegment.viewHolder = holder
            contentHighlightSegment.setData(dataList[position])
            holder.highlightButton.setOnClickListener { clickView: View -> this.onHighlightClick(position, clickView) }
        } else if (holder is RadioContentView.RadioViewHolder) {
            val radioContentView: RadioContentView = holder.itemView as RadioContentView
            radioContentView.viewHolder = holder
            radioContentView.setData(dataList[position])
        } else if (holder is ArtistSegmentView.ViewHolder) {
            val artistSegmentView: ArtistSegmentView = holder.itemView as ArtistSegmentView
            artistSegmentView.viewHolder = holder
            artistSegmentView.setData(dataList[position])
        } else if (holder is ContentSegmentView.ContentViewHolder) {
            val contentSegmentView: ContentSegmentView = holder.itemView as ContentSegmentView
            contentSegmentView.viewHolder = holder
            contentSegmentView.bindContent(dataList[position], "Home_$previousScreen")
        } else if (holder is ClipHorizontalSegment.ViewHolder) {
            val clipHorizontalSegment: ClipHorizontalSegment = holder.itemView as ClipHorizontalSegment
            clipHorizontalSegment.viewHolder = holder
            clipHorizontalSegment.bindClip(dataList[position],segmentId)
        } else if (holder is LiveSegment.ViewHolder) {
            val liveSegment: LiveSegment = holder.itemView as LiveSegment
            liveSegment.viewHolder = holder
            liveSegment.bind(dataList[position], pageSource, listener)
        } else if (holder is GenreTileView.GenreViewHolder) {
            val genreTileView: GenreTileView = holder.itemView as GenreTileView
            genreTileView.viewHolder = holder
            genreTileView.bindContent(dataList[position], segmentTitle)
        } else if (holder is RecommendationSegment.ViewHolder) {
            val recommendationSegment: RecommendationSegment = holder.itemView as RecommendationSegment
            recommendationSegment.viewHolder = holder
            // Recommendation cards are always bound as highlighted here.
            recommendationSegment.setHighlighted(true)
            recommendationSegment.bind(dataList[position], segmentIndex, previousScreen)
        } else if (holder is HomeContentView.ViewHolder) {
            val homeContentView: HomeContentView = holder.itemView as HomeContentView
            homeContentView.viewHolder = holder
            homeContentView.bindBanner(dataList[position], position)
        } else if (holder is ImageBannerView.ViewHolder) {
            val imageBannerView: ImageBannerView = holder.itemView as ImageBannerView
            imageBannerView.viewHolder = holder
            imageBannerView.bind(dataList[position], pageTitle, type)
        } else if (holder is HomeContentTextView.HomeContentViewHolder) {
            val contentTextView: HomeContentTextView = holder.itemView as HomeContentTextView
            contentTextView.viewHolder = holder
            contentTextView.bindText(dataList[position], pageTitle)
        } else if (holder is VideoView.ViewHolder) {
            val videoView: VideoView = holder.itemView as VideoView
            videoView.viewHolder = holder
            videoView.bind(dataList[position], pageTitle)
        } else if (holder is ContentTileView.ViewHolder) {
            val contentTileView: ContentTileView = holder.itemView as ContentTileView
            contentTileView.viewHolder = holder
            contentTileView.bind(dataList[position], position)
        } else if (holder is ListSegmentView.ViewHolder) {
            val listSegmentView: ListSegmentView = holder.itemView as ListSegmentView
            listSegmentView.viewHolder = holder
            listSegmentView.bind(dataList[position], previousScreen)
        } else if (holder is HomeBannerView.ViewHolder) {
            val homeBannerView: HomeBannerView = holder.itemView as HomeBannerView
            homeBannerView.viewHolder = holder
            homeBannerView.setData(dataList[position])
        }
    }

    /**
     * Uses the hash of the item's id as its id, with 0 for an item with no id, so items with the
     * same id get the same value.
     */
    override fun getItemId(position: Int): Long {
        val hashCode = if (dataList[position].id != null) dataList[position].id
            .hashCode() else 0
        return hashCode.toLong()
    }

    /**
     * The view type argument is not used: every row of one adapter gets the same kind of view,
     * chosen from the segment type, and each branch returns the view holder its view created.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // One ExtraData is built per call and shared by the branches that take it; some branches
        // pass none.
        val extraData = ExtraData(segmentId, pageSource, segmentIndex + 1)
        when (type) {
            "bannerimage" -> {
                val moEngageCardsView: ImageBannerView = ImageBannerView(parent.context)
                moEngageCardsView.setExtraData(extraData)
                return moEngageCardsView.viewHolder
            }

            "content_vertical" -> return ContentSegmentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen").viewHolder
            "collection" -> {
                // Collections on the "ForYou_Page" screen, compared without regard to case, use
                // the banner-style HomeContentView; on every other screen they use genre tiles.
                if (previousScreen.equals("ForYou_Page", ignoreCase = true)) {
                    val homeContentView: HomeContentView = HomeContentView(parent.context, previousScreen)
                    homeContentView.setExtraData(extraData)
                    return homeContentView.viewHolder
                }
                val genreTileView: GenreTileView = GenreTileView(parent.context, pageSource, previousScreen)
                genreTileView.extraData = extraData
                return genreTileView.viewHolder
            }

            "artist" -> return ArtistSegmentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen").viewHolder
            "list_view" -> {
                val listSegmentView: ListSegmentView = ListSegmentView(parent.context, previousScreen)
                listSegmentView.setExtraData(extraData)
                return listSegmentView.viewHolder
            }

            "content_recommendation" -> {
                val recommendationSegment: RecommendationSegment = RecommendationSegment(parent.context)
                recommendationSegment.extraData = extraData
                return recommendationSegment.viewHolder
            }

            "top_ranking_podcast" -> {
                // Same view as "default", except that it is built for the ranking type that
                // onBindViewHolder sets up.
                val darkerSegmentView = SegmentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                darkerSegmentView.setActive(true)
                darkerSegmentView.setExtraData(extraData)
                return darkerSegmentView.viewHolder
            }

            "custom_video_content" -> {
                val videoView: VideoView = VideoView(parent.context)
                videoView.setExtraData(extraData)
                return videoView.viewHolder
            }

            "themepage" -> {
                val homeContentView: HomeContentView = HomeContentView(parent.context, previousScreen)
                homeContentView.setExtraData(extraData)
                return homeContentView.viewHolder
            }

            "genre" -> {
                val genreTileView: GenreTileView = GenreTileView(parent.context, pageSource, previousScreen)
                genreTileView.extraData = extraData
                return genreTileView.viewHolder
            }

            "radio" -> {
                val radioContentView: RadioContentView = RadioContentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                if (orientation == "vertical") {
                    radioContentView.setVerticalLayout()
                    radioContentView.setExtraData(extraData)
                }
                return radioContentView.viewHolder
            }

            "audiobook" -> {
                val segmentView: SegmentView = SegmentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                segmentView.setActive(false)
                segmentView.setCardHighlight(false)
                segmentView.setExtraData(extraData)
                segmentView.applyOrientation(orientation)
                return segmentView.viewHolder
            }

            "recently_played" -> {
                // Built with the unwrapped base context, like the click handler that uses it.
                val recentlyPlayedCard: RecentlyPlayedCard = RecentlyPlayedCard(AppUtils.unwrapContextBase(parent.context), segmentTitle, pageSource, "Home_$previousScreen")
                return recentlyPlayedCard.viewHolder
            }

            "quick_picks" -> {
                val contentTileView: ContentTileView = ContentTileView(parent.context, previousScreen)
                contentTileView.extraData = extraData
                return contentTileView.viewHolder
            }

            "custom_text_content" -> {
                val contentTextView: HomeContentTextView = HomeContentTextView(parent.context)
                contentTextView.setExtraData(extraData)
                return contentTextView.viewHolder
            }

            "content_clip" -> {
                val homeSegmentView = ClipHorizontalSegment(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                homeSegmentView.applyOrientation(orientation)
                return homeSegmentView.viewHolder
            }

            "content_horizontal" -> {
                val horizontalSegmentView: HorizontalSegmentView = HorizontalSegmentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                horizontalSegmentView.applyLayoutSizes()
                horizontalSegmentView.setExtraData(extraData)
                return horizontalSegmentView.viewHolder
            }

            "content_highlight" -> {
                val contentHighlightSegment: ContentHighlightSegment = ContentHighlightSegment(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                return contentHighlightSegment.viewHolder
            }

            "default" -> {
                val homeSegmentView: SegmentView = SegmentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                homeSegmentView.setActive(true)
                homeSegmentView.setExtraData(extraData)
                homeSegmentView.applyOrientation(orientation)
                return homeSegmentView.viewHolder
            }

            "moengage_cards" -> {
                // The choice depends on the list size when the view is created: more than one item
                // gets HomeBannerView and one or none gets ImageBannerView, so the list must be
                // set before views are built.
                if (dataList.size > 1) {
                    val homeBannerView: HomeBannerView = HomeBannerView(parent.context)
                    homeBannerView.extraData = extraData
                    return homeBannerView.viewHolder
                } else {
                    val moEngageCardsView: ImageBannerView = ImageBannerView(parent.context)
                    moEngageCardsView.setExtraData(extraData)
                    return moEngageCardsView.viewHolder
                }
            }

            "livestream" -> {
                val liveSegment: LiveSegment = LiveSegment(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                // Only the "LiveLihatSemua" screen resizes live cards.
                if (previousScreen=="LiveLihatSemua"){ liveSegment.applyCardSize()}

                liveSegment.extraData = extraData
                return liveSegment.viewHolder
            }

            else ->{
                // Unknown types get the same setup as "default".
                val homeSegmentView: SegmentView = SegmentView(parent.context, segmentTitle, pageSource, "Home_$previousScreen")
                homeSegmentView.setActive(true)
                homeSegmentView.setExtraData(extraData)
                homeSegmentView.applyOrientation(orientation)
                return homeSegmentView.viewHolder
            }
        }
    }

    override fun getItemCount(): Int {
        return dataList.size
    }

    /**
     * Called by EventBus on the main thread while the adapter is registered, which happens only
     * for live-update types between attach and detach.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(eventMessage: EventMessage) {
        // Only event code 173 on a clip segment is handled; everything else is ignored.
        if (eventMessage.eventCode == 173 && type == "content_clip") {
            val arrayList: ArrayList<HomeContent> = ArrayList()
            // Keeps only the HomeContent entries from the payload; the cast assumes the payload is
            // an ArrayList and throws otherwise.
            for (obj in eventMessage.data as ArrayList<*>) {
                if (obj is HomeContent) {
                    arrayList.add(obj)
                }
            }
            // Copies markedAsPlayed from the matching payload item, found through HomeContent
            // equality; items without meta are left unchanged.
            for (content in dataList) {
                val indexOf = arrayList.indexOf(content)
                if (indexOf != -1 && content.meta != null) {
                    content.meta!!.markedAsPlayed = arrayList[indexOf].meta?.markedAsPlayed
                }
            }
            // Items not yet marked as played come first
            dataList.sortWith(Comparator { content1: HomeContent, content2: HomeContent ->
                compareValues(
                    content1.meta?.markedAsPlayed == true,
                    content2.meta?.markedAsPlayed == true
                )
            })
            // A full refresh is used because the sort can move any row.
            notifyDataSetChanged()
        }
    }

    companion object
}
