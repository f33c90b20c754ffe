/*
 * Shows one segment's content as a paged list, configured by the LihatSemuaEvent, source string
 * and ExtraData that newInstance stores in the arguments. onCreate reads those arguments;
 * onViewCreated then wires the toolbar, starts listening for reminder changes, shows a loading
 * skeleton and requests page 1. DashboardViewModel results go either to setSegment or directly to
 * the playlist adapter, and setupRecyclerView creates an adapter only when none exists yet.
 * Load-more callbacks raise pageNo and append rows, while player events set isPlaying and
 * showLoader on entries of items and refresh the matching rows.
 */
package unnamed

import android.Manifest
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import java.util.Locale
import noice.app.R
import noice.app.model.ExtraData
import noice.app.modules.dashboard.model.HomeContent
import noice.app.modules.dashboard.model.HomeSegment
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.player.models.PlayerEvent
import org.greenrobot.eventbus.EventBus

/**
 * Implements OnLoadMoreListener itself and passes this to whichever adapter it builds, so paging
 * requests come back through onLoadMore.
 */
class LihatSemuaFragment : LihatSemuaFragmentBase(), LoadMoreAdapter.OnLoadMoreListener {
    private lateinit var binding: FragmentLihatSemuaBinding

    private lateinit var mContext: Context

    /**
     * Together with recommendationAdapter, at most one is created, because setupRecyclerView
     * returns early once either exists; event type and isPlaylist decide which.
     */
    private var adapter: HomeSegmentAdapter2? = null

    private var recommendationAdapter: RecommendationAdapter? = null

    /**
     * Set by setSegment; setupRecyclerView reads its span, viewType and entityType, so
     * non-playlist layout depends on a segment arriving before the first setup.
     */
    private var segment: HomeSegment? = null

    /**
     * Read from the DATA argument; its type picks the loader layout, the adapter kind and which
     * adapter paging calls reach, and setSegment fills type from the segment when it is empty.
     */
    private var event: LihatSemuaEvent? = null

    private var extraData: ExtraData? = null

    /**
     * True when the event carries no title; the toolbar title and page tracking then come from the
     * first segment, and titleSet keeps that to a single time.
     */
    private var hasNoTitle = false

    private var titleSet = false

    private var permissionHelper: NotificationPermissionHelper? = null

    private val vm: DashboardViewModel by viewModels()
    /**
     * Handed to the non-playlist adapters; reminder and playback handling use indexOf on this list
     * as the adapter position to refresh.
     */
    private val items = ArrayList<HomeContent?>()

    /**
     * Handed only to the playlist adapter.
     */
    private val playlistItems = ArrayList<HomeContent>()

    /**
     * Page size sent with each request and also the threshold onLoadMore uses to decide whether
     * another page can exist.
     */
    private val totalItems = 15
    /**
     * One-based page number; failed or empty responses step it back so the next load asks for the
     * same page again.
     */
    private var pageNo = 1
    /**
     * From the SOURCE argument; sent with the analytics events in trackPageOpened.
     */
    private var source = ""

    /**
     * Given to NotificationPermissionHelper in onCreate.
     */
    private val permissions: ArrayList<String> =
        arrayListOf(Manifest.permission.POST_NOTIFICATIONS)

    // Collect live events safely
    private fun observeLiveTrigger() = viewLifecycleOwner.lifecycleScope.launchWhenStarted {
        // Launched with launchWhenStarted in the view lifecycle scope, so collection pauses while
        // the view is below STARTED and is cancelled with the view.
        LiveTrigger.eventFlow.collect { event ->
            when (event) {
                is LiveTrigger.Event.ReminderChanged -> {
                    // A payload that is not HomeContent casts to null; nothing is refreshed unless
                    // indexOf finds a position.
                    val indexOfChangedItem = items.indexOf((event.data as? HomeContent))
                    if (indexOfChangedItem != -1) {
                        // Only the recommendation adapter is refreshed for reminder changes; other
                        // types ignore the event.
                        if (this@LihatSemuaFragment.event?.type == "content_recommendation" || this@LihatSemuaFragment.event?.type == "personalised_recommendation") {
                            recommendationAdapter?.notifyItemChanged(indexOfChangedItem)
                        }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * With showLoading false the load starts over at page 1 and replaces the adapter's rows; with
     * true it fetches pageNo (already raised by onLoadMore) and appends.
     */
    private fun loadContent(showLoading: Boolean) {
        if (!showLoading) {
            pageNo = 1
        }
        // Playlist events bypass setSegment and feed the raw list straight to HomeSegmentAdapter2.
        if (event != null && event?.isPlaylist == true) {
            vm.getPlaylistContent(event?.id ?: "", pageNo, totalItems)
                .observe(
                    viewLifecycleOwner
                ) {
                    when (it.status) {
                        ResourceStatus.SUCCESS -> {
                            // An empty page means the end: the page number is rolled back and
                            // load-more is turned off.
                            if ((it.data as List<Any?>?).isNullOrEmpty()) {
                                pageNo--
                                adapter?.setLoadMoreEnabled(false)
                            } else {
                                (it.data as List<Any?>?)?.let { items ->
                                    if (items.isNotEmpty()) {
                                        // Creates the adapter the first time a non-empty page
                                        // arrives; later calls do nothing.
                                        setupRecyclerView()
                                        if (showLoading) {
                                            adapter?.appendItems(items)
                                        } else {
                                            adapter?.replaceItems(items)
                                        }
                                    } else {
                                        adapter?.setLoadMoreEnabled(false)
                                    }
                                }
                            }
                        }

                        else -> {
                            // Any non-success status rolls pageNo back.
                            pageNo--
                        }
                    }
                    // The skeleton is hidden after every playlist response, whatever its status.
                    binding.errorView.hide()
                }
        } else {
            // Only the first segment in the response is used.
            vm.getSegmentContent(event?.id ?: "", pageNo, totalItems).observe(
                viewLifecycleOwner
            ) {
                when (it?.status) {
                    // Content already carried by a LOADING emission is displayed through the same
                    // setSegment path as a success.
                    ResourceStatus.LOADING -> {
                        if (!it.data?.data.isNullOrEmpty()) {
                            if (!it.data?.data?.get(0)?.content.isNullOrEmpty()) {
                                setSegment(it.data?.data?.get(0), showLoading)
                            }
                        }
                    }

                    ResourceStatus.SUCCESS -> {
                        if (!it.data?.data.isNullOrEmpty()) {
                            if (!it.data?.data?.get(0)?.content.isNullOrEmpty()) {
                                setSegment(it.data?.data?.get(0), showLoading)
                            } else {
                                // A successful response with an empty segment stops paging on the
                                // adapter that matches the event type.
                                if (event?.type == "content_recommendation" || event?.type == "personalised_recommendation") {
                                    recommendationAdapter?.setLoadMoreEnabled(
                                        false
                                    )
                                } else {
                                    adapter?.setLoadMoreEnabled(false)
                                }
                            }
                            // The error view is only shown when items is still empty.
                            if (items.isEmpty()) {
                                binding.errorView.handleError()
                            } else {
                                binding.errorView.hide()
                            }
                        } else {
                            // A success without any segment is treated like a failure: page rolled
                            // back, skeleton hidden.
                            pageNo--
                            binding.errorView.hide()
                        }
                    }

                    else -> {
                        // Error and other statuses roll pageNo back the same way.
                        pageNo--
                        binding.errorView.hide()
                    }
                }
            }
        }
    }

    /**
     * Keys must match those written by newInstance; a missing bundle leaves event, source and
     * extraData unchanged.
     */
    private fun readArguments() {
        arguments?.let {
            // API 33 and above use the typed getParcelable; older versions read an untyped
            // Parcelable and safe-cast it, so a value of another type becomes null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                this.event = it.getParcelable("DATA", LihatSemuaEvent::class.java)
                this.source = it.getString("SOURCE", "") ?: ""
                this.extraData = it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                this.event = it.getParcelable<Parcelable>("DATA") as? LihatSemuaEvent
                this.source = it.getString("SOURCE", "") ?: ""
                this.extraData = it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
            }
        }
    }

    /**
     * Kept for layout managers, dimension lookups and the back action, which casts it to
     * AppCompatActivity.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        mContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments must be read first, because the title check and everything after depend on
        // event.
        readArguments()
        hasNoTitle = event?.title.isNullOrEmpty()
        if (!hasNoTitle) {
            // Titled pages are tracked here; untitled ones are tracked later in setSegment with
            // the segment's title.
            this.trackPageOpened(event?.title ?: "")
        }
        // Initialize the helper
        permissionHelper = NotificationPermissionHelper(
            this,
            permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentLihatSemuaBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * showLoaderLayout and loadContent rely on event having been read in onCreate; the skeleton is
     * shown before the first request.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupToolbar()
        observeLiveTrigger()
        showLoaderLayout()
        loadContent(false)
    }

    private fun setupToolbar() {
        // Playback events are observed with the view lifecycle and drive updatePlayingState.
        AppEvents.playerEventBus().observePlaybackEventChanges(viewLifecycleOwner) {
            updatePlayingState(it)
        }
        binding.toolbarView.setToolbarTitle(event?.title ?: "")
        binding.toolbarView.setBackClick {
            (mContext as AppCompatActivity).onBackPressed()
        }
        binding.toolbarView.setRightIconListener {
            // Search clicks post OPEN_SEARCH_PAGE on the EventBus with targetPageId built from
            // screenName, e.g. screenName "Home" gives "Home_Page".
            AnalyticsLogger.logSourceEvent("", "search_bar_clicked", event?.type)
            val data = OpenIndexEvent(
                "OPEN_SEARCH_PAGE",
                targetPageId = "${event?.screenName}_Page"
            )
            EventBus.getDefault().post(data)
        }
    }

    /**
     * Works in two passes: first clears the playing and loader flags on every other row showing
     * either, then updates the row whose id matches the player's current content.
     */
    private fun updatePlayingState(event: PlayerEvent) {
        // This local list shadows the field; this.items below refers to the field.
        val items = items.filter {
            (it?.isPlaying == true || it?.showLoader == true) && it?.id != event.exoData?.id
        }
        items.forEach { item ->
            item?.isPlaying = false
            item?.showLoader = false
            val index = this.items.indexOf(item)
            if (index != -1) {
                adapter?.notifyItemChanged(index)
                // Both adapters are notified; the safe call skips the one that was never created.
                recommendationAdapter?.notifyItemChanged(index)
            }
        }
        val item = this.items.firstOrNull { it?.id == event.exoData?.id }
        item?.let { content ->
            when (event.event) {
                "PLAY_SHOW_LOADER", "PAUSE_END_LOADER" -> {
                    // PLAY_SHOW_LOADER sets both flags true, PAUSE_END_LOADER sets both false and
                    // saves the pause position, converted by Utils.toSeconds, into the content's
                    // meta.
                    content.isPlaying = event.event == "PLAY_SHOW_LOADER"
                    content.showLoader = event.event == "PLAY_SHOW_LOADER"
                    val timeElapsed = event.currentContentPositionMs
                    if (event.event == "PAUSE_END_LOADER" && timeElapsed != null) {
                        content.meta?.timeElapsed = Utils.toSeconds(timeElapsed).toLong()
                    }
                }
                "SHOW_LOADER", "END_LOADER" -> {
                    // These two events change only the loader flag and leave isPlaying as it was.
                    content.showLoader = event.event == "SHOW_LOADER"
                }
            }
            val index = this.items.indexOf(content)
            if (index != -1) {
                adapter?.notifyItemChanged(index)
                recommendationAdapter?.notifyItemChanged(index)
            }
        }
    }

    /**
     * Guarded so layout, decoration and adapter are set up once, on the first content delivery.
     */
    fun setupRecyclerView() {
        if (adapter == null && recommendationAdapter == null) {
            val recyclerView = binding.recyclerView
            if (event != null && event?.isPlaylist == true) {
                recyclerView.layoutManager = LinearLayoutManager(
                    mContext,
                    RecyclerView.VERTICAL,
                    false
                )
                // Playlists always get a vertical list and HomeSegmentAdapter2 over playlistItems,
                // with "radioPodcast" as the segment type when the event has none.
                adapter = HomeSegmentAdapter2(
                    recyclerView,
                    this,
                    segmentType = event?.type ?: "radioPodcast",
                    playlistItems as ArrayList<Any?>,
                    sectionTitle = "content",
                    mContext,
                    extraData = extraData
                )
            } else {
                // A span above 1 gives a grid, e.g. span 3 gives three columns; a null span or 1
                // gives a vertical list.
                val span = segment?.viewOptions?.indexPage?.span
                val linearLayoutManager = if (span != null && span > 1) {
                    GridLayoutManager(
                        mContext,
                        span,
                        RecyclerView.VERTICAL,
                        false
                    )
                } else {
                    LinearLayoutManager(
                        mContext,
                        RecyclerView.VERTICAL,
                        false
                    )
                }
                recyclerView.layoutManager = linearLayoutManager
                if (event?.type == "content_recommendation" || event?.type == "personalised_recommendation") {
                    recommendationAdapter = RecommendationAdapter(
                        recyclerView,
                        this,
                        items,
                        segment?.entityType,
                        event?.type,
                        mContext,
                        extraData
                    )
                } else {
                    // A null viewType becomes the string "null" through toString.
                    adapter = HomeSegmentAdapter2(
                        recyclerView,
                        this,
                        segmentType = segment?.viewOptions?.viewType.toString(),
                        items as ArrayList<Any?>,
                        sectionTitle = segment?.entityType,
                        mContext,
                        extraData = extraData, permissionHelper
                    )
                }
            }
            // Removes an existing decoration first so spacing is not added twice to the same
            // RecyclerView.
            if (recyclerView.itemDecorationCount > 0) {
                recyclerView.removeItemDecorationAt(0)
            }
            val spacingPx = mContext.resources.getDimensionPixelSize(R.dimen.dp16)
            recyclerView.addItemDecoration(
                SpacingItemDecoration(spacing = spacingPx)
            )
            recyclerView.adapter =
                if (event?.type == "content_recommendation" || event?.type == "personalised_recommendation") {
                    recommendationAdapter
                } else {
                    adapter
                }
        }
    }

    /**
     * Stores the segment, completes the event type and title when they were missing, builds the
     * adapter if needed, then appends or replaces rows according to showLoading.
     */
    fun setSegment(segment: HomeSegment?, showLoading: Boolean) {
        this.segment = segment
        if (event?.type.isNullOrEmpty()) {
            // Filling the type here changes which adapter later branches pick, but the loader
            // skeleton chosen earlier stays as it was.
            event?.type = segment?.viewOptions?.viewType
        }
        // Only the first segment of an untitled page sets the toolbar title and logs the page
        // view.
        if (hasNoTitle && !titleSet) {
            this.binding.toolbarView.setToolbarTitle(this.segment?.title ?: "")
            this.trackPageOpened(this.segment?.title ?: "")
            titleSet = true
        }
        setupRecyclerView()
        if (showLoading) {
            if (event?.type == "content_recommendation" || event?.type == "personalised_recommendation") {
                recommendationAdapter?.appendItems(segment?.content ?: ArrayList())
            } else {
                adapter?.appendItems(segment?.content ?: ArrayList())
            }
        } else {
            if (event?.type == "content_recommendation" || event?.type == "personalised_recommendation") {
                recommendationAdapter?.replaceItems(segment?.content ?: ArrayList())
            } else {
                adapter?.replaceItems(segment?.content ?: ArrayList())
            }
        }
    }

    /**
     * Title "Top Picks" is logged as page "top_picks_lihatSemua_page_opened" with segment name
     * "top_picks".
     */
    fun trackPageOpened(segmentTitle: String) {
        val pageName =
            segmentTitle.replace(" ", "_").lowercase(Locale.ROOT)
                .plus("_lihatSemua_page_opened")
        AnalyticsLogger.logPageView(pageName, event?.screenName)

        val data = Bundle()
        data.putString(
            "segmentName",
            segmentTitle.replace(" ", "_").lowercase(Locale.ROOT)
        )
        data.putString("source", source)
        // A non-empty ExtraData source replaces the argument source, but only for
        // segment_page_viewed; trackBundleEvent still gets the argument source.
        if (extraData != null && !extraData?.source.isNullOrEmpty()) {
            data.putString("source", extraData?.source ?: "")
        }
        AnalyticsLogger.logEvent(
            "segment_page_viewed",
            bundle = data
        )

        val bundle = Bundle()
        bundle.putString(
            "segment name",
            segmentTitle.replace(" ", "_").lowercase(Locale.ROOT)
        )
        bundle.putString("source", source)
        AnalyticsEvents.trackBundleEvent(mContext, "segment page viewed", bundle)

        // radioPodcast pages also log a screen_view carrying the radio title and parrentId.
        if (event?.type == "radioPodcast") {

            val data = Bundle()
            data.putString("screen_name", "Radio_Podcast_Page")
            data.putString("previousScreen", event?.screenName)
            data.putString("radioTitle", segmentTitle)
            data.putString("radioId", event?.parrentId ?: "")
            data.putString("entitySubtype", "radio")


            AnalyticsLogger.logEvent(
                "screen_view",
                bundle = data
            )
        }
    }

    /**
     * Picks a skeleton by event type; radioPodcast reuses the horizontal content loader and
     * unknown or null types use the default loader.
     */
    fun showLoaderLayout() {
        when (event?.type) {
            "artist" -> {
                binding.errorView.showCustomLayout(R.layout.artist_loader)
            }

            "radio" -> {
                binding.errorView.showCustomLayout(R.layout.radio_loader)
            }

            "audiobook" -> {
                binding.errorView.showCustomLayout(R.layout.audio_book_loader)
            }

            "recently_played" -> {
                binding.errorView.showCustomLayout(R.layout.recently_played_sekelton)
            }

            "content_horizontal" -> {
                binding.errorView.showCustomLayout(R.layout.horizontal_content_loader)
            }

            "radioPodcast" -> {
                binding.errorView.showCustomLayout(R.layout.horizontal_content_loader)
            }

            "livestream" -> {
                binding.errorView.showCustomLayout(R.layout.lihat_live_view_loader)
            }

            else -> {
                binding.errorView.showCustomLayout(R.layout.default_view_loader)
            }
        }
    }

    override fun onLoadMore(page: Int, totalItemsCount: Int, view: RecyclerView) {
        // With page size 15, at least 15 loaded items means another page may exist: e.g. page 1
        // with 15 items sets pageNo to 2 and appends; with 9 items paging is switched off.
        if (totalItemsCount > totalItems - 1) {
            pageNo = page + 1
            loadContent(true)
        } else {
            if (event?.type == "content_recommendation" || event?.type == "personalised_recommendation") {
                recommendationAdapter?.setLoadMoreEnabled(false)
            } else {
                adapter?.setLoadMoreEnabled(false)
            }
        }
    }

    companion object {
        /**
         * Writes the DATA, SOURCE and EXTRA_DATA keys that readArguments reads back in onCreate.
         */
        fun newInstance(event: LihatSemuaEvent, source: String, extraData: ExtraData?) =
            LihatSemuaFragment().apply {
                arguments = Bundle().apply {
                    putParcelable("DATA", event)
                    putString("SOURCE", source)
                    putParcelable("EXTRA_DATA", extraData)
                }
            }
    }
}
