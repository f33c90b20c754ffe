/*
 * Shows a user's profile screen, either the signed-in user's own or someone else's, and keeps it
 * current as follow actions and login changes happen. A profile is loaded in up to two steps: a
 * lookup by user name (when one was given) yields the user id, and then an aggregated request by
 * id returns the user, live rooms and catalog data. That result fills the header, badges, counters
 * and live section, then builds or refreshes the tab pager. Follow changes update the UI right
 * away, are sent through the view model, and are matched against event-bus messages so the
 * counters stay in step. Much of the state (userId, user, followValue, skipEvent, firstLoad) is
 * shared across these paths.
 */
package noice.app.modules.profile.fragment

import android.Manifest
import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AlphaAnimation
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.vectordrawable.graphics.drawable.Animatable2Compat
import androidx.vectordrawable.graphics.drawable.AnimatedVectorDrawableCompat
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.util.concurrent.TimeUnit
import kotlin.math.abs
import noice.app.BaseApplication
import noice.app.R
import noice.app.enums.UserAction
import noice.app.layoutmanagers.CustomLLManager
import noice.app.model.ExtraData
import noice.app.model.LoginDialogData
import noice.app.model.appconfig.AppConfig
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.model.Wallet
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.media.model.Community
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.activity.EditProfileActivity
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.podcast.model.Content
import noice.app.modules.profile.activity.ProfileMenu
import noice.app.modules.profile.model.BaseAggregatedModel
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.rest.Resource
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import unnamed.AnalyticsUtil
import unnamed.BaseFragment
import unnamed.Navigator
import unnamed.FragmentProfileBinding
import unnamed.ImageLoader
import unnamed.TagRepository
import unnamed.AnalyticsEvents
import unnamed.LoginDialogHelper
import unnamed.NetworkUtils
import unnamed.BadgeDialog
import unnamed.PermissionRequester
import unnamed.ProfilePagerAdapter
import unnamed.ResourceStatus
import unnamed.ScheduledLiveAdapter
import unnamed.SpacingItemDecoration
import unnamed.Utils
import unnamed.WalletManager
import unnamed.isTrue

/**
 * Also serves as its own pull-to-refresh listener; onRefresh reloads the profile without showing
 * the full-screen loading layout.
 */
class ProfileFragment : BaseFragment(), SwipeRefreshLayout.OnRefreshListener {
    /**
     * Scoped to this fragment, so the follow action and both profile requests share one view
     * model.
     */
    val viewModel: ProfileViewModel by viewModels()
    private lateinit var binding: FragmentProfileBinding
    private lateinit var hostContext: Context
    /**
     * Resolved in onCreate and may be filled in later by a user-name lookup or a login change;
     * most loading and ownership checks depend on it.
     */
    private var userId: String = ""
    private var userName: String = ""
    private lateinit var pagerAdapter: ProfilePagerAdapter
    private var badgeDialog: BadgeDialog? = null
    /**
     * The profile currently shown. Replaced by each aggregated response and by owner-update
     * events, and changed in place by follow handlers.
     */
    internal var user: User? = null
    private var previousScreen: String = ""
    private var lastClickTime: Long = 0L
    /**
     * Follow state of the viewer toward this profile: 0.0 means not following and 1.0 means
     * following. bindProfile reads it from the user's actions, and a click flips it.
     */
    internal var followValue = 0.0
    /**
     * Set after this fragment's own follow request succeeds, so that the next follow-count event
     * (codes 151 or 152) is ignored once rather than counted a second time.
     */
    internal var skipEvent = false
    /**
     * Tracks the collapsed-title state so the fade animation runs only on a change, not on every
     * scroll offset.
     */
    private var titleVisible = false
    /**
     * True until setupTabs has built the pager and tab mediator for the current view;
     * onViewCreated sets it back to true so that a recreated view gets fresh tabs.
     */
    private var firstLoad = true
    /**
     * True when the last aggregated response had a non-empty catalog. It decides the starting tab
     * and whether the creator studio button can appear.
     */
    private var hasCatalog = false
    private var creatorStudioEnabled = false
    private var extraData: ExtraData? = null
    private var liveRoom: LiveRoom? = null
    private var scheduledLives: List<LiveRoom> = ArrayList()
    /**
     * Guards the one-time profile_page_viewed event logged from updateLiveRooms via
     * trackProfileViewed.
     */
    private var profileEventSent = false
    private val permissions: ArrayList<String> = arrayListOf(
        Manifest.permission.POST_NOTIFICATIONS
    )
    /**
     * Built in onCreate and later handed to each ScheduledLiveAdapter, so the scheduled-live items
     * can ask for notification permission.
     */
    private var notificationPermissionDialog: PermissionRequester? = null

    /**
     * Keeps the attached context for later use; the code casts it to AppCompatActivity or
     * HomeActivity in several handlers.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        hostContext = context
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config: AppConfig? = PrefUtils.getAppConfig()
        // Reads the creator studio flag from the cached app config, falling back to false when
        // there is no config.
        creatorStudioEnabled = config?.common_config?.show_creator_studio_button ?: false
        // A signed-in, non-guest viewer with a missing or empty USER_ID argument gets their own
        // stored id. For example, an empty USER_ID with a stored user "42" resolves to "42".
        // Guests and signed-out viewers take the argument as given or "".
        val userId: String = if (PrefUtils.isLoggedIn() && !PrefUtils.isGuestLogin()) {
            arguments?.getString("USER_ID")?.let { id ->
                if (id.isEmpty()) PrefUtils.getUser()?.id ?: "" else id
            } ?: PrefUtils.getUser()?.id ?: ""
        } else {
            arguments?.getString("USER_ID") ?: ""
        }
        this.userId = userId
        userName = arguments?.getString("USER_NAME") ?: ""
        previousScreen = arguments?.getString("SOURCE") ?: ""
        // API 33 and later need the typed getParcelable overload. Older releases use the untyped
        // one with a safe cast, which yields null for any other type.
        arguments?.let {
            extraData = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                it.getParcelable("EXTRA_DATA", ExtraData::class.java)
            } else {
                it.getParcelable("EXTRA_DATA") as? ExtraData
            }
        }
        // Created in onCreate, before the view exists, using the four notification-permission
        // strings for title, description and the two buttons.
        notificationPermissionDialog = PermissionRequester(
            this, permissions,
            getString(R.string.title_notification_permission),
            getString(R.string.description_notification_permission),
            getString(R.string.notification_permission_positive_button),
            getString(R.string.notification_permission_negative_button)
        )
    }

    /**
     * Registration here is paired with unregistration in onDestroyView, so bus handlers that touch
     * binding only run while the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentProfileBinding.inflate(inflater, container, false)
        EventBus.getDefault().register(this)
        return binding.root
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /**
     * Runs on the main thread, so the handler can update views directly; the event data is cast
     * according to the code.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: EventMessage) {
        // Codes 150 and 149 set the followee-side state, and 151 and 152 adjust follower counts
        // for other users or followee state for the owner. Code 128 rebinds the owner's profile,
        // and 158 opens a content sheet.
        when (event.eventCode) {
            // Only the owner's screen takes the posted User, so another user's profile is never
            // overwritten.
            128 -> if (isProfileOwner()) {
                val updatedUser = event.data as User
                user = updatedUser
                bindProfile()
            }
            150 -> setFollowStateFromEvent(0.0)
            149 -> setFollowStateFromEvent(1.0)
            // skipEvent is used once: when it is set, this event is dropped and the flag is
            // cleared. Otherwise a visitor's screen changes the shown follower count, and the
            // owner's screen changes the followee count.
            151 -> {
                if (skipEvent) skipEvent = false
                else if (!isProfileOwner()) updateFollowCounts(1.0)
                else updateFollowState(1.0)
            }
            152 -> {
                if (skipEvent) skipEvent = false
                else if (!isProfileOwner()) updateFollowCounts(0.0)
                else updateFollowState(0.0)
            }
            // Signed-out viewers get the login dialog, which needs the hosting HomeActivity;
            // signed-in viewers get the content sheet in the child fragment manager.
            158 -> {
                val content = event.data as Content
                if (!PrefUtils.isLoggedIn()) {
                    val homeActivity = context?.let { Utils.getActivityContext(it) } as HomeActivity
                    LoginDialogHelper.showLoginDialog(homeActivity)
                } else {
                    Navigator.createContentSheet(childFragmentManager, content, "Profile_Page")
                }
            }
        }
    }

    /**
     * After login or logout, the screen shows the loading layout, adopts the stored user's id if
     * none was set, updates the toolbar for the new ownership and reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        binding.errorView.showCustomLayout()
        if (userId.isEmpty() && !PrefUtils.getUser()?.id.isNullOrEmpty()) {
            userId = PrefUtils.getUser()?.id.toString()
        }
        updateToolbarActions()
        loadProfile(false)
    }

    /**
     * Attaches and refreshes the tag repository with the host context each time the screen
     * resumes.
     */
    override fun onResume() {
        super.onResume()
        TagRepository.getInstance().attach(hostContext)
        TagRepository.getInstance().refresh(hostContext)
    }

    /**
     * Sets the analytics tag set to "profile" each time the fragment starts.
     */
    override fun onStart() {
        super.onStart()
        AnalyticsEvents.setTags(setOf("profile"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // A new view needs new tabs, so the first setupTabs call after this one rebuilds the pager
        // and mediator instead of only updating data.
        firstLoad = true
        setupViews()
        // With neither an id nor a user name there is nothing to request; onLoginChangedEvent can
        // start the load later.
        if (userId.isNotEmpty() || userName.isNotEmpty()) {
            loadProfile(false)
        }
    }

    /**
     * Installs an empty pager adapter (null data) so the pager has an adapter before the first
     * response arrives, then wires the wallet, scroll and click handling.
     */
    private fun setupViews() {
        pagerAdapter = ProfilePagerAdapter(this, null, extraData)
        binding.viewPager.adapter = pagerAdapter
        // Bound to the view lifecycle, so wallet updates stop when the view is destroyed. A null
        // wallet is ignored, and a null balance is treated as 0.
        WalletManager.observeWallet(viewLifecycleOwner, Observer<Wallet> { wallet ->
            if (wallet != null) {
                val coins = wallet.totalCoinBalance ?: 0
                // A negative coin balance is shown in the pinkish red colour, while zero or more
                // is shown in white.
                if (coins < 0) {
                    binding.coinBalance.setTextColor(ContextCompat.getColor(hostContext, R.color.pinkish_red))
                } else {
                    binding.coinBalance.setTextColor(ContextCompat.getColor(hostContext, R.color.white))
                }
                binding.coinBalance.text = WalletManager.getFormattedBalance()
                binding.diamondBalance.text = WalletManager.getFormattedAvailable()
            }
        })
        binding.swipeRefresh.setOnRefreshListener(this)

        // Custom Bindings
        binding.errorView.setBackToHomeVisibility(View.GONE)
        binding.errorView.setLayoutBackground(R.color.black)
        binding.errorView.setOnReturnClick { onErrorRetry() }
        // Pull-to-refresh only works when the app bar is fully expanded (offset 0), and it is
        // always off when fully collapsed.
        binding.appBar.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { appBarLayout: AppBarLayout?, verticalOffset: Int ->
            if (appBarLayout != null && abs(verticalOffset) == appBarLayout.totalScrollRange) {
                binding.swipeRefresh.isEnabled = false
            } else {
                binding.swipeRefresh.isEnabled = verticalOffset == 0
            }
            // Gives the collapse fraction. With a scroll range of 500 and an offset of -300, the
            // fraction is 0.6, which reaches the title-fade threshold.
            val offsetPercentage = abs(verticalOffset) / (appBarLayout?.totalScrollRange?.toFloat() ?: 1.0f)
            updateTitleVisibility(offsetPercentage)
            // The left side equals the scroll range only at offset 0, so the creator studio button
            // is extended when the bar is fully expanded and shrunk otherwise.
            if ((appBarLayout!!.totalScrollRange - abs(verticalOffset)) == appBarLayout.totalScrollRange) {
                binding.creatorStudioButton.extend()
            } else {
                binding.creatorStudioButton.shrink()
            }
        })
        binding.actionButton.setOnClickListener { onSettingsClick(it) }
        // Scheduled lives scroll horizontally with spacing of the dp8 dimension between items; the
        // adapter is set later in updateLiveRooms.
        val recyclerView = binding.scheduledLiveList.recyclerView
        recyclerView.layoutManager = CustomLLManager(hostContext, 0, false)
        val decoration = hostContext.resources.getDimensionPixelSize(R.dimen.dp8)
        recyclerView.addItemDecoration(SpacingItemDecoration(decoration))
        binding.liveContainer.setOnClickListener { onLiveClick(it) }
        binding.followButton.setOnClickListener { onFollowClick(it) }
        binding.followersLayout.setOnClickListener { onFollowerClick(it) }
        binding.followeesLayout.setOnClickListener { onFolloweeClick(it) }
        binding.menuButton.setOnClickListener { onProfileMenuClick(it) }
        binding.creatorStudioButton.setOnClickListener { onCreatorStudioClick(it) }
        binding.coinBalance.setOnClickListener { onCoinHistoryClick(it) }
        binding.diamondBalance.setOnClickListener { onDiamondClick(it) }
        binding.topUpButton.setOnClickListener { onTopUpClick(it) }
    }

    /**
     * Does nothing until a user has been loaded.
     */
    private fun onProfileMenuClick(view: View) {
        ProfileMenu.launch(hostContext, user ?: return)
    }

    /**
     * Logs the click with the current id and user name, then opens the in-app browser at a fixed
     * address, titled with the creator studio string.
     */
    private fun onCreatorStudioClick(it: View) {
        val bundle = Bundle()
        bundle.putString("userId", userId)
        bundle.putString("username", userName)
        AnalyticsUtil.logEvent("tambah_karya_clicked", bundle)
        InAppBrowserActivity.start(hostContext, "https://studio.example/", hostContext.getString(R.string.creator_studio))
    }

    /**
     * This and the next two wallet handlers show an internet-required snackbar and stop when the
     * device is offline.
     */
    private fun onCoinHistoryClick(it: View) {
        if (!NetworkUtils.isConnected(hostContext)) {
            Utils.showSnackBar(binding, getString(R.string.this_action_requires_internet))
            return
        }
        EventBus.getDefault().post(OpenIndexEvent("OPEN_COIN_HISTORY", false))
    }

    private fun onDiamondClick(it: View) {
        if (!NetworkUtils.isConnected(hostContext)) {
            Utils.showSnackBar(binding, getString(R.string.this_action_requires_internet))
            return
        }
        InAppBrowserActivity.start(hostContext, "https://studio.example/", "", "diamond")
    }

    private fun onTopUpClick(it: View) {
        if (!NetworkUtils.isConnected(hostContext)) {
            Utils.showSnackBar(binding, getString(R.string.this_action_requires_internet))
            return
        }
        CoinTopUpActivity.start(hostContext, "Profile_Page")
    }

    /**
     * The same button is a settings entry for the owner and a search shortcut for visitors, which
     * matches the icon chosen in updateToolbarActions.
     */
    private fun onSettingsClick(it: View) {
        if (isProfileOwner()) {
            val bundle = Bundle()
            bundle.putString("screen_name", "Setting_Support")
            bundle.putString("previousScreen", "Profile_Page")
            AnalyticsUtil.logEvent("screen_view", bundle)
            user?.let { showFragment(ProfileSettingsFragment.newInstance(it), null, ProfileSettingsFragment::class.java.simpleName) }
        } else {
            EventBus.getDefault().post(OpenIndexEvent("OPEN_SEARCH_PAGE", null, "Profile_Page"))
        }
    }

    /**
     * Does nothing unless updateLiveRooms found a room that is live now.
     */
    private fun onLiveClick(it: View) {
        liveRoom?.let { live -> LiveTrigger.openLiveDetailPage(live.id, null) }
    }

    /**
     * Checks run in order: connectivity, login (with an experiment-driven login dialog), then a
     * 500 ms debounce. Only after all three is the state changed.
     */
    private fun onFollowClick(it: View) {
        if (!NetworkUtils.isConnected(hostContext)) {
            Utils.showActivitySnackBar(hostContext as AppCompatActivity, hostContext.getString(R.string.this_action_requires_internet))
            return
        }
        if (!PrefUtils.isLoggedIn()) {
            val loginDialogData: LoginDialogData? = ExperimentUtils.getLoginDialogData("login-on-follow-artist")
            LoginDialogHelper.showLoginDialog(hostContext as HomeActivity, data = loginDialogData)
            return
        }
        // A second tap within 500 ms of the last accepted tap is dropped, so a double tap cannot
        // toggle follow twice.
        if (SystemClock.elapsedRealtime() - lastClickTime < 500) return
        lastClickTime = SystemClock.elapsedRealtime()

        // Optimistic toggle: any positive value becomes 0.0, and 0.0 becomes 1.0.
        followValue = if (followValue > 0) 0.0 else 1.0

        // Adjusts the cached follower count. Unfollowing 10 gives 9, but a count of 0 stays 0.
        // Following 10 gives 11, and a missing or zero count becomes 1.
        if (followValue == 0.0) {
            val followers = user?.meta?.aggregations?.followers
            if (followers != null && followers > 0) {
                user?.meta?.aggregations?.followers = followers - 1
            }
        } else {
            val followers = user?.meta?.aggregations?.followers
            if (followers != null && followers > 0) {
                user?.meta?.aggregations?.followers = followers + 1
            } else {
                user?.meta?.aggregations?.followers = 1
            }
        }

        // The analytics action name follows the new state, and the screen source is fixed to
        // profile_page.
        val action_name = if (followValue == 0.0) "user_unfollowed" else "user_followed"
        val event_name = "user"
        val user_id = user?.id
        val user_name = user?.userName ?: ""
        val artist_name = user?.displayName ?: ""
        val screen_source = "profile_page"
        AnalyticsUtil.logFollowEvent(event_name, action_name, user_id, user_name, artist_name, screen_source)
        updateFollowUi()
        // The actor id is the stored user's id for signed-in viewers, otherwise the guest id; the
        // earlier login check means the first branch is the one taken here.
        val action = if (PrefUtils.isLoggedIn()) {
            val loginUser = PrefUtils.getUser()
            MediaAction(UserAction.FOLLOW.action, followValue, user?.id, "user", loginUser?.id.toString(), "user", null)
        } else {
            MediaAction(UserAction.FOLLOW.action, followValue, user?.id, "user", PrefUtils.getGuestId(), "user", null)
        }
        // Captures the value sent, so the success callback restores exactly the state that was
        // requested.
        val value = followValue
        // On success, the sent value is stored again and skipEvent is raised, so the bus event
        // that echoes this change is not applied a second time.
        viewModel.performAction(action)
            .observe(viewLifecycleOwner, Observer<Resource<*>?> { resource ->
                if (resource?.status == ResourceStatus.SUCCESS) {
                    followValue = value
                    skipEvent = true
                }
            })
    }

    /**
     * Both list handlers post an index-opening event with the loaded user's id, or "" before any
     * user is loaded.
     */
    private fun onFollowerClick(it: View) {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_FOLLOWER", user?.id ?: "", "Profile_Page"))
    }

    private fun onFolloweeClick(it: View) {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_FOLLOWEE", user?.id ?: "", "Profile_Page"))
    }

    /**
     * Ownership holds when either the id or the user name matches the stored user, so a profile
     * opened only by name is still recognised as the viewer's own.
     */
    private fun isProfileOwner(): Boolean {
        return userId == PrefUtils.getUser()?.id || userName == PrefUtils.getUser()?.userName
    }

    /**
     * Replaces the content of homeContainer in the child fragment manager. A non-null backStack
     * name adds the transaction to the back stack, which handleBackPressed later pops.
     */
    private fun showFragment(fragment: Fragment?, tag: String?, backStack: String? = null) {
        fragment ?: return
        val transaction = childFragmentManager.beginTransaction()
            .replace(R.id.homeContainer, fragment, tag)
        backStack?.let { transaction.addToBackStack(it) }
        transaction.commit()
    }

    /**
     * Runs after each successful aggregated load. profile_page_viewed is logged only for signed-in
     * viewers and includes the live, ownership and scheduled flags plus extra data, with ranking
     * -1 when absent.
     */
    private fun trackProfileView() {
        val isLoggedIn = PrefUtils.isLoggedIn()
        if (isLoggedIn) {
            AnalyticsUtil.logEvent("profile_page_viewed", Bundle().apply {
                putString("is_live", if (liveRoom != null) "yes" else "no")
                putString("is_profile_owner", if (isProfileOwner()) "yes" else "no")
                putString("is_scheduled_live", if (scheduledLives.isNotEmpty()) "yes" else "no")
                putString("profileUserId", userId)
                putString("username", user?.userName ?: "")
                putString("userType", "regular")
                extraData?.let {
                    putString("segmentName", it.segmentName ?: "")
                    putString("tileName", it.title ?: "")
                    putString("tabName", it.tabName ?: "")
                    putInt("ranking", it.ranking ?: -1)
                    if (!it.source.isNullOrEmpty()) putString("source", it.source ?: "")
                }
            })
        }

        // If profile not owner then send profile viewed event
        if (!isProfileOwner()) {
            // Visitors' views also produce a separate profile_viewed event without the live or
            // ownership flags.
            AnalyticsUtil.logEvent("profile_viewed", Bundle().apply {
                putString("profileUserId", userId)
                putString("username", user?.userName ?: "")
                putString("userType", "regular")
                extraData?.let {
                    putString("segmentName", it.segmentName ?: "")
                    putString("tileName", it.title ?: "")
                    putString("tabName", it.tabName ?: "")
                    putInt("ranking", it.ranking ?: -1)
                }
            })
        }
    }

    /**
     * Logs only when hitEvent is false, and then marks the event as sent. Since updateLiveRooms
     * passes profileEventSent, this fires only on the first live update of this fragment instance.
     */
    fun trackProfileViewed(hitEvent: Boolean) {
        if (!hitEvent) {
            if (PrefUtils.isLoggedIn()) {
                AnalyticsUtil.logEvent("profile_page_viewed", Bundle().apply {
                    putString("is_live", if (liveRoom != null) "yes" else "no")
                    putString("is_profile_owner", if (isProfileOwner()) "yes" else "no")
                    putString("is_scheduled_live", if (scheduledLives.isNotEmpty()) "yes" else "no")
                    if (!extraData?.source.isNullOrEmpty()) putString("source", extraData?.source ?: "")
                })
            }
            profileEventSent = true
        }
    }

    /**
     * The first call after view creation builds the adapter with data and attaches the tab
     * mediator and listener; later calls only push new data into the existing adapter.
     */
    fun setupTabs(aggregatedData: BaseAggregatedModel?) {
        // Cleared before anything else, so the build branch cannot run twice for the same view.
        if (firstLoad) {
            firstLoad = false
            pagerAdapter = ProfilePagerAdapter(this, aggregatedData, extraData)
            binding.viewPager.adapter = pagerAdapter
            binding.viewPager.setUserInputEnabled(false)
            binding.viewPager.clearAnimation()

            // Tab titles come from a string array indexed by pager position, so the array must
            // have at least as many entries as the adapter has pages.
            val tabNames = BaseApplication.getBaseApplication().resources.getStringArray(R.array.profile_tabs_name)

            // The two flags turn on auto-refresh of tabs when the adapter changes and turn off
            // smooth scrolling on tab clicks.
            TabLayoutMediator(binding.tabs, binding.viewPager, true, false) { tab, position ->
                setTabName(tabNames, tab, position)
            }.attach()

            // Each selection change updates the bold text. Selecting a tab also decides whether
            // the creator studio button is shown.
            binding.tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
                override fun onTabSelected(tab: TabLayout.Tab?) {
                    updateTabTypeface(tab)
                    updateCreatorStudioButton(tab)
                }

                override fun onTabUnselected(tab: TabLayout.Tab?) {
                    updateTabTypeface(tab)
                }

                override fun onTabReselected(tab: TabLayout.Tab?) {
                    updateTabTypeface(tab)
                }
            })
            // The first tab starts selected, but no selection callback runs for it, so its
            // typeface is set here.
            updateTabTypeface(binding.tabs.getTabAt(0))
        } else {
            pagerAdapter.updateData(aggregatedData)
        }

        // Runs on every call: a profile with a catalog opens on the second page, otherwise on the
        // first, without animation.
        if (hasCatalog) {
            binding.viewPager.setCurrentItem(1, false)
        } else {
            binding.viewPager.setCurrentItem(0, false)
        }
    }

    private fun setTabName(tabNames: Array<String>, tab: TabLayout.Tab, position: Int) {
        tab.setText(tabNames[position])
    }

    /**
     * Fills the header from the current user field and logs a screen_view on every call. It may be
     * called before any user is loaded, in which case the badges are hidden and the texts are
     * cleared.
     */
    fun bindProfile() {
        // The toolbar depends on ownership, which can only be judged once an id is known.
        if (userId.isNotEmpty()) {
            updateToolbarActions()
        }

        val bundle = Bundle()
        bundle.putString("screen_name", "Profile_Page")
        bundle.putString("previousScreen", previousScreen)
        bundle.putString("ProfileUserId", user?.id ?: "")
        bundle.putString("userName", user?.userName ?: "")
        AnalyticsUtil.logEvent("screen_view", bundle)

        // Verified Profile
        binding.verifiedBadge.visibility = if (user?.isVerified == true) View.VISIBLE else View.GONE

        // Creator Profile
        if (user?.creatorProfile?.isActive.isTrue()) {
            // Active creator profiles show the N-plus badge image when that flag is set, otherwise
            // the other creator badge.
            val isNPlus = user?.creatorProfile?.nPlusBadge == true
            if (isNPlus) binding.creatorBadge.setImageResource(R.drawable.ic_n_plus_badge)
            else binding.creatorBadge.setImageResource(R.drawable.ic_noicemaker_badge)
            binding.creatorBadge.visibility = View.VISIBLE
        } else {
            binding.creatorBadge.visibility = View.GONE
        }

        // Vip Profile
        binding.vipBadge.visibility = if (user?.isSubscribed == true) View.VISIBLE else View.GONE

        // Listeners are set again on every bind; each click reads the current user when it
        // happens.
        binding.creatorBadge.setOnClickListener { onCreatorBadgeClick(it) }
        binding.vipBadge.setOnClickListener { onVipBadgeClick(it) }

        // A locally picked photo takes priority, so an edit shows at once. Otherwise remote images
        // are used, with the small image for the avatar and the original image as a further
        // source.
        if (user?.localPhotoUri != null) {
            ImageLoader.loadUri(binding.profileBackground, user?.localPhotoUri, blur = true)
            ImageLoader.loadUri(binding.profileImage, user?.localPhotoUri, true)
        } else {
            ImageLoader.loadImage(binding.profileBackground, user?.originalImage, placeholder = R.drawable.ic_user_profile)
            ImageLoader.loadImage(binding.profileImage, user?.smallImage, true, R.drawable.ic_user_profile, user?.originalImage)
        }
        binding.title.text = user?.displayName
        binding.displayName.text = user?.displayName
        if (!user?.userName.isNullOrEmpty()) {
            binding.userNameText.text = getString(R.string.at_username, user?.userName)
        } else {
            binding.userNameText.visibility = View.GONE
        }
        if (!user?.bio.isNullOrEmpty()) {
            binding.bio.text = user?.bio
            binding.bio.visibility = View.VISIBLE
        } else {
            binding.bio.visibility = View.GONE
        }
        // Missing listening time counts as 0 seconds, which formatListeningTime renders as 0 with
        // the minute unit.
        val listeningTime = user?.meta?.aggregations?.listeningTime?.toLong() ?: 0
        val formatted = formatListeningTime(listeningTime)
        binding.listeningTime.text = formatted.first
        binding.listeningTimeUnit.text = formatted.second

        // Followers use formatCount while followees use formatCompactCount, and labels come from
        // countLabel for the same number.
        binding.followersCount.text = Utils.formatCount(user?.meta?.aggregations?.followers ?: 0, false)
        binding.followersLabel.text = Utils.countLabel(user?.meta?.aggregations?.followers ?: 0)

        binding.followeesCount.text = Utils.formatCompactCount(user?.meta?.aggregations?.followees ?: 0)
        binding.followeesLabel.text = Utils.countLabel(user?.meta?.aggregations?.followees ?: 0)

        // Only the first follow action counts. Its value seeds followValue, and the selected look
        // is given only to an exact 1.0.
        val userAction = user?.meta?.userActions?.firstOrNull { it.action == UserAction.FOLLOW.action }
        if (userAction == null) {
            binding.followText.text = getString(R.string.follow)
            binding.followButton.isSelected = false
            binding.followText.isSelected = false
        } else {
            // A null action value is taken as not following.
            followValue = userAction.actionValue ?: 0.0
            if (userAction.actionValue == 1.0) {
                binding.followButton.isSelected = true
                binding.followText.isSelected = true
                binding.followText.setText(R.string.following)
            } else {
                binding.followText.text = getString(R.string.follow)
                binding.followButton.isSelected = false
                binding.followText.isSelected = false
            }
        }
    }

    /**
     * The creator badge dialog type depends on the N-plus flag. Both badge handlers show the
     * dialog on the host activity's fragment manager under the same tag.
     */
    private fun onCreatorBadgeClick(it: View) {
        val isMaker = user?.creatorProfile?.nPlusBadge == true
        badgeDialog = BadgeDialog.newInstance(if (isMaker) "N_PLUS" else "POD_CASTER")
        badgeDialog?.show((Utils.getActivityContext(hostContext) as AppCompatActivity).supportFragmentManager, "NoiceMakerBadgeDialog")
    }

    /**
     * Opens the badge dialog with the VIP type.
     */
    private fun onVipBadgeClick(it: View) {
        badgeDialog = BadgeDialog.newInstance("VIP_BADGE")
        badgeDialog?.show((Utils.getActivityContext(hostContext) as AppCompatActivity).supportFragmentManager, "NoiceMakerBadgeDialog")
    }

    /**
     * The button needs all of: the config flag, ownership, a catalog, and the given tab having the
     * same text as the tab at position 1.
     */
    fun updateCreatorStudioButton(tab: TabLayout.Tab?) {
        val catalogTab = binding.tabs.getTabAt(1)
        if (creatorStudioEnabled && isProfileOwner() && hasCatalog && tab?.text == catalogTab?.text) binding.creatorStudioButton.visibility = View.VISIBLE
        else binding.creatorStudioButton.visibility = View.GONE
    }

    /**
     * Passes true so the full-screen loading layout is not shown over the pull-to-refresh spinner.
     */
    override fun onRefresh() {
        loadProfile(true)
    }

    /**
     * A known user name always goes through a lookup first; otherwise the aggregated request runs
     * with the current id. The loading layout is skipped for refreshes.
     */
    fun loadProfile(refreshed: Boolean) {
        if (userName.isNotEmpty()) {
            if (!refreshed) binding.errorView.showCustomLayout()
            loadUser(userName)
        } else {
            // The owner sees the wallet section and no follow button; a visitor with a known id
            // sees the follow button.
            if (isProfileOwner()) {
                refreshLiveSection()
                binding.followButton.visibility = View.GONE
            } else if (userId.isNotEmpty()) {
                binding.followButton.visibility = View.VISIBLE
            }
            if (!refreshed) binding.errorView.showCustomLayout()
            loadAggregations()
        }
    }

    /**
     * The coin, diamond and top-up views are shown and the wallet is fetched only when the wallet
     * experiment is on; the wallet observer then fills the balances.
     */
    fun refreshLiveSection() {
        if (ExperimentUtils.isWalletEnabled()) {
            setActionsVisibility(View.VISIBLE)
            WalletManager.fetchWallet()
        } else {
            setActionsVisibility(View.GONE)
        }
    }

    /**
     * Applies one visibility value to all three wallet views together.
     */
    fun setActionsVisibility(visibility: Int) {
        binding.coinBalance.visibility = visibility
        binding.topUpButton.visibility = visibility
        binding.diamondBalance.visibility = visibility
    }

    /**
     * A child fragment on the back stack, such as settings, is closed first; otherwise navigation
     * goes back through HomeActivity.
     */
    fun handleBackPressed() {
        if (childFragmentManager.backStackEntryCount > 0) {
            childFragmentManager.popBackStack()
        } else {
            (hostContext as HomeActivity).navigateBack()
        }
    }

    /**
     * Handles the user-name lookup. LOADING with a cached user continues early, SUCCESS without a
     * user shows the error view, and any other status (or null) shows it too.
     */
    private val followUserResourceObserver = Observer<Resource<*>?> { resource ->
        binding.swipeRefresh.isRefreshing = false
        val status = resource?.status
        if (resource != null && status == ResourceStatus.LOADING) {
            if (((resource.data as BaseModel<*>?)?.data as User?) != null) {
                onUserResource(resource)
            }
        } else if (resource != null && status == ResourceStatus.SUCCESS) {
            // A lookup that succeeds without a User payload is treated as an error.
            if (((resource.data as BaseModel<*>?)?.data as User?) != null) {
                onUserResource(resource)
            } else {
                showErrorView(resource.message)
            }
        } else {
            showErrorView(resource?.message)
        }
    }

    /**
     * Each call attaches the shared observer to the LiveData returned for this name, bound to the
     * view lifecycle.
     */
    fun loadUser(userName: String) {
        viewModel.getUserByUserName(userName, null, "").observe(viewLifecycleOwner, followUserResourceObserver)
    }

    /**
     * Handles the aggregated profile. Cached data during LOADING is shown at once, and only
     * SUCCESS with a user also logs profile views. Failures show an error only if no user is on
     * screen yet.
     */
    private val followUserAggregatedObserver = Observer<Resource<*>?> { resource ->
        binding.swipeRefresh.isRefreshing = false
        val status = resource?.status
        if (resource != null && status == ResourceStatus.LOADING) {
            if ((resource.data as BaseAggregatedModel?)?.user?.data != null) {
                onAggregatedResource(resource)
            }
        } else if (resource != null && status == ResourceStatus.SUCCESS) {
            if ((resource.data as BaseAggregatedModel?)?.user?.data != null) {
                onAggregatedResource(resource)
                trackProfileView()
            } else {
                showLoadError(resource.message)
            }
        } else {
            showLoadError(resource?.message)
        }
    }

    /**
     * Stops when the fragment is detached, being removed or not added, because the request is
     * observed with viewLifecycleOwner.
     */
    fun loadAggregations() {
        if (isDetached || isRemoving || !isAdded) {
            return
        }
        // Passes the current pull-to-refresh state along with the id and the query parameters.
        viewModel.getProfile(userId, loadAggregationParams(), binding.swipeRefresh.isRefreshing).observe(viewLifecycleOwner, followUserAggregatedObserver)
    }

    /**
     * Takes the id from the looked-up user, or "" when absent, and chains into the aggregated
     * request. This can run for both the cached LOADING result and the SUCCESS result.
     */
    fun onUserResource(resource: Resource<*>) {
        val base = resource.data as BaseModel<*>?
        userId = (base?.data as User?)?.id ?: ""
        loadAggregations()
    }

    fun onAggregatedResource(resource: Resource<*>) {
        // For the owner, the fresh user is saved as the stored user, which later ownership checks
        // and the follow actor id read.
        if (isProfileOwner()) {
            if ((resource.data as BaseAggregatedModel?)?.user?.data != null) {
                PrefUtils.saveUser((resource.data as BaseAggregatedModel).user?.data)
            }
        }

        val base = resource.data as BaseAggregatedModel?

        if (base != null) {
            // Order matters: hasCatalog must be set before setupTabs picks the page, user before
            // bindProfile, and live rooms before the view tracking that reads liveRoom.
            hasCatalog = !base.catalog?.data.isNullOrEmpty()
            user = base.user?.data
            // Null list entries are removed before the live rooms are processed.
            updateLiveRooms(base.live?.data?.filterNotNull())
            bindProfile()
            setupTabs(base)
        }

        binding.errorView.hide()
    }

    /**
     * Picks the live room, sets up the ring animation, and rebuilds the scheduled list on each
     * aggregated result.
     */
    fun updateLiveRooms(liveRooms: List<LiveRoom>?) {
        // Only a room whose status is "live" and which has a participant with this profile's
        // userId counts, so a live room of someone else does not light the ring.
        liveRoom = liveRooms?.find { it.status == "live" && it.roomParticipants?.find { participant -> participant.user?.id == userId } != null }
        // Each call creates a new ring drawable, which replaces the previous one on the view.
        val animationRing = AnimatedVectorDrawableCompat.create(hostContext, R.drawable.animated_ring)
        // Restarts the ring after each run for as long as it is still the view's drawable and
        // visible; a replaced or hidden ring stops looping.
        animationRing?.registerAnimationCallback(object : Animatable2Compat.AnimationCallback() {
            override fun onAnimationEnd(drawable: Drawable?) {
                binding.liveRing.post {
                    if (binding.liveRing.drawable === animationRing && binding.liveRing.visibility == View.VISIBLE) animationRing?.start()
                }
            }
        })
        binding.liveRing.setImageDrawable(animationRing)
        if (liveRoom != null) {
            binding.liveBadge.visibility = View.VISIBLE
            binding.liveRing.visibility = View.VISIBLE
            animationRing?.start()
        } else {
            binding.liveBadge.visibility = View.GONE
            binding.liveRing.visibility = View.GONE
            animationRing?.stop()
        }
        // A null list leaves the previous scheduled lives in place; a non-null list keeps only
        // rooms marked "upcoming".
        liveRooms?.let { rooms -> scheduledLives = rooms.filter { it.status == "upcoming" } }
        // A new adapter is created each time there are scheduled lives, and it is given the
        // permission requester.
        if (scheduledLives.isNotEmpty()) {
            binding.scheduledLiveList.visibility = View.VISIBLE
            binding.scheduledLiveList.recyclerView.adapter = ScheduledLiveAdapter(hostContext, scheduledLives, notificationPermissionDialog)
        } else {
            binding.scheduledLiveList.visibility = View.GONE
        }

        // Passing the flag makes trackProfileViewed log only on the first call.
        trackProfileViewed(profileEventSent)
    }

    /**
     * An empty message is used when none was given.
     */
    private fun showErrorView(message: String?) {
        binding.errorView.showError(message.orEmpty(), true)
    }

    /**
     * Shows the loading layout, then runs the same non-refresh load as the first view.
     */
    private fun onErrorRetry() {
        binding.errorView.showCustomLayout()
        loadProfile(false)
    }

    /**
     * Opens profile editing and logs the screen view for the edit screen.
     */
    private fun onEditProfileClick() {
        EditProfileActivity.init(hostContext, "Profile_Page")
        val bundle = Bundle()
        bundle.putString("screen_name", "Profile_Edit")
        bundle.putString("previousScreen", "Profile_Page")
        AnalyticsUtil.logEvent("screen_view", bundle)
    }

    /**
     * Back navigation is handed to the host activity.
     */
    private fun onBackClick() {
        (hostContext as AppCompatActivity).onBackPressed()
    }

    /**
     * Keeps an already shown profile on screen when a reload fails, showing the error only while
     * nothing has been loaded.
     */
    private fun showLoadError(message: String?) {
        if (user == null) binding.errorView.showError(message.orEmpty(), true)
        else binding.errorView.hide()
    }

    /**
     * The title fades in at 60 % collapse or more and fades out below it. The titleVisible flag
     * limits this to one animation per crossing.
     */
    private fun updateTitleVisibility(offsetPercentage: Float) {
        val visible = 0.6f
        val isVisible = offsetPercentage >= visible
        if (isVisible) {
            if (!titleVisible) {
                animateVisibility(binding.title, View.VISIBLE)
                titleVisible = true
            }
        } else {
            if (titleVisible) {
                animateVisibility(binding.title, View.INVISIBLE)
                titleVisible = false
            }
        }
    }

    /**
     * Fades between 0 and 1 alpha over 600 ms, with fillAfter so the end alpha stays after the
     * animation finishes.
     */
    private fun animateVisibility(v: View, visibility: Int) {
        val anim = if (visibility == View.VISIBLE) {
            AlphaAnimation(0.0f, 1.0f)
        } else {
            AlphaAnimation(1.0f, 0.0f)
        }
        anim.duration = 600
        anim.fillAfter = true
        v.startAnimation(anim)
    }

    /**
     * Draws the follow button from followValue and writes that value into the user's cached follow
     * action, case-insensitively, so a later bindProfile shows the same state. The follower
     * counter is redrawn from the count that onFollowClick already adjusted.
     */
    private fun updateFollowUi() {
        if (followValue == 0.0) {
            binding.followText.text = getString(R.string.follow)
            binding.followButton.isSelected = false
            binding.followText.isSelected = false
        } else {
            binding.followButton.isSelected = true
            binding.followText.isSelected = true
            binding.followText.text = getString(R.string.following)
        }
        user?.meta?.userActions?.firstOrNull {
            it.action.equals(UserAction.FOLLOW.action, ignoreCase = true)
        }?.actionValue = followValue
        binding.followersCount.text = Utils.formatCount(user?.meta?.aggregations?.followers ?: 0, false)
        binding.followersLabel.text = Utils.countLabel(user?.meta?.aggregations?.followers ?: 0)
    }

    /**
     * Normalises any nonzero value to 1.0 before updating the followee state.
     */
    fun setFollowStateFromEvent(actionValue: Double) {
        if (actionValue == 0.0) {
            updateFollowState(0.0)
        } else {
            updateFollowState(1.0)
        }
    }

    /**
     * Used on visitors' screens. It sets the button state and shows the cached follower count plus
     * or minus one without writing it back. For example, 10 cached shows 11 after code 151 and 9
     * after code 152.
     */
    fun updateFollowCounts(actionValue: Double) {
        followValue = actionValue
        if (followValue == 1.0) {
            binding.followButton.isSelected = true
            binding.followText.isSelected = true
            binding.followText.setText(R.string.following)
            val followers = (user?.meta?.aggregations?.followers ?: 0) + 1
            binding.followersCount.text = Utils.formatCount(followers, false)
            binding.followersLabel.text = Utils.countLabel(followers)
        } else {
            binding.followText.text = getString(R.string.follow)
            binding.followButton.isSelected = false
            binding.followText.isSelected = false
            val followers = (user?.meta?.aggregations?.followers ?: 0) - 1
            binding.followersCount.text = Utils.formatCount(followers, false)
            binding.followersLabel.text = Utils.countLabel(followers)
        }
    }

    /**
     * Used for the owner. Changes the followee count by one (5 becomes 6 for 1.0, 4 for anything
     * else) and stores it, then records the follow action value on the user.
     */
    fun updateFollowState(actionValue: Double) {
        val action = user?.meta?.userActions?.firstOrNull { it.action.equals(UserAction.FOLLOW.action, ignoreCase = true) }
        // Any value other than exactly 1.0 is stored as 0.0.
        val value = if (actionValue == 1.0) 1.0 else 0.0
        var followeeCount = user?.meta?.aggregations?.followees ?: 0

        if (actionValue == 1.0) followeeCount += 1
        else followeeCount -= 1

        // An existing follow action is updated in place. Otherwise a new action is created with
        // the stored user as actor, creating meta and the action list if needed.
        if (action != null) {
            action.actionValue = value
            user?.meta?.userActions?.set(user?.meta?.userActions?.indexOf(action) ?: 0, action)
        } else {
            val newAction = MediaAction(UserAction.FOLLOW.action, value, user?.id, "user", PrefUtils.getUser()?.id.toString(), "user", null)
            if (user?.meta == null) {
                user?.meta = Community()
            }

            if (user?.meta?.userActions.isNullOrEmpty()) user?.meta?.userActions = ArrayList()
            user?.meta?.userActions?.add(newAction)
        }
        // Writes the new count to the aggregations and the counter views; nothing is written when
        // aggregations is null.
        user?.meta?.aggregations?.followees = followeeCount
        binding.followeesCount.text = Utils.formatCompactCount(followeeCount)
        binding.followeesLabel.text = Utils.countLabel(followeeCount)
    }

    /**
     * The owner gets edit profile, a settings icon and no back arrow. Visitors get the menu, a
     * search icon and a back arrow that calls the host's back handling.
     */
    fun updateToolbarActions() {
        val isOwner = isProfileOwner()
        if (isOwner) {
            binding.menuButton.visibility = View.GONE
            binding.editProfileButton.visibility = View.VISIBLE
            binding.editProfileButton.setOnClickListener { onEditProfileClick() }
            binding.actionButton.setImageResource(R.drawable.ic_settings)

            binding.toolbar.navigationIcon = null
        } else {
            binding.menuButton.visibility = View.VISIBLE
            binding.editProfileButton.visibility = View.GONE
            binding.actionButton.setImageResource(R.drawable.ic_search_white_16dp)

            binding.toolbar.navigationIcon = ContextCompat.getDrawable(hostContext, R.drawable.ic_left_arrow_white)
            binding.toolbar.setNavigationOnClickListener { onBackClick() }
        }
        // The action button is visible in both modes; only its icon and click meaning change.
        binding.actionButton.visibility = View.VISIBLE
    }

    /**
     * Turns seconds into a number and a unit label. For example, 3599 gives 59 with the minute
     * label, and 7200 gives 2 with the hour label.
     */
    fun formatListeningTime(listeningTimeSeconds: Long): Pair<String, String> {
        val timeFormat: String

        when {
            // Under one hour, whole minutes are shown, rounded down.
            listeningTimeSeconds < 3600 -> {
                timeFormat = "mnt"
                val minutes = listeningTimeSeconds / 60
                return minutes.toString() to timeFormat
            }
            else -> {
                // Whole hours. More than five digits (100000 or more) switches to the month unit
                // instead.
                val hours = listeningTimeSeconds / 3600
                if (hours.toString().length > 5) {
                    val days = TimeUnit.SECONDS.toDays(listeningTimeSeconds)
                    // Converts whole days to months by dividing by 30.417. For example, 360000000
                    // seconds is 100000 hours, which is 4166 days and 136 months.
                    val months = (days / 30.417).toInt()
                    return if (months > 0) {
                        timeFormat = "bln"
                        months.toString() to timeFormat
                    } else {
                        timeFormat = "mnt"
                        "0" to timeFormat
                    }
                }
                // Otherwise whole hours are shown with the hour label.
                timeFormat = "jam"
                return hours.toString() to timeFormat
            }
        }
    }

    /**
     * Finds the text views inside the tab whose text matches the tab's title and makes them bold
     * when the tab is selected, otherwise normal, keeping the current font family.
     */
    private fun updateTabTypeface(tab: TabLayout.Tab?) {
        val views = ArrayList<View>()
        if (tab != null) {
            tab.view?.findViewsWithText(views, tab.text, View.FIND_VIEWS_WITH_TEXT)
        }
        for (view in views) {
            if (view is TextView) {
                val style = if (tab?.isSelected == true) Typeface.BOLD else Typeface.NORMAL
                val typeface = view.typeface
                view.typeface = Typeface.create(typeface, style)
            }
        }
    }

    /**
     * Query for the aggregated request: the profile id, pipe-separated aggregation names, a JSON
     * array of entities to include, and the first page of 10.
     */
    private fun loadAggregationParams(): HashMap<String, String> {
        return hashMapOf(
            "profileUserId" to userId,
            "aggregations" to "listeningTime|followers|followees",
            "includeEntities" to "[\"userActions\",\"user\",\"live\"]",
            "limit" to "10",
            "page" to "1"
        )
    }
}
