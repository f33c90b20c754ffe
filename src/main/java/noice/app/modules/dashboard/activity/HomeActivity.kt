/*
 * Runs the app's main screen. A bottom navigation bar drives a non-swipeable ViewPager, and each
 * tab fragment keeps its own child back stack in homeContainer. Intents, deep links, live triggers
 * and EventBus events all reach onIndexEvent, which turns an event id into a fragment and tag, or
 * into a sheet, an activity or a tab switch. The fragment is pushed onto the current tab's stack
 * by replaceHomeFragment. Creation refreshes the Firebase custom-token sign-in and starts
 * live-trigger collection, and remote config can drive a forced in-app update. Registration with
 * EventBus in onCreate is paired with the unregister in onDestroy.
 */
package noice.app.modules.dashboard.activity

import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.MenuItem
import android.view.View
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.auth.ktx.auth
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.lang.reflect.Type
import java.util.ArrayList
import java.util.Base64
import java.util.Date
import java.util.HashMap
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import noice.app.BaseApplication
import noice.app.R
import noice.app.exoplayer.BasePlayerActivity
import noice.app.exoplayer.ExoplayerUtils
import noice.app.exoplayer.NotificationBroadcast
import noice.app.exoplayer.cast.CastManager
import noice.app.model.ExtraData
import noice.app.model.appconfig.AppConfig
import noice.app.model.appconfig.BottomNavConfigsAos
import noice.app.model.appconfig.FirebaseVariant
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.audioseries.fragment.AudioSeriesFragment
import noice.app.modules.browser.InAppBrowserActivity
import noice.app.modules.clips.activities.ClipsActivity
import noice.app.modules.coins.activity.CoinTopUpActivity
import noice.app.modules.coins.client.CoinValidationHelper
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.feature.createroom.CreateRoomPlusActivity
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.notification.model.NotificationRequest
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.onboarding.models.LoginChangeEvent
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.podcast.fragment.ChannelPodcastFragment
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.fragment.ProfileFragment
import noice.app.modules.profile.fragment.ProfileSettingsFragment
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment
import noice.app.modules.profile.self.ProfileSelfFragment
import noice.app.rest.Resource
import noice.app.update.InAppUpdateManager
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.json.JSONObject
import unnamed.ActivityHomeBinding
import unnamed.AllParticipantsFragment
import unnamed.AllSpeakersFragment
import unnamed.Analytics
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppUtils
import unnamed.ViewAllEpisodesFragment
import unnamed.AudioBookFragment
import unnamed.ChannelDetailFragment
import unnamed.AudioSeriesFragment3
import unnamed.CoinHistoryFragment
import unnamed.CollectionFragment2
import unnamed.CommentSheetFragment
import unnamed.EpisodeDetailFragment
import unnamed.CustomSnackbar
import unnamed.DownloadFragment
import unnamed.EpisodeListFragment
import unnamed.FollowListFragment
import unnamed.GenreFragment
import unnamed.HomeForYouFragment
import unnamed.HomePagerAdapter
import unnamed.HomeTabsFragment
import unnamed.ImageLoader
import unnamed.InAppUpdateStatus
import unnamed.LikedContentFragment
import noice.app.modules.live.feature.details.RoomDetailsFragment
import unnamed.LiveStreamChecker
import unnamed.LiveTabFragment
import unnamed.LiveFragment
import unnamed.GenreOnboardingFragment
import unnamed.NavSearchFragment
import unnamed.NetworkUtils
import unnamed.NotificationCenterFragment
import unnamed.PlaybackState
import unnamed.PlayerLauncher
import unnamed.PlaylistFragment
import unnamed.PodcastCommentDialog
import unnamed.PodcastFragment2
import unnamed.RadioDetailFragment
import unnamed.RadioScheduleFragment
import unnamed.RadioFragment2
import unnamed.ResourceStatus
import unnamed.SearchFragment
import unnamed.LihatSemuaFragment
import unnamed.SelectionListener
import unnamed.ShareHelper
import unnamed.SimpleIntentContract
import unnamed.SubscriptionDetailSheet
import unnamed.TabRootFragment
import unnamed.TagRepository
import unnamed.ThemePageFragment
import unnamed.TooltipDialogFragment
import unnamed.TooltipBuilder
import unnamed.TooltipItem
import unnamed.TrendingFragment
import unnamed.CoinTransactionSheet
import unnamed.TrendingEpisodeFragment
import unnamed.UpdateDialog
import unnamed.UserKaryaFragment
import unnamed.Utils
import unnamed.orFalse
import unnamed.setNavLabelVisibility
import unnamed.styleNavItems
import unnamed.toMinutes
import unnamed.updateNavItemStyles

/**
 * Also receives the update manager's callbacks (onInAppUpdateStatus, onInAppUpdateError). As a
 * SelectionListener, its onItemSelected switches on the forced update path whatever remote config
 * said.
 */
class HomeActivity : HomeActivityBase(), InAppUpdateManager.InAppUpdateHandler, SelectionListener<Any> {
    private lateinit var adapter: HomePagerAdapter
    private lateinit var binding: ActivityHomeBinding
    /**
     * This is the receiver that onDestroy unregisters. The comment in onCreate places its
     * registration in the setup that runs on the first resume.
     */
    internal var notificationBroadcast: NotificationBroadcast =
        NotificationBroadcast()
    /**
     * Built in showOnboardingTooltips. The listener created there dismisses it when the user skips
     * the tour or is already on the search tab.
     */
    private var tooltipManager: TooltipDialogFragment? = null
    /**
     * Stays null until checkForAppUpdate first runs. It is then built once and kept for the life
     * of the activity, so later checks reuse the same manager and lifecycle observer.
     */
    private var updateManager: InAppUpdateManager? = null
    /**
     * Holds the tooltip anchors: the selected bottom-nav item and the search item, each with its
     * title string. They are added in showOnboardingTooltips.
     */
    private val tooltipItems = ArrayList<TooltipItem>()
    /**
     * Created and shown when event code 199 arrives, and dismissed in onItemSelected. The
     * companion's getter and setter let LiveTriggerCollector read and replace it.
     */
    private var updateDialog: UpdateDialog? = null
    /**
     * Set by onLoginChangedEvent. The next home-tab selection, or a back press on
     * HomeForYouFragment, reassigns the same adapter so the pager rebuilds its pages, then clears
     * the flag.
     */
    private var adapterNeedsReset = false
    /**
     * Counts failed Firebase sign-ins. It only goes up, so the activity retries at most twice in
     * total: three attempts for the first failing call and none after that.
     */
    private var signInRetryCount = 0
    /**
     * Set from the remote-config version range or by onItemSelected. When true, a cancelled update
     * finishes the activity, an available update starts at once, and restart may log the user out.
     */
    private var isForceUpdate = false
    /**
     * Read from app_config's forcedLogout in fetchRemoteConfig. It only matters together with
     * isForceUpdate, when the restart action of a downloaded update runs.
     */
    private var isForcedLogout = false
    private var coinValidationHelper: CoinValidationHelper? = null
    private val onBoardingViewModel: OnBoardingViewModel by viewModels()
    private val dashboardViewModel: DashboardViewModel by viewModels()
    /**
     * The live icons are loaded once from the remote bottom-nav config URLs. They stay null until
     * their bitmaps arrive.
     */
    private var selectedLiveIcon: BitmapDrawable? = null
    private var unselectedLiveIcon: BitmapDrawable? = null
    /**
     * Assigned only when the config-driven live menu is inflated. With the default menu it stays
     * null, so updateLiveMenuIcon does nothing.
     */
    private var liveMenuItem: MenuItem? = null

    /**
     * Registered as a field initializer because the Activity Result API requires registration
     * before the activity is STARTED. The callback is empty, so results from ClipsActivity are
     * ignored.
     */
    private val activityResultLauncher =
        registerForActivityResult(SimpleIntentContract()) {
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityHomeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Registering before the other setup steps means events posted during those steps already
        // reach the @Subscribe methods. onDestroy unregisters first thing.
        EventBus.getDefault().register(this)
        // Runs on every creation. It either signs in with the stored token or fetches a fresh one
        // first.
        checkAuthTokenExpiry()

        setupBottomSheetViews(binding.bottomSheetContent, binding.miniView)
        // The returned Job is tied to lifecycleScope, so collection of live events stops when the
        // activity is destroyed.
        observeLiveTriggers()
        // Created once per activity instance. Nothing else in the class reads it.
        coinValidationHelper = CoinValidationHelper(this)

        lifecycleScope.launch {
            // Everything in ActivitySetup waits for the first time the activity reaches RESUMED and
            // runs once per onCreate. The receiver registered there is unregistered in onDestroy.
            lifecycle.withResumed(ActivitySetup(this@HomeActivity))
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        // Pairs with the registration done when the activity first resumes.
        unregisterReceiver(notificationBroadcast)
        // If any media session is still active as the activity goes away, the resume-playback
        // preference is cleared.
        if (BaseApplication.getInstance().getMediaSessionManager().getActiveSessions().isNotEmpty()) {
            PrefUtils.setResumePlayback(false)
        }
        // The cast route callback and the media-session manager are cleaned up before
        // super.onDestroy, while the activity is still a valid context.
        CastManager.removeRouteCallback()
        BaseApplication.getInstance().getMediaSessionManager().clear()
        super.onDestroy()
    }

    /**
     * Treats the stored token as a JWT and decodes its payload, the second dot-separated part, as
     * JSON to read exp. The token is fetched again when it is missing, has no second part, has no
     * exp, or is near expiry; otherwise the stored token is used to sign in. A payload that is not
     * valid Base64 or JSON throws from this method and does not lead to a refetch.
     */
    fun checkAuthTokenExpiry() {
        val token = PrefUtils.getFirebaseNoiceToken()
        if (token.isNullOrEmpty()) {
            fetchFirebaseToken()
            return
        }

        // A token such as "a.b.c" splits into three parts and the payload is index 1. A token with
        // no dot gives one part and goes straight to fetching.
        val jwtParts = token.split(".")
        if (jwtParts.size <= 1) {
            fetchFirebaseToken()
            return
        }

        val base64EncodedBody = jwtParts[1]
        // java.util.Base64's URL decoder accepts payloads without trailing '=' padding, which is
        // how JWT segments are written.
        val decodedBytes = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Base64.getUrlDecoder().decode(base64EncodedBody)
        } else {
            // The URL-safe alphabet matches the token encoding. This branch covers releases before
            // java.util.Base64 was available.
            android.util.Base64.decode(base64EncodedBody, android.util.Base64.URL_SAFE)
        }
        val body = String(decodedBytes, Charsets.UTF_8)
        val jsonBody = JSONObject(body)

        if (!jsonBody.has("exp")) {
            fetchFirebaseToken()
            return
        }

        // JSONObject yields Int or Long for whole numbers depending on size, and both are
        // converted from seconds to milliseconds. Any other type, such as a Double or a String,
        // becomes 0, which is in the past, so it takes the refetch path.
        val tokenExp = when (val exp = jsonBody.get("exp")) {
            is Int -> exp * 1000L
            is Long -> exp * 1000L
            else -> 0L
        }

        // If exp lies 10 minutes ahead, the gap is 600,000 ms, below 1,200,000, so a new token is
        // fetched. If it lies 30 minutes ahead, the gap is 1,800,000 ms and the stored token is
        // used to sign in.
        val tokenDate = Date(tokenExp)
        val currentDate = Date(System.currentTimeMillis())

        // A token that has expired or expires within 20 minutes is fetched again
        if (tokenDate.time - currentDate.time < 20 * 60 * 1000L) {
            fetchFirebaseToken()
        } else {
            // The stored token is read again here rather than reused from the variable above; an
            // absent value becomes "".
            signInWithCustomToken(PrefUtils.getFirebaseNoiceToken() ?: "")
        }
    }

    /**
     * Each call adds a new observer on the view model's LiveData, bound to this activity. Only a
     * SUCCESS resource with non-null data whose JSON has firebaseNoiceToken stores the token and
     * signs in. Errors or a missing key leave the stored token untouched.
     */
    fun fetchFirebaseToken() {
        dashboardViewModel.getFirebaseToken().observe(this) {
            if (it?.status == ResourceStatus.SUCCESS && it.data != null) {
                // The response data is turned into JSON through its toString output, so that
                // string must be a JSON object.
                val response = JSONObject(it.data.toString())

                if (response.has("firebaseNoiceToken")) {
                    val firebaseToken = response.get("firebaseNoiceToken").toString()
                    PrefUtils.setFirebaseNoiceToken(firebaseToken)
                    signInWithCustomToken(firebaseToken)
                }
            }
        }
    }

    /**
     * Precedence: an expanded player sheet is hidden first, then an expanded second sheet. Only
     * when neither is expanded does the back press reach the current tab's fragments.
     */
    override fun onBackPressed() {
        when {
            bottomSheetBehavior?.state == BottomSheetBehavior.STATE_EXPANDED -> {
                bottomSheetBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
            expandedBehavior?.state == BottomSheetBehavior.STATE_EXPANDED -> {
                expandedBehavior?.state = BottomSheetBehavior.STATE_HIDDEN
            }
            else -> {
                // When a live stream is active and the tab's top child is a room details, speakers
                // or participants page, the bottom sheet is toggled. The tab's own back handling
                // below still runs for the same press.
                getCurrentFragment()?.let { current ->
                    val childFragments = current.childFragmentManager.fragments
                    // This is -1 when the tab has no child fragments, so the live check is
                    // skipped.
                    val lastIndex = childFragments.size - 1

                    if (lastIndex >= 0) {
                        val topFragment = childFragments[lastIndex]
                        if (liveStreamManager.isActive() && (topFragment is RoomDetailsFragment || topFragment is AllSpeakersFragment || topFragment is AllParticipantsFragment)) {
                            toggleBottomSheet()
                        }
                    }
                }

                // Each tab type handles back in its own way. HomeTabsFragment, NavSearchFragment,
                // CollectionFragment2 and ProfileSelfFragment also put the live icon back to its
                // unselected image.
                getCurrentFragment()?.let {
                    when (it) {
                        is HomeTabsFragment -> {
                            it.handleBackPressed()
                            updateLiveMenuIcon(false)
                        }
                        is NavSearchFragment -> {
                            it.handleBackPressed()
                            updateLiveMenuIcon(false)
                        }
                        is TabRootFragment -> it.handleBackPressed()
                        is LiveTabFragment -> it.handleBackPressed()
                        is HomeForYouFragment -> {
                            // A pending adapter reset uses up the back press: the pages are
                            // rebuilt instead of HomeForYouFragment handling back.
                            if (adapterNeedsReset) {
                                binding.viewPager.adapter = adapter
                                adapterNeedsReset = false
                            } else {
                                it.handleBackPress()
                            }
                        }
                        is CollectionFragment2 -> {
                            it.onBackPressed()
                            updateLiveMenuIcon(false)
                        }
                        is ProfileFragment -> it.handleBackPressed()
                        is UserProfileFragment -> it.handleBackPressed()
                        is ProfileSelfFragment -> {
                            it.navigateBack()
                            updateLiveMenuIcon(false)
                        }
                    }
                } ?: super.onBackPressed()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Request code 530 is the one given to the update manager in checkForAppUpdate. Cancelling
        // that flow during a forced update closes the activity, and super still receives the
        // result afterwards.
        if (requestCode == 530 && resultCode == RESULT_CANCELED && isForceUpdate) {
            finish()
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // An intent stored in PlaybackState.launchIntent takes precedence over the newly delivered
        // one. It is cleared as it is applied, so it is handled only once.
        PlaybackState.launchIntent?.let {
            setIntent(it)
            PlaybackState.launchIntent = null
        } ?: setIntent(intent)

        handleIntent()
    }

    override fun onResume() {
        super.onResume()
        // Returning here marks the full player as not active. checkLiveTabPlayer below depends on
        // that flag.
        BasePlayerActivity.setPlayerActive(false)
        // Analytics tags are cleared, then TagRepository attaches this activity and refreshes,
        // each time the activity resumes.
        AnalyticsEvents.setTags(null)
        TagRepository.getInstance().attach(this)
        TagRepository.getInstance().refresh(this)
        // checkDeferredIntent runs before checkLiveTabPlayer. A pending deep link is therefore
        // queued before a possible switch from the live tab to home.
        checkDeferredIntent()
        checkLiveTabPlayer()
    }

    fun checkDeferredIntent() {
        BaseApplication.getInstance().getPendingDeepLinkIntent()?.let {
            // Posting to the container defers handling to the main thread's next message, after
            // the current resume work.
            binding.container.post { handleIntent(it) }
        }
    }

    /**
     * A live tab with nothing pushed on it is left for the home tab once no full player is active.
     * For example, when the user returns from the player to the bare live tab, they land on For
     * You.
     */
    fun checkLiveTabPlayer() {
        if (!BasePlayerActivity.isPlayerActive()) {
            if (binding.bottomNavigationView.selectedItemId == R.id.navigation_live) {
                val current = getCurrentFragment()
                if ((current != null) && current is LiveTabFragment && (current.childFragmentManager.backStackEntryCount == 0)) {
                    selectHomeTab()
                }
            }
        }
    }

    fun observeLiveTriggers(): Job = lifecycleScope.launch {
        LiveTrigger.events.collect(LiveTriggerCollector(this@HomeActivity))
    }

    /**
     * Defaults come from the remote_config XML, a fetch may take at most 10 seconds, and fetches
     * within 300 seconds of the last one reuse cached values. The completion listener is
     * registered with this activity, so Play Services drops it when the activity stops. Only a
     * successful fetch stores the parsed models in PrefUtils.
     */
    internal fun fetchRemoteConfig() {
        val firebaseRemoteConfig = Firebase.remoteConfig
        firebaseRemoteConfig.apply {
            setDefaultsAsync(R.xml.remote_config)
            val configSettings = remoteConfigSettings {
                fetchTimeoutInSeconds = 10
                minimumFetchIntervalInSeconds = TimeUnit.MINUTES.toSeconds(5L)
            }
            setConfigSettingsAsync(configSettings)
        }.also {
            it.fetchAndActivate().addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    val appConfigValue = it.getString("app_config")
                    // getString returns "" for a key with no remote or default value, so each key
                    // is parsed and stored only when present.
                    if (appConfigValue.length > 0) {
                        val appConfig = Gson().fromJson(appConfigValue, AppConfig::class.java)
                        PrefUtils.setAppConfig(appConfig)
                        isForcedLogout =
                            appConfig.app_update_config?.android?.forcedLogout ?: false

                        // These are read back from the config just stored. A missing field becomes
                        // 0, while -1 in either bound switches the range check off.
                        val minForceUpdateVersionCode =
                            PrefUtils.getAppConfig()?.app_update_config?.android?.minForceUpdateVersionCode
                                ?: 0
                        val maxForceUpdateVersionCode =
                            PrefUtils.getAppConfig()?.app_update_config?.android?.maxForceUpdateVersionCode
                                ?: 0
                        val currentAppVersionCode =
                            PrefUtils.getAppConfig()?.app_update_config?.android?.current_app_version_code
                                ?: 0
                        // The fixed value 641 is tested against the range. With min 600 and max
                        // 700, 600 <= 641 < 700, so isForceUpdate becomes true. With both at the
                        // default 0, 641 < 0 fails and it becomes false. If either bound is -1,
                        // the earlier value is kept.
                        if ((minForceUpdateVersionCode != -1) && (maxForceUpdateVersionCode != -1)) isForceUpdate =
                            minForceUpdateVersionCode <= 641 && 641 < maxForceUpdateVersionCode
                        // The update check also requires current_app_version_code above 641. For
                        // example, a config value of 650 with the flag set calls
                        // checkForAppUpdate, while 641 or lower does not.
                        if (isForceUpdate && 641 < currentAppVersionCode) checkForAppUpdate()
                    }
                    // The remaining keys follow one pattern: a non-empty string is parsed by Gson
                    // into its model and saved. Each key is independent of app_config and of the
                    // others.
                    val bottomNavConfigsAosValue = it.getString("bottom_nav_config_aos")
                    if (bottomNavConfigsAosValue.length > 0) {
                        val bottomNavConfigsAos = Gson().fromJson(
                            bottomNavConfigsAosValue,
                            BottomNavConfigsAos::class.java
                        )
                        PrefUtils.setBottomNavConfigsAos(bottomNavConfigsAos)
                    }
                    val similarCatalogVariantAos =
                        it.getString("similar_catalog_variant_aos")
                    if (similarCatalogVariantAos.isNotEmpty()) {
                        val similarCatalogVariantModel =
                            Gson().fromJson(similarCatalogVariantAos, FirebaseVariant::class.java)
                        PrefUtils.setSimilarCatalogVariant(similarCatalogVariantModel)
                    }
                    val quickPicksVariantAos =
                        it.getString("quick_picks_variant_aos")
                    if (quickPicksVariantAos.isNotEmpty()) {
                        val quickPicksVariantModel =
                            Gson().fromJson(quickPicksVariantAos, FirebaseVariant::class.java)
                        PrefUtils.setQuickPicksVariant(quickPicksVariantModel)
                    }
                    val genreTopPodcastVariantAos =
                        it.getString("genre_based_top_podcast_variant_aos")
                    if (genreTopPodcastVariantAos.isNotEmpty()) {
                        val genreTopPodcastVariantModel = Gson().fromJson(
                            genreTopPodcastVariantAos,
                            FirebaseVariant::class.java
                        )
                        PrefUtils.setGenreTopPodcastVariant(genreTopPodcastVariantModel)
                    }
                    val catalogQuickFiltersAos = it.getString("catalog_quick_filters_aos")
                    if (catalogQuickFiltersAos.isNotEmpty()) {
                        val catalogQuickFiltersModel =
                            Gson().fromJson(catalogQuickFiltersAos, FirebaseVariant::class.java)
                        PrefUtils.setCatalogQuickFiltersVariant(catalogQuickFiltersModel)
                    }
                }
            }
        }
    }

    private fun checkForAppUpdate() {
        // The manager is built, registered as a lifecycle observer and given its snackbar texts
        // only on the first call. Request code 530 links its result to onActivityResult.
        if (updateManager == null) {
            updateManager = InAppUpdateManager.Builder(this)
                .setHandler(this)
                .setResumeUpdates(true)
                .setRequestCode(530)
                .build()
            updateManager?.let { manager ->
                lifecycle.addObserver(manager)
                manager.setSnackBarMessage("An update has just been downloaded.")
                manager.setSnackBarAction("RESTART")
            }
        }
        // This runs on every call, including the first, so repeated forced-update triggers check
        // again with the same manager.
        updateManager?.checkForAppUpdate()
    }

    override fun onInAppUpdateStatus(status: InAppUpdateStatus?) {
        // A downloaded update shows a snackbar that stays until acted on. Its RESTART action logs
        // out first when both isForceUpdate and isForcedLogout are set, and then completes the
        // update.
        if (status != null && status.isDownloaded()) {
            val rootView = window.decorView.findViewById<View>(android.R.id.content)
            val snackbar = Snackbar.make(
                rootView,
                "An update has just been downloaded.",
                Snackbar.LENGTH_INDEFINITE
            )
            snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.white))
            snackbar.setAction("RESTART") {
                if (isForceUpdate && isForcedLogout) {
                    PrefUtils.logout(true, false, this)
                }
                updateManager?.completeUpdate()
            }
            snackbar.show()
        } else if (status != null && status.isUpdateAvailable() && isForceUpdate) {
            updateManager?.startUpdate()
        }
    }

    /**
     * Update errors are ignored; the activity stays usable.
     */
    override fun onInAppUpdateError(code: Int, error: Throwable?) {
    }

    override fun onItemSelected(data: Any) {
        // The flag is set before the check, so the status callback starts an available update and
        // a cancel in onActivityResult finishes the activity. The dialog is dismissed allowing
        // state loss, so this also works after onSaveInstanceState.
        isForceUpdate = true
        updateDialog?.dismissAllowingStateLoss()
        checkForAppUpdate()
    }

    /**
     * Two cached configs are refreshed independently when their stored fetchTime is stale. A
     * missing config counts as fetchTime 0, which gives a huge difference, so it is refreshed. A
     * negative difference, with the stored time ahead of now, also triggers a refresh. A
     * difference of 30 or less keeps the cache.
     */
    internal fun refreshStaleConfigs() {
        val nowMillis = System.currentTimeMillis()
        val cfg = PrefUtils.getCdnConfig()
        val diffMinutes = (nowMillis - (cfg?.fetchTime ?: 0L)).toMinutes()
        if (diffMinutes < 0 || diffMinutes > 30) {
            // Each emission from the onboarding-status LiveData is handed to a new
            // CdnConfigCallback, and the observer lives as long as this activity.
            getOnBoardingViewModel().getOnBoardingStatus().observe(this) { CdnConfigCallback(it as Resource<*>?)
            }
        }

        val nowState = System.currentTimeMillis()
        val state = PrefUtils.getBitmovinFilterState()
        val diffState = (nowState - (state?.fetchTime ?: 0L)).toMinutes()
        if (diffState < 0 || diffState > 30) {
            // The genre-list request feeds FilterStateCallback, which stands behind the cached
            // filter state checked just above.
            getOnBoardingViewModel().getGenreList().observe(this) { FilterStateCallback(it as Resource<*>?)
            }
        }
    }

    /**
     * The private delegated property onBoardingViewModel gets a JVM getter with this name, so the
     * function takes another JVM name to avoid a signature clash. Kotlin callers still write
     * getOnBoardingViewModel().
     */
    @JvmName("onBoardingViewModelInstance")
    fun getOnBoardingViewModel(): OnBoardingViewModel {
        return onBoardingViewModel
    }

    fun getMenuItemIndex(menuItem: MenuItem): Int {
        // This is a linear search by identity over the bottom menu. An item not in the menu gets
        // 0, the same index as the first item.
        for (i in 0 until binding.bottomNavigationView.menu.size()) {
            if (menuItem == binding.bottomNavigationView.menu.getItem(i)) {
                return i
            }
        }
        return 0
    }

    fun getCurrentFragment(position: Int = binding.viewPager.currentItem): Fragment? {
        // Looks up the fragment tagged "f" plus the page index. FragmentStateAdapter gives a page
        // that tag when its item id equals its position. The result is null before the pager has
        // created that page.
        return supportFragmentManager.findFragmentByTag("f$position")
    }

    fun clearBackstackFragments() {
        // Only the listed tab root types have their child stacks emptied, so anything pushed
        // inside a LiveTabFragment survives a tab switch.
        supportFragmentManager.fragments.forEachIndexed { _, fragment ->
            if (fragment is HomeTabsFragment || fragment is HomeForYouFragment || fragment is CollectionFragment2 ||
                fragment is ProfileFragment || fragment is NavSearchFragment || fragment is TabRootFragment ||
                fragment is ProfileSelfFragment
            ) {
                popChildBackStack(fragment)
            }
        }
    }

    fun popChildBackStack(fragment: Fragment?) {
        if (fragment != null && fragment.childFragmentManager.backStackEntryCount > 0) {
            // A null name with POP_BACK_STACK_INCLUSIVE removes every entry. The pop is queued, so
            // the child fragments are still present until the fragment manager runs its pending
            // operations.
            fragment.childFragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE)
        }
    }

    private fun applyPendingIntent() {
        // The stored launch intent, if any, replaces the activity's intent and is cleared. The
        // current intent is handled in either case.
        PlaybackState.launchIntent?.let {
            setIntent(it)
            PlaybackState.launchIntent = null
        }
        handleIntent()
    }

    fun handlePendingIntent() {
        // Handles the application's pending deep link straight away, unlike checkDeferredIntent,
        // which posts it to the container.
        BaseApplication.getInstance().getPendingDeepLinkIntent()?.let {
            handleIntent(it)
        }
    }

    private fun signInWithCustomToken(token: String) {
        Firebase.auth.signInWithCustomToken(token)
            .addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    Log.w("TAG", "signInWithCustomToken:success")
                } else {
                    // Each retry re-reads the stored token instead of reusing the argument. The
                    // failure is logged on every failed attempt, retried or not.
                    if (signInRetryCount < 2) {
                        ++signInRetryCount
                        signInWithCustomToken(PrefUtils.getFirebaseNoiceToken() ?: "")
                    }
                    Log.w("TAG", "signInWithCustomToken:failure", task.exception)
                }
            }
    }

    private fun fetchLiveRoom(roomId: String) {
        val params = HashMap<String, String>()
        // The JSON-array string asks the server to include the room's participants with the room.
        params["includeEntities"] = "[\"roomParticipants\"]"
        dashboardViewModel.getLiveRoom(roomId, params).observe(this) { resource ->
            if (resource?.status == ResourceStatus.LOADING) {
                return@observe
            }
            if (resource?.status == ResourceStatus.SUCCESS) {
                val model = resource.data as BaseModel<*>?
                if ((model?.data as LiveRoom?) != null) {
                    onLiveRoomFetched(resource)
                }
            }
            binding.loadingView.hide()
        }
    }

    fun joinLiveRoom(liveRoom: LiveRoom) {
        // A null room id is sent as "". Each result is passed to a LiveRoomTokenCallback built for
        // this room and activity.
        dashboardViewModel.joinLiveRoom(liveRoom.id ?: "").observe(this) { LiveRoomTokenCallback(liveRoom, this)(it)
        }
    }

    private fun onLiveRoomFetched(resource: Resource<*>) {
        val status = ((resource.data as BaseModel<*>?)?.data as LiveRoom?)?.status
        if (status == "live") {
            // The non-null assertion relies on fetchLiveRoom having already checked that the room
            // is present.
            joinLiveRoom((resource.data as BaseModel<*>).data!! as LiveRoom)
        } else {
            Utils.showToast(this, "Room is not live")
        }
    }

    internal fun loadAdsConfig() {
        // "a" is passed as the default variant. The request parameter is a one-element list,
        // holding the experiment name and the variant's value, serialized by Utils.toJsonString.
        val variant = ExperimentUtils.getVariant("ads-config", "a")
        val params = HashMap<String, String>()
        val experiment = mapOf("experimentName" to "ads-config", "variant" to variant.value.toString())
        val experiments = ArrayList<Map<String, String>>()
        experiments.add(experiment)
        params["experiment"] = Utils.toJsonString(experiments)
        dashboardViewModel.getAdsConfig(params).observe(this) { AdConfigsCallback(it)
        }
    }

    internal fun loadListeningEntities() {
        val params = HashMap<String, String>()
        // Asks for user details without listening time, including the artist and live entities.
        // UserLoginCallback receives every emission.
        params["listeningTime"] = "false"
        params["includeEntities"] = "artist|live"
        dashboardViewModel.getUserDetails(params).observe(this) { UserLoginCallback(it)
        }
    }

    fun markNotificationRead(notificationId: String?) {
        // A null or empty id sends no request. Otherwise the id is sent as a one-item list
        // together with true.
        if (!notificationId.isNullOrEmpty()) {
            dashboardViewModel.markNotificationsRead(NotificationRequest(arrayListOf(notificationId), true))
        }
    }

    /**
     * Back with nothing left to close on the current tab: another tab returns to home, and home
     * sends the app to the background (as HomeForYouFragment does).
     */
    fun navigateBack() {
        if (binding.viewPager.currentItem != 0) selectHomeTab() else moveTaskToBack(true)
    }

    fun selectHomeTabWithDefaults() = selectHomeTab()

    /** A room the user hosted was deleted from its content menu: the user is told it was cancelled. */
    fun roomDeleted() {
        android.widget.Toast.makeText(this, getString(R.string.msg_room_cancelled), android.widget.Toast.LENGTH_SHORT).show()
    }

    fun selectHomeTab(
        homeTab: HomeTabsFragment.HomeTab = HomeTabsFragment.HomeTab.TAB_FOR_YOU,
        extraData: noice.app.model.ExtraData? = null
    ) {
        // Setting selectedItemId runs the bottom-nav listener, which moves the pager to home
        // before the page fragment is looked up. A sub-tab is picked only if that page is a
        // HomeTabsFragment, not a HomeForYouFragment.
        binding.bottomNavigationView.selectedItemId = R.id.navigation_home
        val fragment = getCurrentFragment()
        if (fragment is HomeTabsFragment) {
            fragment.selectTab(homeTab, extraData)
        }
    }

    /**
     * Adds the fragment on top of whatever is in the current tab's homeContainer, with the tag as
     * the back-stack entry name, after hiding the bottom sheets. commitAllowingStateLoss keeps a
     * late event from throwing after onSaveInstanceState. The result is false when a transaction
     * was issued and true when the fragment or tag was null.
     */
    private fun replaceHomeFragment(fragment: Fragment?, tag: String?): Boolean {
        if (fragment != null && tag != null) {
            hideBottomSheets()
            getCurrentFragment()?.childFragmentManager?.beginTransaction()
                ?.add(R.id.homeContainer, fragment)
                ?.addToBackStack(tag)
                ?.commitAllowingStateLoss()
            return false
        }
        return true
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onMessageEvent(event: EventMessage) {
        // Codes handled here: 101 clears the current tab's stack and leaves search for home; 121
        // opens app settings; 181 toggles the player sheet; 199 shows the update dialog. 205
        // routes an Intent payload as a deep link, 193 replays a pending deep link when no full
        // player is up, and 194 refreshes remote and cached configs. Any other code goes to
        // handleEventMessage.
        when (event.eventCode) {
            101 -> {
                val current = getCurrentFragment()
                popChildBackStack(current)
                if (current is NavSearchFragment) selectHomeTab()
            }
            121 -> AppUtils.openAppSettings(this)
            181 -> toggleBottomSheet()
            199 -> {
                updateDialog = UpdateDialog.newInstance()
                updateDialog?.show(supportFragmentManager, "UpdateDialog")
            }
            205 -> {
                // The payload must be an Intent; the cast fails for any other type.
                val intent = event.data as Intent
                handleDeepLink(intent)
            }
            193 -> {
                if (!BasePlayerActivity.isPlayerActive()) handlePendingIntent()
            }
            194 -> {
                fetchRemoteConfig()
                refreshStaleConfigs()
            }
            else -> handleEventMessage(event)
        }
    }

    private fun handleIntent(appsFlyerIntent: Intent? = null) {
        // An explicit intent argument takes precedence over the activity's own intent. extraData
        // is built first and stays null when the source extra is missing or empty.
        val intent: Intent? = appsFlyerIntent ?: getIntent()
        val extraData = if (intent?.getStringExtra("source").isNullOrEmpty()) null else ExtraData(
            source = intent?.getStringExtra("source")
        )
        if (intent == null) return

        when (intent.action) {
            "noice.app.CANCEL_DOWNLOAD" -> {
                // A missing ENTITY_ID becomes "", which is passed on as it is.
                val entityId = intent.getStringExtra("ENTITY_ID") ?: ""
                ExoplayerUtils.cancelDownload(entityId)
            }
            "noice.app.PAUSE_DOWNLOAD" -> {
                ExoplayerUtils.pauseDownloads()
            }
            "noice.app.PLAY_DOWNLOAD" -> {
                val entityId = intent.getStringExtra("ENTITY_ID") ?: ""
                // The downloaded item is loaded off the caller and then handed to PlayerLauncher
                // as a single-item queue. It opens in the mini player with source download, and
                // only when loading succeeds.
                Utils.launchOnMain({ ExoplayerUtils.getDownloadedContent(entityId).data }) { resource ->
                    if (resource?.status == ResourceStatus.SUCCESS && resource.data != null) {
                        PlayerLauncher.Builder()
                            .setContents(listOf(resource.data))
                            .setOpenFullPlayer(false)
                            .setSource("download")
                            .launch(this@HomeActivity)
                    }
                }
            }
            "noice.app.RETRY_DOWNLOAD" -> {
                val entityId = intent.getStringExtra("ENTITY_ID") ?: ""
                // This scope is not tied to the activity's lifecycle, so the download start keeps
                // running if the activity is destroyed.
                CoroutineScope(Dispatchers.IO).launch {
                    ExoplayerUtils.startDownload(entityId)
                }
            }
            "OPEN_PLAYER" -> {
                toggleBottomSheet()
            }
            "OPEN_DOWNLOADS" -> {
                onIndexEvent(OpenIndexEvent("OPEN_DOWNLOADS"))
            }
            "OPEN_CONTENT_PAGE" -> {
                val entityId = intent.getStringExtra("ENTITY_ID") ?: ""
                // An empty entity id falls back to the downloads page rather than an empty detail
                // page.
                if (entityId.isNotEmpty()) {
                    val childFragment = getCurrentFragment()?.childFragmentManager?.findFragmentById(R.id.homeContainer)
                    // When an episode detail page is already on top, it is backed out first so the
                    // new detail does not stack on the old one. This goes through the full
                    // onBackPressed logic.
                    if (childFragment is EpisodeDetailFragment) {
                        onBackPressed()
                    }
                    onIndexEvent(
                        OpenIndexEvent(
                            eventId = "OPEN_CONTENT_PAGE",
                            data = entityId,
                            extraData = extraData
                        )
                    )
                } else {
                    onIndexEvent(OpenIndexEvent(eventId = "OPEN_DOWNLOADS"))
                }
            }
            "OPEN_INDEX_ACTION" -> {
                // A notification id marks that notification read before the action is routed.
                if (intent.hasExtra("NOTIFICATION_ID"))
                    markNotificationRead(intent.getStringExtra("NOTIFICATION_ID"))
                val eventId = intent.getStringExtra("EVENT_ID")
                // For post replies and comments the page is keyed by PARENT_ID. A comment also
                // carries ENTITY_ID as the second element of its pair, which onIndexEvent reads as
                // the page name.
                val entityId =
                    if (eventId == "OPEN_POST_REPLY" || eventId == "OPEN_POST_COMMENT") intent.getStringExtra(
                        "PARENT_ID"
                    ) else intent.getStringExtra("ENTITY_ID")
                val entityType = intent.getStringExtra("ENTITY_TYPE")
                val entitySubType = intent.getStringExtra("ENTITY_SUB_TYPE")
                when {
                    eventId == "OPEN_IN_APP_BROWSER" -> {
                        // link_type external opens the URL outside the app. Every other value uses
                        // the in-app browser, and the subscription sub-type also logs a page view
                        // first.
                        if (intent.getStringExtra("link_type") == "external") {
                            ShareHelper.openUrl(
                                this@HomeActivity,
                                entityId ?: ""
                            )
                        } else {
                            if (entitySubType == "subscription") {
                                val analyticsEvent = Analytics.create()
                                analyticsEvent.addProperty("page name", "subscription page")
                                analyticsEvent.send("subscription page viewed")
                            }
                            InAppBrowserActivity.start(
                                this@HomeActivity,
                                entityId ?: "",
                                ""
                            )
                        }
                    }
                    eventId == "OPEN_POST_COMMENT" -> {
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = eventId,
                                data = Pair(entityId, intent.getStringExtra("ENTITY_ID")),
                                extraData = extraData
                            )
                        )
                    }
                    eventId == "OPEN_LIVE_DETAIL_PAGE" -> {
                        LiveTrigger.openLiveDetailPage(entityId, null, extraData = extraData)
                    }
                    eventId == "OPEN_PAGE" -> {
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = eventId,
                                data = Triple(entityId, entityType, entitySubType),
                                extraData = extraData
                            )
                        )
                    }
                    eventId == "OPEN_GENRE_PAGE" -> {
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = eventId,
                                data = Genre(
                                    entityId
                                ),
                                extraData = extraData
                            )
                        )
                    }
                    // Any other non-empty event id is forwarded with the entity id as data. A null
                    // or empty event id does nothing.
                    !eventId.isNullOrEmpty() -> {
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = eventId,
                                data = entityId,
                                extraData = extraData
                            )
                        )
                    }
                }
            }
            else -> {
                handleDeepLink(intent, extraData)
            }
        }
    }

    fun handleDeepLink(intent: Intent, extraData: noice.app.model.ExtraData? = null) {
        // Intents without data, and any URI containing "onelink", are left alone here.
        if (intent.data == null) return

        if (intent.data.toString().contains("onelink")) return

        val uri = Utils.parseUri(intent.data.toString())
        val segmentList = uri?.pathSegments
        if (uri != null) {
            val path = uri.path
            // A path that itself contains noice.app is handed whole to Utils.openAppLink and not
            // routed by segment.
            if (path != null && path.contains("noice.app")) {
                Utils.openAppLink(this, uri.path.toString())
                return
            }
        }

        if (!segmentList.isNullOrEmpty()) {
            // UTM parameters are tracked for any link with at least one path segment, before
            // routing.
            trackUtmParameters(intent.data)
            // With two or more segments, the first selects the page, matched without regard to
            // case, and the second is the id. For example, /content/abc opens OPEN_CONTENT_PAGE
            // with "abc". Later segments are ignored, and an unknown first segment does nothing.
            if (segmentList.size > 1) {
                when {
                    segmentList[0].equals("car-login", ignoreCase = true) ->
                        InAppBrowserActivity.start(
                            this@HomeActivity,
                            intent.data.toString(),
                            "Car Login"
                        )

                    segmentList[0].equals("livestream", ignoreCase = true) -> {
                        // While a live stream is running, the update dialog event (code 199) is
                        // posted instead of opening another room's page.
                        if (LiveStreamChecker.isStreaming()) {
                            EventBus.getDefault()
                                .post(
                                    EventMessage(null, 199)
                                )
                        } else {
                            LiveTrigger.openLiveDetailPage(
                                segmentList[1].toString(),
                                null,
                                pageSource = "DeepLink",
                                extraData = extraData
                            )
                        }
                    }
                    segmentList[0].equals("missions", ignoreCase = true) -> {
                        // Missions open in the in-app browser only for logged-in users; anyone
                        // else sees the login dialog.
                        if (PrefUtils.isLoggedIn())
                            InAppBrowserActivity.start(
                                this@HomeActivity,
                                uri.toString(),
                                getString(R.string.details_misi)
                            )
                        else showLoginDialog()
                    }
                    segmentList[0].equals("content", ignoreCase = true) ->
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = "OPEN_CONTENT_PAGE",
                                data = segmentList[1].toString(),
                                targetPageId = "Deeplink",
                                extraData = extraData
                            )
                        )
                    segmentList[0].equals("catalog", ignoreCase = true) ->
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = "OPEN_CATALOG_PAGE",
                                data = segmentList[1].toString(),
                                targetPageId = "Deeplink",
                                extraData = extraData
                            )
                        )
                    segmentList[0].equals("playlist", ignoreCase = true) ->
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = "OPEN_PLAY_LIST_PAGE",
                                data = segmentList[1].toString(),
                                targetPageId = "Deeplink",
                                extraData = extraData
                            )
                        )
                    segmentList[0].equals("themepage", ignoreCase = true) ->
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = "OPEN_THEME_PAGE",
                                data = Pair(segmentList[1].toString(), ""),
                                targetPageId = "Deeplink",
                                extraData = extraData
                            )
                        )
                    segmentList[0].equals("segment", ignoreCase = true) ->
                        onIndexEvent(
                            OpenIndexEvent(
                                eventId = "OPEN_LIHAT_SEMUA",
                                data = LihatSemuaEvent(
                                    segmentList[1].toString(),
                                    null,
                                    "",
                                    null,
                                    source = "Deeplink"
                                ),
                                extraData = extraData
                            )
                        )
                }
            } else {
                // A single segment is matched exactly, with case. Any unknown word is treated as a
                // username, so /someone opens the profile of "someone".
                if (!segmentList[0].isNullOrEmpty()) {
                    when (segmentList[0]) {
                        "livestream" -> {
                            LiveTrigger.openViewAll(
                                extraData = extraData
                            )
                        }
                        "subscription" -> {
                            // The intent is rewritten into an OPEN_INDEX_ACTION for the in-app
                            // browser with the subscription sub-type. If the user is logged in, it
                            // re-enters handleIntent, which logs the subscription view and opens
                            // the link. With no link_type extra, it always uses the in-app
                            // browser.
                            intent.action = "OPEN_INDEX_ACTION"
                            intent.putExtra("EVENT_ID", "OPEN_IN_APP_BROWSER")
                            intent.putExtra("ENTITY_ID", intent.data.toString())
                            intent.putExtra("ENTITY_SUB_TYPE", "subscription")
                            if (validateDeeplinkAction("OPEN_INDEX_ACTION", intent.data.toString(), "deeplink")) {
                                handleIntent(intent)
                            }
                        }
                        "coin" -> {
                            onIndexEvent(
                                OpenIndexEvent(
                                    eventId = "OPEN_PAGE",
                                    data = Triple("coin_package_list", "page", ""),
                                    targetPageId = "Deeplink",
                                    extraData = extraData
                                )
                            )
                        }
                        else ->
                            onIndexEvent(
                                OpenIndexEvent(
                                    "OPEN_USER_PAGE_WITH_USER_NAME",
                                    data = segmentList[0].toString(),
                                    targetPageId = "Deeplink",
                                    extraData = extraData
                                )
                            )
                    }
                }
            }
        }
    }

    fun trackUtmParameters(data: Uri?) {
        // Missing parameters are sent as "". The user properties are also overwritten with "" in
        // that case, replacing earlier UTM values.
        data ?: return

        val medium = data.getQueryParameter("utm_medium")
        val source = data.getQueryParameter("utm_source")
        val campaign = data.getQueryParameter("utm_campaign")
        val referrerId = data.getQueryParameter("referrer_id")
        val analyticsEvent = Analytics.create()
        analyticsEvent.addProperty("utm_medium", medium ?: "")
        analyticsEvent.addProperty("utm_source", source ?: "")
        analyticsEvent.addProperty("utm_campaign", campaign ?: "")
        analyticsEvent.addProperty("referrer_id", referrerId ?: "")
        analyticsEvent.send("native_link_resolved")

        BaseApplication.getFirebaseAnalytics().setUserProperty("utmMedium", medium ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("utmSource", source ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("utmCampaign", campaign ?: "")
        BaseApplication.getFirebaseAnalytics().setUserProperty("referrerId", referrerId ?: "")
    }

    fun initViewPagerAdapter(isBottomNavConfigsAvailable: Boolean) {
        adapter = HomePagerAdapter(this@HomeActivity)

        // Page 0 is HomeForYouFragment while onboarding is needed and HomeTabsFragment otherwise.
        // The config flag goes to the adapter with it.
        val fragment =
            if (PrefUtils.isOnboardingNeeded()) HomeForYouFragment.newInstance() else HomeTabsFragment.newInstance()

        adapter.setTabFragment(
            0,
            fragment,
            isBottomNavConfigsAvailable
        )
        binding.viewPager.adapter = adapter
    }

    fun setBottomNavigation() {
        // The remote live tab is used only when the stored config, its bottomNavConfigs and its
        // route are all non-null.
        val isBottomNavConfigsAvailable =
            PrefUtils.getBottomNavConfigsAos() != null && PrefUtils.getBottomNavConfigsAos()?.bottomNavConfigs != null && PrefUtils.getBottomNavConfigsAos()?.bottomNavConfigs?.route != null

        initViewPagerAdapter(isBottomNavConfigsAvailable)

        // A null tint list makes the bottom bar draw each icon in its own colours, which the live
        // icon bitmaps rely on.
        binding.bottomNavigationView.itemIconTintList = null

        // Swiping is off, so only bottom-nav selections and code calling setCurrentItem change
        // pages.
        binding.viewPager.isUserInputEnabled = false

        if (isBottomNavConfigsAvailable) {
            binding.bottomNavigationView.menu.clear()
            // The live menu is inflated and its item's title and icons come from the remote
            // config. Without that config the plain navigation menu is used.
            binding.bottomNavigationView.inflateMenu(R.menu.live_navigation)
            liveMenuItem = binding.bottomNavigationView.menu.findItem(R.id.navigation_live)
            liveMenuItem?.title = PrefUtils.getBottomNavConfigsAos()?.bottomNavConfigs?.title ?: ""
            setLiveMenuIcons(
                liveMenuItem,
                PrefUtils.getBottomNavConfigsAos()?.bottomNavConfigs?.highlightedIcon ?: "",
                PrefUtils.getBottomNavConfigsAos()?.bottomNavConfigs?.icon ?: ""
            )
        } else {
            binding.bottomNavigationView.menu.clear()
            binding.bottomNavigationView.inflateMenu(R.menu.navigation)
        }

        binding.bottomNavigationView.apply {
            styleNavItems()
            setNavLabelVisibility()
        }

        // The listener's Boolean tells the bar whether to show the item as selected. Unknown ids
        // return false, so the selection does not change.
        binding.bottomNavigationView.setOnItemSelectedListener { item ->
            onBottomNavItemSelected(item)
        }
    }

    private fun onBottomNavItemSelected(item: MenuItem): Boolean {
        binding.bottomNavigationView.updateNavItemStyles(item)

        val menuItemIndex = getMenuItemIndex(item)

        // Most branches only switch pages and clear stacks when the target page differs from the
        // current one. Tapping the active tab therefore keeps its stack, except on home, which has
        // its own reselect handling, and on search, which always clears.
        when (item.itemId) {
            R.id.navigation_collection -> {
                if (binding.viewPager.currentItem != menuItemIndex) {
                    binding.viewPager.setCurrentItem(
                        menuItemIndex,
                        false
                    )
                    clearBackstackFragments()
                    AnalyticsLogger.logSourceEvent("collection", "collection_clicked")
                    AnalyticsEvents.trackSingleProperty(this@HomeActivity, "collection page viewed", "", null)
                }
                updateLiveMenuIcon(false)
            }

            R.id.navigation_home -> {
                // A pending post-login adapter reset is applied before the page switch, so home
                // shows rebuilt pages.
                if (adapterNeedsReset) {
                    binding.viewPager.adapter = adapter
                    adapterNeedsReset = false
                }
                if (binding.viewPager.currentItem != menuItemIndex) {
                    binding.viewPager.setCurrentItem(
                        menuItemIndex,
                        false
                    )
                    clearBackstackFragments()
                    AnalyticsLogger.logSourceEvent("home", "home_clicked")
                } else {
                    // Tapping home while on it asks HomeTabsFragment to handle reselection, or has
                    // HomeForYouFragment pop its children or scroll to the top.
                    val current = getCurrentFragment()
                    if (current is HomeTabsFragment) current.onTabReselected() else if (current is HomeForYouFragment) current.popChildOrScrollTop()
                }
                updateLiveMenuIcon(false)
            }

            R.id.navigation_live -> {
                if (binding.viewPager.currentItem != menuItemIndex) {
                    binding.viewPager.setCurrentItem(
                        menuItemIndex,
                        false
                    )
                    // setLiveRoute runs 50 ms after the page switch, not at once. It only acts if
                    // the current fragment is a LiveTabFragment by then.
                    Handler(Looper.getMainLooper()).postDelayed({
                        setLiveRoute()
                    }, 50L)
                    clearBackstackFragments()
                    AnalyticsLogger.logSourceEvent("livestream", "live_clicked")
                    AnalyticsEvents.trackSingleProperty(this@HomeActivity, "live page viewed", "", null)
                }
                updateLiveMenuIcon(true)
            }

            R.id.navigation_profile -> {
                if (binding.viewPager.currentItem != menuItemIndex) {
                    binding.viewPager.setCurrentItem(
                        menuItemIndex,
                        false
                    )
                    clearBackstackFragments()
                    AnalyticsLogger.logSourceEvent("", "profile_clicked")

                    // Opening the profile tab while logged out logs a login page view from both
                    // analytics loggers.
                    if (!PrefUtils.isLoggedIn()) {
                        val bundle = Bundle()
                        bundle.putString("source", "Profile page")
                        AnalyticsLogger.logEvent("login_page_viewed", bundle)
                        AnalyticsEvents.trackSingleProperty(this@HomeActivity, "login page viewed", "source", "Profile page")
                    }
                }
                updateLiveMenuIcon(false)
            }

            R.id.navigation_search -> {
                binding.viewPager.setCurrentItem(
                    menuItemIndex,
                    false
                )
                clearBackstackFragments()
                updateLiveMenuIcon(false)
            }

            else -> return false
        }

        return true
    }

    fun updateLiveMenuIcon(isSelected: Boolean) {
        // If the chosen bitmap has not loaded yet, the icon is set to null.
        liveMenuItem?.icon = if (isSelected) selectedLiveIcon else unselectedLiveIcon
    }

    fun setLiveMenuIcons(item: MenuItem?, urlSelectedImage: String, urlUnselectedImage: String) {
        // On API 26 and above the item's tint is removed so the downloaded bitmaps keep their
        // colours.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            item?.iconTintList = null
            item?.iconTintMode = null
        }

        // Selected icon
        if (selectedLiveIcon == null) {
            // Each icon is requested at most once per activity, with ic_live_home as the fallback.
            // The LiveData observers are bound to this activity's lifecycle.
            ImageLoader.loadBitmapWithFallback(this, urlSelectedImage, R.drawable.ic_live_home)
                .observe(this) { bitmap: Bitmap? ->
                    selectedLiveIcon = BitmapDrawable(resources, bitmap)
                }
        }

        // Unselected icon
        if (unselectedLiveIcon == null) {
            ImageLoader.loadBitmapWithFallback(this, urlUnselectedImage, R.drawable.ic_live_home)
                .observe(this) { bitmap: Bitmap? ->
                    unselectedLiveIcon = BitmapDrawable(resources, bitmap)
                    // Set initial icon as unselected
                    item?.icon = unselectedLiveIcon
                }
        }
    }

    internal fun showOnboardingTooltips() {
        // Network monitoring is registered only on API 24 and above, before the bottom navigation
        // is built.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) NetworkUtils.registerNetworkCallback(
            this
        )
        setBottomNavigation()

        tooltipManager = TooltipBuilder().setListener(object : SelectionListener<Boolean> {
            override fun onItemClicked(item: Boolean, position: Int) {
                // If the user is already on the search tab, a tooltip tap returns to home, closes
                // the tour and records it as shown.
                if (getCurrentFragment() is NavSearchFragment) {
                    binding.bottomNavigationView.selectedItemId = R.id.navigation_home
                    tooltipManager?.dismiss()
                    PrefUtils.setOnboardingShown(true)
                    return
                }
                // Position 88 logs a continue and then moves on to search. Position 99 logs a
                // skip, closes the tour, marks it shown and stays put. Any other position just
                // selects search.
                when (position) {
                    88 -> {
                        val bundle = Bundle()
                        bundle.putString("source", "Home_Page")
                        AnalyticsLogger.logEvent("onboarding_tooltip_continue_clicked", bundle)
                    }

                    99 -> {
                        val bundle = Bundle()
                        bundle.putString("source", "Home_Page")
                        AnalyticsLogger.logEvent("onboarding_tooltip_skipped", bundle)
                        tooltipManager?.dismiss()
                        PrefUtils.setOnboardingShown(true)
                        return
                    }
                }
                binding.bottomNavigationView.selectedItemId = R.id.navigation_search
            }
        }).build()
        // The launch intent is applied one second later, whether or not the tour is shown.
        Handler(Looper.getMainLooper()).postDelayed(
            { applyPendingIntent() },
            1000L
        )

        tooltipItems.run {
            // Bottom-nav item views use their menu item ids as view ids, so findViewById locates
            // the anchors for the selected item and for search.
            add(TooltipItem(findViewById<View>(binding.bottomNavigationView.selectedItemId), getString(R.string.tooltip_title_home)))
            add(TooltipItem(findViewById<View>(R.id.navigation_search), getString(R.string.tooltip_title_search)))
        }

        // The tour appears only while onboarding is needed and has not yet been shown.
        if (PrefUtils.isOnboardingNeeded() && !PrefUtils.isOnboardingShown()) {
            tooltipManager?.showTutorial(this@HomeActivity, supportFragmentManager, tooltipItems)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun setPlayer(styledPlayerView: StyledPlayerView) {
        attachPlayerView(styledPlayerView)
    }

    private fun setLiveRoute() {
        val currentFragment =
            getCurrentFragment()
        // The live tab receives the route from the remote bottom-nav config; it does nothing when
        // the current page is any other fragment.
        if (currentFragment is LiveTabFragment) currentFragment.setRoute(PrefUtils.getBottomNavConfigsAos()?.bottomNavConfigs?.route)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onIndexEvent(event: OpenIndexEvent) {
        // Branches that push a page set fragment and tag, and replaceHomeFragment adds them at the
        // end. Branches that show a sheet, start an activity or switch tabs either return early or
        // leave fragment null, which makes the final call do nothing.
        var fragment: Fragment? =
            null
        var tag: String? = null

        when (event.eventId) {
            "OPEN_SUB_DETAIL_PAGE" -> {
                // Data that is not a String drops the event.
                val subscriptionId = event.data as? String ?: return
                SubscriptionDetailSheet.show(supportFragmentManager, subscriptionId)
                return
            }
            "OPEN_TOP_RANKING" -> {
                fragment = TrendingFragment.newInstance(
                    event.data as String? ?: "",
                    "top_ranking_podcast",
                    event.extraData
                )
                tag = TrendingFragment::class.java.simpleName
            }
            "OPEN_LIKED_CONTENT" -> {
                fragment = LikedContentFragment.newInstance(
                    event.extraData
                )
                tag = LikedContentFragment::class.java.simpleName
            }
            "OPEN_COIN_HISTORY" -> {
                // If a coin history page is already on top of the current tab, the event is
                // ignored so a second copy is not stacked. The Boolean data is passed to the new
                // page.
                val childFragments = getCurrentFragment()?.childFragmentManager?.fragments
                val lastFragment =
                    if (childFragments?.isNotEmpty().orFalse() && childFragments != null) childFragments.last() else null

                if (lastFragment is CoinHistoryFragment) return
                fragment = CoinHistoryFragment.newInstance(event.data as Boolean)
                tag = CoinHistoryFragment::class.java.simpleName
            }
            "OPEN_AUDIO_SERIES_PAGE" -> {
                val entityId = event.data as String
                val targetPageId = event.targetPageId
                val clickArea = event.pageSource
                val playContentDirectly = event.playContentDirectly
                val extraData = event.extraData
                fragment = AudioSeriesFragment.newInstance(
                    entityId,
                    targetPageId,
                    clickArea,
                    playContentDirectly,
                    extraData
                )
                tag = AudioSeriesFragment::class.java.simpleName
            }
            "OPEN_CONTENT_PAGE" -> {
                fragment = EpisodeDetailFragment.newInstance(
                    event.data as String,
                    event.targetPageId,
                    event.pageSource,
                    event.playContentDirectly,
                    event.extraData
                )
                tag = EpisodeDetailFragment::class.java.simpleName
            }
            "OPEN_PLAY_LIST_PAGE" -> {
                fragment = PlaylistFragment.newInstance(
                    event.data as String,
                    event.targetPageId,
                    event.extraData
                )
                tag = PlaylistFragment::class.java.simpleName
            }
            "OPEN_FOLLOWEE" -> {
                fragment = FollowListFragment.newInstance(
                    event.data as String,
                    false
                )
                tag = FollowListFragment::class.java.simpleName
            }
            "OPEN_FOLLOWER" -> {
                fragment = FollowListFragment.newInstance(
                    event.data as String,
                    true
                )
                tag = FollowListFragment::class.java.simpleName
            }
            "OPEN_ALL_EPISODE_PAGE" -> {
                // The channel's title and id are passed as strings. A null title or id therefore
                // becomes the text "null".
                val channel = event.data as Channel
                fragment = ViewAllEpisodesFragment.newInstance(
                    channel.title.toString(),
                    channel.id.toString(),
                    channelData = channel,
                    extraData = event.extraData
                )
                tag = ViewAllEpisodesFragment::class.java.simpleName
            }
            "OPEN_POST_REPLY" -> {
                val data = event.data as String
                // Replies open as a comment sheet over the current screen. fragment stays null, so
                // nothing is pushed.
                val replyDialog = CommentSheetFragment.newInstance(data, null, null, "Comment_notification", false)
                replyDialog.show(supportFragmentManager, "Comment")
            }
            "OPEN_GENRE_PAGE" -> {
                fragment = GenreFragment.newInstance(
                    event.data as Genre,
                    event.targetPageId,
                    event.extraData
                )
                tag = GenreFragment::class.java.simpleName
            }
            "OPEN_PAGE" -> {
                // The data must be a Triple of id, type and sub-type. A null id or type does
                // nothing, and so do unknown types.
                val data = event.data as Triple<*, *, *>
                val entityId = data.first as String?
                val entityType = data.second as String?
                val entitySubType = data.third as String?
                if (entityId != null && entityType != null) {
                    when (entityType) {
                        "collection" -> {
                            // A collection opens a theme page only for the themepage sub-type;
                            // other collections do nothing.
                            if (entitySubType == "themepage")
                                onIndexEvent(
                                    OpenIndexEvent(
                                        eventId = "OPEN_THEME_PAGE",
                                        data = Pair(entityId, ""),
                                        targetPageId = "",
                                        extraData = event.extraData
                                    )
                                )
                        }
                        "page" -> {
                            when (entityId) {
                                "create_liveroom" -> {
                                    // The pager is moved to page 2 directly and stacks are
                                    // cleared. The live item is then selected before the
                                    // create-room flow starts.
                                    hideBottomSheets()
                                    binding.viewPager.setCurrentItem(2, false)
                                    clearBackstackFragments()
                                    binding.bottomNavigationView.selectedItemId = R.id.navigation_live
                                    openCreateRoom()
                                }
                                "topranking" ->
                                    onIndexEvent(
                                        OpenIndexEvent(
                                            eventId = "OPEN_TOP_RANKING",
                                            data = entitySubType,
                                            extraData = event.extraData
                                        )
                                    )
                                "podcast", "radio", "audiobook", "audioseries" ->
                                    onIndexEvent(
                                        OpenIndexEvent(
                                            eventId = "OPEN_VERTICALS_SCREEN",
                                            data = entityId,
                                            extraData = event.extraData
                                        )
                                    )
                                "coin_package_list" -> {
                                    // The coin pages require the coin feature flag. The action
                                    // name built from a JSONObject with action and entityType is
                                    // what a logged-out user's login sheet carries.
                                    // onLoginChangedEvent reads those same two keys back.
                                    if (ExperimentUtils.isCoinFeatureEnabled()) {
                                        val jsonObject = JSONObject()
                                        jsonObject.put("action", "OPEN_PAGE")
                                        jsonObject.put("entityType", entityType)
                                        val actionName = Gson().toJson(jsonObject)
                                        if (validateDeeplinkAction(actionName, entityId, "deeplink")) {
                                            CoinTopUpActivity.start(
                                                this@HomeActivity,
                                                ""
                                            )
                                        }
                                    }
                                }
                                "profile_tab" -> binding.bottomNavigationView.selectedItemId = R.id.navigation_profile
                                "transactionHistory", "coin_history" -> {
                                    if (ExperimentUtils.isCoinFeatureEnabled()) {
                                        val jsonObject = JSONObject()
                                        jsonObject.put("action", "OPEN_PAGE")
                                        jsonObject.put("entityType", entityType)
                                        val actionName = Gson().toJson(jsonObject)
                                        if (validateDeeplinkAction(actionName, entityId, "deeplink")) {
                                            onIndexEvent(
                                                OpenIndexEvent(
                                                    eventId = "OPEN_COIN_HISTORY",
                                                    data = false
                                                )
                                            )
                                        }
                                    }
                                }
                                "liked_content" ->
                                    onIndexEvent(
                                        OpenIndexEvent(
                                            eventId = "OPEN_LIKED_CONTENT",
                                            extraData = event.extraData
                                        )
                                    )
                                "livestream_tab" -> {
                                    hideBottomSheets()
                                    binding.viewPager.setCurrentItem(2, false)
                                    clearBackstackFragments()
                                    binding.bottomNavigationView.selectedItemId = R.id.navigation_live
                                }
                                "trendingepisode" ->
                                    onIndexEvent(
                                        OpenIndexEvent(
                                            eventId = "OPEN_TRENDING_EPISODE",
                                            extraData = event.extraData
                                        )
                                    )
                                "download" ->
                                    onIndexEvent(
                                        OpenIndexEvent(
                                            eventId = "OPEN_DOWNLOADS",
                                            extraData = event.extraData
                                        )
                                    )
                                "user_settings" -> {
                                    binding.bottomNavigationView.selectedItemId = R.id.navigation_profile
                                    // The profile tab is selected first. Settings is opened in a
                                    // posted call so that replaceHomeFragment runs on the next
                                    // main-thread message, after the tab switch.
                                    binding.viewPager.post {
                                        onIndexEvent(OpenIndexEvent("OPEN_USER_SETTINGS"))
                                    }
                                }
                                "livestream" -> LiveTrigger.openViewAll(
                                    extraData = event.extraData
                                )
                                else -> {
                                    if (entitySubType == "themepage")
                                        onIndexEvent(
                                            OpenIndexEvent(
                                                eventId = "OPEN_THEME_PAGE",
                                                data = Pair(entityId, ""),
                                                targetPageId = "",
                                                extraData = event.extraData
                                            )
                                        )
                                }
                            }
                        }
                        "segment" -> {
                            // A livestream segment opens the live view-all page. Any other segment
                            // opens OPEN_LIHAT_SEMUA with the sub-type as its third field and
                            // source home.
                            when (entitySubType) {
                                "livestream" ->
                                    LiveTrigger.openViewAll(
                                        extraData = event.extraData
                                    )
                                else ->
                                    onIndexEvent(
                                        OpenIndexEvent(
                                            eventId = "OPEN_LIHAT_SEMUA",
                                            data = LihatSemuaEvent(
                                                entityId,
                                                null,
                                                entitySubType,
                                                null,
                                                source = "home"
                                            ),
                                            extraData = event.extraData
                                        )
                                    )
                            }
                        }
                        "transaction" -> {
                            // Transactions are re-dispatched with the id and sub-type.
                            // OPEN_TRANSACTION_DETAIL_PAGE then picks the subscription or coin
                            // sheet.
                            onIndexEvent(
                                OpenIndexEvent(
                                    eventId = "OPEN_TRANSACTION_DETAIL_PAGE",
                                    data = Pair(entityId, entitySubType)
                                )
                            )
                        }
                        else -> {}
                    }
                }
            }
            "OPEN_CLIPS_SCREEN" -> {
                val data = event.data as Pair<*, *>
                // The pair must hold two Strings: the clip id and the page name. The result of the
                // activity comes back through the empty launcher callback.
                val id = data.first as String
                val pageName = data.second as String
                ClipsActivity.start(this@HomeActivity, id, pageName, activityResultLauncher)
                return
            }
            "OPEN_LIHAT_SEMUA" -> {
                fragment = LihatSemuaFragment.newInstance(
                    event.data as LihatSemuaEvent,
                    event.targetPageId,
                    event.extraData
                )
                tag = LihatSemuaFragment::class.java.simpleName

                // The screen name and source logged here come from the same LihatSemuaEvent; null
                // values become "".
                val bundle = Bundle()
                bundle.putString(
                    "screen_name",
                    (event.data as LihatSemuaEvent).screenName ?: ""
                )
                bundle.putString(
                    "previousScreen",
                    (event.data as LihatSemuaEvent).source ?: ""
                )
                AnalyticsLogger.logEvent("screen_view", bundle)
            }
            "OPEN_USER_PAGE" -> {
                // The payload is compared with the logged-in user's id. On a match the user's own
                // profile opens, tagged with ProfileFragment's name; otherwise the payload must be
                // a String user id.
                val userIdOrUserName =
                    event.data == PrefUtils.getUser()?.id
                when (userIdOrUserName) {
                    true -> {
                        fragment =
                            ProfileSelfFragment.newInstance(
                                event.targetPageId,
                                event.extraData
                            )
                        tag = ProfileFragment::class.java.simpleName
                    }
                    else -> {
                        fragment = UserProfileFragment.newInstance(
                            event.data as String,
                            event.targetPageId,
                            event.extraData
                        )
                        tag = UserProfileFragment::class.java.simpleName
                    }
                }
                val bundle = Bundle()
                bundle.putString("screen_name", "Profile_Page")
                bundle.putString("previousScreen", event.targetPageId)
                AnalyticsLogger.logEvent("screen_view", bundle)
            }
            "OPEN_POST_COMMENT" -> {
                val data = event.data as Pair<*, *>
                val postId = data.first as String
                val pageName = data.second as String
                val fragmentBottomSheet = PodcastCommentDialog.create(postId, null, "Comment_notification", pageName)
                fragmentBottomSheet.show(supportFragmentManager, "Comment")
            }
            "OPEN_AUDIO_BOOK_PAGE" -> {
                fragment = ChannelDetailFragment.newInstance(
                    event.data as String,
                    event.targetPageId,
                    event.pageSource,
                    event.playContentDirectly,
                    event.extraData
                )
                tag = ChannelDetailFragment::class.java.simpleName

                val bundle = Bundle()
                bundle.putString("screen_name", "Audiobook_Catalog_Page")
                bundle.putString("previousScreen", event.targetPageId)
                AnalyticsLogger.logEvent("screen_view", bundle)
            }
            "OPEN_CATALOG_PAGE" -> {
                fragment = ChannelPodcastFragment.newInstance(
                    event.data as String,
                    event.targetPageId,
                    event.pageSource,
                    event.playContentDirectly,
                    event.extraData
                )
                tag = ChannelPodcastFragment::class.java.simpleName
            }
            "OPEN_RADIO_SCHEDULE_PAGE" -> {
                fragment = RadioScheduleFragment.create(
                    null,
                    event.data as String,
                    false,
                    null
                )
                tag = RadioScheduleFragment::class.java.simpleName
            }
            "OPEN_VERTICALS_SCREEN" -> {
                // This always looks at page 0, whatever page is current. When page 0 is
                // HomeForYouFragment, the vertical's page is pushed onto the current tab, and an
                // unknown vertical pushes nothing.
                val firstFragment = getCurrentFragment(0)
                if (firstFragment is HomeForYouFragment) {
                    when (event.data) {
                        "podcast" -> {
                            fragment = PodcastFragment2.newInstance()
                            tag = PodcastFragment2::class.java.simpleName
                        }
                        "radio" -> {
                            fragment = RadioFragment2()
                            tag = RadioFragment2::class.java.simpleName
                        }
                        "audiobook" -> {
                            fragment = AudioBookFragment.newInstance()
                            tag = AudioBookFragment::class.java.simpleName
                        }
                        "audioseries" -> {
                            fragment = AudioSeriesFragment3.newInstance()
                            tag = AudioSeriesFragment3::class.java.simpleName
                        }
                        "livestream" -> {
                            fragment = LiveFragment()
                            tag = LiveFragment::class.java.simpleName
                        }
                    }
                } else {
                    // With HomeTabsFragment on page 0, its stack is cleared and the matching home
                    // sub-tab is selected. Any unknown vertical falls back to podcasts, and
                    // nothing is pushed.
                    popChildBackStack(firstFragment)
                    when (event.data) {
                        "podcast" ->
                            selectHomeTab(HomeTabsFragment.HomeTab.TAB_PODCAST, event.extraData)
                        "radio" ->
                            selectHomeTab(HomeTabsFragment.HomeTab.TAB_RADIO, event.extraData)
                        "audiobook" ->
                            selectHomeTab(HomeTabsFragment.HomeTab.TAB_AUDIO_BOOK, event.extraData)
                        "audioseries" ->
                            selectHomeTab(HomeTabsFragment.HomeTab.TAB_AUDIO_SERIES, event.extraData)
                        else ->
                            selectHomeTab(HomeTabsFragment.HomeTab.TAB_PODCAST, event.extraData)
                    }
                    return
                }
            }
            "OPEN_DOWNLOADS" -> {
                fragment = DownloadFragment.newInstance(event.extraData)
                tag = DownloadFragment::class.java.simpleName
            }
            "OPEN_TRENDING_EPISODE" -> {
                fragment = TrendingEpisodeFragment.newInstance(event.extraData)
                tag = TrendingEpisodeFragment::class.java.simpleName
            }
            "OPEN_USER_PAGE_WITH_USER_NAME" -> {
                // The payload is compared with the logged-in user's userName instead of the id.
                // Another user's profile gets the name and source as fragment arguments.
                val userIdOrUserName =
                    event.data == PrefUtils.getUser()?.userName
                when (userIdOrUserName) {
                    true -> {
                        fragment =
                            ProfileSelfFragment.newInstance(
                                event.targetPageId
                            )
                        tag = ProfileFragment::class.java.simpleName
                    }
                    else -> {
                        fragment = ProfileFragment().apply {
                            arguments = Bundle().apply { putString("USER_NAME", event.data as String); putString("SOURCE", event.targetPageId) }
                        }
                        tag = ProfileFragment::class.java.simpleName
                    }
                }
                val bundle = Bundle()
                bundle.putString("previousScreen", event.targetPageId)
                AnalyticsLogger.logEvent("Profile_Page", bundle)
            }
            "OPEN_RADIO_PAGE" -> {
                fragment = RadioDetailFragment.newInstance(
                    event.data as String,
                    event.targetPageId,
                    event.playContentDirectly,
                    event.extraData
                )
                tag = RadioDetailFragment::class.java.simpleName
            }
            "OPEN_TRANSACTION_DETAIL_PAGE" -> {
                val data = event.data as Pair<*, *>
                val id = data.first as String
                val entitySubType = data.second as String? ?: ""
                // Sub-types listed as subscription transaction types open the subscription sheet.
                // Every other value, including a missing one read as "", opens the coin
                // transaction sheet.
                if (Utils.getSubscriptionTransactionTypes().contains(entitySubType)) {
                    SubscriptionDetailSheet.show(supportFragmentManager, id)
                } else {
                    CoinTransactionSheet.show(supportFragmentManager, id)
                }
                return
            }
            "OPEN_EPISODE_LIST_PAGE" -> {
                val channel = event.data as Channel
                // The page is built with the fixed AUDIO_BOOK_PAGE source, the "Terdahulu" label
                // and 0 for the list.
                fragment = EpisodeListFragment.newInstance(
                    "AUDIO_BOOK_PAGE",
                    "Terdahulu",
                    channel,
                    0,
                    data = event.extraData
                )
                tag = EpisodeListFragment::class.java.simpleName
            }
            "OPEN_NATIVE_DEEPLINK" -> {
                // The nested Intent goes through deep-link routing. fragment stays null, so
                // nothing else is pushed here.
                handleDeepLink(event.data as Intent, event.extraData)
            }
            "OPEN_THEME_PAGE" -> {
                val data = event.data as Pair<*, *>
                fragment = ThemePageFragment.newInstance(
                    data.first as String,
                    data.second as String,
                    event.extraData
                )
                tag = ThemePageFragment::class.java.simpleName
            }
            "MY_GENRE_PAGE" -> {
                fragment = GenreOnboardingFragment()
                tag = GenreOnboardingFragment::class.java.simpleName
            }
            "OPEN_USER_SETTINGS" -> {
                val user = PrefUtils.getUser()
                // Without a stored user, settings does not open.
                if (user != null) {
                    fragment = ProfileSettingsFragment.newInstance(user)
                    tag = ProfileSettingsFragment::class.java.simpleName
                }
            }
            "OPEN_SEARCH_PAGE" -> {
                val bundle = Bundle()
                bundle.putString("screen_name", "Search_Page")
                bundle.putString("previousScreen", event.targetPageId)
                AnalyticsLogger.logEvent("screen_view", bundle)
                AnalyticsEvents.trackSingleProperty(this@HomeActivity, "search bar opened", "", null)

                fragment = SearchFragment()
                tag = SearchFragment::class.java.simpleName

                // The fragment is still a SearchFragment; only its back-stack entry name changes
                // when it comes from the nav search page.
                if (event.targetPageId == "NavSearch_Page") tag = NavSearchFragment::class.java.simpleName
            }
            "OPEN_KARYA" -> {
                val data = event.data as Triple<*, *, *>
                // Only a List as the second element opens the page. Non-Channel items are filtered
                // out, and the third element must be a Boolean.
                if (data.second is List<*>) {
                    val channels = (data.second as List<*>).filterIsInstanceTo(ArrayList<Channel>())
                    fragment = UserKaryaFragment.newInstance(
                        data.first as User?,
                        channels,
                        data.third as Boolean,
                        event.extraData
                    )
                    tag = UserKaryaFragment::class.java.simpleName
                }
            }
            "OPEN_NOTIFICATION_CENTER" -> {
                fragment = NotificationCenterFragment.create()
                tag = NotificationCenterFragment::class.java.simpleName
            }
        }
        replaceHomeFragment(fragment, tag)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onLoginChangedEvent(event: LoginChangeEvent) {
        // The adapter reset is only flagged here. The next home selection or back press on
        // HomeForYouFragment applies it.
        adapterNeedsReset = true

        var jsonObject: JSONObject? = null

        if (!event.actionName.isNullOrEmpty()) {
            // The action name is parsed with Gson into a JSONObject. A parse failure is printed
            // and leaves jsonObject null, so routing falls through to the create_liveroom check.
            try {
                val type: Type =
                    object : TypeToken<JSONObject>() {}.type
                jsonObject = Gson().fromJson(
                    event.actionName,
                    type
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // OPEN_PAGE actions, such as those built for the coin pages, are replayed with the event's
        // id and the stored entityType. create_liveroom matches the plain action name that
        // openCreateRoom passes to the login dialog.
        if (jsonObject?.get("action") == "OPEN_PAGE") {
            val openIndexEvent = OpenIndexEvent(
                eventId = "OPEN_PAGE",
                data = Triple(
                    event.id,
                    jsonObject.get("entityType"),
                    null
                )
            )

            onIndexEvent(
                openIndexEvent
            )
        } else if (event.actionName == "create_liveroom") {
            openCreateRoom()
        }
    }

    fun openCreateRoom() {
        // While a live stream is running, the update dialog event is posted and no room is
        // created. Users without a session get the general login dialog.
        if (LiveStreamChecker.isStreaming()) {
            EventBus.getDefault().post(
                EventMessage(null, 199)
            )
        } else if (PrefUtils.hasUserSession()) {
            if (!PrefUtils.isLoggedIn()) {
                // A session that is not logged in gets the login-on-live-chat dialog with
                // create_liveroom as its action, so onLoginChangedEvent reopens this flow after
                // login.
                val data = ExperimentUtils.getLoginDialogData("login-on-live-chat")
                Utils.getLoginDialogHost(this)?.showLoginDialog(
                    actionName = "create_liveroom",
                    loginDialogData = data
                )
                return
            }
            val user = PrefUtils.getUser()

            // Only an explicit true for canCreateLiveRoom opens the create-room screen; false or a
            // missing value shows the no-access snackbar.
            if (user?.meta?.live?.canCreateLiveRoom == true) {
                AnalyticsLogger.logEvent("create_room_clicked", Bundle())

                val intent =
                    Intent(this@HomeActivity, CreateRoomPlusActivity::class.java)
                intent.putExtra("SOURCE_SCREEN", "DeepLink")
                startActivity(intent)

                val bundle = Bundle()
                bundle.putString("screen_name", "Live_CreateRoom_Page")
                bundle.putString("previousScreen", "DeepLink")
                AnalyticsLogger.logEvent(
                    "screen_view",
                    bundle
                )
            } else {
                CustomSnackbar.Builder().setParentView(binding.root)
                    .setText(getString(R.string.no_access_for_create)).show()
            }
        } else {
            showLoginDialog()
        }
    }

    /**
     * A deep-link action that needs an account goes ahead (true) only for a logged-in user; anyone
     * else gets the login sheet carrying the action, its entity and the source instead.
     */
    private fun validateDeeplinkAction(actionName: String, entityId: String?, source: String): Boolean {
        if (PrefUtils.isLoggedIn()) return true
        showLoginDialog(id = entityId, actionName = actionName, source = source)
        return false
    }

    companion object {
        // The live events' collector (LiveTriggerCollector) acts on the activity through these.
        internal fun fetchLiveRoomStatic(activity: HomeActivity, roomId: String) = activity.fetchLiveRoom(roomId)

        /**
         * Returns replaceHomeFragment's result: false when a fragment was added and true when
         * nothing was pushed.
         */
        internal fun replaceHomeFragmentCallback(activity: HomeActivity, fragment: Fragment?, tag: String?) =
            activity.replaceHomeFragment(fragment, tag)

        internal fun getUpdateDialog(activity: HomeActivity): UpdateDialog? = activity.updateDialog

        internal fun setUpdateDialog(activity: HomeActivity, dialog: UpdateDialog?) {
            activity.updateDialog = dialog
        }
    }
}
