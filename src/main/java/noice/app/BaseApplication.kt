package noice.app

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.CountDownTimer
import android.util.Base64
import android.util.Log

import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.view.PKeys
import androidx.room.Room

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.appsflyer.deeplink.DeepLinkResult
import com.appsflyer.share.LinkGenerator
import com.appsflyer.share.ShareInviteHelper
import com.google.android.gms.ads.MobileAds
import com.google.android.exoplayer2.offline.DownloadManager as DownloadManager2
import com.google.android.exoplayer2.scheduler.Requirements as DownloadRequirements
import com.google.android.gms.tasks.Task as TaskResult
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.firestore.DocumentSnapshot as DocumentData
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.moengage.core.MoEngage
import com.moengage.core.analytics.MoEAnalyticsHelper as AnalyticsSdkWrapper
import com.moengage.core.model.AppStatus as InstallEvent
import com.moengage.core.config.FcmConfig as PushConfig
import com.moengage.core.config.NotificationConfig as MoEngageNotificationConfig
import dagger.hilt.EntryPoints

import java.nio.charset.StandardCharsets
import java.util.ConcurrentModificationException
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import noice.app.exoplayer.DownloadQueueManager
import noice.app.exoplayer.DownloadTracker
import noice.app.exoplayer.ExoplayerUtils
import noice.app.model.ExoNotificationData
import noice.app.model.eventbus.EventMessage
import noice.app.model.generics.BaseModel
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.onboarding.models.GuestTokenRequest
import noice.app.modules.onboarding.models.LoginResponse
import noice.app.rest.ApiError
import noice.app.room.AppDatabase
import noice.app.room.DbMigrations
import noice.app.utils.ExperimentUtils
import noice.app.utils.PrefUtils
import noice.app.workmanager.UpdateQueueWorker

import org.greenrobot.eventbus.EventBus as MessageBus
import org.json.JSONObject
import org.json.JSONTokener
import retrofit2.Response as ApiResponse

import unnamed.AnalyticsLogger
import unnamed.AnalyticsTracker
import unnamed.ApiCallback
import unnamed.ApiServiceLocator
import unnamed.AppSignatureHelper
import unnamed.AppStateTracker
import unnamed.AppUtils
import unnamed.ApplicationBase
import unnamed.AuthRepository
import unnamed.ErrorReporter
import unnamed.ForegroundMonitor
import unnamed.ListenerRegistry2
import unnamed.LiveRoomHelper
import unnamed.NetworkUtils
import unnamed.PlaybackState
import unnamed.ServiceLocator
import unnamed.TagRepository
import unnamed.TagsUpdater

class BaseApplication : ApplicationBase() {


    private var inviteLink: LinkGenerator? = null
    private var chatTimer: CountDownTimer? = null
    private var sessionTime: Long = 0
    private var deepLinkIntent: Intent? = null

    private var conversionInfo = ""
    private var conversionDataCount = 0
    @Volatile
    private var appDatabaseInstance: AppDatabase? = null

    companion object {

        private val TAG = BaseApplication::class.simpleName
        lateinit var application: BaseApplication
        lateinit var firebaseAnalytics: FirebaseAnalytics

        val serviceLocator: ServiceLocator by lazy {
            EntryPoints.get(application.applicationContext, ServiceLocator::class.java)
        }

        fun getAppContext(): Context {
            return application.applicationContext
        }

        // Other names under which callers reach the application, its context, analytics and
        // the request helper below.
        @get:JvmName("appContextValue")
        val appContext: Context get() = application.applicationContext
        fun appContext(): Context = application.applicationContext
        @get:JvmName("tagValue")
        val tag: Context get() = application.applicationContext
        fun getTag(): Context = application.applicationContext
        @get:JvmName("contextValue")
        val context: Context get() = application.applicationContext
        fun getContext(): Context = application.applicationContext
        val appTag: Context get() = application.applicationContext
        fun getBaseAppContext(): Context = application.applicationContext
        fun getApplicationContext(): Context = application.applicationContext
        @get:JvmName("instanceValue")
        val instance: BaseApplication get() = application
        fun instance(): BaseApplication = application
        fun getInstance(): BaseApplication = application
        fun get(): BaseApplication = application
        val appInstance: BaseApplication get() = application
        @JvmName("applicationInstance")
        fun getApplication(): BaseApplication = application
        fun getBaseApplication(): BaseApplication = application
        @get:JvmName("serviceLocatorLazyValue")
        val serviceLocatorLazy: BaseApplication get() = application
        fun serviceLocatorLazy(): BaseApplication = application
        fun getServiceLocatorLazy(): BaseApplication = application
        val locator: ServiceLocator get() = serviceLocator
        @JvmName("serviceLocatorInstance")
        fun getServiceLocator(): ServiceLocator = serviceLocator
        fun getApiClient(): ApiServiceLocator = ApiServiceLocator
        @get:JvmName("analyticsValue")
        val analytics: FirebaseAnalytics get() = firebaseAnalytics
        fun analytics(): FirebaseAnalytics = firebaseAnalytics
        fun getAnalytics(): FirebaseAnalytics = firebaseAnalytics
        fun getAnalyticsManager(): FirebaseAnalytics = firebaseAnalytics
        fun getTracker(): FirebaseAnalytics = firebaseAnalytics
        @JvmName("firebaseAnalyticsInstance")
        fun getFirebaseAnalytics(): FirebaseAnalytics = firebaseAnalytics

        fun makeApiCall(method: suspend () -> ApiResponse<*>, callback: ApiCallback<*>?): Job? =
            request(method, callback)
        fun launchRequest(service: suspend () -> ApiResponse<*>, onApiCallback: ApiCallback<*>?): Job? =
            request(service, onApiCallback)
        fun doServerCall(method: suspend () -> ApiResponse<*>, callback: ApiCallback<*>?): Job? =
            request(method, callback)
        fun executeRequest(method: suspend () -> ApiResponse<*>, callback: ApiCallback<*>?): Job? =
            request(method, callback)
        fun callApi(repository: suspend () -> ApiResponse<*>, observer: ApiCallback<*>?): Job? =
            request(repository, observer)
        fun runApiCall(method: suspend () -> ApiResponse<*>, callback: ApiCallback<*>?): Job? =
            request(method, callback)
        fun executeApiCall(method: suspend () -> ApiResponse<*>, callback: ApiCallback<*>?): Job? =
            request(method, callback)
        fun runWithCallback(method: suspend () -> ApiResponse<*>, callback: ApiCallback<*>?): Job? =
            request(method, callback)
        fun launchCoroutine(method: suspend () -> ApiResponse<*>, callback: ApiCallback<*>?): Job? =
            request(method, callback)

        // The local queue is saved again whenever the playlist changes or is cleared.
        fun notifyPlaylistChanged() = updateLocalQueue()
        fun onQueueCleared() = updateLocalQueue()
        // Playback tracking state lives in PlaybackState.
        fun resetPlaybackTracking() = PlaybackState.reset()


        @Synchronized
        fun refreshStore() {
            val store = serviceLocator.store
            store.refresh()
        }


        private fun handleUncaughtException(
            previousHandler: Thread.UncaughtExceptionHandler?,
            t: Thread,
            e: Throwable,
        ) {
            e.printStackTrace()
            previousHandler?.uncaughtException(t, e)
        }

        fun storeDeviceId() {

            // Each `% 10` term adds one digit, 0 to 9, so a 12-character HOST adds 2 and a
            // 6-character BRAND adds 6; Build.TYPE is added at its full length.
            val m_szDevIDShort =
                Build.BOARD.length % 10 + Build.BRAND.length % 10 + Build.DEVICE.length % 10 +
                        Build.DISPLAY.length % 10 + Build.HOST.length % 10 + Build.ID.length % 10 +
                        Build.MANUFACTURER.length % 10 + Build.MODEL.length % 10 + Build.PRODUCT.length % 10 +
                        Build.TAGS.length % 10 + Build.TYPE.length + Build.USER.length % 10

            // The id is the random UUID, the current epoch millis and the length sum joined with
            // no separators. A new value is saved on every call, and onEnterForeground calls this,
            // so the stored id changes each time the app returns to the foreground.
            val deviceId = UUID.randomUUID().toString() +
                    System.currentTimeMillis() + m_szDevIDShort
            PrefUtils.saveDeviceId(deviceId)
        }

        /**
         * Generic API call executor with automatic guest-authentication handling.
         *
         * @param method A `suspend` function supplying an [ApiResponse].
         * @param callback Optional callback for error/success handling.
         *
         * ## Behavior
         * - Executes only when a network connection is available.
         * - Uses a coroutine exception handler to capture exceptions.
         * - Runs on `Dispatchers.Main`.
         * - Ensures a valid access token before invoking [method]:
         *   - If a token exists, the method executes normally.
         *   - If the user is logged in but not a guest, the guest state is reset and [method] is not invoked.
         *   - Otherwise a guest token is fetched and saved.
         *   - If guest token retrieval fails, the error is reported via [callback] and execution stops.
         *
         * ## JWT Handling
         * The function decodes the JWT payload to extract the `"id"` field and stores it using `PrefUtils.setUserId`.
         *
         * ## Notes
         * - Runs all API work inside a new coroutine launched independently.
         * - Delegates actual execution to [requestSuspend].
         *
         * @return The launched coroutine [Job], or `null` if no network connection is available.
         */
        fun request(
            method: suspend () -> ApiResponse<*>,
            callback: ApiCallback<*>?
        ): Job? {
            if(!NetworkUtils.isConnected(getAppContext())) {
                callback?.onFailure(ApiError.connectionError())
                return null
            }
            // Both the scope and launch get a handler for the same callback; the one passed to
            // launch takes the context slot. An exception from the guest-token call or from method
            // ends up there as callback.onError. The scope is created per call, so only the
            // returned Job can cancel it.
            return CoroutineScope(Dispatchers.Main + createExceptionHandler(callback)).launch(createExceptionHandler(callback)) {
                if (PrefUtils.accessToken.isNullOrEmpty()) {
                    // With no token, a logged-in non-guest user is switched to guest and the
                    // request is dropped: method is never invoked and callback receives nothing.
                    if (!PrefUtils.isGuest && PrefUtils.isLoggedIn) {
                        PrefUtils.setGuest(context = getAppContext())
                        return@launch
                    } else {

                        // A fresh code is generated for every guest-token request rather than
                        // reusing a stored one.
                        val randomnumber = AppUtils.generateGuestToken()
                        val tokenAuth =
                            requestSuspend({
                                AuthRepository.getGuestToken(
                                    GuestTokenRequest(
                                        registrationToken = randomnumber,
                                        password = "dasd",
                                        fcmToken = PrefUtils.fcmToken,
                                        deviceId = AppUtils.getStoredAppKey(),
                                        oldDeviceId = AppUtils.getDeviceFingerprint(),
                                        installedTimestamp = AppUtils.getOrStoreInstallDate(getAppContext())
                                    )
                                )
                            }, null)
                        if (tokenAuth.isSuccessful()) {

                            val accessToken = (tokenAuth.body() as BaseModel<*>?)?.data as LoginResponse?
                            if (!accessToken?.accessToken.isNullOrEmpty() && accessToken?.accessToken?.contains(".") == true) {
                                PrefUtils.setAccessToken(accessToken.accessToken.toString())
                                PrefUtils.setTokenVersion("22")
                                PrefUtils.setOnboardingComplete(accessToken.data?.isOnboardingComplete == false)
                                // A token "a.b.c" splits into ["a", "b", "c"], and segment 1 ("b")
                                // is the payload decoded next.
                                val jwtEncoded = PrefUtils.accessToken.toString().split(".")
                                val body = Base64.decode(jwtEncoded[1], Base64.URL_SAFE)
                                // If the payload is not a JSON object, the cast throws and the
                                // callback gets onError, even though the access token has already
                                // been saved above.
                                val json = JSONTokener(String(body, StandardCharsets.UTF_8)).nextValue() as JSONObject
                                // Without an "id" claim the previously stored user id is left as
                                // it is.
                                if (json.has("id")) {
                                    PrefUtils.setUserId(json.getString("id"))
                                }
                                AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.customerUserId)
                                AppsFlyerLib.getInstance().setAdditionalData(
                                    java.util.HashMap<String, Any>().apply {
                                        this["userId"] = PrefUtils.customerUserId.toString()
                                        this["buildNumber"] = "3.43.2"
                                    }
                                )
                                firebaseAnalytics.apply {
                                    setUserProperty("guest_user_id", PrefUtils.customerUserId ?: "")
                                    setUserProperty("device_id", AppUtils.getStoredAppKey())
                                    setUserId(PrefUtils.customerUserId)
                                    setUserProperty("appUserType", "guest")
                                }
                                // waitForCustomerUserId(true) in initAppsFlyer holds AppsFlyer
                                // reporting until a customer id is given; this call supplies the
                                // guest id.
                                AppsFlyerLib.getInstance().setCustomerIdAndLogSession(PrefUtils.customerUserId, application)
                                // Only after the guest token is stored does the original request
                                // run, so it goes out with the new token.
                                val response = requestSuspend(method, callback)
                                handleResult(response, callback)
                                return@launch
                            }
                        }
                        // Reached when the token call fails or returns an empty or dot-less token;
                        // the token response's message is reported, not one from method.
                        callback?.onFailure(ApiError.ofMessage(tokenAuth.message()))
                        return@launch

                    }

                }
                // This path is taken only when a token was already stored.
                val response = requestSuspend(method, callback)
                handleResult(response, callback)
            }
        }

        /**
         * [CoroutineExceptionHandler] used by API call coroutines.
         *
         * ## Behavior
         * - Invoked when an uncaught exception occurs within the coroutine.
         * - Forwards the exception to [callback], if provided.
         *
         * @param callback Optional callback that receives the thrown exception.
         */
        private fun createExceptionHandler(callback: ApiCallback<*>?): CoroutineExceptionHandler {
            return object : CoroutineExceptionHandler,
                AbstractCoroutineContextElement(CoroutineExceptionHandler) {
                override fun handleException(context: CoroutineContext, throwable: Throwable) {
                    callback?.onError(throwable)
                }
            }
        }

        /**
         * Executes a suspendable API request on the IO dispatcher.
         *
         * @param method - A suspendable lambda producing an [ApiResponse].
         * @param callback - Optional callback that receives exceptions thrown by [method].
         *
         * @return The API call response.
         */
        private suspend fun requestSuspend(
            method: suspend () -> ApiResponse<*>,
            callback: ApiCallback<*>?
        ): ApiResponse<*> =
            withContext(Dispatchers.IO + createExceptionHandler(callback)) {
                return@withContext method()
            }


        /**
         * Processes a completed [ApiResponse] and routes it to success or error handling.
         *
         * ## Behavior
         * - If the response is successful and contains a non-null body, delivers it to [callback]
         *   with `isOffline = false`.
         * - If the response is unsuccessful and has an error body, forwards it to [handleError].
         *
         * @param response API response to evaluate.
         * @param callback Optional callback for success and error handling.
         */
        private fun handleResult(response: ApiResponse<*>, callback: ApiCallback<*>?) {
            // A successful response with a null body, or a failed one with a null errorBody,
            // produces no callback at all.
            val body = response.body()
            if (response.isSuccessful() && body != null) {
                @Suppress("UNCHECKED_CAST")
                (callback as ApiCallback<Any>?)?.onSuccess(body, false)
            } else if (!response.isSuccessful() && response.errorBody() != null) {
                handleError(response, callback)
            }
        }

        /**
         * Reports a failed [ApiResponse] to [callback] as an [ApiError].
         * Server errors (500) and unreadable responses use the generic error message.
         */
        fun handleError(response: ApiResponse<*>, callback: ApiCallback<*>?) {
            // Non-500 errors carry the response's own message and code. A null body becomes the
            // text "null" here.
            if (response.code() != 500) {
                if (callback != null) {
                    // The try also wraps callback.onFailure, so if the callback itself throws,
                    // onFailure is called a second time with the generic message.
                    try {
                        callback.onFailure(
                            ApiError(
                                response.message().toString(),
                                response.code(),
                                response.body().toString()
                            )
                        )
                    } catch (e: Exception) {
                        callback.onFailure(
                            ApiError(
                                getAppContext().resources?.getString(R.string.general_error) ?: "",
                                response.code(),
                                response.body()?.toString()
                            )
                        )
                    }
                }
            } else {
                // Any 500 is reported with the generic string resource, whatever the server sent.
                callback?.onFailure(
                    ApiError(
                        getAppContext().resources?.getString(R.string.general_error) ?: "",
                        response.code(),
                        response.body()?.toString()
                    )
                )
            }
        }

        /**
         * Persists the current queue.
         *
         * ## Behavior
         * - On the IO dispatcher, serializes the queue items to JSON and saves them via `PrefUtils.saveQueueJson`.
         */
        @Synchronized
        fun updateLocalQueue() {
            // The lock covers only launching the coroutine; the serialization runs later on an IO
            // thread outside it.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val listType =
                        object : TypeToken<List<ExoNotificationData>>() {}.type
                    PrefUtils.saveQueueJson(
                        Gson().toJson(
                            ListenerRegistry2.items,
                            listType
                        )
                    )
                } catch (e: ConcurrentModificationException) {
                    e.printStackTrace()
                }
            }
        }
        /**
         * Conditionally triggers a background queue sync if the user is logged in or a guest and
         * local queue items exist.
         *
         * ## Behavior
         * - Checks if the user is currently logged in or a guest.
         * - Checks if the local queue is not empty.
         * - Only enqueues the [UpdateQueueWorker] if both conditions are met.
         */
        fun syncQueueIfNeeded() {

            // Nothing is saved or enqueued for a user who is neither logged in nor a guest, or
            // when the queue is empty.
            if (!(PrefUtils.isLoggedIn || PrefUtils.isGuest) || ListenerRegistry2.items.isEmpty()) {
                return
            }
            updateLocalQueue()
            // Enqueue the worker to process the update asynchronously in the background.
            UpdateQueueWorker.enqueueWork()
        }


    }

    private val mediaSessionTracker = unnamed.MediaSessionTracker()
    private var currentActivity: java.lang.ref.WeakReference<android.app.Activity>? = null

    fun getMediaSessionManager(): unnamed.MediaSessionTracker = mediaSessionTracker

    /** The activity in front (null once it pauses). */
    fun setCurrentActivity(activity: android.app.Activity?) {
        currentActivity = activity?.let { java.lang.ref.WeakReference(it) }
    }

    private lateinit var downloadManager: DownloadManager2
    private lateinit var downloadTrackerInstance: DownloadTracker
    private lateinit var downloadQueue: DownloadQueueManager


    /**
     * Initializes download system components (download manager, tracker)
     * if not already initialized.
     *
     * ## Features
     *
     * - Configures a [DownloadManager2] with:
     *   - A data source factory for playback/download.
     *   - A fixed-size thread pool.
     *   - A network requirement for downloads.
     * - Sets a single parallel download.
     * - Creates a [DownloadTracker] to track download progress and state changes.
     *
     * ## Usage
     *
     * Call this once before initiating any downloads.
     */
    @Synchronized
    fun initDownloads() {
        // The manager and tracker are assigned together under the lock, so checking
        // downloadManager alone is enough to know both exist.
        if (!this::downloadManager.isInitialized) {
            downloadManager = DownloadManager2(
                applicationContext,
                ExoplayerUtils.getDatabaseProvider(),
                ExoplayerUtils.getDownloadCache(),
                ExoplayerUtils.getDataSourceFactory(),
                Executors.newFixedThreadPool(6)
            )
            downloadManager.setRequirements(DownloadRequirements(1))
            // One download runs at a time, even though the executor has six threads.
            downloadManager.setMaxParallelDownloads(1)
            downloadTrackerInstance = DownloadTracker(applicationContext, downloadManager)
        }

    }

    /**
     * Lazily provides the application-wide Room database instance.
     *
     * ## Features
     *
     * - Initializes the Room database with all registered migrations.
     * - Uses application context to persist data across app lifecycle.
     * - Ensures the database is only created once (singleton pattern).
     */
    @Synchronized
    fun getAppDatabase(): AppDatabase {
        if (appDatabaseInstance == null) {
            val dbMigrations = DbMigrations()
            // Renaming "app-db" would open a different file, leaving existing data behind.
            val builder = Room.databaseBuilder(applicationContext, AppDatabase::class.java, "app-db")

            // Every schema version bump needs a matching entry in DbMigrations.migrations.
            builder.addMigrations(*dbMigrations.migrations)
            appDatabaseInstance = builder.build()
        }
        // The non-null assertion holds because the lock ensures assignment happens before return.
        return appDatabaseInstance!!
    }

    /**
     * Lazily provides the download queue manager for the application.
     *
     * ## Behavior
     * - Initializes [DownloadQueueManager] if not already initialized.
     * - Ensures the queue is thread-safe via `@Synchronized`.
     *
     * ## Usage
     * Use this method to enqueue download tasks when managing multiple downloads.
     */
    @Synchronized
    fun getDownloadQueue(): DownloadQueueManager {
        if (!this::downloadQueue.isInitialized) {
            downloadQueue = DownloadQueueManager()
        }
        return downloadQueue
    }

    /**
     * Provides the download manager for the application.
     *
     * ## Behavior
     * - Ensures [initDownloads] is called if the manager hasn't been initialized.
     * - Returns the thread-safe [DownloadManager2] instance.
     *
     * ## Usage
     * Use this method to interact with the underlying download system.
     */
    @Synchronized
    fun getDownloadManager(): DownloadManager2 {
        initDownloads()
        return downloadManager
    }

    /**
     * Provides the download tracker for the application.
     *
     * ## Behavior
     * - Ensures [initDownloads] is called if the tracker hasn't been initialized.
     * - Returns the thread-safe [DownloadTracker] instance.
     *
     * ## Usage
     * Use this method to track download progress and state changes.
     */
    @Synchronized
    fun getDownloadTracker(): DownloadTracker {
        initDownloads()
        return downloadTrackerInstance
    }

    // Other names under which callers reach the database, the download tracker and the deep link.
    fun getDatabase(): AppDatabase = getAppDatabase()
    @get:JvmName("databaseValue")
    val database: AppDatabase get() = getAppDatabase()
    @get:JvmName("appDatabaseValue")
    val appDatabase: AppDatabase get() = getAppDatabase()
    fun downloadTracker(): DownloadTracker = getDownloadTracker()
    @get:JvmName("downloadTrackerValue")
    val downloadTracker: DownloadTracker get() = getDownloadTracker()
    fun getDownloadHelper(): DownloadTracker = getDownloadTracker()
    fun getPendingDeepLinkIntent(): Intent? = deepLinkIntent

    fun getInviteLink(): LinkGenerator? {
        return inviteLink
    }

    fun getDeepLinkIntent(): Intent? {
        return deepLinkIntent
    }

    fun getSessionTime(): Long {
        return sessionTime
    }


    override fun onCreate() {
        super.onCreate()
        // This must come first: getAppContext, serviceLocator and the init calls below all read
        // application.
        application = this
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
        initMoEngage()

        AnalyticsTracker.init(this)
        if (!AppUtils.isProductionBuild()) {
            ErrorReporter.init(this).start()
        }

        // firebaseAnalytics is assigned on this IO coroutine after onCreate returns. Until then,
        // reading it throws UninitializedPropertyAccessException, and request()'s guest path reads
        // it.
        CoroutineScope(Dispatchers.IO).launch {
            firebaseAnalytics = FirebaseAnalytics.getInstance(getAppContext())
            initAppsFlyer()

                ForegroundMonitor.install(
                    this@BaseApplication,
                    object : ForegroundMonitor.ForegroundListener {
                        override fun onForeground() {
                            Log.d("visibility -", "app is from background to foreground")
                            PlaybackState.lastPosition = 0L
                            // Regenerates and saves a new device id on every entry to the
                            // foreground.
                            storeDeviceId()
                            LiveRoomHelper.vibrate()
                            AppStateTracker.onForeground()
                        }

                        override fun onBackground() {
                            Log.d("visibility -", "app is from foreground to background")
                            PlaybackState.lastPosition = 1L
                            MessageBus.getDefault().post(EventMessage(null, 196))
                            AppStateTracker.onBackground()
                        }
                    })

                if (!PrefUtils.referrerUserId.isNullOrEmpty()) {
                    firebaseAnalytics.setUserProperty(
                        "referrerUserId",
                        PrefUtils.referrerUserId
                    )
                }

                if (PrefUtils.isLoggedIn) {
                    // 🔥 Set logged-in user properties
                    AnalyticsLogger.setUserProperties()

                    /**
                     * Sets the user's custom keys in Firebase Crashlytics
                     */
                    FirebaseCrashlytics.getInstance()
                        .apply {
                            setCustomKey(
                                "userName",
                                PrefUtils.user?.userName ?: ""
                            )
                            setCustomKey(
                                "displayName",
                                PrefUtils.user?.displayName ?: ""
                            )
                            setCustomKey(
                                "userId", PrefUtils.user?.id ?: ""
                            )
                        }

                    if (PrefUtils.appsFlyerUid.isNullOrEmpty()) {
                        PrefUtils.setAppsFlyerUid(
                            AppsFlyerLib.getInstance()
                                .getAppsFlyerUID(application)
                        )
                    }
                } else {
                    // 🔥 Set guest user properties (for non-logged-in users)
                    AnalyticsLogger.setGuestUserProperties()
                }
                firebaseAnalytics.setUserProperty("sessionId", PrefUtils.sessionId.toString())
                firebaseAnalytics.setUserProperty("fcmToken", PrefUtils.fcmToken ?: "")
                firebaseAnalytics.setAnalyticsCollectionEnabled(true)

                if (PrefUtils.isLoggedIn && (PrefUtils.user?.id == "0f5a28a7-b311-4ba4-b2eb-0301bd4fe53c" || PrefUtils.user?.userName == "sample_user_one" || PrefUtils.user?.userName == "sample_user_two")) {
                    val appSignatureHelper =
                        AppSignatureHelper(this@BaseApplication)
                    Log.d(
                        "AppSignatureHelper - ",
                        appSignatureHelper.appSignatures.toString()
                    )
                }


            // The fetch is asynchronous; a failed fetch or a missing "interval" field leaves the
            // playback delay unchanged.
            PlaybackState.firestore.collection("Timer").document("RadioUser").get()
                    .addOnCompleteListener { onTimerFetched(it) }

            PlaybackState.shuffleEnabled = ExperimentUtils.isAdProxyServerEnabled()
            MobileAds.initialize(this@BaseApplication)

        }

        // The previous handler is captured before replacing it so that crash handling set up
        // earlier still runs after the stack trace is printed.
        val oldHandler = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler(
            Thread.UncaughtExceptionHandler { t: Thread?, e: Throwable? ->
                handleUncaughtException(
                    oldHandler,
                    t!!,
                    e!!
                )
            })

    }

    private fun onTimerFetched(task: TaskResult<*>) {
        if (task.isSuccessful) {
            val document = task.result as DocumentData?
            val interval = document?.getLong("interval")
            if (interval != null) {
                // The stored interval is in seconds; 30 becomes 30000 ms.
                val intervalMills = TimeUnit.SECONDS.toMillis(interval)
                PlaybackState.delayMs = intervalMills
            }

        }
    }

    private fun initAppsFlyer() {
        AppsFlyerLib.getInstance().subscribeForDeepLink { deepLinkResult: DeepLinkResult ->
            onDeepLinkResult(
                deepLinkResult
            )
        }
        // AppsFlyer holds its reporting until a customer user id is set, either below or later by
        // the guest-token flow in request().
        AppsFlyerLib.getInstance().waitForCustomerUserId(true)
        val conversionListener: AppsFlyerConversionListener = object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(conversionData: Map<String, Any>) {
                for (attrName in conversionData.keys) Log.d(
                    TAG,
                    "attribute: $attrName = " + conversionData[attrName]
                )
                recordConversionData(conversionData)
            }

            override fun onConversionDataFail(errorMessage: String) {
                Log.d(TAG, "error getting conversion data: $errorMessage")
            }

            override fun onAppOpenAttribution(conversionData: Map<String, String>) {

                for (attrName in conversionData.keys) Log.d(
                    TAG,
                    "attribute: $attrName = " + conversionData[attrName]
                )
            }

            override fun onAttributionFailure(errorMessage: String) {
                Log.d(TAG, "error onAttributionFailure : $errorMessage")
            }
        }

        // A logged-in user is identified by user id and a returning guest by the stored customer
        // id. With neither, no id is set here.
        if (PrefUtils.isLoggedIn) {
            AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.user?.id)
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(PrefUtils.user?.id, this)
            AppsFlyerLib.getInstance().setAdditionalData(
                java.util.HashMap<String, Any>().apply {
                    this["userId"] = PrefUtils.user?.id.toString()
                    this["buildNumber"] = "3.43.2"
                }
            )
        } else if (!PrefUtils.customerUserId.isNullOrEmpty()) {
            AppsFlyerLib.getInstance().setCustomerUserId(PrefUtils.customerUserId)
            AppsFlyerLib.getInstance().setCustomerIdAndLogSession(PrefUtils.customerUserId, this)
            AppsFlyerLib.getInstance().setAdditionalData(
                java.util.HashMap<String, Any>().apply {
                    this["userId"] = PrefUtils.customerUserId.toString()
                    this["buildNumber"] = "3.43.2"
                }
            )
        }


        AppsFlyerLib.getInstance().setAppInviteOneLink("ONELINK_TEMPLATE_ID")
        inviteLink = ShareInviteHelper.generateInviteUrl(applicationContext)
        // Conversion results arrive through conversionListener only after init and start have run.
        AppsFlyerLib.getInstance().init(PKeys.appsflyer_api_key.toString(), conversionListener, this)
        AppsFlyerLib.getInstance().start(this)
        AppsFlyerLib.getInstance().setOneLinkCustomDomain("listen.app.example")

    }

    private fun onDeepLinkResult(deepLinkResult: DeepLinkResult) {
        val deepLink = deepLinkResult.deepLink ?: return
        AppUtils.handleDeepLink(deepLink.valueOf)
    }

    fun setDeepLinkIntent(intent: Intent?) {
        deepLinkIntent = intent
    }

    fun setSessionTime(sessionTime: Long) {
        this.sessionTime = sessionTime
    }

    fun recordConversionData(conversionData: Map<String, Any?>) {
        // Only the first conversion payload is recorded; later calls are ignored. A missing key
        // renders as "null".
        if (conversionDataCount == 0) {
            conversionInfo += """
            Install Type: ${conversionData["af_status"]}

            """.trimIndent()
            conversionInfo += """
            Media Source: ${conversionData["media_source"]}

            """.trimIndent()
            conversionInfo += """
            Install Time(GMT): ${conversionData["install_time"]}

            """.trimIndent()
            conversionInfo += """
            Click Time(GMT): ${conversionData["click_time"]}

            """.trimIndent()
            conversionInfo += """
            Is First Launch: ${conversionData["is_first_launch"]}

            """.trimIndent()

            conversionDataCount++
        }
    }

    private fun initMoEngage() {
        val builder =
            MoEngage.Builder(this, PKeys.moengage_app_id.toString())
                .configureNotificationMetaData(
                    MoEngageNotificationConfig(
                        R.drawable.ic_noice_logo_notification,
                        R.mipmap.ic_launcher,
                        R.color.white,
                        true,
                        true,
                        true
                    )
                )
                .configureFcm(PushConfig(false))
        MoEngage.initialiseDefaultInstance(builder.build())
        TagRepository.getInstance().setTagsListener(TagsUpdater(applicationContext))
        trackInstall()
    }

    fun startChatTimer(chatWaitTime: Long) {
        // Cancel existing timer to prevent overlapping sessions.
        chatTimer?.cancel()
        chatTimer = null

        // Start a new countdown timer with 1 second interval.
        chatTimer = object : CountDownTimer(chatWaitTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Convert milliseconds to human-readable format and post updates.
                val seconds = millisUntilFinished / 1000
                val timeString = AppUtils.formatTimeString(seconds, true)

                // While the timer runs, sessionTime holds whole seconds remaining.
                sessionTime = seconds

                MessageBus.getDefault().post(EventMessage(timeString, 184))
                LiveTrigger.notifyChatTimer(timeString)
            }

            override fun onFinish() {
                // Reset session and notify other components that chat has ended.
                sessionTime = 0
                // onFinish fires only on natural expiry; cancel() never calls it, so resetSession
                // sends its own stop notification.
                MessageBus.getDefault().post(EventMessage("", 183))
                LiveTrigger.notifyStop()
            }
        }.start()
    }

    /**
     * Stops the current chat session and resets internal state.
     * Clears session time and cancels any active timer.
     */
    fun resetSession() {
        // Reset session time to zero.
        sessionTime = 0

        // Notify listeners that the chat has stopped.
        LiveTrigger.notifyStop()

        // Cancel the countdown timer.
        chatTimer?.cancel()
    }

    private fun trackInstall() {
        val prefs = getSharedPreferences("app-moengage-prefs", MODE_PRIVATE)
        val event: InstallEvent
        // if not tracked yet
        if (!prefs.getBoolean("has_sent_install", false)) {
            event = InstallEvent.INSTALL

            // Track install using SDK wrapper
            AnalyticsSdkWrapper.setAppStatus(applicationContext, event)

            // Store flag so install event is sent only once
            prefs.edit().putBoolean("has_sent_install", true).apply()
            prefs.edit().putInt("app_version_code", 641).apply()
            prefs.edit().putBoolean("existing", true).apply()
        } else if (prefs.getBoolean("existing", false)) {
            // A missing code defaults to 641, so with no stored value the comparison is false and
            // no UPDATE is sent.
            val storedVersionCode = prefs.getInt(
                "app_version_code", 641
            )
            // UPDATE is sent only when the stored code is below 641; this branch never rewrites
            // the stored code.
            if (storedVersionCode < 641) {
                event = InstallEvent.UPDATE

                // Track update using SDK wrapper
                AnalyticsSdkWrapper.setAppStatus(applicationContext, event)
            }
        }
    }


}
