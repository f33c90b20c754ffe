/*
 * Shows one podcast catalog's detail page. It reads the catalog id and options from its arguments
 * and renders a cached copy first if one exists. It then requests the catalog with its first
 * episodes through ChannelPodcastViewModel and renders that too. Header, stats, genres, creators,
 * ads and tabs are all filled from the single channel field, which setChannelData replaces on each
 * load. Follow taps change the UI at once, send a MediaAction, and roll back if the request fails,
 * while EventBus messages keep the follow state in step with changes made elsewhere. Catalogs of
 * type radio, audioseries or audiobook are handed to their own fragments instead of being shown
 * here.
 */
package noice.app.modules.podcast.fragment

import android.Manifest
import android.content.Context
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
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
import kotlin.math.abs
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.model.ExtraData
import noice.app.model.ads.AdsResponse
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.audioseries.fragment.AudioSeriesFragment
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.models.PlayerEvent
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsUtil
import unnamed.AppUtils
import unnamed.AdBannerView
import unnamed.AppEvents
import unnamed.BaseFragment
import unnamed.ChannelDetailFragment
import unnamed.ChannelInfoSheet
import unnamed.ChannelPodcastBinding
import androidx.core.content.ContextCompat
import unnamed.CreatorAdapter
import unnamed.EventTracker
import unnamed.AnalyticsEvents
import unnamed.GenreAdapter2
import unnamed.ImageLoader
import unnamed.TagRepository
import unnamed.SpacingItemDecoration
import unnamed.PlaybackQueue
import unnamed.NativeAdManager
import unnamed.NetworkUtils
import unnamed.PermissionRequester
import unnamed.PlaybackState
import unnamed.RadioDetailFragment
import unnamed.ResourceStatus
import unnamed.OnResultListener
import unnamed.ShareBottomSheetFragment
import unnamed.SimilarContentPagerAdapter

/**
 * The fragment is on the default EventBus from onCreate to onDestroy, and becomes the app bar
 * offset listener once views exist. ctx is assigned in onAttach and read by most methods, so none
 * of them may run before attach.
 */
class ChannelPodcastFragment : BaseFragment(), AppBarLayout.OnOffsetChangedListener {
    private lateinit var binding: ChannelPodcastBinding
    private var adapter: CreatorAdapter? = null
    /**
     * Null until the first cached or network result arrives. Readers use safe calls, so an
     * unloaded page shows blank fields. showErrorMessage uses null here to decide whether the full
     * error view is needed.
     */
    internal var channel: Channel? = null

    /**
     * Comes from the "channelId" argument, or is empty if that is missing. It is the cache key and
     * the request id, and it is matched against EventBus and player events to tell this catalog's
     * events from others.
     */
    private var channelId: String = ""
    private var channelTitle: String = ""
    /**
     * True while the header is shown. updateHeaderVisibility fades the header out when this is
     * true and the offset passes half, so the fade starts only when the threshold is crossed.
     */
    private var headerCollapsed = true
    /**
     * Tracks whether the toolbar title was last faded in, so updateToolbarTitle starts a fade only
     * when the 0.6 threshold is crossed.
     */
    private var toolbarTitleVisible = false
    /**
     * 0.0 means not followed and any other value means followed. updateFollowState turns it into
     * the button state and writes it back into the channel's FOLLOW user action.
     */
    internal var followValue = 0.0
    /**
     * Set true when this fragment's own follow request succeeds. Cleared by the next code-130
     * event for this channel, which is then not applied.
     */
    internal var skipNextAction: Boolean = false
    /**
     * Time in elapsedRealtime milliseconds of the last follow tap that got past the login check;
     * onFollowClick ignores taps within 800 ms of it.
     */
    private var lastFollowClickTime = 0L
    private var previousScreen: String = ""
    private var similarContentAdapter: SimilarContentPagerAdapter? = null
    /**
     * When true, onFollowClick sends mediaActionFromPopup instead of the action it builds itself.
     * That lateinit property must already be set, or Kotlin throws
     * UninitializedPropertyAccessException.
     */
    internal var isFromPopup: Boolean = false
    private var adsResponse: AdsResponse? = null
    /**
     * Assigned from code-206 EventBus messages just before those messages trigger a follow tap.
     */
    internal lateinit var mediaActionFromPopup: MediaAction
    private val channelViewModel by viewModels<ChannelPodcastViewModel>()
    /**
     * Read from the "PLAY_CONTENT_DIRECTLY" argument. renderChannel consumes it once: it clears
     * the flag, then taps the play button.
     */
    private var playContentDirectly: Boolean = false
    private var extraData: ExtraData? = null
    /**
     * Shared by reference with CreatorAdapter. setChannelData clears and refills this same list
     * and then notifies the adapter, so it must be changed in place rather than replaced.
     */
    private val users = ArrayList<User>()
    /**
     * Given by reference to SimilarContentPagerAdapter. onPlayClick plays it when the "Terdahulu"
     * filter is selected, and refreshOnPremiumLogin checks its first premium item.
     */
    private var premiumContents = ArrayList<Content>()
    private var pageSource = ""
    lateinit var ctx: Context
    /**
     * Built in onCreate. onFollowClick uses it to ask for the notification permission before a
     * follow on Android 13 and later.
     */
    private var notificationPermissionHelper: PermissionRequester? = null
    private val notificationPermissions =
        arrayListOf(Manifest.permission.POST_NOTIFICATIONS)

    /**
     * Called once from onViewCreated, before loadChannel, so the pager, listeners and creator
     * adapter exist before any data arrives. The pager adapter receives whatever channel holds at
     * that moment, which is null on a first view creation.
     */
    private fun setupViews() {
        setupTabsAndPager()

        // Initialize RecyclerView

        binding.creatorsView.viewHolder.getListView().apply {
            // Creators scroll in one horizontal row with 8dp spacing between items.
            layoutManager =
                LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
            setHasFixedSize(true)
            addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))

        }

        binding.playButton.setOnClickListener { onPlayClick(this, it) }

        binding.errorView.setOnReturnClick {
            onRetryClick(this)
        }

        binding.appBar.addOnOffsetChangedListener(this)
        // A zero-length fade with fillAfter hides the toolbar title from the start. This matches
        // toolbarTitleVisible being false, so the first offset at or above 0.6 fades the title in.
        fadeView(binding.txtToolbarTitle, 0, View.INVISIBLE)
        binding.collapsingToolbar.collapsedTitleGravity = Gravity.START

        binding.toolbar.setNavigationOnClickListener { onBackClick(this, it) }
        binding.followButton.setOnClickListener { onFollowClick(this, it) }
        binding.shareButton.setOnClickListener { onShareClick(this, it) }


        val adCallback = UserCallbackAdapter()

        // The adapter holds the users list itself, so setChannelData updates it by editing that
        // list and calling notifyDataSetChanged.
        adapter = CreatorAdapter(users, "CREATOR_VIEW", adCallback, "Podcast_Catalog_Page")
        binding.creatorsView.recyclerView.adapter = adapter

        // The observer is tied to the view lifecycle, so it stops once the view is destroyed.
        // handlePlayerEvent drops events when the player is on another catalog.
        AppEvents.playerEvents().observePlaybackEventChanges(viewLifecycleOwner) {
            handlePlayerEvent(it)
        }

    }

    /**
     * Retry shows the loader and requests content straight from the network, so it does not go
     * through the cache step in fetchChannel.
     */
    private fun onRetryClick(value: Any) {
        showLoader()
        loadContent()
    }

    /**
     * Fades in from alpha 0 to 1 when visibility is VISIBLE, and fades out from 1 to 0 for any
     * other value. The view's visibility property is never changed; only the drawn alpha is held
     * at its end value by fillAfter.
     */
    private fun fadeView(v: View, duration: Int, visibility: Int) {
        val anim = if (visibility == View.VISIBLE) AlphaAnimation(0.0f, 1.0f) else {
            AlphaAnimation(1.0f, 0.0f)
        }
        anim.duration = duration.toLong()
        anim.fillAfter = true // keep the final state of the animation
        v.startAnimation(anim)
    }

    private fun showLoader() {
        binding.errorView.showLoading(R.layout.channel_loader)
    }

    private fun hideErrorView() {
        binding.errorView.hide()
    }

    /**
     * Each call builds a new AdBannerView and loads it with the size and id from adsResponse,
     * passing the frame, genresText and the "podcast" vertical. It then replaces whatever child
     * frameAdView held before.
     */
    private fun showAdView() {

        val adWidget = AdBannerView(ctx).apply {
            loadAd(
                adsResponse?.config?.adSize,
                adsResponse?.config?.adId,
                binding.frameAdView, genresText, "podcast"
            )
        }
        binding.frameAdView.visibility = View.VISIBLE
        binding.frameAdView.removeAllViews()
        binding.frameAdView.addView(adWidget)
    }

    /**
     * Runs on the main thread and reacts only to codes 130 and 206; any other code is ignored.
     * Code 206 stores the carried action and clicks the follow button, so the full onFollowClick
     * checks for network, debounce and login still apply.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: EventMessage) {
        when (event.eventCode) {
            130 -> {
                // Events for another catalog are ignored. After this fragment's own follow request
                // succeeds, skipNextAction is set, so the next code-130 event is dropped once. Any
                // other code-130 event copies the follow value it carries into the channel's FOLLOW
                // action, or appends it if none exists.
                if ((event.data as MediaAction).entityId != channelId) return
                if (skipNextAction) {
                    skipNextAction = false
                } else {
                    val followAction = event.data as MediaAction
                    val action =
                        channel?.meta?.userActions?.firstOrNull {
                            it.action.equals(
                                UserAction.FOLLOW.action,
                                true
                            )
                        }
                    // An event without a value is treated as unfollowed (0.0).
                    followValue = followAction.actionValue ?: 0.0
                    if (action != null) {
                        action.actionValue = followAction.actionValue
                        // The FOLLOW action was already changed in place above, so this writes the
                        // same object back at its own index. If userActions is null, the safe call
                        // skips the write.
                        val index = channel?.meta?.userActions?.indexOf(action)
                        channel?.meta?.userActions?.set(index ?: 0, action)
                    } else {
                        channel?.meta?.userActions?.add(followAction)
                    }
                    skipNextAction = false
                    // Refreshes the button, writes followValue into the FOLLOW action, and
                    // refreshes the follower count.
                    updateFollowState()
                }
            }

            206 -> {
                mediaActionFromPopup = event.data as MediaAction

                binding.followButton.performClick()
            }
        }
    }

    /**
     * Episode and follower counts fall back to 0 when the meta data is missing. Followers go
     * through AppUtils.formatCount before display.
     */
    private fun updateStats() {
        AppUtils.parseCatalogContact(channel?.data)
        binding.txtEpisodeCount.text =
            (channel?.meta?.contentCount ?: 0).toString()
        binding.txtFollowerCount.text =
            AppUtils.formatCount(channel?.meta?.aggregations?.followers ?: 0)
    }

    private fun setupMenuButton() {
        binding.menuButton.setOnClickListener { onMenuClick(this, it) }
    }

    /**
     * Only forwards the event when the player's current catalog is this channel, so playback of
     * another catalog leaves this page's button alone.
     */
    private fun handlePlayerEvent(playerEvent: PlayerEvent?) {
        if (PlaybackState.getCatalogId() == channelId) {
            binding.playButton.updatePlayState(playerEvent)
        }
    }

    /**
     * Called by setChannelData for both cached and network data. It returns early when the
     * fragment is not attached, because it reads ctx, resources and string resources.
     */
    private fun renderChannel(fromCache: Boolean) {
        if (isDetached || isRemoving || !isAdded)
            return

        val catalogContact = AppUtils.parseCatalogContact(channel?.data)
        // The donation button appears only when the parsed catalog contact has a non-empty
        // donation URL.
        if (!catalogContact?.donationUrl.isNullOrEmpty()) {
            binding.donationButton.setRedirectionUrl(catalogContact?.donationUrl.toString())
            binding.donationButton.visibility = View.VISIBLE
        } else {
            binding.donationButton.visibility = View.GONE
        }

        updateStats()
        binding.txtChannelTitle.text = channel?.title

        if (channel?.description.isNullOrEmpty() && channel?.htmlDescription.isNullOrEmpty()) {
            binding.txtDescription.visibility = View.GONE
        } else {//handle description
            // The HTML description wins when both exist. For example, description "A" with
            // htmlDescription "<b>A</b>" shows the HTML text and makes its links clickable.
            val description = if (channel?.htmlDescription.isNullOrEmpty())
                channel?.description.toString()
            else {
                channel?.htmlDescription.toString()
            }
            binding.txtDescription.setText(description)
            binding.txtDescription.setListener(LinkClickListener(description, this))
            binding.txtDescription.visibility = View.VISIBLE
        }
        ImageLoader.loadImage(
            binding.imgThumbnail,
            channel?.imageMeta?.size300,
            placeholder = R.drawable.ic_thumb_default,
            fallbackUrl = channel?.image
        )

        // The blurred background falls back to the plain image when no 300px variant exists
        var backgroundUrl = channel?.imageMeta?.size300
        if (backgroundUrl.isNullOrEmpty()) {
            backgroundUrl = channel?.image
        }
        ImageLoader.loadUrlWithPlaceholder(backgroundUrl, binding.imgBackground)
        channelTitle = channel?.title.toString()
        binding.txtToolbarTitle.text = channelTitle

        // followValue changes here only when a FOLLOW action with a non-null value exists;
        // otherwise the earlier value and button state stay as they were.
        channel?.meta?.userActions?.let {

            it.firstOrNull { action ->
                action.action.equals(UserAction.FOLLOW.action, true)
            }?.let { action ->
                if (action.actionValue != null) {
                    followValue = action.actionValue!!
                    updateFollowState()
                }

            }
        }

        if (!channel?.genres.isNullOrEmpty()) {
            val genres: ArrayList<Genre> = channel?.genres ?: arrayListOf()
            val genreAdapter = GenreAdapter2(ctx, genres, "Podcast_Catalog_Page")
            // Removes the first decoration before adding a new one, so a cached render followed by
            // a network render does not stack the spacing twice.
            if (binding.rvGenres.itemDecorationCount > 0) {
                binding.rvGenres.removeItemDecorationAt(0)
            }
            binding.rvGenres.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
            binding.rvGenres.adapter = genreAdapter
            binding.rvGenres.visibility = View.VISIBLE
        } else {
            binding.rvGenres.visibility = View.GONE
        }

        // The flag is cleared before the click, so the network render that follows a cached render
        // does not start playback a second time.
        if (playContentDirectly) {
            playContentDirectly = false
            binding.playButton.performClick()
        }
    }

    /**
     * The full error view appears only when nothing is loaded. If a cached channel is already on
     * screen, a failed refresh just hides the loader and keeps that content.
     */
    private fun showErrorMessage(message: String?) {
        if (channel == null) {
            binding.errorView.handleError(
                message,
                type = "Podcast_Catalog_Page",
                errorName = message
            )
        } else {
            hideErrorView()
        }

    }

    /**
     * At half collapse or more the header fades out; below that it fades back in. For example,
     * with a scroll range of 400 and an offset of -220, percentage is 0.55 and the header fades
     * out.
     */
    private fun updateHeaderVisibility(percentage: Float) {
        if (percentage >= 0.5f) {
            if (headerCollapsed) {
                fadeView(binding.headerLayout, 600, View.INVISIBLE)
                headerCollapsed = false
            }
        } else {
            if (!headerCollapsed) {
                fadeView(binding.headerLayout, 600, View.VISIBLE)
                headerCollapsed = true
            }
        }
    }

    /**
     * The title uses a higher threshold than the header. Between 0.5 and 0.6 the header is already
     * hidden while the title has not yet appeared.
     */
    private fun updateToolbarTitle(percentage: Float) {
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

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // For example, an offset of -300 on a range of 600 gives 0.5: the header fades out and the
        // title stays hidden. With a range of 0, the float division gives NaN at offset 0 and
        // Infinity otherwise.
        val percentage = abs(verticalOffset) / (appBarLayout?.totalScrollRange?.toFloat() ?: 1.0f)
        updateHeaderVisibility(percentage)
        updateToolbarTitle(percentage)
    }

    /**
     * Swiping is turned off, so pages change only by tapping tabs. The mediator is built with
     * autoRefresh true and smoothScroll false.
     */
    private fun setupTabsAndPager() {
        similarContentAdapter = SimilarContentPagerAdapter(
            this,
            channelId,
            premiumContents,
            channel,
            extraData,
            "Channel_Podcast_Page",
            "Podcast_Catalog_Page"
        )

        binding.viewPager.adapter = similarContentAdapter
        binding.viewPager.isUserInputEnabled = false
        binding.viewPager.clearAnimation()

        // Labels are looked up by tab position, so this array needs at least as many entries as
        // the pager adapter has pages.
        val tabNames = BaseApplication.getBaseAppContext().resources
            .getStringArray(R.array.similar_content_tabs_name)

        TabLayoutMediator(
            binding.tabLayout, binding.viewPager, true, false
        ) { tab, position -> //config tabs
            tab.setCustomView(R.layout.tab_layout_custom)
            val customView = tab.customView
            if (customView != null) {
                val titleTextView = customView.findViewById<TextView?>(R.id.tabTitle)
                titleTextView?.text = tabNames[position]

                // Only the second tab can show a badge. It appears until that tab has been seen,
                // and only while the CDN config flag is true.
                if (position == 1) {
                    if (!PrefUtils.isSimilarCatalogTabSeen() &&
                        PrefUtils.getCdnConfig()?.tabLabelBaruSimilarCatalogs == true
                    ) {
                        customView.findViewById<ImageView>(R.id.tabBadge).visibility = View.VISIBLE
                    } else {
                        customView.findViewById<ImageView>(R.id.tabBadge).visibility = View.GONE
                    }
                }
            }

        }.attach()

        // All three callbacks restyle the tab they receive, so the newly selected tab turns bold
        // and yellow and the previous one returns to normal white.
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

        (0 until binding.tabLayout.tabCount).forEach { index ->
            val tab = binding.tabLayout.getTabAt(index)
            // Gives each tab view a ripple background.
            tab?.view?.setBackgroundResource(R.drawable.custom_ripple_bg_4dp)
        }
        // Styles the first tab right away instead of waiting for a selection callback.
        updateTabStyle(binding.tabLayout.getTabAt(0))

        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {

                // Saves the seen flag so later tab setups hide the badge. It also hides the
                // current badge and records an analytics event with the catalog's title and id.
                if (position == 1) {//similar catalogs tab selected
                    PrefUtils.setSimilarCatalogTabSeen(true)
                    hideTabBadge(binding.tabLayout.getTabAt(1))
                    val tracker = EventTracker.create()
                    tracker.addAttribute("catalog title", channel?.title)
                    tracker.addAttribute("catalog id", channel?.id)
                    tracker.addAttribute("vertical", "podcast")
                    tracker.track("similar catalog opened")
                }
            }
        })
    }

    /**
     * Rebuilds the typeface from the label's current one with BOLD or NORMAL, and switches the
     * color between dull_yellow and white.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?) {
        tab?.customView?.let { customView ->
            val labelTextView = customView.findViewById<TextView>(R.id.tabTitle)
            if (tab.isSelected) {
                labelTextView.typeface = Typeface.create(labelTextView.typeface, Typeface.BOLD)
                labelTextView.setTextColor(ContextCompat.getColor(ctx, R.color.dull_yellow))
            } else {
                labelTextView.typeface = Typeface.create(labelTextView.typeface, Typeface.NORMAL)
                labelTextView.setTextColor(ContextCompat.getColor(ctx, R.color.white))
            }
        }
    }

    private fun hideTabBadge(tab: TabLayout.Tab?) {
        tab?.customView?.let {
            (it.findViewById<ImageView>(R.id.tabBadge)).visibility = View.GONE
        }
    }

    /**
     * Sends three page-view events and is called only for network data. catalogLink is written
     * into extraData, when it is not null, before trackChannelEvent receives extraData.
     */
    private fun trackPageView() {
        AnalyticsUtil.trackCatalogEvent(
            "catalog_page_opened",
            channelId,
            channel?.title ?: "",
            "",
            channel?.source ?: "",
            extraData
        )

        extraData?.catalogLink = "https://open.podcast-app.example/catalog/${channel?.id}"

        AnalyticsEvents.trackChannelEvent(
            ctx,
            "detail page viewed",
            previousScreen,
            pageSource,
            channel,
            extraData
        )
        val screenViewInfo = Bundle().apply {
            putString("screen_name", "Podcast_Catalog_Page")
            putString("previousScreen", previousScreen)
            putString("catalogTitle", channel?.title)
            putString("catalogId", channel?.id)
            putString("entitiySubtype", channel?.type)
        }
        AnalyticsUtil.logBundleEvent("screen_view", screenViewInfo)
    }

    /**
     * 0.0 shows the subscribe state, and any other value, such as 1.0, shows subscribed.
     * followValue is copied into an existing FOLLOW action but no action is added. updateStats
     * then shows the follower count as changed by onFollowClick.
     */
    internal fun updateFollowState() {
        if (followValue == 0.0) {
            binding.txtFollow.text = getString(R.string.subscribe)
            binding.followButton.isSelected = false
            binding.txtFollow.isSelected = false
            binding.imgFollow.setImageResource(R.drawable.ic_follow_yellow)
        } else {
            binding.followButton.isSelected = true
            binding.txtFollow.isSelected = true
            binding.txtFollow.text = getString(R.string.subscribed)
            binding.imgFollow.setImageResource(R.drawable.ic_follow_yellowed)
        }

        channel?.meta?.userActions?.firstOrNull {
            it.action.equals(
                UserAction.FOLLOW.action,
                true
            )
        }?.actionValue = followValue

        updateStats()
    }

    /**
     * Opens ChannelInfoSheet with the whole channel as a parcelable. A null type is sent as the
     * text "null", because toString on a null String? returns that.
     */
    fun onMenuClick(rootView: ChannelPodcastFragment, view: View) {
        val b = Bundle().apply {
            putParcelable("CHANNEL", channel)
            putString("ENTITY_SUB_TYPE", channel?.type.toString())
            putString("PAGE_SOURCE", "podcast_channel")
        }
        val sheet = ChannelInfoSheet()
        sheet.arguments = b
        sheet.show(childFragmentManager, "catalogMenu")

    }

    /**
     * Carries over the filter, replaces channel, and caches network responses as JSON under
     * channelId. It loads ads, renders, syncs the play button with the player, fills creators, and
     * tracks the page view. Cached data skips the re-save, ads and tracking.
     */
    private fun setChannelData(
        data: BaseModel<*>?,
        from: String,
        cachedData: Boolean = false
    ) {
        var dataVal = data
        // Keep the current filter, or default to the newest episodes
        if ((dataVal?.data as Channel?)?.selectedFilter.isNullOrEmpty())
            (dataVal?.data as Channel?)?.selectedFilter =
                if (channel?.selectedFilter.isNullOrEmpty()) "Terbaru" else channel?.selectedFilter

        channel = dataVal?.data as Channel?

        if (!cachedData) {
            // Gson serializes the whole BaseModel. fetchChannel later parses this entry back as
            // BaseModel<Channel>.
            val jsonString = Gson().toJson(dataVal)
            CacheUtils.saveCache(LocalCacheData(channelId, jsonString))
        }

        // isSubscribed == false is needed, so ads are skipped when there is no stored user or the
        // flag is null, as well as for subscribers.
        if (channel?.displayAdsEnabled == true && !cachedData && PrefUtils.getUser()?.isSubscribed == false) {
            loadAds()
        }

        renderChannel(cachedData)

        // Check if player is active with this channel
        if (PlaybackState.getCatalogId() == channelId) {//update player state
            // Asks the host activity for the status of the current content. Playing sends PLAY,
            // buffering sends SHOW_LOADER, and any other state leaves the button as it is.
            val mediaState = AppUtils.getHostActivity(ctx)?.getPlaybackStatus(PlaybackState.getContentId())
            if (mediaState != null && mediaState.isPlaying()) {
                handlePlayerEvent(PlayerEvent("PLAY"))
            }
            if (mediaState != null && mediaState.isBuffering()) {//show buffering view
                handlePlayerEvent(PlayerEvent("SHOW_LOADER"))
            }
        }

        //add users
        if (channel?.users.isNullOrEmpty()) {
            // The hidden branch does not clear users, so the adapter keeps any earlier creators
            // while the view is hidden.
            binding.creatorsView.visibility = View.GONE
        } else {
            binding.creatorsView.visibility = View.VISIBLE
            users.clear()
            users.addAll(channel?.users ?: ArrayList())
            adapter?.notifyDataSetChanged()
        }

        hideErrorView()
        if (!cachedData)
            trackPageView()

    }

    /**
     * Shows a toast and stops while an ad plays. If the player is already on this catalog, the tap
     * toggles pause or resume. Otherwise it starts a new queue from the selected filter's list.
     * The play source is recorded on both non-ad paths.
     */
    fun onPlayClick(rootView: ChannelPodcastFragment, view: View) {
        if (PlaybackState.isAdPlaying()) {
            AppUtils.showToast(ctx, getString(R.string.playback_will_resume_after_ad))
            return
        }

        if (PlaybackState.getCatalogId() == channelId) {
            val activity = AppUtils.getHostActivity(ctx)
            // A missing host activity counts as not playing, so the tap takes the resume branch.
            if (activity != null && activity.isPlaying()) {
                PlaybackQueue.PlaybackQueueBuilder()
                    .setPlayerButton(binding.playButton)
                    .playOrPause(ctx, false)
                AnalyticsUtil.trackEvent(
                    "podcast",
                    "catalog_pause_clicked",
                    channelId,
                    channel?.title.toString(),
                    "primary play button"
                )
            } else {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, true)
                AnalyticsUtil.trackEvent(
                    "podcast",
                    "catalog_play_clicked",
                    channelId,
                    channel?.title.toString(),
                    entryPoint = "primary play button"
                )
            }
        } else {
            AnalyticsUtil.trackEvent(
                "podcast",
                "catalog_play_clicked",
                channelId,
                channel?.title.toString(),
                entryPoint = "primary play button"
            )
            // Oldest-first filter plays the loaded list, otherwise the channel's starting contents
            val contents = if (channel?.selectedFilter.equals("Terdahulu", true)) {
                premiumContents
            } else {
                channel?.startingContents ?: ArrayList()
            }
            PlaybackQueue.PlaybackQueueBuilder()
                .setContents(contents)
                .setPlayerButton(binding.playButton)
                .setPageSource("podcast_channel")
                .trackSource(channel?.title.toString())
                .setExtraData(extraData)
                .setPlayWhenReady(true)
                .setChannel(channel)
                .play(ctx)
        }
        PlaybackState.setPlaySource("POD_CAST_PAGE", channelId, "primary_play_button")
    }

    /**
     * ctx must be an AppCompatActivity; otherwise the cast throws ClassCastException.
     */
    fun onBackClick(rootView: ChannelPodcastFragment, view: View) {
        (ctx as AppCompatActivity).onBackPressed()
    }

    fun onShareClick(rootView: ChannelPodcastFragment, view: View) {
        // Sharing needs a connection. Without one the user sees a snackbar and the sheet does not
        // open.
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            AppUtils.showSnackBar(
                binding,
                ctx.getString(R.string.this_action_requires_internet)
            )
            return
        }

        ShareBottomSheetFragment.newInstance(
            channel,
            false,
            null
        ).show(childFragmentManager, "share")
    }

    /**
     * Checks network, an 800 ms debounce and login, then flips followValue and the follower count
     * right away. It tracks the change, sends a MediaAction, and reverts both values if the
     * request returns ERROR.
     */
    fun onFollowClick(rootView: ChannelPodcastFragment, view: View) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            AppUtils.showSnackBar(
                binding,
                ctx.getString(R.string.this_action_requires_internet)
            )
            return
        }

        val now = SystemClock.elapsedRealtime()
        // For example, if the last accepted tap was at 10,000 ms, a tap at 10,500 is ignored and
        // one at 10,900 goes through.
        if (now - lastFollowClickTime < 800) {
            return
        }

        if (!PrefUtils.isLoggedIn()) {
            val data = ExperimentUtils.getLoginDialogData("login-on-subscribe-catalog")
            AppUtils.getHostActivity(ctx)?.showLoginDialog(loginDialogData = data)
            return
        }

        // The time is stored only after the login check, so taps that show the login dialog do not
        // start the debounce. A tap that ends in a permission request does.
        lastFollowClickTime = SystemClock.elapsedRealtime()
        // Any positive value becomes 0.0 (unfollow); 0.0 or a negative value becomes 1.0 (follow).
        val value = if (followValue > 0.0) 0.0 else 1.0

        // Following may need the notification permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && value == 1.0) {
            // On Android 13 and later, following without the notification permission asks for it
            // and stops; the user taps again to follow. Unfollowing never asks, and a null helper
            // skips this step.
            notificationPermissionHelper?.takeIf { !it.isGranted() }?.let {
                it.request()
                return
            }
        }

        // Kept for the ERROR branch below, which puts the count back as it was.
        val previousFollowers = channel?.meta?.aggregations?.followers
        if (value == 0.0) {
            // Decrements only a positive count, so 0 stays 0 and null stays null.
            channel?.meta?.aggregations?.followers?.takeIf { it > 0 }?.let {
                channel?.meta?.aggregations?.apply { followers = it - 1 }
            }
            AnalyticsUtil.trackEvent(
                "podcast",
                "catalog_unfollowed",
                channel?.id.toString(),
                channel?.title.toString()
            )
            val unfollowEventInfo = Bundle().apply {
                putString("vertical", "podcast")
                putString("catalog title", channel?.title ?: "")
                putString("catalog id", channelId)

                val genres: List<Genre> = channel?.genres ?: emptyList()
                val genreList = ArrayList(genres.map { it.name ?: "" })
                putStringArrayList("genre", genreList)
                putString("catalog source", channel?.source ?: "")

            }

            AnalyticsEvents.trackBundleEvent(ctx, "catalog unfollowed", unfollowEventInfo)

        } else {
            // A positive count goes up by one, and 0 or null becomes 1. For example, 41 becomes 42
            // and 0 becomes 1.
            channel?.meta?.aggregations?.followers?.takeIf { it > 0 }?.let {
                channel?.meta?.aggregations?.apply { followers = it + 1 }
            } ?: run {
                channel?.meta?.aggregations?.apply { followers = 1 }
            }
            AnalyticsUtil.trackEvent(
                "podcast",
                "catalog_followed",
                channel?.id.toString(),
                channel?.title.toString()
            )

            val followEventInfo = Bundle().apply {
                putString("vertical", "podcast")
                putString("catalog title", channel?.title ?: "")
                putString("catalog id", channelId)

                val genres: List<Genre> = channel?.genres ?: emptyList()
                val genreList = ArrayList(genres.map { it.name ?: "" })
                putStringArrayList("genre", genreList)
                putString("catalog source", channel?.source ?: "")
                // Add image URL using size_300
                putString("image url", channel?.imageMeta?.size300 ?: "")

            }

            AnalyticsEvents.trackBundleEvent(ctx, "catalog followed", followEventInfo)

        }
        // followValue is assigned before updateFollowState, so the button flips before the server
        // answers.
        followValue = value
        val event = if (value == 0.0)
            "catalog_unfollowed" else
            "catalog_followed"

        AnalyticsUtil.trackFollow(
            "podcast",
            event,
            channel?.id,
            channel?.title ?: "",
            "catalog_page"
        )
        updateFollowState()

        // The actor id is the stored user's id when logged in, or the device id otherwise;
        // toString turns a null user id into the text "null".
        val followAction = if (PrefUtils.isLoggedIn())
            MediaAction(
                UserAction.FOLLOW.action,
                value,
                channelId,
                "catalog",
                PrefUtils.getUser()?.id.toString(),
                channel?.type,
                null
            )
        else
            MediaAction(
                UserAction.FOLLOW.action,
                value,
                channelId,
                "catalog",
                PrefUtils.getDeviceId(),
                channel?.type,
                null
            )

        // Each tap adds a new observer to the LiveData returned by that call. SUCCESS sets
        // skipNextAction, so the matching code-130 event is dropped. ERROR undoes the change, and
        // LOADING is ignored.
        channelViewModel.trackMediaAction(
            if (isFromPopup)
                mediaActionFromPopup
            else
                followAction
        ).observe(viewLifecycleOwner) { resource ->
            when (resource?.status) {
                ResourceStatus.SUCCESS -> skipNextAction = true
                ResourceStatus.ERROR -> {
                    // Flips the value back, for example from 1.0 to 0.0, then restores the saved
                    // follower count and redraws.
                    followValue = if (followValue > 0.0) 0.0 else 1.0
                    channel?.meta?.aggregations?.followers = previousFollowers
                    updateFollowState()
                }
                else -> Unit
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Every later use of ctx depends on this assignment.
        this.ctx = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the keys that newInstance writes. The typed getParcelable is used on Android 13
        // and later; older versions cast, and anything that is not ExtraData becomes null.
        arguments?.let {
            channelId = it.getString("channelId") ?: ""
            previousScreen = it.getString("SOURCE") ?: ""
            pageSource = it.getString("PAGE_SOURCE") ?: ""
            playContentDirectly = it.getBoolean("PLAY_CONTENT_DIRECTLY")
            extraData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable(
                    "EXTRA_DATA",
                    ExtraData::class.java
                )
            } else {
                it.getParcelable<Parcelable>("EXTRA_DATA") as? ExtraData
            }
        }
        // Defaults the source only when extraData exists; a null extraData stays null.
        if (extraData?.source.isNullOrEmpty()) {
            extraData?.source = "Channel_Podcast_Page"
        }
        // Pairs with the unregister in onDestroy, so events arrive over the fragment's whole
        // lifetime, not just while its view exists.
        EventBus.getDefault().register(this)
        notificationPermissionHelper = PermissionRequester(
            this,
            notificationPermissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?, savedInstanceState: Bundle?
    ): View = ChannelPodcastBinding.inflate(LayoutInflater.from(ctx), container, false).let {
        binding = it
        binding.root
    }


    /**
     * Waits 500 ms on the main looper, then lets refreshOnPremiumLogin decide whether to reload.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        //when user logged in refresh the page if the content is premium on this channel
        Handler(Looper.getMainLooper()).postDelayed({
            refreshOnPremiumLogin()
        }, 500)
    }

    /**
     * Reloads the channel, skipping the cache, when the first premium content belongs to this channel.
     */
    private fun refreshOnPremiumLogin() {
        // Reloads only when the first premium item's catalogId equals channelId. With no premium
        // item, firstOrNull gives null, which never equals the non-null channelId, so nothing
        // happens.
        if (premiumContents.firstOrNull { it.isPremium == true }?.catalogId == channelId) {
            loadChannel(
                ignoreCache = true
            )
        }
    }

    /**
     * Pops the top entry of the parent fragment's back stack and adds the new fragment to
     * homeContainer with tag as the back-stack name. Nothing happens when there is no parent
     * fragment.
     */
    fun openFragment(fragment: Fragment, tag: String) {
        if (!isRemoving && !isDetached) {
            parentFragment?.childFragmentManager?.popBackStack()
            parentFragment?.childFragmentManager
                ?.beginTransaction()
                ?.add(R.id.homeContainer, fragment)
                ?.addToBackStack(tag)
                ?.commit()
        }
    }

    /**
     * Type matching ignores case, and a null channel or type matches nothing, so the result is
     * false. True means another fragment was opened, and callers then stop handling the data.
     * "Deep_Link" is always passed as the source.
     */
    fun navigateByChannelType(data: Channel?): Boolean {
        if (data?.type.equals("radio", true)) {
            val fragment = RadioDetailFragment.newInstance(channelId, "Deep_Link", extraData = extraData)
            openFragment(fragment, RadioDetailFragment::class.java.simpleName)
            return true
        }
        if (data?.type.equals("audioseries", true)) {
            val fragment = AudioSeriesFragment.newInstance(
                channelId, "Deep_Link", "Deep_Link", extraData = extraData
            )
            openFragment(fragment, AudioSeriesFragment::class.java.simpleName)
            return true
        }
        if (data?.type.equals("audiobook", true)) {
            val fragment = ChannelDetailFragment.newInstance(
                channelId, "Deep_Link", "Deep_Link", extraData = extraData
            )
            openFragment(fragment, ChannelDetailFragment::class.java.simpleName)
            return true
        }
        return false
    }

    /**
     * Views and listeners are set up before loading, so cached and network results find them
     * ready.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupViews()
        setupMenuButton()
        loadChannel()
    }

    private fun loadChannel(ignoreCache: Boolean = false) {
        // Shows the loader first; a success hides it through setChannelData.
        showLoader()
        fetchChannel(ignoreCache)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Attaches and refreshes the TagRepository instance with ctx each time the page resumes.
        TagRepository.getInstance().attach(ctx)
        TagRepository.getInstance().refresh(ctx)
    }

    override fun onStart() {
        super.onStart()
        // Sets the analytics tag set to "catalog podcast" every time the page starts.
        AnalyticsEvents.setTags(setOf("catalog podcast"))
    }

    /**
     * With ignoreCache it goes straight to the network. Otherwise the cache callback may redirect
     * to another fragment and stop. It renders any cached copy, then always calls loadContent.
     */
    private fun fetchChannel(ignoreCache: Boolean) {
        if (ignoreCache) {
            loadContent()
            return
        }
        // Show the cached channel first, then refresh it from the network
        CacheUtils.getParsedCachedData<BaseModel<Channel>>(
            this,
            channelId,
            object : OnResultListener<BaseModel<Channel>?> {
                override fun onResult(response: BaseModel<Channel>?) {
                    if (navigateByChannelType(response?.data)) {
                        return
                    }
                    if (response != null) {
                        setChannelData(response, "", true)
                    }

                    loadContent()

                }
            }
        )
    }

    /**
     * offset -1 means use page 1; limit defaults to 5. The sort is ASC when the current filter is
     * "Terdahulu" and DESC otherwise. The attachment check comes before observe, because
     * viewLifecycleOwner needs a view.
     */
    private fun loadContent(limit: Int = 5, b: String = "", offset: Int = -1) {
        val params = HashMap<String, String>()
        if (offset != -1) {
            params["offset"] = offset.toString()
        } else {
            params["page"] = "1"
        }
        params["limit"] = limit.toString()
        params["sort"] = if (channel?.selectedFilter.equals("Terdahulu", true)) "ASC" else "DESC"
        params["orderBy"] = "published_at"
        if (isDetached || isRemoving || !isAdded)
            return

        channelViewModel.loadChannelPodcasts(
            channelId,
            params,
            false
        ).observe(viewLifecycleOwner) { content ->

            if (content?.status != ResourceStatus.LOADING &&
                navigateByChannelType(
                    (content?.data as BaseModel<*>?)?.data as Channel?
                )
            ) {
                return@observe
            }

            when (content?.status) {
                ResourceStatus.SUCCESS -> {
                    // A success without a channel is treated like an error.
                    if ((content?.data as BaseModel<*>?)?.data as Channel? != null) {
                        // Reset the filter; setChannelData takes it over from the current channel
                        ((content?.data as BaseModel<*>).data as Channel?)?.selectedFilter = null
                        setChannelData(
                            content?.data as BaseModel<*>,
                            from = b
                        )
                        // Runs after each successful network render.
                        showNativeAdIfEligible()
                    } else {
                        showErrorMessage(content?.message)
                    }
                }

                ResourceStatus.ERROR -> {
                    showErrorMessage(content?.message)
                }

                else -> Unit
            }
        }
    }

    /**
     * Requests ad settings for the "catalogDetail" page and shows the banner only when isActive is
     * true.
     */
    private fun loadAds() {
        channelViewModel.loadAds(
            "page", "catalogDetail"
        )
            .observe(viewLifecycleOwner) { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    val adsEnabled =
                        ((resource?.data as BaseModel<*>?)?.data as AdsResponse?)?.isActive == true
                    // show ads
                    if (adsEnabled) {
                        adsResponse =
                            (resource?.data as BaseModel<*>).data as AdsResponse?
                        showAdView()

                    }
                }
            }
    }

    private fun showNativeAdIfEligible() {
        val cdnConfig = PrefUtils.getCdnConfig()

        // At least one of the two native ad unit ids must be non-empty.
        val hasNativeAdUnit =
            cdnConfig?.nativeAdsConfig?.nativeAdUnitId?.isNotEmpty() == true ||
                    PrefUtils.getCdnConfig()?.nativeAdsConfig?.customNativeAdUnitId?.isNotEmpty() == true

        if (!hasNativeAdUnit) {
            return
        }
        // Loads native ads only for a stored user marked as not subscribed; a null user or flag
        // loads nothing.
        if (PrefUtils.getUser()?.isSubscribed == false) {
            NativeAdManager.loadAds(
                channel?.id,
                null,
                genresText
            )
        }
    }

    /**
     * For example, genres "Comedy" and "News" give "Comedy,News". A null genre name leaves an
     * empty segment, and no channel or genres gives "".
     */
    private val genresText: String
        get() {
            // Transform your genres list into a comma-separated string
            return channel?.genres
                ?.joinToString(",") { it.name.orEmpty() }
                ?.trim()
                .orEmpty()
        }

    companion object {
        /**
         * Writes the argument keys that onCreate reads back; playDirectly becomes
         * playContentDirectly.
         */
        fun newInstance(
            id: String,
            source: String,
            pageSource: String,
            playDirectly: Boolean,
            data: ExtraData?
        ): ChannelPodcastFragment {
            val fragment = ChannelPodcastFragment()
            val bundle = Bundle()
            bundle.putString("channelId", id)
            bundle.putString("SOURCE", source)
            bundle.putString("PAGE_SOURCE", pageSource)
            bundle.putBoolean("PLAY_CONTENT_DIRECTLY", playDirectly)
            bundle.putParcelable("EXTRA_DATA", data)
            fragment.arguments = bundle
            return fragment
        }
    }

}
