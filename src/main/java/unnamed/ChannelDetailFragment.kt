/*
 * Shows an audiobook catalog screen. It reads a channel id and source data from its arguments,
 * loads the channel through ChannelPodcastViewModel, and binds the title, description, images,
 * genres, creators, follow state and at most four chapters into the view. Data moves from
 * fetchContents to setChannel, then to bindChannel and updateStats. Along the way, channel,
 * contents and users act as shared mutable state that the adapters, the player observers and the
 * EventBus subscribers all read and rewrite in place. Play clicks and player events set the
 * Content flags that the chapter adapter draws, and follow clicks change follower counts locally
 * before posting a MediaAction. setupViews must run before refreshChannel, because the adapters
 * and observers that results are bound through are created there.
 */
package unnamed

import android.content.Context
import unnamed.PlaybackQueue.PlaybackQueueBuilder
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.os.SystemClock
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

import kotlin.math.abs

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.exoplayer.EpisodeViewDownloadHelper
import noice.app.model.ExtraData
import noice.app.model.ads.AdsResponse
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.coins.model.SubscriptionPackage
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.models.PlayerEvent
import noice.app.rest.Resource
import noice.app.utils.PrefUtils

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The fragment also registers itself as the app bar's offset listener, so it can fade the header
 * out and the toolbar title in as the toolbar collapses.
 */
class ChannelDetailFragment : ChannelDetailFragmentBase(), AppBarLayout.OnOffsetChangedListener {

    companion object {

        /**
         * Stores every argument under the key that onCreate reads back. playContentDirectly
         * defaults to false and extraData to null, so a plain call opens the page without
         * auto-play.
         */
        fun newInstance(
            id: String,
            source: String,
            pageSource: String,
            playContentDirectly: Boolean = false,
            extraData: ExtraData? = null,
        ): ChannelDetailFragment {
            val args = Bundle()
            val fragment = ChannelDetailFragment()
            args.putString("channelId", id)
            args.putString("SOURCE", source)
            args.putString("PAGE_SOURCE", pageSource)
            args.putBoolean("PLAY_CONTENT_DIRECTLY", playContentDirectly)
            // A null extraData is stored as null here, and onCreate then reads null back, leaving
            // extraData unset for the whole page.
            args.putParcelable("EXTRA_DATA", extraData)

            fragment.arguments = args
            return fragment
        }

    }

    /**
     * Assigned in onCreateView, so every view access below depends on that having run first.
     */
    private lateinit var binding: AudioBookDetailBinding
    /**
     * Set in onAttach and used for resources and inflation. onBackClick casts it to
     * AppCompatActivity and the login path casts it to HomeActivity, so the host must be of those
     * types.
     */
    private lateinit var ctx: Context
    private val viewModel by viewModels<ChannelPodcastViewModel>()
    private lateinit var episodeViewDownloadHelper: EpisodeViewDownloadHelper
    private var chapterAdapter: EpisodeAdapter2? = null
    private var creatorAdapter: CreatorAdapter? = null
    /**
     * Stays null until the first load delivers data. showErrorMessage uses that null to choose
     * between the full error view and just hiding the loader.
     */
    var channel: Channel? = null
    private var playContentDirectly = false
    /**
     * Follow state: 0.0 means not followed and any other value means followed. updateFollowButton
     * reads it, and onFollowClick and onPlayerAction write it.
     */
    var followValue = 0.0
    /**
     * When set, the next follow event for this channel in onPlayerAction is consumed without
     * changing any state.
     */
    var ignorePlayerEvent = false
    /**
     * Time of the last accepted follow click on the elapsedRealtime clock, used by the 800 ms
     * debounce in onFollowClick.
     */
    private var lastClickTime = 0L
    private var sourcePage: String = ""
    private var channelId: String = ""
    private var channelTitle: String = ""
    private var pageSource: String = ""
    /**
     * Records the current fade state, so each fade helper starts an animation only when a
     * threshold is crossed, not on every offset callback.
     */
    private var headerVisible = true
    private var toolbarTitleVisible = false
    private var pageCount = 3
    private var extraData: ExtraData? = null
    private var adsResponse: AdsResponse? = null

    private var similarContentAdapter: SimilarContentPagerAdapter? = null
    /**
     * These lists are never reassigned, only cleared, refilled or edited by index, so the
     * references handed to the adapters keep pointing at the data being updated.
     */
    private val users = ArrayList<User>()
    private val contents = ArrayList<Content>()
    /**
     * Collects every content that any load has delivered. As a LinkedHashSet it keeps first-seen
     * order and skips items equal to ones it already holds.
     */
    private val seenContents = LinkedHashSet<Content>()
    override fun onAttach(context: Context) {
        super.onAttach(context)
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Missing arguments fall back to empty strings, so later comparisons against channelId
        // never see null.
        channelId = arguments?.getString("channelId") ?: ""
        sourcePage = arguments?.getString("SOURCE") ?: ""
        pageSource = arguments?.getString("PAGE_SOURCE") ?: ""
        playContentDirectly =
            arguments?.getBoolean("PLAY_CONTENT_DIRECTLY") ?: false
        extraData = arguments?.let {
            // From Android 13 (TIRAMISU) the typed getParcelable overload is used. Older versions
            // use the untyped call with a safe cast, so a stored value of another type becomes
            // null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                @Suppress("DEPRECATION")
                it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
            }
        }

        // The default source tag is applied only when extraData exists and its source is null or
        // empty. With a null extraData the safe call does nothing.
        if (extraData?.source.isNullOrEmpty())
            extraData?.source = "AudioBook_Detail_Page"

        // Registering here pairs with unregistering in onDestroy, so the subscribers below receive
        // events from fragment creation to destruction.
        EventBus.getDefault()
            .register(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Inflates through ctx's LayoutInflater rather than the one passed in. The view is not
        // attached to the container; the fragment manager attaches the returned root.
        binding =
            AudioBookDetailBinding.inflate(LayoutInflater.from(ctx), container, false)
        // Built once the episode RecyclerView exists. It receives the view lifecycle owner, the
        // fragment's contents list, that RecyclerView, the child fragment manager and the parsed
        // extraData.
        episodeViewDownloadHelper = EpisodeViewDownloadHelper(
            viewLifecycleOwner,
            contents,
            binding.rvEpisode,
            childFragmentManager,
            "",
            extraData,
        )
        return binding.root
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // Waits 500 ms on the main thread, then reloads from the network (fromCache false) only if
        // the first premium item in contents belongs to this channel. With no premium item, find
        // returns null, the comparison fails and nothing reloads.
        Handler(Looper.getMainLooper()).postDelayed({
            if (contents.find { content -> content.isPremium == true }?.catalogId == channelId)
                refreshChannel(false)
        }, 500)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: EventMessage) {
        // Code 111 carries the Content whose played mark changed: the change is reported and the
        // whole list is redrawn. Code 112 only redraws. Code 130 must carry a MediaAction for this
        // channel id.
        if (event.eventCode == 111) {
            val content = event.data as Content
            trackMarkedContent(content)
            chapterAdapter?.notifyDataSetChanged()
        } else if (event.eventCode == 112) {
            chapterAdapter?.notifyDataSetChanged()
        } else if (event.eventCode == 130 && (event.data as MediaAction).entityId == channelId) {
            // Only this channel's follow events count. A set flag swallows exactly one of them and
            // then clears itself.
            if (ignorePlayerEvent) {
                ignorePlayerEvent = false
            } else {
                //update follow button
                val subscribeAction = event.data as MediaAction
                var ma: MediaAction? = null

                // Looks up the channel's existing follow action by case-insensitive action name;
                // it stays null when the channel or its action list is missing.
                val ua = channel?.meta?.userActions
                if (channel != null && ua != null) {
                    ma = ua.firstOrNull {
                        it.action.equals(
                            UserAction.FOLLOW.action,
                            ignoreCase = true
                        )
                    }
                }

                // A null actionValue in the event counts as not followed (0.0), which
                // updateFollowButton then shows as the subscribe state.
                followValue = subscribeAction.actionValue ?: 0.0
                // An existing follow entry gets the event's value and is set back at the index
                // where it sits. When no follow entry exists, the event's own MediaAction is
                // appended instead.
                if (ma != null) {
                    ma.actionValue = subscribeAction.actionValue
                    var i = 0
                    if (channel != null && channel?.meta?.userActions != null) {
                        i = channel?.meta?.userActions?.indexOf(ma) ?: 0
                    }
                    channel?.meta?.userActions?.set(i, ma)
                } else {
                    channel?.meta?.userActions?.add(subscribeAction)
                }
                ignorePlayerEvent = false
                // Redraws the button from the new followValue and copies that value into the
                // channel's follow action.
                updateFollowButton()
            }
        }
    }

    override fun onStart() {
        super.onStart()

        // Passes the catalog audiobook tag set to AnalyticsEvents each time the fragment starts.
        AnalyticsEvents.setTags(setOf("catalog audiobook"))
    }


    override fun onResume() {
        super.onResume()
        // On every resume, tags are fetched and then synced through the shared TagRepository
        // instance, in that order.
        TagRepository.getInstance().fetchTags(ctx)
        TagRepository.getInstance().syncTags(ctx)
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // setupViews must come first, because it creates the adapters, listeners and observers
        // through which refreshChannel's results reach the screen.
        setupViews()
        refreshChannel()
    }

    private fun setupViews() {

        if ("a" == "b") {
            setupTabsAndPager()
            binding.headingChapterLayout.visibility = View.GONE
            binding.nestedScrollDefault.visibility = View.GONE
            binding.tabLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.VISIBLE
        } else {
            // This branch wires the chapter list, shows the nested scroll area and chapter
            // heading, and hides the tab layout and pager.
            setupEpisodes()
            binding.headingChapterLayout.visibility = View.VISIBLE
            binding.nestedScrollDefault.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.GONE
            binding.viewPager.visibility = View.GONE
        }


        // The creator row scrolls horizontally with fixed-size items and 8dp spacing between them.
        val rvArtist = binding.rvArtist.viewHolder.recyclerView
        rvArtist.layoutManager =
            LinearLayoutManager(ctx, RecyclerView.HORIZONTAL, false)
        rvArtist.setHasFixedSize(true)
        val mItemDecoration =
            ctx.resources.getDimensionPixelSize(R.dimen.dp8)


        rvArtist.addItemDecoration(
            SpacingItemDecoration(
                mItemDecoration
            )
        )
        binding.imgShare.setOnClickListener { onShareClick(it) }
        binding.mediaButton.setOnClickListener { view -> onPlayClick(view) }
        binding.errorView.setOnReturnClick { onRetryClick() }

        // The fragment itself receives offset callbacks; see onOffsetChanged for how offsets
        // become fade steps.
        binding.appBar.addOnOffsetChangedListener(this)

        // A zero-duration fade with fillAfter makes the toolbar title transparent at once, which
        // matches toolbarTitleVisible starting as false.
        fadeView(binding.txtToolbarTitle, 0, View.INVISIBLE)

        binding.collapsingToolbar.setCollapsedTitleGravity(Gravity.START)
        binding.txtLihatSemua.setOnClickListener { onEpisodesClick(it) }
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        binding.layoutFollow.setOnClickListener { onFollowClick(it) }
        // The creator adapter is built over the users list, which setChannel later clears and
        // refills.
        creatorAdapter =
            CreatorAdapter(users, "CREATOR_VIEW", UserCallback(), "Audiobook_Catalog_Page")
        binding.rvArtist.recyclerView.adapter =
            creatorAdapter

        // A Content update for this catalog replaces the matching item in contents, redraws only
        // that row and shows a confirmation snackbar; items not in the list are ignored. A
        // SubscriptionPackage event reloads the channel from the network, bypassing the cache.
        AppEvents.contentEvents().observe(viewLifecycleOwner) {
            if (it is Content && it.catalogId == channelId) {
                val index = contents.indexOf(it)
                if (index != -1) {
                    AppUtils.showInfoSnackbar(
                        binding.root.rootView,
                        null,
                        getString(R.string.open_content2),
                        R.drawable.ic_tick_green_success
                    )
                    contents[index] = it
                    chapterAdapter?.notifyItemChanged(index)
                }
            } else if (it is SubscriptionPackage) {
                refreshChannel(false)
            }
        }
        // Each playback event first updates the main play button (only when this catalog is
        // playing), then the per-chapter playing and loader flags.
        AppEvents.playerEvents().observePlaybackEventChanges(
            viewLifecycleOwner
        ) {
            updatePlayButton(it)
            applyPlayerEvent(it)
        }
    }

    private fun onShareClick(view: View) {
        // The share sheet is given the current channel, which is still null if nothing has loaded
        // yet.
        val fragment = ShareBottomSheetFragment.newInstance(
            channel,
            false,
            null
        )
        fragment.show(childFragmentManager, "share")
    }

    private fun onPlayClick(view: View) {
        // While an ad plays, the click is refused with a snackbar and returns before
        // trackPlayClick, so no play click is recorded.
        if (PlaybackState.isAdPlaying()) {
            AppUtils.showSnackbarInActivity(
                ctx,
                getString(R.string.playback_will_resume_after_ad)
            )
            return
        } else {
            // When this catalog is already current, the button toggles: a playing host pauses, and
            // anything else, including a null host, resumes. Each branch logs its own analytics
            // event.
            if (PlaybackState.getCurrentCatalogId() == channelId) {
                val player = AppUtils.getHostActivity(ctx)
                if (player?.isPlaying() == true) {
                    PlaybackQueueBuilder().playOrPause(ctx, false)
                    AnalyticsUtil.trackEvent(
                        "audiobook",
                        "catalog_pause_clicked",
                        channelId,
                        channel?.title.toString(),
                        sourceType = "primary play button"
                    )
                } else {
                    PlaybackQueueBuilder().playOrPause(ctx, true)
                    AnalyticsUtil.trackEvent(
                        "audiobook",
                        "catalog_play_clicked",
                        channelId,
                        channel?.title.toString(),
                        entryPoint = "primary play button"
                    )
                }
            } else {
                AnalyticsUtil.trackEvent(
                    "audiobook",
                    "catalog_play_clicked",
                    channelId,
                    channel?.title.toString(),
                    entryPoint = "primary play button"
                )
                // Otherwise a new queue is built from the chapters now in contents (at most four
                // after bindChannel), with skip-next enabled, and playback starts from it.
                PlaybackQueueBuilder()
                    .setContents(contents)
                    .setPlayerButton(binding.mediaButton)
                    .setPageSource("audiobook_catalog")
                    .trackSource(channel?.title.toString())
                    .setExtraData(extraData)
                    .setCanSkipNext(true)
                    .setChannel(channel)
                    .playMedia(ctx)
            }
        }
        // Reached after every path except the ad-playing early return.
        PlaybackState.trackPlayClick(
            "AUDIO_BOOK_PAGE",
            channelId,
            "primary_play_button"
        )
    }

    private fun onRetryClick() {
        // Retry shows the loader and fetches with the defaults: five items, page 1, cache allowed.
        showLoader()
        fetchContents()
    }

    private fun onEpisodesClick(v: View) {
        // Does nothing until a channel has loaded. The list fragment is added over this one in the
        // parent's homeContainer and placed on the back stack, so pressing back returns here.
        channel?.let {
            val contentFragment = EpisodeListFragment.newInstance(
                "AUDIO_BOOK_PAGE", "Terdahulu",
                it, 0, false, extraData
            )
            parentFragment?.childFragmentManager?.beginTransaction()
                ?.add(R.id.homeContainer, contentFragment)
                ?.addToBackStack(EpisodeListFragment::class.java.simpleName)?.commit()
        }
    }

    private fun onBackClick(v: View) {
        (ctx as AppCompatActivity).onBackPressed()
    }

    private fun onFollowClick(view: View) {
        // An offline click stops here, before any follow state or count changes.
        if (!NetworkUtils.isConnected(ctx)) {
            AppUtils.showSnackbarWithRetry(
                binding.root,
                ctx.getString(R.string.this_action_requires_internet)
            )
            return
        }
        // Guests and logged-out users are sent to the login dialog only when no saved source
        // exists. With a saved source they continue, and the action below is tagged with that
        // source.
        if (PrefUtils.isGuestUser() || !PrefUtils.isLoggedIn()) {
            if (PrefUtils.getSavedSource().isNullOrEmpty()) {
                LoginDialogHelper.showLoginDialog(ctx as HomeActivity)
                return
            }
        }

        // Clicks within 800 ms of the last accepted one are dropped, and only accepted clicks move
        // lastClickTime. Example: clicks at 1000, 1500 and 1900 ms keep the first and the third.
        if (SystemClock.elapsedRealtime() - lastClickTime < 800) {
            return
        }
        lastClickTime = SystemClock.elapsedRealtime()

        // Toggles the state: any value above 0.0 becomes an unfollow (0.0), anything else becomes
        // a follow (1.0).
        val value = if (followValue > 0.0) 0.0 else 1.0
        if (value == 0.0) {
            // Unfollowing lowers the local follower count by one but never below zero, so 5
            // becomes 4 and 0 stays 0.
            if ((channel?.meta?.aggregations?.followers
                    ?: 0) > 0
            ) {
                channel?.meta?.aggregations?.followers = channel?.meta?.aggregations?.followers?.minus(1)
            }
            AnalyticsUtil.trackEvent(
                "audiobook",
                "audiobook_unfollowed",
                channel?.id.toString(),
                channel?.title.toString()
            )
        } else {
            // Following adds one to a positive count and sets a zero or null count to 1 when
            // aggregations exists; for example 7 becomes 8 and 0 becomes 1.
            if ((channel?.meta?.aggregations?.followers
                    ?: 0) > 0
            ) {
                channel?.meta?.aggregations?.followers = channel?.meta?.aggregations?.followers?.plus(1)
            } else {
                channel?.meta?.aggregations?.followers = 1
            }

            // The event bundle uses empty strings for a missing title, id, source or image, and an
            // empty string for each genre with no name.
            val params = Bundle()
            params.putString("vertical", "audiobook")
            params.putString("catalog title", channel?.title ?: "")
            params.putString("catalog id", channel?.id ?: "")
            params.putStringArrayList(
                "genre",
                ArrayList(channel?.genres?.map { it.name ?: "" } ?: emptyList())
            )
            params.putString("catalog source", channel?.source ?: "")
            params.putString(
                "image url", channel?.imageMeta?.size300 ?: ""
            )
            AnalyticsEvents.trackBundleEvent(
                ctx,
                "catalog followed",
                params
            )
            AnalyticsUtil.trackEvent(
                "audiobook",
                "audiobook_followed",
                channel?.id.toString(),
                channel?.title.toString()
            )
        }

        // The local state and button change before the server answers, so the UI shows the new
        // state at once.
        followValue = value
        updateFollowButton()

        // Logged-in users are identified by their user id and everyone else by the saved source;
        // the rest of the action is the same in both cases.
        val action: MediaAction = if (PrefUtils.isLoggedIn()) {
            MediaAction(
                UserAction.FOLLOW.action,
                value,
                channelId,
                "catalog",
                PrefUtils.getUser()?.id.toString(),
                channel?.type,
                null
            )
        } else {
            MediaAction(
                UserAction.FOLLOW.action, value, channelId, "catalog",
                PrefUtils.getSavedSource(),
                channel?.type,
                null
            )
        }

        // The request's result is passed, cast to Resource<Community>, to a FollowResourceHandler
        // built for this fragment and action, and is observed for the view's lifetime.
        viewModel.trackMediaAction(action).observe(
            viewLifecycleOwner,
            Observer { FollowResourceHandler(this, action)(it as Resource<Community>) }
        )

        // The snackbar text follows the new followValue: 0.0 reports removal from the collection,
        // and any other value reports saving.
        if (followValue == 0.0) {
            val msg = getString(R.string.removed_from_collection)
            AppUtils.showSnackbarWithRetry(
                binding.root,
                msg
            )
        } else {
            val msg = getString(R.string.saved_in_collection)
            AppUtils.showSnackbarWithRetry(
                binding.root,
                msg
            )
        }
    }

    private fun trackMarkedContent(content: Content) {
        var type: String
        var event: String

        // The content's current markedAsPlayed flag picks both the analytics event name and the
        // event type; a null meta counts as unplayed.
        if (content.meta?.markedAsPlayed == true) {
            event = "content_marked_as_played"
            type = "markedPlayed"
        } else {
            event = "content_marked_as_unplayed"
            type = "markedUnplayed"
        }

        // Elapsed time and duration are converted to Int and can be null; catalogId falls back to
        // an empty string when the catalog is missing.
        val payload = Payload(
            content.meta?.timeElapsed?.toInt(),
            content.id,
            "content",
            content.catalog?.type,
            "podcast_channel",
            PrefUtils.getAppVersion(),
            content.duration?.toInt(), catalogId = content.catalog?.id ?: ""
        )

        val eventPost = EventPost(type, payload, content.id ?: "")
        AnalyticsLogger.logPlaybackEndEvent(
            content.catalog?.type,
            content.id,
            channelId,
            event,
            "podcast_channel",
            content.meta?.timeElapsed.toString(),
            content.duration.toString(),
            catalogTitle = content.catalog?.title ?: "",
            contentTitle = content.title ?: ""
        )
        // When online, the event is posted through the view model right away.
        if (NetworkUtils.isConnected(ctx)) {
            viewModel.postEvent(eventPost)
        } else {
            // keep the event for later while offline
            val scope = CoroutineScope(Dispatchers.IO)
            scope.launch {
                EventPostSaver(eventPost)
            }
        }
    }

    /**
     * Each call replaces the banner in the frame. It is called only when the ad config is active.
     */
    private fun setupAds() {
        // A new banner view is created on each call. loadAd receives the ad size and id from
        // adsResponse, the frame and the comma-joined genre names.
        val adBanner = AdBannerView(ctx)
        adBanner.loadAd(
            adsResponse?.config?.adSize,
            adsResponse?.config?.adId,
            binding.frameAdView,
            getGenreNames(), "audiobook"
        )
        binding.frameAdView.visibility = View.VISIBLE
        binding.frameAdView.removeAllViews()
        binding.frameAdView.addView(adBanner)
    }

    private fun setupTabsAndPager() {
        // The pager adapter is handed the same contents list, the channel as it is at this moment,
        // and extraData.
        similarContentAdapter =
            SimilarContentPagerAdapter(this, channelId, contents, channel, extraData, "AudioBook_Detail_Page", "Audiobook_Catalog_Page")

        binding.viewPager.adapter = similarContentAdapter
        // Swiping is disabled, so pages change only when a tab is tapped.
        binding.viewPager.isUserInputEnabled = false

        val tabsList = BaseApplication.getBaseApplication().resources
            .getStringArray(R.array.similar_content_tabs_name)

        val layout: TabLayout = binding.tabLayout
        val pager: ViewPager2 = binding.viewPager


        // bind tab names
        TabLayoutMediator(layout, pager, true, false) { tab, position ->
            setupTab(tabsList, tab, position)
        }.attach()

        // The same style update runs on select, unselect and reselect, and each call restyles the
        // tab from its own isSelected flag.
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                updateTabStyle(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                updateTabStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
                updateTabStyle(tab)
            }
        })

// Initial state
        updateTabStyle(binding.tabLayout.getTabAt(0))

        // Reaching page 1 stores the seen flag through PrefUtils and hides that tab's badge;
        // selecting other pages changes nothing.
        binding.viewPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    // mark tab visited
                    PrefUtils.setBadgeSeen(true)

                    // second tab reached, remove its badge
                    val tab = binding.tabLayout.getTabAt(1)
                    hideTabBadge(tab)
                }
            }
        })


    }

    private fun updateSourceBadge() {
        // The source comes from the channel first, then from the first content's catalog, and is
        // empty otherwise. For example, a null channel source with a first item whose catalog
        // source is set uses that catalog source.
        val source =
            if (channel?.source.isNullOrEmpty() == false)
                channel?.source.orEmpty()
            else if (contents.isNotEmpty() && contents[0].catalog?.source.isNullOrEmpty() == false)
                contents[0].catalog?.source.orEmpty()
            else
                ""

        // The badge shows only for channels that are not livestreams and whose source matches one
        // of three words, ignoring case. It is displayed uppercased, so Exclusive shows as
        // EXCLUSIVE.
        if (
            channel?.type != "livestream" &&
            (source.equals("exclusive", true) ||
                    source.equals("original", true) ||
                    source.equals("special", true))
        ) {
            binding.origExc.text = source.uppercase()
            binding.origExc.visibility = View.VISIBLE
        } else {
            binding.origExc.visibility = View.GONE
        }
    }


    private fun setupEpisodes() {
        // The adapter is created with the channel as it is now, possibly null; setChannel later
        // hands it the loaded channel through updateChannel.
        chapterAdapter =
            EpisodeAdapter2(
                contents,
                episodeViewDownloadHelper,
                "AUDIO_BOOK_PAGE",
                channel,
                extraData,
                "AudioBook_Detail_Page"
            )
        // Rows are separated by 1dp spacing, added once at setup.
        binding.rvEpisode.addItemDecoration(
            SpacingItemDecoration(
                ctx.resources.getDimensionPixelSize(R.dimen.dp1)
            )
        )
        binding.rvEpisode.adapter = chapterAdapter

    }

    private fun setupTab(
        tabsList: Array<String>,
        tab: TabLayout.Tab,
        position: Int
    ) {
        // Each tab gets the custom layout, whose tabTitle and tabBadge views the style and badge
        // helpers later look up.
        tab.setCustomView(R.layout.tab_layout_custom)

        val customView = tab.customView
        customView?.let {
            val title = it.findViewById<TextView>(R.id.tabTitle)
            // tabsList needs an entry for every position the pager adapter reports, because the
            // position indexes it directly.
            title?.text = tabsList[position]

            // show badge ONLY for 2nd tab if not visited
            if (position == 1) {
                // Other positions never touch tabBadge, so it keeps the visibility declared in the
                // custom layout.
                if (!PrefUtils.hasSeenAudiobookBadge()) {
                    it.findViewById<ImageView>(R.id.tabBadge).visibility = View.VISIBLE
                } else {
                    it.findViewById<ImageView>(R.id.tabBadge).visibility = View.GONE
                }
            }
        }
    }

    /**
     * Only the comparison of visibility with VISIBLE matters: it picks a fade in from 0 to 1 or a
     * fade out from 1 to 0. The view's visibility property is never set, and fillAfter keeps the
     * final alpha, so a faded-out view stays transparent.
     */
    private fun fadeView(v: View, fadeDuration: Int, visibility: Int) {
        val anim: Animation

        if (visibility == View.VISIBLE) {
            anim = AlphaAnimation(0F, 1F)
        } else {
            anim = AlphaAnimation(1F, 0F)
        }

        anim.duration = fadeDuration.toLong()
        anim.fillAfter = true
        v.startAnimation(anim)
    }

    /**
     * Any non-zero followValue shows the followed look. The value is then copied into the
     * channel's follow action, so a later bindChannel reads the same state, and the stats are
     * refreshed.
     */
    fun updateFollowButton() {
        if (followValue == 0.0) {
            binding.txtFollow.text = getString(R.string.subscribe)
            binding.layoutFollow.isSelected = false
            binding.txtFollow.isSelected = false
            binding.imgFollow.setImageResource(R.drawable.ic_follow_yellow)
        } else {
            binding.layoutFollow.isSelected = true
            binding.txtFollow.isSelected = true
            binding.txtFollow.text = getString(R.string.subscribed)
            binding.imgFollow.setImageResource(R.drawable.ic_follow_yellowed)
        }
        var ma: MediaAction? = null

        val ua = channel?.meta?.userActions
        if (channel != null && ua != null) {
            ma = ua.firstOrNull {
                it.action.equals(
                    UserAction.FOLLOW.action,
                    ignoreCase = true
                )
            }
            // When the channel has no follow action, nothing is added here; only onPlayerAction
            // appends one.
            ma?.actionValue = followValue

        }

        updateStats()
    }

    /**
     * Selected tabs get bold dull-yellow titles and the others get normal white ones.
     * Typeface.create keeps the family of the current typeface and changes only the style.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?) {
        tab?.let {
            val view = it.customView
            view?.let {
                val text = it.findViewById<TextView>(R.id.tabTitle)
                if (tab.isSelected) {
                    text.typeface = Typeface.create(text.typeface, Typeface.BOLD)

                    text.setTextColor(ContextCompat.getColor(ctx, R.color.dull_yellow))
                } else {
                    text.typeface = Typeface.create(text.typeface, Typeface.NORMAL)
                    text.setTextColor(ContextCompat.getColor(ctx, R.color.white))
                }
            }
        }
    }

    private fun hideTabBadge(tab: TabLayout.Tab?) {
        tab?.let {
            val customView = it.customView
            customView?.let {
                // Looks up the badge inside the tab's custom view; a tab without a custom view is
                // left unchanged.
                val badge = it.findViewById<ImageView>(R.id.tabBadge)
                badge.visibility = View.GONE
            }
        }
    }

    /**
     * Requests the ads config for the catalog-detail page. Only a successful, active config is
     * stored and turned into a banner; any other result leaves the ad frame as it was.
     */
    private fun loadAdsResponse() {
        viewModel.loadAds("page", "catalogDetail")
            .observe(viewLifecycleOwner) {
                if (it?.status == ResourceStatus.SUCCESS) {
                    // The safe cast treats data of any other shape as inactive, so the hard cast
                    // on the next line runs only after this check passes.
                    val isActive = (it.data as? BaseModel<AdsResponse>)?.data?.isActive == true
                    if (isActive) {
                        adsResponse = (it.data as BaseModel<AdsResponse>).data
                        setupAds()
                    }
                }
            }
    }

    /**
     * Runs only for network results, as setChannel guards it. It logs two catalog-opened events, a
     * detail-page event and a screen_view.
     */
    private fun trackPageOpened() {
        AnalyticsLogger.logCatalogEvent(
            "audiobook_page_opened",
            channelId, channel?.title ?: "", "", data = extraData
        )
        AnalyticsLogger.logCatalogEvent(
            "catalog_page_opened",
            channelId, channel?.title ?: "", "", data = extraData
        )
        // A catalog link built from the channel id is stored in extraData before the channel
        // event, which receives extraData.
        extraData?.catalogLink = "https://open.catalog-app.example/catalog/" + channel?.id
        AnalyticsEvents.trackChannelEvent(
            ctx, "detail page viewed",
            sourcePage, pageSource, channel, extraData
        )

        // Null title, id or type are stored as null values in the screen_view bundle.
        val params = Bundle()
        params.putString("screen_name", "Audiobook_Catalog_Page")
        params.putString("previousScreen", sourcePage)
        params.putString("catalogTitle", channel?.title)
        params.putString("catalogId", channel?.id)
        params.putString("entitiySubtype", channel?.type)

        AnalyticsLogger.logEvent(
            "screen_view",
            params
        )
    }

    /**
     * Fills the header from channel. The chapter section runs only when the channel has contents,
     * so a load without contents keeps the chapters already shown.
     */
    private fun bindChannel(fromCache: Boolean) {
        if (channel?.contents != null && channel?.contents?.isNotEmpty() == true) {

            contents.clear()
            // More than four items keeps the first four and shows a see-all link with the
            // channel's full contentCount; for example, 5 fetched with a contentCount of 12 shows
            // 4 rows and a link counting 12. Four or fewer are shown in full, with the link
            // hidden.
            if ((channel?.contents?.size ?: 0) > 4) {
                channel?.contents?.let { list ->
                    list.take(4)?.let {
                        contents.addAll(it)
                    }
                }
                val episodeCount = channel?.meta?.contentCount ?: 0
                binding.txtLihatSemua.text =
                    "Lihat semua CHAPTER ($episodeCount)"
                binding.txtLihatSemua.visibility = View.VISIBLE
            } else {
                contents.addAll(channel?.contents ?: ArrayList())
                binding.txtLihatSemua.visibility = View.GONE
            }

            chapterAdapter?.notifyDataSetChanged()

            // Cached binds skip passing the channel to the pager adapter, so only a network result
            // updates it.
            if (!fromCache) {
                similarContentAdapter?.setChannel(channel)
            }
            if (channel?.schedule != null) {
                binding.txtCount.text = "${channel?.meta?.contentCount ?: 0} Chapter · Up Tiap ${channel?.schedule}"
            } else {
                binding.txtCount.text = "${channel?.meta?.contentCount ?: 0} Chapter"
            }

        }
        binding.txtTitle.text = channel?.title
        // htmlDescription takes precedence over description when both exist. With neither, the
        // description view is hidden.
        if (channel?.description.isNullOrEmpty() && channel?.htmlDescription.isNullOrEmpty()) {
            binding.txtEpisodDesc.visibility = View.GONE
        } else {
            val finalText = if (!channel?.htmlDescription.isNullOrEmpty())
                channel?.htmlDescription.toString()
            else
                channel?.description.toString()
            binding.txtEpisodDesc.setText(finalText)
            // The read-more listener receives the same text that was set, together with this
            // fragment.
            binding.txtEpisodDesc.setListener(ReadMoreListener(finalText, this))
            binding.txtEpisodDesc.visibility = View.VISIBLE
        }
        // The large image uses the 500-size URL with the audiobook drawable as its default; the
        // original-size URL is passed alongside.
        ImageLoader.loadUrl(
            binding.imgPodcast,
            channel?.imageMeta?.size500,
            false,
            R.drawable.ic_audiobook_default,
            channel?.imageMeta?.original
        )
        ImageLoader.loadUrlWithPlaceholder(
            channel?.imageMeta?.size300,
            binding.imgCover
        )

        channelTitle = channel?.title.toString()
        binding.txtToolbarTitle.text = channelTitle

        // The follow state is taken from the channel's follow action only when its value is
        // non-null. Otherwise followValue keeps whatever it held before.
        val ua = channel?.meta?.userActions
        if (ua != null) {
            val ma = ua.firstOrNull {
                it.action.equals(
                    UserAction.FOLLOW.action,
                    ignoreCase = true
                )
            }
            if (ma != null && ma.actionValue != null) {
                followValue = ma.actionValue!!
                updateFollowButton()
            }


        }

        updateStats()
        if (channel?.genres.isNullOrEmpty()) {
            binding.rvGenre.visibility = View.GONE
        } else {
            val genreAdapter =
                GenreAdapter2(ctx,
                    channel?.genres ?: ArrayList(),
                    "Podcast_Catalog_Page"
                )
            // At most one decoration is removed before one is added, so repeated binds keep a
            // single spacing decoration on the genre list.
            if (binding.rvGenre.itemDecorationCount > 0) {
                binding.rvGenre.removeItemDecorationAt(0)
            }
            val mItemDecoration =
                ctx.resources.getDimensionPixelSize(R.dimen.dp8)
            binding.rvGenre.addItemDecoration(
                SpacingItemDecoration(
                    mItemDecoration
                )
            )
            binding.rvGenre.adapter = genreAdapter
            binding.rvGenre.visibility = View.VISIBLE
        }
        if (playContentDirectly) {
            // reset first so the content is played directly only once
            playContentDirectly = false
            // performClick runs onPlayClick as if the button were tapped, so the ad-playing check
            // and play analytics apply here too.
            binding.mediaButton.performClick()
        }
        // Runs after contents is filled, so the badge can fall back to the first item's catalog
        // source.
        updateSourceBadge()
    }

    /**
     * The header fades out once the bar is at least half collapsed and fades back in below half.
     * The flag prevents repeat animations while the percentage stays on one side.
     */
    private fun updateHeaderFade(percentage: Float) {
        if (percentage >= 0.5f) {
            if (headerVisible) {
                fadeView(
                    binding.headerLayout,
                    600,
                    View.INVISIBLE
                )
                headerVisible = false
            }
        } else {
            if (!headerVisible) {
                fadeView(
                    binding.headerLayout,
                    600,
                    View.VISIBLE
                )
                headerVisible = true
            }
        }
    }

    private fun updateToolbarFade(percentage: Float) {
        // The title threshold is 0.6, so between 0.5 and 0.6 the header and the toolbar title are
        // both hidden.
        if (percentage >= 0.6f) {
            if (!toolbarTitleVisible) {
                fadeView(binding.txtToolbarTitle, 600, View.VISIBLE)
                toolbarTitleVisible = true
            }
        } else {
            if (toolbarTitleVisible) {
                fadeView(binding.txtToolbarTitle, 600, View.INVISIBLE)
                toolbarTitleVisible = false
            }
        }
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, offset: Int) {
        // Gives the collapsed fraction: an offset of -300 with a totalScrollRange of 500 gives
        // 0.6, which hides the header and shows the toolbar title. A null layout divides by 1.
        val percentage = abs(offset) / (appBarLayout?.totalScrollRange?.toFloat() ?: 1f)
        updateHeaderFade(percentage)
        updateToolbarFade(percentage)
    }

    private fun showErrorMessage(msg: String?) {
        // With nothing bound yet, the error view shows the message. Once a channel exists, a
        // failed refresh only hides the loader and leaves the old data on screen.
        if (channel == null) {
            binding.errorView.handleError(msg, null, "Audiobook_Catalog_Page", msg)
        } else {
            hideLoader()
        }
    }

    private fun hideLoader() {
        binding.errorView.hide()
    }


    private fun showNativeAdIfEligible() {
        // Needs at least one native ad unit id in the config, then a known user who is not
        // subscribed; a null user fails the == false test and loads nothing.
        val cdnConfig = PrefUtils.getAppCdnConfig()
        val hasNativeAdUnit =
            !cdnConfig?.nativeAdsConfig?.nativeAdUnitId.isNullOrEmpty() ||
                    !cdnConfig?.nativeAdsConfig?.customNativeAdUnitId.isNullOrEmpty()

        if (!hasNativeAdUnit) return

        val user = PrefUtils.getUser()
        if (user?.isSubscribed == false) {
            NativeAdManager.loadAds(
                channel?.id,
                null,
                getGenreNames()
            )
        }
    }

    /**
     * Joins genre names with commas, with null names as empty strings; for example, Drama and a
     * null name give "Drama,". No genres gives an empty string.
     */
    private fun getGenreNames(): String {
        return channel?.genres
            ?.joinToString(",") { it.name ?: "" }
            ?.trim() ?: ""
    }

    /**
     * An offset of -1 asks for page 1, and any other offset is sent as offset. Results are sorted
     * ascending by published_at with the given limit, so by default the earliest five come first.
     */
    private fun fetchContents(count: Int = 5, offset: Int = -1, fromCache: Boolean = true) {
        val queryText: MutableMap<String, String> = HashMap()
        if (offset != -1) {
            queryText["offset"] = offset.toString()
        } else {
            queryText["page"] = "1"
        }
        queryText["sort"] = "ASC"
        queryText["limit"] = count.toString()
        queryText["orderBy"] = "published_at"
        // The query is passed as a fresh HashMap copy, and results are observed for the view's
        // lifetime.
        viewModel.loadChannelPodcasts(channelId, HashMap(queryText), fromCache)
            .observe(viewLifecycleOwner) {
                // A LOADING result that carries data is bound as cached. SUCCESS with a channel
                // binds fresh data and checks native ads. SUCCESS without data, and every other
                // status, go to showErrorMessage.
                when (it?.status) {
                    ResourceStatus.LOADING -> {
                        val channel = (it.data as? BaseModel<Channel>)?.data

                        channel?.let {
                            setChannel(it, true)
                        }
                    }
                    ResourceStatus.SUCCESS -> {
                        val channel = (it.data as? BaseModel<Channel>)?.data

                        if (channel != null) {
                            setChannel(channel)
                            showNativeAdIfEligible()
                        } else {
                            showErrorMessage(it.message)
                        }

                    }
                    else -> showErrorMessage(it?.message)

                }
            }


    }

    private fun setChannel(channelData: Channel?, fromCache: Boolean = false) {
        // Contents are recorded in seenContents and the chapter adapter gets the channel before
        // bindChannel runs, so rows are drawn against the new channel.
        this.channel = channelData

        channelData?.contents?.let { seenContents.addAll(it) }

        chapterAdapter?.updateChannel(channel)

        bindChannel(fromCache)
        // Ads load only for fresh data on an ads-enabled channel with a known, unsubscribed user;
        // cached binds never request them.
        if (channel?.displayAdsEnabled == true && !fromCache) {
            val user = PrefUtils.getUser()
            if (user?.isSubscribed == false)
                loadAdsResponse()
        }

        // Check for playing content
        val isPlayingChannel = PlaybackState.getCurrentCatalogId() == channelId
        // If this catalog is current, the button is restored from the host's status: PLAY when
        // playing and SHOW_LOADER when buffering. If both hold, the loader state is applied last.
        if (isPlayingChannel) {
            val player = AppUtils.getHostActivity(ctx)
            val contentState = player?.getPlaybackStatus(PlaybackState.getCurrentContentId())
            if (contentState?.isPlaying() == true) {
                updatePlayButton(PlayerEvent("PLAY"))
            }
            if (contentState?.isBuffering() == true) {
                updatePlayButton(PlayerEvent("SHOW_LOADER"))
            }
        }
        // Adjust visibility for artist
        if (channel?.users?.isNotEmpty() == true) {
            // Creators are copied into the adapter's list; a channel without users hides the row
            // and leaves the old list untouched.
            binding.rvArtist.visibility = View.VISIBLE
            users.clear()
            users.addAll(channel?.users ?: ArrayList())
            creatorAdapter?.notifyDataSetChanged()
        } else {
            binding.rvArtist.visibility = View.GONE
        }
        // The loader is hidden after every bind, including the cached one.
        hideLoader()
        // Page-opened analytics run only for network results, so the cached bind that comes before
        // them does not log a second time.
        if (!fromCache) {
            trackPageOpened()
        }
    }

    private fun refreshChannel(fromCache: Boolean = true) {
        // fromCache defaults to true. The login and subscription handlers pass false to force a
        // network load.
        showLoader()
        fetchContents(5, -1, fromCache)
    }

    private fun showLoader() {
        // The loader is a custom layout shown inside the error view, which hideLoader later hides.
        binding.errorView.showCustomLayout(R.layout.channel_loader)

    }

    private fun updatePlayButton(event: PlayerEvent) {
        // Events for other catalogs leave this button unchanged.
        if (PlaybackState.getCurrentCatalogId() == channelId) {
            binding.mediaButton.updatePlayState(event)
        }
    }

    private fun applyPlayerEvent(event: PlayerEvent) {
        val list = ArrayList<Content>()
        // The first pass collects every chapter still flagged as playing or loading that is not
        // the event's current item.
        contents.forEach { it ->
            if ((it.isPlaying || it.showLoader) && it.id != event.exoData?.id) {
                list.add(it)
            }
        }

        list.forEach { content ->
            content.isPlaying = false
            content.showLoader = false
            // Only the item named by prevData gets prevData's elapsed time, and only when that
            // time is non-null.
            if (event.prevData?.id == content.id && event.prevData?.timeElapsed != null) {
                content.meta?.timeElapsed = event.prevData?.timeElapsed
            }

            contents.indexOf(content).let {
                if (it != -1) {
                    chapterAdapter?.notifyItemChanged(it)
                    similarContentAdapter?.notifyContentChanged(it)
                }
            }
        }

        contents.find { it.id == event.exoData?.id }?.let { content ->
            when (event.event) {
                "PLAY_SHOW_LOADER", "PAUSE_END_LOADER" -> {
                    // PLAY_SHOW_LOADER sets both isPlaying and showLoader, and PAUSE_END_LOADER
                    // clears both.
                    content.isPlaying = event.event == "PLAY_SHOW_LOADER"
                    content.showLoader = event.event == "PLAY_SHOW_LOADER"
                    if (event.currentContentPositionMs != null) {
                        // The position arrives in milliseconds and is stored in meta as a Long
                        // after AppUtils.toSeconds.
                        content.meta?.timeElapsed = AppUtils.toSeconds(event.currentContentPositionMs).toLong()
                    }
                }
                "SHOW_LOADER", "END_LOADER" -> {
                    // SHOW_LOADER and END_LOADER change only showLoader, leaving isPlaying as it
                    // was. Any other event name changes no flag but still redraws the row below.
                    content.showLoader = event.event == "SHOW_LOADER"
                    if (event.currentContentPositionMs != null) {
                        content.meta?.timeElapsed = AppUtils.toSeconds(event.currentContentPositionMs).toLong()
                    }
                }
            }

            // Both adapters are notified at the item's index; the pager adapter is null unless the
            // tabs were set up.
            contents.indexOf(content).let {
                if (it != -1) {
                    chapterAdapter?.notifyItemChanged(it)
                    similarContentAdapter?.notifyContentChanged(it)
                }
            }
        }
    }

    private fun updateStats() {
        AppUtils.parseCatalogContact(channel?.data)

        // The chapter count falls back to 0 when meta is missing.
        binding.txtEpsCount.text = (channel?.meta?.contentCount ?: 0).toString()

        // txtCount shows the formatted follower count, with 0 when aggregations or followers are
        // missing.
        binding.txtCount.text = AppUtils.formatCount(
            channel?.meta?.aggregations?.followers ?: 0
        )
    }
}
