/*
 * Shows one audio-series catalog page: it reads the catalog id and display options from its
 * arguments, shows a cached copy of the channel first, then fetches page one from
 * ChannelPodcastViewModel and binds the result again. Cached and network results both pass through
 * applyChannelData, which stores the channel, caches network copies, requests ads and calls
 * bindChannel to fill the header, authors, first four episodes, genres and follow state. A follow
 * tap updates the screen at once, sends a MediaAction, restores the old state on error and
 * broadcasts success over EventBus, with ignoreFollowEvent making the fragment skip its own
 * broadcast. Player events from AppEvents drive the play button and the playing and loader flags
 * of the items in the contents list, which the adapters and the download helper hold by reference.
 * onAttach must set ctx before onCreateView inflates, and onCreateView must build the download
 * helper before setupViews hands it to the episode adapter.
 */
package noice.app.modules.audioseries.fragment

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
import android.view.animation.Animation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.gson.Gson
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
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.radio.model.RssAuthor
import noice.app.player.models.PlayerEvent
import noice.app.room.LocalCacheData
import noice.app.utils.CacheUtils
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AdBannerView
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AnalyticsUtil
import unnamed.AppEvents
import unnamed.AppUtils
import unnamed.BaseFragment
import unnamed.PlaybackQueue
import unnamed.SimilarContentPagerAdapter
import unnamed.CreatorAdapter
import unnamed.SelectionListener
import unnamed.FilterPopup
import unnamed.FragmentBinding
import unnamed.GenreAdapter2
import unnamed.ImageLoader
import unnamed.SpacingItemDecoration
import unnamed.NativeAdManager
import unnamed.NetworkUtils
import unnamed.PermissionRequester
import unnamed.PlaybackState
import unnamed.ResourceStatus
import unnamed.OnResultListener
import unnamed.RssAuthorAdapter
import unnamed.EpisodeAdapter2
import unnamed.ShareBottomSheetFragment
import unnamed.TagRepository
import unnamed.ViewAllEpisodesFragment
import kotlin.math.abs

class AudioSeriesFragment : BaseFragment(), AppBarLayout.OnOffsetChangedListener {

    /**
     * Scoped to this fragment, so the view model and its LiveData survive configuration changes
     * but not removal of the fragment.
     */
    private val channelViewModel: ChannelPodcastViewModel by viewModels()

    /**
     * Assigned in onCreateView; every method touching views assumes it is set, and getBinding in
     * the companion checks isInitialized before returning it.
     */
    private lateinit var binding: FragmentBinding
    /**
     * Set in onAttach and used instead of requireContext everywhere, including for inflation in
     * onCreateView.
     */
    private lateinit var ctx: Context
    private var episodeAdapter: EpisodeAdapter2? = null
    private var catalogAdapter: SimilarContentPagerAdapter? = null
    private var creatorAdapter: CreatorAdapter? = null
    /**
     * Handed by reference to CreatorAdapter, so applyChannelData clears and refills this same list
     * and then notifies the adapter instead of replacing it.
     */
    private val users = ArrayList<User>()
    private var channel: Channel? = null
    private var isToolbarTitleVisible = false
    private var isHeaderVisible = true
    /**
     * Follow state as sent in MediaAction: 0.0 means not followed and any other value means
     * followed. onFollowClick toggles it, and bindChannel and onPlayerAction load it from the
     * channel's FOLLOW action.
     */
    private var followActionValue = 0.0
    private lateinit var episodeViewDownloadHelper: EpisodeViewDownloadHelper
    private var catalogId = ""
    private var channelTitle = ""
    private var previousScreen: String? = null
    private var pageSource = ""
    private var playContentDirectly = false
    private var extraData: ExtraData? = null
    private var adsResponse: AdsResponse? = null
    /**
     * Time of the last accepted follow tap, read from elapsedRealtime so wall-clock changes do not
     * affect the 800 ms debounce.
     */
    private var lastClickTime: Long = 0
    private var authorAdapter: RssAuthorAdapter? = null
    /**
     * The visible episode rows. EpisodeAdapter2, SimilarContentPagerAdapter and
     * EpisodeViewDownloadHelper all receive this instance, so it is only cleared, filled or
     * changed in place, never reassigned. It holds at most four items after a bind.
     */
    private val contents = ArrayList<Content>()

    private var notificationPermissionHelper: PermissionRequester? = null
    private val permissions = arrayListOf("android.permission.POST_NOTIFICATIONS")

    /**
     * Set just before this fragment posts its own follow EventMessage so that onPlayerAction
     * ignores that echo; cleared when the echo arrives.
     */
    private var ignoreFollowEvent = false
    /**
     * Collects every Content from every applied result, cache or network. LinkedHashSet keeps the
     * first-seen order and drops items that are equal under Content.equals.
     */
    private val loadedContents: MutableSet<Content> = LinkedHashSet()

    /**
     * Picks either the tab pager or the single episode list and hides the other set of views, then
     * wires click handlers, the app bar listener, the creators row and the two app-wide event
     * streams.
     */
    private fun setupViews() {
        if ("a" == "b") {
            setupTabs()
            binding.episodesLabel.visibility = View.GONE
            binding.episodesLayout.visibility = View.GONE
            binding.tabLayout.visibility = View.VISIBLE
            binding.viewPager.visibility = View.VISIBLE
        } else {
            setupEpisodeList()
            binding.episodesLabel.visibility = View.VISIBLE
            binding.episodesLayout.visibility = View.VISIBLE
            binding.tabLayout.visibility = View.GONE
            binding.viewPager.visibility = View.GONE
        }

        val creatorsRecycler = binding.creatorsView.viewHolder.recyclerView
        creatorsRecycler.layoutManager = LinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false)
        creatorsRecycler.setHasFixedSize(true)
        creatorsRecycler.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
        binding.playButton.setOnClickListener { onPlayClick(it) }
        binding.filterLayout.setOnClickListener { showFilterPopup(it) }
        binding.errorView.setOnReturnClick { onRetry() }
        binding.appBarLayout.addOnOffsetChangedListener(this)
        // Duration 0 with fillAfter hides the toolbar title at once, matching
        // isToolbarTitleVisible = false, so the first scroll past 60% fades it in.
        animateAlpha(binding.txtToolbarTitle, 0, View.INVISIBLE)
        binding.collapsingToolbar.setCollapsedTitleGravity(Gravity.START)
        binding.viewAllEpisodesButton.setOnClickListener { openEpisodeList(it) }
        binding.toolbar.setNavigationOnClickListener { onBackClick(it) }
        binding.followButton.setOnClickListener { onFollowClick(it) }
        binding.shareButton.setOnClickListener { onShareClick(it) }
        creatorAdapter = CreatorAdapter(users, "CREATOR_VIEW", object : SelectionListener<Any?> {}, "Audioseries_Catalog_Page")
        binding.creatorsView.recyclerView.adapter = creatorAdapter

        // Both handlers run for every player event. The play button changes only when the player's
        // catalog is this one, while the row flags change for any matching content id.
        AppEvents.playerEventBus().observePlaybackEventChanges(viewLifecycleOwner) { event: PlayerEvent ->
            handlePlayerEvent(event)
            updatePlayingState(event)
        }

        // A Content event from this catalog replaces its row. indexOf matches by Content.equals,
        // so an event for an episode not among the visible rows is ignored. A SubscriptionPackage
        // event forces a network reload and skips the cache.
        AppEvents.eventFlow().observe(viewLifecycleOwner) { event ->
            if (event is Content && event.catalogId == catalogId) {
                val index = contents.indexOf(event)
                if (index != -1) {
                    AppUtils.showInfoSnackbar(
                        binding.root.rootView, null, getString(R.string.open_content2),
                        R.drawable.ic_tick_green_success
                    )
                    // Replacing the element in place keeps the list instance that the adapters
                    // hold; only that one row is redrawn.
                    contents[index] = event
                    episodeAdapter?.notifyItemChanged(index)
                    catalogAdapter?.notifyContentChanged(index)
                }
            } else if (event is SubscriptionPackage) {
                reloadContent(true)
            }
        }
    }

    /**
     * Toggles the player when it already holds this catalog. Otherwise it builds a new queue from
     * the filtered rows or the channel's starting contents and starts playback. The play click is
     * tracked on every path except the ad-playing early return.
     */
    private fun onPlayClick(view: View?) {
        // While an ad plays, the player takes no new commands; the user gets a toast and nothing
        // is tracked.
        if (PlaybackState.isAdPlaying()) {
            AppUtils.showToast(ctx, getString(R.string.playback_will_resume_after_ad))
            return
        }
        // The queue already belongs to this catalog, so the button only flips play and pause and
        // does not rebuild the playlist.
        if (PlaybackState.getCurrentCatalogId() == catalogId) {
            val activity = AppUtils.getHostActivity(ctx)
            if (activity != null && activity.isPlaying()) {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, false)
                AnalyticsUtil.trackEvent(
                    "audioseries", "catalog_pause_clicked", catalogId, channel?.title.toString(),
                    "primary play button"
                )
            } else {
                PlaybackQueue.PlaybackQueueBuilder().playOrPause(ctx, true)
                AnalyticsUtil.trackEvent(
                    "audioseries", "catalog_play_clicked", catalogId, channel?.title.toString(),
                    entryPoint = "primary play button"
                )
            }
        } else {
            AnalyticsUtil.trackEvent(
                "audioseries", "catalog_play_clicked", catalogId, channel?.title.toString(),
                entryPoint = "primary play button"
            )
            // With the "Terdahulu" filter the queue is the visible rows, up to four. Any other
            // filter, including null, queues channel.startingContents, or an empty list when the
            // channel or that field is missing.
            val playlist = if (channel?.selectedFilter.equals("Terdahulu", ignoreCase = true)) {
                contents
            } else {
                channel?.startingContents ?: ArrayList()
            }
            // setPlayerButton links the queue to this page's play button, which handlePlayerEvent
            // later updates through updateState.
            PlaybackQueue.PlaybackQueueBuilder().setContents(playlist)
                .setPlayerButton(binding.playButton)
                .setPageSource("audioseries_channel")
                .trackSource(channel?.title.toString())
                .setExtraData(extraData).setPlayWhenReady(true).setChannel(channel)
                .play(ctx)
        }
        PlaybackState.trackPlayClick("AUDIO_SERIES_PAGE", catalogId, "primary_play_button")
    }

    /**
     * Order of checks: network, debounce, login, then the notification permission on Android 13+.
     * Only after all pass are the follower count and button changed on screen, before the server
     * answers.
     */
    private fun onFollowClick(view: View?) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }

        // Ignore rapid repeated taps
        if (SystemClock.elapsedRealtime() - lastClickTime < 800L) {
            return
        }

        if (!PrefUtils.isLoggedIn()) {
            val loginData = ExperimentUtils.getLoginDialogData("login-on-subscribe-catalog")
            val activity = AppUtils.getHostActivity(ctx)
            activity?.showLoginDialog(loginDialogData = loginData)
            return
        }

        lastClickTime = SystemClock.elapsedRealtime()

        // Toggle: a current value above zero means followed, so this tap unfollows (0.0);
        // otherwise it follows (1.0).
        val followed: Double = if (followActionValue > 0.0) 0.0 else 1.0

        // Following needs the notification permission first
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && followed == 1.0) {
            val helper = notificationPermissionHelper
            if (helper != null && !helper.isGranted()) {
                notificationPermissionHelper?.requestPermissions()
                return
            }
        }

        val originLocation: Int
        // Saved before either branch changes the count, so the error path can restore the exact
        // prior value, null included.
        val previousFollowers = channel?.meta?.aggregations?.followers
        if (followed == 0.0) {
            originLocation = 0

            val followers = channel?.meta?.aggregations?.followers
            // Never goes below zero: 5 becomes 4, while 0 or null is left as it is.
            if (followers != null && followers > 0) {
                channel?.meta?.aggregations?.followers = followers - 1
            }

            AnalyticsUtil.trackEvent("audioseries", "catalog_unfollowed", channel?.id.toString(), channel?.title.toString())

            AnalyticsEvents.trackBundleEvent(ctx, "catalog unfollowed", Bundle().apply {
                putString("vertical", "audioseries")
                putString("catalog title", channel?.title.orEmpty())
                putString("catalog id", catalogId)
                putStringArrayList("genre", ArrayList(channel?.genres?.map { it.name.orEmpty() } ?: ArrayList()))
                putString("catalog source", channel?.source.orEmpty())
            })
        } else {
            originLocation = 1

            val followers = channel?.meta?.aggregations?.followers
            // 5 becomes 6; null or 0 becomes 1, so a first follower never shows as 0.
            if (followers != null && followers > 0) {
                channel?.meta?.aggregations?.followers = followers + 1
            } else {
                channel?.meta?.aggregations?.followers = 1
            }

            AnalyticsUtil.trackEvent("audioseries", "catalog_followed", channel?.id.toString(), channel?.title.toString())

            AnalyticsEvents.trackBundleEvent(ctx, "catalog followed", Bundle().apply {
                putString("vertical", "audioseries")
                putString("catalog title", channel?.title.orEmpty())
                putString("catalog id", catalogId)
                putStringArrayList("genre", ArrayList(channel?.genres?.map { it.name.orEmpty() } ?: ArrayList()))
                putString("catalog source", channel?.source.orEmpty())
                putString("image url", channel?.imageMeta?.size300.orEmpty())
            })
        }

        // Committed before the network call; the observer below restores it if the request fails.
        followActionValue = followed

        val eventName = if (originLocation == 0) "catalog_unfollowed" else "catalog_followed"
        AnalyticsUtil.trackFollow(channel?.type, eventName, channel?.id, channel?.title.orEmpty(), "catalog_page")

        updateFollowState()

        // The action is attributed to the logged-in user's id, or to the guest id otherwise.
        val action: MediaAction = if (PrefUtils.isLoggedIn()) {
            MediaAction(
                UserAction.FOLLOW.action, followed, catalogId, "catalog",
                PrefUtils.getUser()?.id.toString(), channel?.type, null
            )
        } else {
            MediaAction(
                UserAction.FOLLOW.action, followed, catalogId, "catalog",
                PrefUtils.getGuestId(), channel?.type, null
            )
        }

        // On success the flag is raised before post. The observer runs on the main thread and
        // onPlayerAction uses ThreadMode.MAIN, so EventBus delivers the echo within post, and
        // onPlayerAction sees the flag and clears it. Other screens receive the same event and
        // update themselves.
        channelViewModel.trackMediaAction(action).observe(viewLifecycleOwner) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                ignoreFollowEvent = true
                EventBus.getDefault().post(EventMessage(action, 130))
            } else if (resource?.status == ResourceStatus.ERROR) {
                // Flips back the state and the follower count set above.
                followActionValue = if (followActionValue == 0.0) 1.0 else 0.0
                channel?.meta?.aggregations?.followers = previousFollowers
                updateFollowState()
            }
        }
    }

    private fun onShareClick(view: View?) {
        if (!NetworkUtils.isNetworkAvailable(ctx)) {
            AppUtils.showSnackbar(binding, ctx.getString(R.string.this_action_requires_internet))
            return
        }
        ShareBottomSheetFragment.newInstance(channel, false, null).show(childFragmentManager, "share")
    }

    /**
     * Builds a FilterPopup around the current filter. A choice stores the new filter on the
     * channel and fetches again with source "filter", so applyChannelData refreshes only the
     * episode rows.
     */
    private fun showFilterPopup(view: View?) {
        // Pass the current selected filter to the popup to highlight the right choice
        val filterPopup = FilterPopup(ctx, channel?.selectedFilter.toString())
        filterPopup.setClickListener { filter ->
            channel?.selectedFilter = filter
            fetchPage(source = "filter")
        }
        filterPopup.setup()

        val popup = PopupWindow(filterPopup, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)
        popup.elevation = 8f
        popup.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.background_shadow))

        // Link the popup back so the FilterPopup can dismiss itself
        filterPopup.setPopup(popup)
        popup.animationStyle = android.R.style.Animation_Dialog
        // This second setBackgroundDrawable call replaces the shadow background set a few lines
        // above; the window ends up with the transparent drawable.
        popup.setBackgroundDrawable(ContextCompat.getDrawable(ctx, R.drawable.transparent))
        popup.isOutsideTouchable = false
        // The offsets are relative to the anchor's bottom-left corner. With filterLayout.right =
        // 400 the popup opens 300 px to the right and 90 px above the anchor's bottom edge.
        popup.showAsDropDown(binding.filterLayout, binding.filterLayout.right - 100, -90)
    }

    private fun updateSourceBadge() {
        // Source priority: the channel's own source, then the first row's catalog source, else
        // empty, which hides the badge.
        val source = if (!channel?.source.isNullOrEmpty()) {
            channel?.source.orEmpty()
        } else if (contents.isNotEmpty() && !contents[0].catalog?.source.isNullOrEmpty()) {
            contents[0].catalog?.source.orEmpty()
        } else {
            ""
        }

        // Only shown for non-livestream exclusive/original/special catalogs
        if (channel?.type != "livestream" &&
            (source.equals("exclusive", ignoreCase = true) ||
                    source.equals("original", ignoreCase = true) ||
                    source.equals("special", ignoreCase = true))
        ) {
            // The badge shows the source in capitals, for example "Original" becomes "ORIGINAL".
            binding.sourceBadge.text = source.uppercase()
            binding.sourceBadge.visibility = View.VISIBLE
        } else {
            binding.sourceBadge.visibility = View.GONE
        }
    }

    /**
     * Runs for both cached and fresh data; isCached only stops catalogAdapter from getting contact
     * and channel updates. Each step shows or hides its own views, so a second call with network
     * data overwrites what the cached call showed.
     */
    fun bindChannel(isCached: Boolean) {
        // Cache and network callbacks arrive later, so this stops view access after the fragment
        // is detached or being removed.
        if (isDetached || isRemoving || !isAdded) return

        // The contact details come from the channel's data field, parsed by AppUtils. A missing
        // donation URL hides the donation view.
        val contact = AppUtils.parseCatalogContact(channel?.data)
        if (!contact?.donationUrl.isNullOrEmpty()) {
            binding.donationView.setRedirectionUrl(contact?.donationUrl.toString())
            binding.donationView.visibility = View.VISIBLE
        } else {
            binding.donationView.visibility = View.GONE
        }

        // Variant "b" hands the contact to catalogAdapter. Any other variant, including a null
        // one, builds the author list on this page instead.
        val fbVariant = PrefUtils.getFirebaseVariant()
        if (fbVariant?.variant == "b") {
            if (!isCached) {
                catalogAdapter?.updateContact(contact)
            }
        } else {
            val authors = ArrayList<RssAuthor>()

            if (!contact?.rssAuthor.isNullOrEmpty() && contact != null) {
                val rssAuthors = contact.rssAuthor
                if (rssAuthors != null) {
                    // Group by role so several people with the same role share one row
                    val roles = rssAuthors.groupBy { it.role ?: "" }
                    for ((role, personAuthors) in roles) {
                        val names = ArrayList(personAuthors.map { it.name ?: "" })
                        // For example, authors A and B both with role "Narrator" become one entry
                        // named formatAuthorList([A, B]) with role "Narrator". Authors with a null
                        // role are grouped under "".
                        authors.add(RssAuthor(AppUtils.formatAuthorList(names), role))
                    }
                }
            }

            if (!contact?.copyright.isNullOrEmpty()) {
                authors.add(RssAuthor(contact?.copyright, getString(R.string.copyright)))
            }

            if (authors.isNotEmpty()) {
                // The adapter and its spacing are created only on the first bind with authors, so
                // the cached then network binds do not stack item decorations.
                if (authorAdapter == null) {
                    authorAdapter = RssAuthorAdapter()
                    binding.authorRecycler.adapter = authorAdapter
                    binding.authorRecycler.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp1)))
                }
                authorAdapter?.setItems(authors)
                binding.authorsLabel.visibility = View.VISIBLE
                binding.authorRecycler.visibility = View.VISIBLE
            } else {
                binding.authorsLabel.visibility = View.GONE
                binding.authorRecycler.visibility = View.GONE
            }
        }

        // An empty or missing contents list leaves the current rows untouched rather than clearing
        // them.
        if (!channel?.contents.isNullOrEmpty()) {
            contents.clear()
            // More than four items shows the first four plus a button with the full count. For
            // example, 5 fetched items and contentCount 37 give four rows and "Lihat semua episode
            // (37)". Exactly four shows all four and hides the button.
            if ((channel?.contents?.size ?: 0) > 4) {
                channel?.contents?.take(4)?.let { contents.addAll(it) }
                val contentCount = channel?.meta?.contentCount ?: 0
                val episodeText = "Lihat semua episode ($contentCount)"
                binding.viewAllEpisodesButton.text = episodeText
                binding.viewAllEpisodesButton.visibility = View.VISIBLE
            } else {
                contents.addAll(channel?.contents ?: ArrayList())
                binding.viewAllEpisodesButton.visibility = View.GONE
            }
            episodeAdapter?.notifyDataSetChanged()
            if (!isCached) {
                catalogAdapter?.setChannel(channel)
            }
        }

        updateStats()

        binding.txtTitle.text = channel?.title
        if (channel?.description.isNullOrEmpty() && channel?.htmlDescription.isNullOrEmpty()) {
            binding.descriptionText.visibility = View.GONE
        } else {
            // HTML description wins when both are present; the read-more listener gets the same
            // text that is shown.
            val description = if (!channel?.htmlDescription.isNullOrEmpty()) {
                channel?.htmlDescription.toString()
            } else {
                channel?.description.toString()
            }
            binding.descriptionText.setText(description)
            binding.descriptionText.setListener(ReadMoreListener(description, this))
            binding.descriptionText.visibility = View.VISIBLE
        }

        ImageLoader.loadImage(
            binding.coverImage, channel?.imageMeta?.size300,
            placeholder = R.drawable.ic_audiobook_default, fallbackUrl = channel?.imageMeta?.size300
        )
        ImageLoader.loadUrlWithPlaceholder(channel?.imageMeta?.size300, binding.bannerImage)

        channelTitle = channel?.title.toString()
        binding.txtToolbarTitle.text = channelTitle

        // Only the first FOLLOW action counts, compared without case. If none exists or its value
        // is null, followActionValue keeps its current value and the button is not redrawn here.
        val actions = channel?.meta?.userActions
        if (actions != null) {
            var followAction: MediaAction? = null
            for (m in actions) {
                if (m.action.equals(UserAction.FOLLOW.action, ignoreCase = true)) {
                    followAction = m
                    break
                }
            }
            if (followAction != null && followAction.actionValue != null) {
                followActionValue = followAction.actionValue!!
                updateFollowState()
            }
        }

        if (channel?.genres.isNullOrEmpty()) {
            binding.genresRecycler.visibility = View.GONE
        } else {
            val genreAdapter = GenreAdapter2(ctx, channel?.genres ?: ArrayList(), "Audioseries_Catalog_Page")
            // The single existing decoration is removed before a new one is added, so repeated
            // binds do not widen the genre spacing.
            if (binding.genresRecycler.itemDecorationCount > 0) {
                binding.genresRecycler.removeItemDecorationAt(0)
            }
            binding.genresRecycler.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp8)))
            binding.genresRecycler.adapter = genreAdapter
            binding.genresRecycler.visibility = View.VISIBLE
        }

        // One-shot: the flag is cleared before performClick, so the later network bind after a
        // cached bind does not start playback a second time. performClick goes through
        // onPlayClick, including its ad check.
        if (playContentDirectly) {
            playContentDirectly = false
            binding.playButton.performClick()
        }

        updateSourceBadge()
    }

    /**
     * The adapter gets the channel as it is at setup time, possibly null; applyChannelData later
     * passes each new channel through updateChannel.
     */
    private fun setupEpisodeList() {
        episodeAdapter = EpisodeAdapter2(contents, episodeViewDownloadHelper, "AUDIO_SERIES_PAGE", channel, extraData, "Channel_Audioseries_Page")
        binding.rvEpisode.addItemDecoration(SpacingItemDecoration(ctx.resources.getDimensionPixelSize(R.dimen.dp1)))
        binding.rvEpisode.adapter = episodeAdapter
    }

    /**
     * The pager shares contents and the channel with SimilarContentPagerAdapter. Swiping is off,
     * so pages change only through the tabs.
     */
    private fun setupTabs() {
        catalogAdapter = SimilarContentPagerAdapter(this, catalogId, contents, channel, extraData, "Channel_Audioseries_Page", "Audioseries_Catalog_Page")
        binding.viewPager.adapter = catalogAdapter
        binding.viewPager.isUserInputEnabled = false
        val tabNames: Array<String> = BaseApplication.getBaseApplication().resources.getStringArray(R.array.similar_content_tabs_name)
        // With autoRefresh true the tabs are rebuilt when the adapter's data changes; smoothScroll
        // false makes tab taps jump straight to the page.
        TabLayoutMediator(binding.tabLayout, binding.viewPager, true, false) { tab, position ->
            configureTab(tabNames, tab, position)
        }.attach()
        binding.tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                updateTabStyle(tab)
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                updateTabStyle(tab)
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
                updateTabStyle(tab)
            }
        })
        // Tab selection callbacks fire only on changes, so the first tab is styled here by hand.
        updateTabStyle(binding.tabLayout.getTabAt(0))

        // Opening the second tab clears its badge
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (position == 1) {
                    // Stored as a preference, so configureTab keeps the badge hidden in later
                    // sessions and on rebuilt tabs.
                    PrefUtils.setSimilarTabViewed(true)
                    hideTabBadge(binding.tabLayout.getTabAt(1))
                }
            }
        })
    }

    /**
     * Inflates the custom tab layout, sets the title from tabNames by position and, on the second
     * tab only, shows the badge until the stored viewed flag is set.
     */
    private fun configureTab(tabNames: Array<String>, tab: TabLayout.Tab, position: Int) {
        tab.setCustomView(R.layout.tab_layout_custom)
        val customView = tab.customView
        if (customView != null) {
            val tvTabTitle = customView.findViewById<TextView?>(R.id.tabTitle)
            tvTabTitle?.text = tabNames[position]

            // Badge on the second tab until it has been opened
            if (position == 1) {
                if (!PrefUtils.isSimilarTabViewed()) {
                    customView.findViewById<ImageView>(R.id.tabBadge).visibility = View.VISIBLE
                } else {
                    customView.findViewById<ImageView>(R.id.tabBadge).visibility = View.GONE
                }
            }
        }
    }

    private fun hideTabBadge(tab: TabLayout.Tab?) {
        val customView = tab?.customView
        if (customView != null) {
            customView.findViewById<ImageView>(R.id.tabBadge).visibility = View.GONE
        }
    }

    /**
     * Shows the loader overlay and goes straight to the network, without reading the cache.
     */
    private fun onRetry() {
        showLoader()
        fetchPage()
    }

    /**
     * Requires the host to be an AppCompatActivity, since ctx is cast to it.
     */
    private fun onBackClick(view: View?) {
        (ctx as AppCompatActivity).onBackPressed()
    }

    /**
     * Opens the full episode list with the channel and extraData already loaded, so that screen
     * starts with the same catalog object.
     */
    private fun openEpisodeList(view: View?) {
        val episodesFragment = ViewAllEpisodesFragment.newInstance(
            channel?.title.toString(), channel?.id.toString(),
            channelData = channel, extraData = extraData
        )
        // Added to the parent fragment's manager in homeContainer and put on the back stack, so
        // back returns here. With no parent fragment the safe calls do nothing.
        parentFragment?.childFragmentManager?.beginTransaction()
            ?.add(R.id.homeContainer, episodesFragment)
            ?.addToBackStack(ViewAllEpisodesFragment::class.java.simpleName)
            ?.commit()
    }

    private fun showLoader() {
        binding.errorView.showCustomLayout(R.layout.channel_loader)
    }

    /**
     * The full error screen appears only while no channel has been shown. Once cached or earlier
     * data is on screen, a failed fetch just removes the loader overlay.
     */
    private fun showErrorMessage(message: String?) {
        if (channel == null) {
            binding.errorView.showError(message.orEmpty(), true)
        } else {
            hideError()
        }
    }

    private fun hideError() {
        binding.errorView.hide()
    }

    private fun reloadContent(ignoreCache: Boolean = false) {
        showLoader()
        getDataFromCache(ignoreCache)
    }

    /**
     * With ignoreCache false, a cached channel, if any, is bound first as cached data, and the
     * network fetch runs either way. With ignoreCache true it fetches directly.
     */
    fun getDataFromCache(ignoreCache: Boolean) {
        if (ignoreCache) {
            fetchPage()
        } else {
            val callback = object : OnResultListener<BaseModel<Channel>?> {
                override fun onResult(result: BaseModel<Channel>?) {
                    if (result != null) {
                        applyChannelData(result, "", true)
                    }
                    fetchPage()
                }
            }
            CacheUtils.getParsedCachedData(this, catalogId, callback)
        }
    }

    /**
     * Takes a channel from the cache or the network. It keeps the selected filter, caches network
     * copies, starts banner ads for non-subscribers, and then either refreshes only the rows
     * (source "filter") or binds the whole page.
     */
    fun applyChannelData(data: BaseModel<Channel>?, from: String?, cachedData: Boolean = false) {
        // fetchPage clears selectedFilter on network results, so the filter carries over from the
        // current channel, defaulting to "Terdahulu". For example, after choosing "Terbaru" the
        // new result is tagged "Terbaru" again.
        if (data?.data?.selectedFilter.isNullOrEmpty()) {
            data?.data?.selectedFilter =
                if (!channel?.selectedFilter.isNullOrEmpty()) channel?.selectedFilter else "Terdahulu"
        }

        channel = data?.data
        channel?.contents?.let { loadedContents.addAll(it) }

        binding.filterText.text = channel?.selectedFilter
        episodeAdapter?.updateChannel(channel)

        if (!cachedData) {
            // Only network copies are written, after the filter was filled in above, so a later
            // cached bind restores the same filter.
            CacheUtils.saveCachedData(LocalCacheData(catalogId, Gson().toJson(data)))
        }

        // The banner needs fresh data and a stored user whose isSubscribed is false. A null user
        // or a null flag loads no banner.
        if (channel?.displayAdsEnabled == true && !cachedData) {
            val user = PrefUtils.getUser()
            if (user?.isSubscribed == false) {
                fetchAds()
            }
        }
        // A filter change refreshes only the rows, cut to four. The header, creators, button label
        // and screen-view tracking are left as they were.
        if (from == "filter") {
            contents.clear()
            if ((channel?.contents?.size ?: 0) > 4) {
                channel?.contents?.take(4)?.let { contents.addAll(it) }
            } else {
                contents.addAll(channel?.contents ?: ArrayList())
            }
            episodeAdapter?.notifyDataSetChanged()
        } else {
            bindChannel(cachedData)
            // Brings the play button up to date with a player that was already playing or
            // buffering this catalog before the page loaded.
            if (PlaybackState.getCurrentCatalogId() == catalogId) {
                val status = AppUtils.getHostActivity(ctx)?.getPlaybackStatus(PlaybackState.getCurrentContentId())
                if (status != null && status.isPlaying()) {
                    handlePlayerEvent(PlayerEvent("PLAY"))
                }
                if (status != null && status.isBuffering()) {
                    handlePlayerEvent(PlayerEvent("SHOW_LOADER"))
                }
            }
            if (!channel?.users.isNullOrEmpty()) {
                binding.creatorsView.visibility = View.VISIBLE
                users.clear()
                users.addAll(channel?.users ?: ArrayList())
                creatorAdapter?.notifyDataSetChanged()
            } else {
                binding.creatorsView.visibility = View.GONE
            }
            hideError()
            if (!cachedData) {
                // Counted for each non-filter network result, including retries and reloads, but
                // never for cached binds.
                trackScreenView()
            }
        }
    }

    private fun fetchAds() {
        channelViewModel.loadAds("page", "catalogDetail").observe(viewLifecycleOwner) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS) {
                // Only active ad configs are loaded. Each call of loadAds replaces the banner view
                // in the frame.
                if (resource?.data?.data?.isActive == true) {
                    adsResponse = resource?.data?.data
                    loadAds()
                }
            }
        }
    }

    /**
     * Builds the query and binds the result. For example, fetchPage() sends page=1, limit=5,
     * orderBy=published_at and sort ASC, or DESC under "Terbaru". With limit 5, a catalog with
     * five or more episodes returns 5 items, which exceeds 4 in bindChannel and shows the view-all
     * button.
     */
    fun fetchPage(limit: Int = 5, source: String? = "", offset: Int = -1) {
        val params = HashMap<String, String>()
        // A given offset replaces the page parameter; -1 means no offset and asks for page 1.
        if (offset != -1) {
            params["offset"] = offset.toString()
        } else {
            params["page"] = "1"
        }
        params["limit"] = limit.toString()
        // Only "Terbaru", compared without case, sends DESC; any other filter, or none, sends ASC.
        params["sort"] = if (channel?.selectedFilter.equals("Terbaru", ignoreCase = true)) "DESC" else "ASC"
        params["orderBy"] = "published_at"
        // The observer is tied to viewLifecycleOwner, so the request is skipped once the fragment
        // is leaving.
        if (!isDetached && !isRemoving && isAdded) {
            channelViewModel.loadChannelPodcasts(catalogId, params, false).observe(viewLifecycleOwner) { resource ->
                when (resource?.status) {
                    ResourceStatus.SUCCESS -> {
                        // A success with no channel in its body is treated as an error.
                        if ((resource?.data as BaseModel<Channel>?)?.data != null) {
                            (resource?.data as BaseModel<Channel>?)?.data?.selectedFilter = null
                            applyChannelData(resource?.data as BaseModel<Channel>?, source)
                            // Runs after every successful fetch, filter changes included.
                            tryLoadNativeAd()
                        } else {
                            showErrorMessage(resource?.message)
                        }
                    }

                    ResourceStatus.ERROR -> showErrorMessage(resource?.message)
                    else -> {}
                }
            }
        }
    }

    /**
     * Reads the arguments written by newInstance, using empty or false defaults when a key is
     * missing.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        catalogId = arguments?.getString(KEY_CATALOG_ID) ?: ""
        previousScreen = arguments?.getString(KEY_SOURCE) ?: ""
        pageSource = arguments?.getString(KEY_PAGE_SOURCE) ?: ""
        playContentDirectly = arguments?.getBoolean(KEY_PLAY_CONTENT_DIRECTLY) ?: false
        // Android 13+ uses the typed getParcelable. Older versions read an untyped Parcelable and
        // a safe cast turns a wrong type into null.
        extraData = arguments?.let { args ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                args.getParcelable(KEY_EXTRA_DATA, ExtraData::class.java)
            } else {
                args.getParcelable<Parcelable>(KEY_EXTRA_DATA) as? ExtraData
            }
        }
        // The default source is set only when extraData exists; a null extraData stays null.
        if (extraData?.source.isNullOrEmpty()) {
            extraData?.source = "Channel_Audioseries_Page"
        }
        // Registered for the fragment's whole life, not just the view's; onDestroy unregisters it.
        EventBus.getDefault().register(this)
        notificationPermissionHelper = PermissionRequester(
            this, permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )
    }

    private fun genreNames(): String {
        return channel?.genres?.joinToString(",") { it.name.orEmpty() }?.trim().orEmpty()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Inflates with ctx from onAttach instead of the supplied inflater.
        binding = FragmentBinding.inflate(LayoutInflater.from(ctx), container, false)
        // Built before setupViews, because setupEpisodeList passes this helper to EpisodeAdapter2.
        // It shares contents and rvEpisode with the list.
        episodeViewDownloadHelper = EpisodeViewDownloadHelper(
            viewLifecycleOwner, contents, binding.rvEpisode, childFragmentManager,
            "Audioseries_Catalog_Page", extraData
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        // Starts with the cached copy, then the network copy.
        reloadContent()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        ctx = context
    }

    override fun onOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Share of the app bar collapsed. For example, offset -300 with range 500 gives 0.6, which
        // hides the header (0.5 or more) and shows the toolbar title (0.6 or more). Between 0.5
        // and 0.6 neither shows.
        val percentage = abs(verticalOffset) / (appBarLayout?.totalScrollRange?.toFloat() ?: 1.0f)
        updateHeaderVisibility(percentage)
        updateToolbarTitleVisibility(percentage)
    }

    /**
     * The flag makes the fade run once per threshold crossing rather than on every scroll
     * callback.
     */
    private fun updateHeaderVisibility(percentage: Float) {
        if (percentage >= 0.5f) {
            if (isHeaderVisible) {
                animateAlpha(binding.headerLayout, 600, View.INVISIBLE)
                isHeaderVisible = false
            }
        } else {
            if (!isHeaderVisible) {
                animateAlpha(binding.headerLayout, 600, View.VISIBLE)
                isHeaderVisible = true
            }
        }
    }

    private fun updateToolbarTitleVisibility(percentage: Float) {
        if (percentage >= 0.6f) {
            if (!isToolbarTitleVisible) {
                animateAlpha(binding.txtToolbarTitle, 600, View.VISIBLE)
                isToolbarTitleVisible = true
            }
        } else {
            if (isToolbarTitleVisible) {
                animateAlpha(binding.txtToolbarTitle, 600, View.INVISIBLE)
                isToolbarTitleVisible = false
            }
        }
    }

    /**
     * Only alpha is animated; the visibility argument picks the fade direction and the view's
     * visibility property is never changed. fillAfter keeps the final alpha after the animation
     * ends.
     */
    private fun animateAlpha(v: View, duration: Int, visibility: Int) {
        val animation: Animation = if (visibility == View.VISIBLE) {
            AlphaAnimation(0f, 1f)
        } else {
            AlphaAnimation(1f, 0f)
        }
        animation.duration = duration.toLong()
        animation.fillAfter = true
        v.startAnimation(animation)
    }

    /**
     * Pairs with the register call in onCreate.
     */
    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    /**
     * Redraws the follow button and writes followActionValue back into the channel's FOLLOW
     * action, so a later bindChannel keeps the same state. Then it refreshes the counts.
     */
    private fun updateFollowState() {
        // Only exactly 0.0 shows the subscribe label; every other value shows the subscribed
        // state.
        if (followActionValue == 0.0) {
            binding.subscribeText.text = getString(R.string.subscribe)
            binding.followButton.isSelected = false
            binding.subscribeText.isSelected = false
            binding.followIcon.setImageResource(R.drawable.ic_follow_yellow)
        } else {
            binding.followButton.isSelected = true
            binding.subscribeText.isSelected = true
            binding.subscribeText.text = getString(R.string.subscribed)
            binding.followIcon.setImageResource(R.drawable.ic_follow_yellowed)
        }
        val userActions = channel?.meta?.userActions
        if (userActions != null) {
            val follow: MediaAction? = userActions.firstOrNull { it.action.equals(UserAction.FOLLOW.action, ignoreCase = true) }
            follow?.actionValue = followActionValue
        }
        updateStats()
    }

    override fun onResume() {
        super.onResume()
        TagRepository.getInstance().attach(ctx)
        TagRepository.getInstance().refresh(ctx)
    }

    /**
     * Keeps the tab title's current typeface and only switches it between bold and normal; a tab
     * without a custom view is skipped.
     */
    private fun updateTabStyle(tab: TabLayout.Tab?) {
        if (tab == null) return
        val customView = tab.customView ?: return
        val tvTabTitle = customView.findViewById<TextView>(R.id.tabTitle)
        if (tab.isSelected) {
            tvTabTitle.setTypeface(Typeface.create(tvTabTitle.typeface, Typeface.BOLD))
            tvTabTitle.setTextColor(ContextCompat.getColor(ctx, R.color.dull_yellow))
        } else {
            tvTabTitle.setTypeface(Typeface.create(tvTabTitle.typeface, Typeface.NORMAL))
            tvTabTitle.setTextColor(ContextCompat.getColor(ctx, R.color.white))
        }
    }

    /**
     * Logs the catalog opening and the screen view. catalogLink is set on extraData first, so the
     * channel event below receives it.
     */
    private fun trackScreenView() {
        AnalyticsLogger.logCatalogEvent(
            "catalog_page_opened",
            catalogId,
            channel?.title.orEmpty(),
            "",
            data = extraData
        )
        extraData?.catalogLink = "https://open.audio-app.example/catalog/" + channel?.id
        AnalyticsEvents.trackChannelEvent(ctx, "detail page viewed", previousScreen, pageSource, channel, extraData)
        val screenBundle = Bundle()
        screenBundle.putString("screen_name", "Audioseries_Catalog_Page")
        screenBundle.putString("previousScreen", previousScreen)
        screenBundle.putString("catalogTitle", channel?.title)
        screenBundle.putString("catalogId", channel?.id)
        screenBundle.putString("entitiySubtype", channel?.type)
        AnalyticsLogger.logEvent("screen_view", screenBundle)
    }

    override fun onStart() {
        super.onStart()
        AnalyticsEvents.setTags(setOf("catalog audioseries"))
    }

    /**
     * Native ads load only when at least one ad unit id is set and the stored user is known not to
     * be subscribed.
     */
    private fun tryLoadNativeAd() {
        val config = PrefUtils.getAppCdnConfig()
        if (config?.nativeAdsConfig?.nativeAdUnitId.isNullOrEmpty() &&
            config?.nativeAdsConfig?.customNativeAdUnitId.isNullOrEmpty()
        ) return

        val user = PrefUtils.getUser()
        if (user?.isSubscribed == false) {
            NativeAdManager.loadAds(channel?.id, null, genreNames())
        }
    }

    /**
     * The frame is emptied first, so each loadAds call leaves exactly one banner.
     */
    private fun loadAds() {
        binding.frameAdView.removeAllViews()
        val adBannerView = AdBannerView(ctx)
        adBannerView.loadAd(
            adsResponse?.config?.adSize, adsResponse?.config?.adId, binding.frameAdView,
            genreNames(), "audioseries"
        )
        binding.frameAdView.visibility = View.VISIBLE
        binding.frameAdView.addView(adBannerView)
    }

    /**
     * Missing counts show as 0; the follower count goes through AppUtils.formatCount.
     */
    private fun updateStats() {
        AppUtils.parseCatalogContact(channel?.data)
        val episodeCount = channel?.meta?.contentCount ?: 0
        binding.episodeCount.text = episodeCount.toString()
        val followers = channel?.meta?.aggregations?.followers ?: 0
        binding.followersText.text = AppUtils.formatCount(followers)
    }

    /**
     * Events for another catalog leave this page's play button alone.
     */
    private fun handlePlayerEvent(playerEvent: PlayerEvent) {
        if (PlaybackState.getCurrentCatalogId() == catalogId) {
            binding.playButton.updateState(playerEvent)
        }
    }

    /**
     * Two passes over the rows. First, every row flagged playing or loading that is not the
     * event's content is reset, and it gets the previous item's elapsed time if it was that item.
     * Then the event's content, if it is among the rows, gets its flags and position.
     */
    private fun updatePlayingState(playerEvent: PlayerEvent) {
        val inactiveContents = ArrayList<Content>()
        for (content in contents) {
            if (content.isPlaying || content.showLoader) {
                if (content.id != playerEvent.exoData?.id) {
                    inactiveContents.add(content)
                }
            }
        }
        for (inactiveContent in inactiveContents) {
            inactiveContent.isPlaying = false
            inactiveContent.showLoader = false
            if (playerEvent.prevData?.id == inactiveContent.id) {
                if (playerEvent.prevData?.timeElapsed != null) {
                    inactiveContent.meta?.timeElapsed = playerEvent.prevData!!.timeElapsed
                }
            }
            val index = contents.indexOf(inactiveContent)
            if (index != -1) {
                episodeAdapter?.notifyItemChanged(index)
                catalogAdapter?.notifyContentChanged(index)
            }
        }
        var activeContent: Content? = null
        for (content in contents) {
            if (content.id == playerEvent.exoData?.id) {
                activeContent = content
                break
            }
        }
        if (activeContent != null) {
            val eventName = playerEvent.event
            // "PLAY_SHOW_LOADER" sets playing and loader on and "PAUSE_END_LOADER" sets both off.
            // Position is stored in seconds after AppUtils.toSeconds converts the milliseconds.
            if (eventName == "PLAY_SHOW_LOADER" || eventName == "PAUSE_END_LOADER") {
                activeContent.isPlaying = eventName == "PLAY_SHOW_LOADER"
                activeContent.showLoader = eventName == "PLAY_SHOW_LOADER"
                if (playerEvent.currentContentPositionMs != null) {
                    activeContent.meta?.timeElapsed = AppUtils.toSeconds(playerEvent.currentContentPositionMs).toLong()
                }
            } else if (eventName == "SHOW_LOADER" || eventName == "END_LOADER") {
                activeContent.showLoader = eventName == "SHOW_LOADER"
                if (playerEvent.currentContentPositionMs != null) {
                    activeContent.meta?.timeElapsed = AppUtils.toSeconds(playerEvent.currentContentPositionMs).toLong()
                }
            }
            val index = contents.indexOf(activeContent)
            if (index != -1) {
                episodeAdapter?.notifyItemChanged(index)
                catalogAdapter?.notifyContentChanged(index)
            }
        }
    }

    /**
     * The mark direction is read from the content's current markedAsPlayed, which sets the event
     * type and name. The event is logged at once and sent to the server, or kept in the offline
     * store when there is no network.
     */
    private fun trackContentMarked(content: Content) {
        val type: String
        val eventName: String
        if (content.meta?.markedAsPlayed == true) {
            type = "markedPlayed"
            eventName = "content_marked_as_played"
        } else {
            type = "markedUnplayed"
            eventName = "content_marked_as_unplayed"
        }
        val payload = Payload(
            content.meta?.timeElapsed?.toInt(), content.id, "content", content.catalog?.type,
            "audioseries_channel", PrefUtils.getDeviceId(), content.duration?.toInt(),
            catalogId = content.catalog?.id.orEmpty()
        )
        val eventPost = EventPost(type, payload, content.id.orEmpty())
        AnalyticsLogger.logPlaybackEndEvent(
            content.catalog?.type, content.id, catalogId, eventName,
            "audioseries_channel", content.meta?.timeElapsed.toString(), content.duration.toString(),
            catalogTitle = content.catalog?.title.orEmpty(),
            contentTitle = content.title.orEmpty()
        )
        if (NetworkUtils.isNetworkAvailable(ctx)) {
            channelViewModel.postEvent(eventPost)
        } else {
            // This scope is not tied to the fragment, so the save goes on even if the fragment is
            // destroyed first.
            CoroutineScope(Dispatchers.IO).launch { CacheUtils.saveOfflineEvent(eventPost) }
        }
    }

    /**
     * Runs after a 500 ms delay and reloads from the network only when the first premium row
     * belongs to this catalog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        Handler(Looper.getMainLooper()).postDelayed({
            // Reload when this catalog has premium content
            val premiumContent = contents.firstOrNull { it.isPremium == true }
            if (premiumContent != null && premiumContent.catalogId == catalogId) {
                getDataFromCache(true)
            }
        }, 500L)
    }

    /**
     * Handles broadcast player and follow events. Code 111 tracks a played or unplayed mark and
     * redraws the rows, code 112 only redraws, and code 130 syncs the follow state for this
     * catalog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPlayerAction(event: EventMessage) {
        if (event.eventCode == 111) {
            // Content marked as played or unplayed
            trackContentMarked(event.data as Content)
            episodeAdapter?.notifyDataSetChanged()
        } else if (event.eventCode == 112) {
            episodeAdapter?.notifyDataSetChanged()
        } else if (event.eventCode == 130 && (event.data as MediaAction).entityId == catalogId) {
            // This catalog's follow state changed elsewhere
            if (ignoreFollowEvent) {
                ignoreFollowEvent = false
            } else {
                val action = event.data as MediaAction

                val entity = channel?.meta?.userActions?.firstOrNull {
                    it.action.equals(UserAction.FOLLOW.action, ignoreCase = true)
                }

                // A null action value counts as not followed.
                followActionValue = action.actionValue ?: 0.0

                if (entity != null) {
                    entity.actionValue = action.actionValue
                    // Writes back at the same index; a null index falls back to 0.
                    val position = channel?.meta?.userActions?.indexOf(entity)
                    channel?.meta?.userActions?.set(position ?: 0, entity)
                } else {
                    // Added only when a userActions list exists. With no list, only
                    // followActionValue and the button change.
                    channel?.meta?.userActions?.add(action)
                }

                ignoreFollowEvent = false
                updateFollowState()
            }
        }
    }

    companion object {

        /**
         * Argument keys shared by newInstance and onCreate.
         */
        private const val KEY_CATALOG_ID = "audioSeriesId"
        private const val KEY_SOURCE = "SOURCE"
        private const val KEY_PAGE_SOURCE = "PAGE_SOURCE"
        private const val KEY_PLAY_CONTENT_DIRECTLY = "PLAY_CONTENT_DIRECTLY"
        private const val KEY_EXTRA_DATA = "EXTRA_DATA"

        // Accessors for the split-out listeners (FollowActionHandler, ReadMoreListener, FilterSelectionListener).
        fun getChannel(fragment: AudioSeriesFragment): Channel? = fragment.channel

        /**
         * Returns null before onCreateView has set the binding.
         */
        fun getBinding(fragment: AudioSeriesFragment): FragmentBinding? =
            if (fragment::binding.isInitialized) fragment.binding else null

        /**
         * Changes only the field; the button changes when updateFollowStateFrom runs.
         */
        fun setFollowActionValue(fragment: AudioSeriesFragment, value: Double) {
            fragment.followActionValue = value
        }

        fun setIgnoreFollowEvent(fragment: AudioSeriesFragment, value: Boolean) {
            fragment.ignoreFollowEvent = value
        }

        fun updateFollowStateFrom(fragment: AudioSeriesFragment) = fragment.updateFollowState()

        /**
         * The only place the argument bundle is built. A null extraData is stored as null, and
         * onCreate then leaves extraData null.
         */
        fun newInstance(
            id: String, source: String,
            pageSource: String, playContentDirectly: Boolean = false, extraData: ExtraData? = null
        ): AudioSeriesFragment {
            val fragment = AudioSeriesFragment()
            val args = Bundle()
            args.putString(KEY_CATALOG_ID, id)
            args.putString(KEY_SOURCE, source)
            args.putString(KEY_PAGE_SOURCE, pageSource)
            args.putBoolean(KEY_PLAY_CONTENT_DIRECTLY, playContentDirectly)
            args.putParcelable(KEY_EXTRA_DATA, extraData)
            fragment.arguments = args
            return fragment
        }
    }
}
