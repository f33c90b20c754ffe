/*
 * Shows a splash screen that a pre-draw listener holds until three flags are all true. The flags
 * are initDone (remote config and any in-app update check have settled), permissionGranted (set
 * when notificationLauncher returns) and sessionReady (a stored access token exists or the
 * guest-token request has finished, whatever its outcome). onCreate resolves a device id on an IO
 * coroutine and then ensures a session, and onStart applies Firebase Remote Config and may start
 * an InAppUpdateManager whose listener callbacks set initDone. Once all flags hold, navigateNext
 * chooses the next screen from stored login state, and startNextActivity may swap the launcher
 * component when the icon setting changed.
 */
package noice.app.modules.onboarding.activity

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Base64
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.ViewModelLazy
import com.appsflyer.AppsFlyerLib
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.GooglePlayServicesNotAvailableException
import com.google.android.gms.common.GooglePlayServicesRepairableException
import com.google.android.material.snackbar.Snackbar
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.google.gson.Gson
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import noice.app.BaseApplication
import noice.app.R
import noice.app.model.appconfig.AppConfig
import noice.app.model.appconfig.BottomNavConfigsAos
import noice.app.model.appconfig.FirebaseVariant
import noice.app.model.generics.BaseModel
import noice.app.model.user.preference.PreferenceData
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.rest.ApiError
import noice.app.update.InAppUpdateManager
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import noice.app.workmanager.EventWorker
import noice.app.workmanager.PlayIntegrityWorker
import org.json.JSONObject
import org.json.JSONTokener
import unnamed.AnalyticsEvents
import unnamed.AnalyticsLogger
import unnamed.AppLifecycleTracker
import unnamed.AppUpdateStatus
import unnamed.AppUtils
import unnamed.ApiCallback
import unnamed.AuthRepository
import unnamed.SplashActivityBase
import unnamed.ClassResolver
import androidx.core.content.ContextCompat
import unnamed.DialogLauncher
import unnamed.PlaybackState
import android.app.NotificationChannel
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import unnamed.ResourceStatus
import unnamed.OnResultListener
import unnamed.ShareHelper
import androidx.activity.result.contract.ActivityResultContracts
import unnamed.isTrue

/**
 * Splash screen: sets up the device id and session, applies remote config,
 * then routes to the next screen once everything is ready.
 */ class SplashActivity : SplashActivityBase(), InAppUpdateManager.Listener {
    /**
     * Built lazily in setupInAppUpdate, so it stays null unless remote config reports a newer
     * version code and AppUtils.isEnabled() is true.
     */
    private var inAppUpdateManager: InAppUpdateManager? = null
    /**
     * True when the fixed currentVersionCode falls in the remote forced-update range. It makes the
     * update manager force updates, sends available updates to ForceUpdateActivity and stops
     * onStart from re-reading config.
     */
    private var updateInProgress = false
    /**
     * Read from app_config and used only by the snackbar's restart action, together with
     * updateInProgress.
     */
    private var forceLogout = false
    /**
     * Set in fetchRemoteConfig and consumed once in startNextActivity, which resets it before
     * swapping the launcher components.
     */
    private var appIconChanged = false
    /**
     * Becomes true when no update is needed, when an update status falls to the else branch, when
     * the update check fails, or when a non-forced update dialog is cancelled.
     */
    private var initDone = false
    /**
     * Set true on every outcome of ensureSession, including API failure and error, so a failed
     * guest-token call does not keep the splash up.
     */
    private var sessionReady = false
    private var permissionGranted = false
    private lateinit var contentView: View
    /**
     * Resolves the view model from this activity's own store, factory and creation extras the
     * first time optViewModel is read.
     */
    private val viewModelLazy: Lazy<OnBoardingViewModel> = ViewModelLazy(
        OnBoardingViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    private val optViewModel: OnBoardingViewModel
        get() = viewModelLazy.value

    /**
     * Returning false cancels the pending draw, so the window keeps showing the splash. The flags
     * are re-checked on every pre-draw pass, and navigation happens on the first pass where all
     * three are true.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (initDone && permissionGranted && sessionReady) {
            navigateNext()
            true
        } else false
    }

    /**
     * Receives the ForceUpdateActivity result. OK completes the install, cancel finishes the
     * splash instead of moving on, and any other result code does nothing.
     */
    private val updateLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (result.resultCode == RESULT_OK) {
                inAppUpdateManager?.completeInstall()
            } else if (result.resultCode == RESULT_CANCELED) {
                finish()
            }
        }

    /**
     * The result code is ignored, so any return from this launcher counts as granted.
     */
    private val notificationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            setPermissionGranted(true)
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // permissionGranted is set when this launcher returns, whatever its result. Until then the
        // pre-draw listener keeps the splash up, whatever the other two flags say.
        CustomSplashActivity.start(this, notificationLauncher)

        val savedDeviceId = PrefUtils.getDeviceId()

        // An empty stored id means none has been saved yet, and only then is the advertising id
        // looked up.
        if (savedDeviceId.isEmpty()) {
            // getAdvertisingIdInfo blocks and must not be called on the main thread, which is why
            // this branch runs on Dispatchers.IO.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(applicationContext)
                    // With ad tracking allowed, the advertising id is saved (an empty string if it
                    // is null) and Mobile Ads is initialised. With it limited, the Android id is
                    // saved and AppsFlyer is allowed to collect it.
                    when (adInfo.isLimitAdTrackingEnabled) {
                        false -> {
                            PrefUtils.saveDeviceId(adInfo.id ?: "")
                            MobileAds.initialize(BaseApplication.appContext)
                        }
                        true -> {
                            val androidId = Settings.Secure.getString(BaseApplication.application.contentResolver, "android_id")
                            PrefUtils.saveDeviceId(androidId)
                            (AppsFlyerLib.getInstance()).setCollectAndroidID(true)
                        }
                    }
                    // In this branch ensureSession, and therefore the guest-token request setup,
                    // runs on the IO thread, whereas the branch at the else runs it on the main
                    // thread.
                    ensureSession()
                } catch (e: IOException) {
                    // Each of the four caught exceptions falls back to initDeviceId, which saves
                    // the Android id and calls ensureSession itself. Session setup is still
                    // attempted even when the advertising id lookup fails.
                    initDeviceId()
                    e.printStackTrace()
                } catch (e: IllegalStateException) {
                    initDeviceId()
                    e.printStackTrace()
                } catch (e: GooglePlayServicesNotAvailableException) {
                    initDeviceId()
                    e.printStackTrace()
                } catch (e: GooglePlayServicesRepairableException) {
                    initDeviceId()
                    e.printStackTrace()
                }
            }
        } else {
            ensureSession()
        }

        contentView = findViewById<View>(android.R.id.content)
        // The listener goes on the content view so it runs before the first frame is drawn.
        contentView.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
        AppLifecycleTracker.track(this)
        handleIntentExtras()

        // The dashboard is observed only for logged-in users, and preference data is saved only on
        // a SUCCESS with non-null data.
        if (PrefUtils.isUserLoggedIn()) {
            observeOnboardingState()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        contentView.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
    }

    override fun onStart() {
        super.onStart()
        // onStart runs on every return to the foreground, so remote config is re-applied each time
        // unless a forced update is under way.
        if (!updateInProgress) fetchRemoteConfig()
    }

    override fun onUpdateStatus(status: AppUpdateStatus?) {
        when {
            // A downloaded update shows an indefinite snackbar. initDone is not set here, so the
            // splash stays until the user restarts.
            status != null && status.isDownloaded -> {
                val rootView: View = window.decorView.findViewById(android.R.id.content)
                Snackbar.make(rootView, "An update has just been downloaded.", Snackbar.LENGTH_INDEFINITE).apply {
                    setActionTextColor(ContextCompat.getColor(this@SplashActivity, R.color.white))
                    setAction("RESTART") {
                        // The update-shown flag is saved only when the update is forced and
                        // forceLogout is also set.
                        if (updateInProgress && forceLogout) {
                            PrefUtils.saveUpdateShown(true, false, this@SplashActivity)
                        }
                        inAppUpdateManager?.restart()
                    }
                    show()
                }
            }

            // A forced update opens ForceUpdateActivity and leaves initDone false, so navigation
            // waits for updateLauncher's result.
            status != null && status.isUpdateAvailable && updateInProgress -> {
                ForceUpdateActivity.start(this, updateLauncher)
            }

            else -> {
                if (status != null && status.isUpdateAvailable) {
                    // The notification fires only for a version code newer than the stored one,
                    // and showUpdateNotification stores it. For example, available 650 against
                    // stored 641 notifies and stores 650; a later launch compares 650 > 650 and
                    // stays silent.
                    val currentVersionCode = status.updateInfo?.availableVersionCode ?: 0
                    val storedVersionCode = PrefUtils.getStoredVersionCode()
                    if (currentVersionCode > storedVersionCode) {
                        // Fire notification when update became available
                        showUpdateNotification(currentVersionCode)
                    }
                }
                // Reached for null status, no update, or an optional update, so the splash is
                // released in each of these cases.
                initDone = true
            }
        }
    }

    /**
     * A failed update check does not block navigation.
     */
    override fun onUpdateFailed(errorCode: Int, throwable: Throwable) {
        initDone = true
    }

    /**
     * The manager is built once per activity, and forceUpdate takes updateInProgress as it stands
     * at build time. checkForUpdate runs on every call. The request code here is the same value
     * onActivityResult matches.
     */
    private fun setupInAppUpdate() {
        if (inAppUpdateManager == null) {
            inAppUpdateManager = InAppUpdateManager.Builder(this)
                .listener(this)
                .forceUpdate(updateInProgress)
                .requestCode(530)
                .build()
            inAppUpdateManager?.let {
                lifecycle.addObserver(it)
                it.setDownloadedMessage(getString(R.string.update_downloaded))
                it.setRestartLabel(getString(R.string.restart_caps))
            }
        }
        inAppUpdateManager?.checkForUpdate()
    }

    private fun fetchRemoteConfig() {
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        // getString returns whatever values are active at this moment, falling back to the XML
        // defaults. No fetch is made between these settings calls and the reads below.
        remoteConfig.setDefaultsAsync(R.xml.remote_config)

        remoteConfig.setConfigSettingsAsync(
            FirebaseRemoteConfigSettings.Builder()
                .setFetchTimeoutInSeconds(10)
                .setMinimumFetchIntervalInSeconds(TimeUnit.MINUTES.toSeconds(5))
                .build()
        )

        val appConfigRaw = remoteConfig.getString("app_config")
        // -1 means app_config was empty. When app_config is present, missing fields become 0
        // instead, which changes the range and comparison checks below.
        var minForcedUpdateCode = -1
        var maxForcedUpdateCode = -1
        var remoteVersionCode = -1
        if (appConfigRaw.isNotEmpty()) {
            // Malformed JSON makes fromJson throw, and nothing in this method catches it.
            val appConfig = Gson().fromJson(appConfigRaw, AppConfig::class.java)
            forceLogout = appConfig.app_update_config?.android?.forcedLogout ?: false
            minForcedUpdateCode = appConfig.app_update_config?.android?.minForceUpdateVersionCode ?: 0
            maxForcedUpdateCode = appConfig.app_update_config?.android?.maxForceUpdateVersionCode ?: 0
            remoteVersionCode = appConfig.app_update_config?.android?.current_app_version_code ?: 0

            // Determine launcher alias current state
            val aliasState = packageManager.getComponentEnabledSetting(
                ComponentName(this@SplashActivity, "unnamed.LauncherAliasActivity")
            )

            // With old as the stored icon id and new as the remote one, this check is false only
            // when old is null, the alias is not enabled and new is 1. Otherwise appIconChanged
            // becomes old != new. For example, old null and new 2 gives true, while old 1 and new
            // 1 gives false. When the check is skipped, the flag keeps its previous value.
            if ((PrefUtils.getAppConfig()?.app_update_config?.android?.app_icon_id == null
                        && aliasState == PackageManager.COMPONENT_ENABLED_STATE_ENABLED)
                || !(PrefUtils.getAppConfig()?.app_update_config?.android?.app_icon_id == null && appConfig.app_update_config?.android?.app_icon_id == 1)
            ) {
                // App icon changed since last config
                appIconChanged = PrefUtils.getAppConfig()?.app_update_config?.android?.app_icon_id != appConfig.app_update_config?.android?.app_icon_id
            }

            // Saving must come after the comparison above, which reads the previously stored
            // config; saving first would make old and new always equal.
            PrefUtils.saveAppConfig(appConfig)
        }

        // Each of these payloads is parsed and saved only when non-empty, so an empty string
        // leaves the previously saved value in place.
        val bottomNavPayload = remoteConfig.getString("bottom_nav_config_aos")
        if (bottomNavPayload.isNotEmpty()) {
            val cfg = Gson().fromJson(bottomNavPayload, BottomNavConfigsAos::class.java)
            PrefUtils.saveBottomNavConfig(cfg)
        }

        val quickPicksPayload = remoteConfig.getString("quick_picks_variant_aos")
        if (quickPicksPayload.isNotEmpty()) {
            val variant = Gson().fromJson(quickPicksPayload, FirebaseVariant::class.java)
            PrefUtils.saveQuickPicksVariant(variant)
        }

        val similarCatalogPayload = remoteConfig.getString("similar_catalog_variant_aos")
        if (similarCatalogPayload.isNotEmpty()) {
            val variant = Gson().fromJson(similarCatalogPayload, FirebaseVariant::class.java)
            PrefUtils.saveSimilarCatalogVariant(variant)
        }

        val genreTopPodcastPayload = remoteConfig.getString("genre_based_top_podcast_variant_aos")
        if (genreTopPodcastPayload.isNotEmpty()) {
            val variant = Gson().fromJson(genreTopPodcastPayload, FirebaseVariant::class.java)
            PrefUtils.saveGenreTopPodcastVariant(variant)
        }


        val currentVersionCode = 641
        if (minForcedUpdateCode != -1 && maxForcedUpdateCode != -1) {
            // The range is half-open: the minimum is included and the maximum excluded. With min
            // 600, max 641 gives false and max 650 gives true. With both 0 the range is empty, and
            // with either at -1 the flag is left unchanged.
            updateInProgress = currentVersionCode in minForcedUpdateCode..<maxForcedUpdateCode
        }

        // A remote code of -1 or 0 never exceeds currentVersionCode, so without app_config
        // initDone is set directly and no update manager is built.
        if (currentVersionCode < remoteVersionCode && AppUtils.isEnabled().isTrue()) {
            setupInAppUpdate()
        } else {
            initDone = true
        }
    }

    private fun handleIntentExtras() {
        // Push extras are recognised only when both entityId and entityType are present. Their
        // values are copied under upper-case keys with a fixed action, and the intent is kept in
        // PlaybackState.launchIntent for later screens.
        if (intent.hasExtra("entityId") && intent.hasExtra("entityType")) {
            val entityType = intent.getStringExtra("entityType") ?: ""
            val entitySubType = intent.getStringExtra("entitySubType") ?: ""

            intent.putExtra("EVENT_ID", AppUtils.getNotificationEventId(entityType, entitySubType))
            intent.putExtra("ENTITY_ID", intent.getStringExtra("entityId"))
            intent.putExtra("ENTITY_TYPE", intent.getStringExtra("entityType"))
            intent.putExtra("ENTITY_SUB_TYPE", intent.getStringExtra("entitySubType"))
            intent.action = "OPEN_INDEX_ACTION"
            intent.putExtra("source", "Push Notification")

            if (intent.hasExtra("parentId")) {
                intent.putExtra("PARENT_ID", intent.getStringExtra("parentId"))
            }

            PlaybackState.launchIntent = intent

            // Only the exact string "true" counts as manual; an absent or different value gives
            // "auto".
            val notificationTrigger = if (intent.getStringExtra("isManual") == "true") "manual" else "auto"

            AnalyticsEvents.trackSingleProperty(this, "app opened", "source", "push notification")
            AnalyticsLogger.logEvent(
                "notification_clicked",
                Bundle().apply {
                    putString("Source", "device push")
                    putString("notificationTrigger", notificationTrigger)
                    putString("notificationType", intent.getStringExtra("type"))
                    putString("notificationId", intent.getStringExtra("notificationId"))
                    putString("entityType", intent.getStringExtra("entityType"))
                    putString("entityId", intent.getStringExtra("entityId"))
                    putString("entityTitle", intent.getStringExtra("title"))
                }
            )
        } else if (intent.data != null) {
            AnalyticsEvents.trackSingleProperty(this, "app opened", "source", "external link")
            PlaybackState.launchIntent = intent
        } else {
            AnalyticsEvents.trackSingleProperty(this, "app opened", "source", "direct")
        }
    }

    private fun observeOnboardingState() {
        optViewModel.getDashboard().observe(this) { resource ->
            if (resource?.status == ResourceStatus.SUCCESS && resource.data != null) {
                PrefUtils.savePreferenceData(resource.data as PreferenceData)
            }
        }
    }

    private fun ensureSession() {
        val token = PrefUtils.getAccessToken()
        // With a stored token, the session is ready at once and the integrity and event workers
        // are enqueued without any network call.
        if (!token.isNullOrEmpty()) {
            setSessionReady(true)
            verifyIntegrity()
            EventWorker.enqueueWork()
        } else {
            val currentTime = AppUtils.generateGuestToken()
            BaseApplication.request({ requestGuestToken(currentTime) }, object : ApiCallback<BaseModel<LoginResponse>> {
                override fun onSuccess(data: BaseModel<LoginResponse>, isLoadMore: Boolean) {
                    data.data?.accessToken?.let { PrefUtils.saveAccessToken(it) }

                    // True is stored only when the response reports isOnboardingComplete as false;
                    // null or true store false.
                    val isguestuser = data.data?.data?.isOnboardingComplete == false
                    PrefUtils.setOnboardingComplete(isguestuser)

                    // The saved token is split on dots, its second segment is base64url-decoded to
                    // JSON, and any id field is saved as the user id. With fewer than two
                    // segments, indexing throws before setSessionReady runs.
                    val jwtParts = PrefUtils.getAccessToken().toString()
                        .split(".")
                    val payload = jwtParts[1]
                    val decodedBytes = Base64.decode(payload, Base64.URL_SAFE)
                    val decodedJson = String(decodedBytes, StandardCharsets.UTF_8)

                    JSONTokener(decodedJson).nextValue().let {
                        val jsonObject = it as JSONObject
                        if (jsonObject.has("id")) {
                            PrefUtils.saveUserId(jsonObject.getString("id"))
                        }
                    }

                    verifyIntegrity()
                    EventWorker.enqueueWork()
                    // The user id read here is the one just saved from the token payload, so this
                    // must follow the parsing above.
                    AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.getUserId())
                    // Set user property for guest_user_id
                    BaseApplication.analytics.setUserProperty("guest_user_id", PrefUtils.getUserId() ?: "")
                    BaseApplication.analytics.setUserProperty("device_id", AppUtils.getStoredAppKey())
                    BaseApplication.analytics.setUserProperty("appUserType", "guest")
                    setSessionReady(true)
                }

                // Both failure paths still mark the session ready, so navigation continues with no
                // access token saved.
                override fun onFailure(error: ApiError) {
                    setSessionReady(true)
                }

                override fun onError(error: Throwable) {
                    setSessionReady(true)
                }
            })
        }
    }

    private suspend fun requestGuestToken(token: String) = AuthRepository.requestGuestToken(
        GuestTokenRequest(
            token,
            "dasd",
            PrefUtils.getPushToken(),
            AppUtils.getStoredAppKey(),
            AppUtils.getDeviceFingerprint(),
            AppUtils.getOrStoreInstallDate(this@SplashActivity)
        )
    )

    /**
     * Channels exist only from API 26, so older versions post without one.
     */
    private fun createUpdateChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("APP_UPDATE", "APP_UPDATE", NotificationManager.IMPORTANCE_DEFAULT)
            val notificationManager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(channel)
        }
    }

    private fun showUpdateNotification(code: Int) {
        createUpdateChannel()
        val packageName = packageName
        // FLAG_UPDATE_CURRENT with request code 0 reuses and updates any earlier update intent,
        // and FLAG_IMMUTABLE is required for PendingIntents on API 31 and later.
        val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pi = PendingIntent.getActivity(this, 0, ShareHelper.getPlayStoreIntent(packageName), flags)

        val notification = NotificationCompat
            .Builder(this, "APP_UPDATE")
            .setSmallIcon(R.drawable.ic_noice_logo_dark)
            .setContentTitle(getString(R.string.app_update_content_title))
            .setContentText(getString(R.string.app_update_content_text))
            .setPriority(0)
            .setContentIntent(pi)
            .build()

        // A fixed notification id means a later update notification replaces the earlier one
        // instead of stacking.
        NotificationManagerCompat.from(this).notify(8862, notification)

        PrefUtils.saveVersionCode(code)
    }

    private fun setPermissionGranted(permissionGranted: Boolean) {
        this.permissionGranted = permissionGranted
    }

    private fun setSessionReady(sessionReady: Boolean) {
        this.sessionReady = sessionReady
    }

    // Routes to the next screen based on the stored login state.
    private fun navigateNext() {
        // The listener is removed first so later pre-draw passes cannot navigate a second time.
        contentView.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)
        PrefUtils.setLastScreenId("22")
        DialogLauncher.logoutGuest()
        // Branches are checked in order: guest login, then logged-in users (user type 1 goes to
        // CompleteProfileActivity), then unfinished onboarding, and finally Login.
        when {
            PrefUtils.getLoginType() == "GUEST_LOGIN" -> {
                checkHomeCache()
            }

            PrefUtils.isUserLoggedIn() -> {
                if (PrefUtils.getUserType() == 1) {
                    launchActivity(CompleteProfileActivity::class.java)
                } else {
                    checkHomeCache()
                }
            }

            !PrefUtils.isOnboardingDone() -> {
                PrefUtils.setLastScreenId("22")
                launchActivity(ClassResolver.resolve(OnBoardingActivity::class.java))
            }

            else -> {
                PrefUtils.setLastScreenId("22")
                launchActivity(ClassResolver.resolve(LoginActivity::class.java))
            }
        }
    }

    private fun checkHomeCache() {
        // HomeActivity opens at once only when the result is non-null and no key maps to 0.
        // Otherwise the activity waits until getUserPreferences emits 1, and any other value
        // leaves it on the splash.
        CacheUtils.checkCachedExistence(listOf("buat_kamu", "home_banner"), object : OnResultListener<LinkedHashMap<String, Int>?> {
            override fun onResult(result: LinkedHashMap<String, Int>?) {
                if (result != null && !result.containsValue(0)) {
                    launchActivity(ClassResolver.resolve(HomeActivity::class.java), 0)
                } else {
                    optViewModel.getUserPreferences().observe(this@SplashActivity) { success ->
                        if (success == 1) launchActivity(ClassResolver.resolve(HomeActivity::class.java), 0)
                    }
                }
            }
        })
    }

    /**
     * The delay applies only on API 30 and lower, and only when it is nonzero. For example,
     * OnBoarding on API 30 waits 1500 ms, while on API 31 or with delay 0 it starts at once.
     */
    private fun launchActivity(clazz: Class<*>, delay: Long = 1500) {
        val intent = Intent(this@SplashActivity, clazz).apply {
            putExtra("source", "Splash Activity")
        }
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R && delay != 0L) {
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(object : Runnable {
                override fun run() {
                    startNextActivity(intent)
                    handler.removeCallbacks(this)
                }
            }, delay)
        } else {
            startNextActivity(intent)
        }
    }

    private fun startNextActivity(intent: Intent) {
        // When the icon changed, the intent gets NEW_TASK, the splash finishes before the start,
        // and the components are swapped afterwards.
        if (appIconChanged) {
            appIconChanged = false
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            this@SplashActivity.finish()
            startActivity(intent)
            updateLauncherIcon(PrefUtils.getAppConfig())
        } else {
            startActivity(intent)
            this@SplashActivity.finish()
        }
    }

    private fun updateLauncherIcon(appConfig: AppConfig?) {
        val packageManager = packageManager
        val aliasComponent = ComponentName(this@SplashActivity, "unnamed.LauncherAliasActivity")
        val splashComponent = ComponentName(this@SplashActivity, SplashActivity::class.java)

        // An icon id of 2 enables the alias and disables this activity's component; any other
        // value, including a null config, does the reverse. DONT_KILL_APP keeps the process
        // running during the swap.
        if (appConfig?.app_update_config?.android?.app_icon_id == 2) {
            packageManager.setComponentEnabledSetting(
                aliasComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                splashComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        } else {
            packageManager.setComponentEnabledSetting(
                splashComponent,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP
            )
            packageManager.setComponentEnabledSetting(
                aliasComponent,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP
            )
        }
    }

    /**
     * This is the fallback when the advertising id lookup throws, and it continues the same flow
     * by calling ensureSession.
     */
    private fun initDeviceId() {
        val androidId = Settings.Secure.getString(BaseApplication.application.contentResolver, Settings.Secure.ANDROID_ID)
        PrefUtils.saveDeviceId(androidId)
        ensureSession()
    }

    private fun verifyIntegrity() {
        PlayIntegrityWorker.enqueueWork()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // This matches the request code given to the update manager's builder. A cancel during a
        // forced update re-runs the check so the prompt returns, and any other cancel releases the
        // splash through initDone.
        if (requestCode == 530) {
            if (resultCode == RESULT_CANCELED) {
                if (updateInProgress) inAppUpdateManager?.checkForUpdate()
                else initDone = true
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }
}
