package noice.app

import android.content.ComponentName
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.mediarouter.media.MediaRouter
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.android.billingclient.api.BillingClient
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import dagger.hilt.android.internal.lifecycle.RetainedLifecycleImpl
import java.lang.reflect.Modifier
import java.net.HttpURLConnection
import java.net.URL
import kotlin.coroutines.Continuation
import kotlin.coroutines.ContinuationInterceptor
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import noice.app.enums.TransactionStatus
import noice.app.model.ServerApiConfig
import noice.app.model.generics.BaseModel
import noice.app.modules.coins.client.BillingClientLifecycle
import noice.app.modules.coins.model.CoinPurchase
import noice.app.modules.coins.model.CoinValidationRequest
import noice.app.modules.coins.model.Wallet
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.live.event.LiveTrigger
import noice.app.modules.live.event.ServiceCallback
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.core.LiveStreamService
import noice.app.modules.onboarding.models.LoginRequest
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.podcast.model.Content
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.player.service.MediaService
import noice.app.rest.Resource
import noice.app.start.Phone
import noice.app.stub.backend.BackendServer
import noice.app.stub.backend.PlayStore
import noice.app.model.appconfig.BottomNavConfigsAos
import noice.app.utils.PrefUtils
import noice.app.utils.pubnub.PubNubController
import com.pubnub.api.PubNub
import io.agora.rtc2.RtcEngine
import org.greenrobot.eventbus.EventBus
import org.junit.After
import org.junit.Before
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.android.controller.ServiceController
import org.robolectric.util.ReflectionHelpers
import unnamed.AppEvents
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.CryptoUtils
import unnamed.DaggerAppComponent
import unnamed.ListenerRegistry2
import unnamed.PlayListApiFactory
import unnamed.PlaybackQueue
import unnamed.PlayerEventBus
import unnamed.ResourceStatus
import unnamed.SoDownloadDialog

/**
 * The job tests' one kit: the backend stand-in and raw calls to it, the app's login, waiting on LiveData and flows while
 * the main looper runs, view models as the app's Hilt component builds them, a paid top-up, WorkManager as on a phone,
 * and home and its pages as the app opens them. Screens themselves are driven through [Phone].
 */
object TestKit {
    const val BASE = "http://127.0.0.1:8089/"
    val app: BaseApplication get() = ApplicationProvider.getApplicationContext()
    val root: DaggerAppComponent.AppComponentImpl get() = app.generatedComponent() as DaggerAppComponent.AppComponentImpl

    /** Starts the stand-in on the app's port; other test runs on this machine bind it too, so a taken port is waited for (120 s at most). */
    fun startBackend(): BackendServer {
        val end = System.currentTimeMillis() + 120_000
        while (true) {
            try {
                return BackendServer.start(8089).also { it.playStore = PlayStore { product, token -> paidTokens[token] == product } }
            } catch (e: IllegalStateException) {
                if (System.currentTimeMillis() > end) throw e
                Thread.sleep(200)
            }
        }
    }

    /** A raw call to the stand-in, as another device or the web makes it: the answer's JSON. */
    fun call(method: String, path: String, body: String? = null, token: String? = null): JsonObject =
        connect(method, path, body, token).let { c -> JsonParser.parseString((if (c.responseCode < 400) c.inputStream else c.errorStream).bufferedReader().readText()).asJsonObject }

    /** The HTTP status of such a call. */
    fun status(method: String, path: String, body: String? = null, token: String? = null): Int = connect(method, path, body, token).responseCode

    private fun connect(method: String, path: String, body: String?, token: String?): HttpURLConnection {
        val c = URL(BASE + path).openConnection() as HttpURLConnection
        c.requestMethod = method
        c.setRequestProperty("Content-Type", "application/json")
        token?.let { c.setRequestProperty("Authorization", it) }
        if (body != null) {
            c.doOutput = true
            c.outputStream.use { it.write(body.toByteArray()) }
        }
        return c
    }

    /** A seeded user's access token from a login on another device (this app's session is left alone). */
    fun token(account: String): String =
        call("POST", "user-api/user/login", """{"authToken":"$account","type":"google"}""").getAsJsonObject("data").get("accessToken").asString

    /** The id of the user whose token this is. */
    fun userId(token: String): String = call("GET", "user-api/user", null, token).getAsJsonObject("data").get("id").asString

    /** The stand-in's community view of an entity as the token's user sees it (counts, own actions, progress). */
    fun community(type: String, id: String, token: String): JsonObject =
        call("GET", "community-api/v1/user-action?entityType=$type&entityId=$id", null, token).getAsJsonObject("data")

    /**
     * Logs the app in as [account] (a Google token the stand-in knows) through the login screen's view model, and leaves
     * it as LoginActivity does: tokens saved, logged in, not a guest, the login type and the user read back. Returns the
     * access token.
     */
    fun login(account: String = "google-token-alice"): String {
        val onBoarding = viewModel(OnBoardingViewModel::class.java)
        val session = await(onBoarding.login(LoginRequest(account, "google", null), ""))
        check(session.status == ResourceStatus.SUCCESS) { "login failed: ${session.message}" }
        PrefUtils.saveLoginResponse(session.data, "google")
        PrefUtils.setLoggedIn(true)
        PrefUtils.setIsGuest(false)
        PrefUtils.setLoginType("google")
        PrefUtils.saveUser(await(onBoarding.fetchPreferences(hashMapOf("listeningTime" to "false", "includeEntities" to "userActions"))).data!!.data)
        return session.data!!.accessToken!!
    }

    /** Runs the main looper in [Phone.step]s (its clock moves on) until [done] holds; fails after 600 steps (~30 s). */
    fun until(what: () -> Any? = { "the condition" }, done: () -> Boolean) {
        repeat(600) {
            if (done()) return
            Phone.step()
        }
        if (!done()) throw AssertionError("timed out waiting for ${what()}")
    }

    /** A finger's tap in the middle of [view], as the screen delivers it (to whatever lies on top there). */
    fun tap(view: View) {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val t = SystemClock.uptimeMillis()
        listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP).forEach {
            view.rootView.dispatchTouchEvent(MotionEvent.obtain(t, t, it, at[0] + view.width / 2f, at[1] + view.height / 2f, 0))
        }
        repeat(10) { Phone.step() }
    }

    /** Observes [live] while the main looper runs until it holds a value that [done] accepts (by default, a finished Resource). */
    fun <T> await(live: LiveData<T>, done: (T & Any) -> Boolean = { it !is Resource<*> || it.status != ResourceStatus.LOADING }): T & Any {
        var got: T? = null
        val observer = Observer<T> { if (it != null && done(it)) got = it }
        live.observeForever(observer)
        try {
            until({ "a value of $live (last ${live.value})" }) { got != null }
        } finally {
            live.removeObserver(observer)
        }
        return got!!
    }

    /** The last value of a cold request flow (its finished Resource). */
    fun <T> lastOf(flow: Flow<T>): T = runBlocking { flow.toList().last() }

    /** A Resource's payload inside the app's BaseModel envelope. */
    @Suppress("UNCHECKED_CAST")
    fun <T> Resource<*>.body(): T? = (data as? BaseModel<*>)?.data as T?

    /** The dashboard repository as the app's component builds it (the same factories). */
    fun dashboardRepository() = DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide())

    /** Episode [id] as the app's episode page loads it. */
    fun episode(id: String): Content = (await(viewModel(ChannelPodcastViewModel::class.java).loadEpisode(id, true)).data as BaseModel<*>).data as Content

    /** A view model as the app's Hilt view-model component builds it. */
    fun <T : ViewModel> viewModel(cls: Class<T>): T {
        val retained = DaggerAppComponent.ActivityRetainedComponentImpl(root, null)
        val component = DaggerAppComponent.ViewModelComponentBuilder(root, retained)
            .savedStateHandle(SavedStateHandle()).viewModelLifecycle(RetainedLifecycleImpl()).build()
        return cls.cast(component.hiltViewModelMap[cls]!!.get())
    }

    /**
     * Sends a store receipt for [productId] through the app's validation request (encrypted as BillingClientLifecycle
     * does), with the [status] that the billing client reports; the server credits it only if its store was paid for [token].
     */
    fun validate(productId: String, token: String, status: TransactionStatus): Resource<*> {
        val repo = root.coinsRepository()
        val server = lastOf(repo.getServerPublicKey())!!.body<ServerApiConfig>()!!
        val keys = BillingClientLifecycle.CryptoKeys(CryptoUtils.generateEcKeyPair(), server.serverPublicKey, null, server.iv)
        keys.secretKey = CryptoUtils.deriveSharedSecret(keys)
        val json = """{"orderId":"GPA.$token","productId":"$productId","purchaseToken":"$token","purchaseState":0,"quantity":1}"""
        val error = if (status == TransactionStatus.COMPLETED) null else CoinValidationRequest.Error("1", "User canceled the purchase")
        return lastOf(repo.validateTransaction(BillingClient.ProductType.INAPP, CoinPurchase("GPA.$token", productId, token, json, 0), status, error, keys))!!
    }

    /** Purchase tokens the tests' store was paid for, by token: the product. */
    private val paidTokens = java.util.concurrent.ConcurrentHashMap<String, String>()

    /** A paid top-up of the logged-in user's wallet (coins_120: 100 + 20 free; coins_50: 50): the store is paid first. */
    fun topUp(productId: String = "coins_120") {
        val token = "paid-" + System.nanoTime()
        paidTokens[token] = productId
        val done = validate(productId, token, TransactionStatus.COMPLETED)
        check(done.status == ResourceStatus.SUCCESS) { "top-up failed: ${done.message}" }
    }

    /** The logged-in user's wallet, as the app reads it. */
    fun wallet(): Wallet = await(root.coinsRepository().getWallet()).body<Wallet>()!!

    /**
     * WorkManager as a phone runs it for this test's application. Robolectric gives each test a new application in the
     * same process, which a phone never does: the process-wide WorkManager may still be the one an earlier test's
     * application started, so that one is closed and this application's started the same way. The default process name,
     * the only process WorkManager's scheduler runs work in, is filled in as a phone's package manager does (Robolectric
     * leaves it null from API 28 on, and the work then stays ENQUEUED).
     */
    fun phoneWorkManager() {
        app.applicationInfo.processName = app.packageName
        if ((WorkManager.getInstance(app) as WorkManagerImpl).applicationContext === app.applicationContext) return
        dropWorkManager()
        WorkManager.initialize(app, Configuration.Builder().build())
    }

    /** Closes the process's WorkManager, so the next test's application starts its own. */
    fun dropWorkManager() {
        if (!WorkManager.isInitialized()) return
        (WorkManager.getInstance(app) as WorkManagerImpl).workDatabase.close()
        WorkManagerImpl.setDelegate(null)
        ReflectionHelpers.setStaticField(WorkManagerImpl::class.java, "sDefaultInstance", null)
    }

    /** The intent a phone's launcher starts the app with. */
    fun launcher(): Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!

    /**
     * Remote Config can't fetch here, and the splash reads bottom_nav_config_aos before its defaults may be set: its
     * default value is stored as HomeActivity stores it after a fetch, so the next home shows the live tab.
     */
    fun storeLiveTabConfig() {
        until { Firebase.remoteConfig.getString("bottom_nav_config_aos").isNotEmpty() }
        PrefUtils.setBottomNavConfigsAos(Gson().fromJson(Firebase.remoteConfig.getString("bottom_nav_config_aos"), BottomNavConfigsAos::class.java))
    }

    /** Starts the app from its launcher screen, then opens home as a guest, or as the user [signIn] logs in. */
    fun openHome(signIn: (() -> Unit)? = null): HomeActivity {
        Phone.runUntilNextScreen(Phone.launch(launcher()).get())
        if (signIn == null) PrefUtils.setLoginType("GUEST_LOGIN") else signIn()
        val home = Phone.launch(Intent(app, HomeActivity::class.java)).get() as HomeActivity
        repeat(30) { Phone.step() }
        return home
    }

    /** Posts [event] as the app's lists and banners do, and lets the page it opens load until [until] accepts its texts (bounded). */
    fun openPage(home: HomeActivity, event: OpenIndexEvent, page: Class<out Fragment>, until: (List<String>) -> Boolean): List<String> {
        EventBus.getDefault().post(event)
        return pageTexts(home, page, until)
    }

    /** The texts of the shown [page] fragment, once [until] accepts them or ~6 s of steps pass. */
    fun pageTexts(home: HomeActivity, page: Class<out Fragment>, until: (List<String>) -> Boolean): List<String> {
        var shown = emptyList<String>()
        repeat(60) {
            Phone.step()
            shown = find(home.supportFragmentManager, page)?.view?.let { texts(it) } ?: emptyList()
            if (until(shown)) return shown
        }
        return shown
    }

    /** The texts of the whole screen, once [until] accepts them or ~6 s of steps pass. */
    fun stepUntil(home: android.app.Activity, until: (List<String>) -> Boolean): List<String> {
        var shown = texts(home.window.decorView)
        repeat(60) {
            if (until(shown)) return shown
            Phone.step()
            shown = texts(home.window.decorView)
        }
        return shown
    }

    /** The first added fragment of [cls] anywhere under [fm]. */
    fun find(fm: FragmentManager, cls: Class<out Fragment>): Fragment? {
        for (f in fm.fragments) {
            if (cls.isInstance(f) && f.isAdded) return f
            find(f.childFragmentManager, cls)?.let { return it }
        }
        return null
    }

    /** The view and every view under it, depth first. */
    fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** The texts a user sees on the screen. */
    fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun composeRoot(view: View): RootForTest? = when (view) {
        is RootForTest -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { composeRoot(view.getChildAt(it)) }
        else -> null
    }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /** The texts of the Compose content under [root]. */
    fun composeTexts(root: View): List<String> =
        nodes(composeRoot(root)!!.semanticsOwner.unmergedRootSemanticsNode).flatMap { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } }

    /** Clicks the clickable Compose element holding [text] (or, [described], the first clickable one so described) under [root], as a tap on it does. */
    fun composeClick(root: View, text: String, described: Boolean = false) {
        var node: SemanticsNode? = nodes(composeRoot(root)!!.semanticsOwner.unmergedRootSemanticsNode).first { n ->
            if (described) text in n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() && SemanticsActions.OnClick in n.config
            else n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text }
        }
        while (node != null && SemanticsActions.OnClick !in node.config) node = node.parent
        node!!.config[SemanticsActions.OnClick].action!!.invoke()
    }

    /**
     * Joins live room [id] from [home] as the app's live trigger (or [join]) does, until the stream is in the room's
     * channel. The engine's native archive is in place, as SoDownloadDialog leaves it. The system's part (Robolectric
     * runs no service by itself): the live stream service is created, bound when the app binds it, and gets the start
     * command the app sends it. Returns the service.
     */
    fun joinLiveRoom(home: HomeActivity, id: String, join: () -> Unit = { LiveTrigger.joinLiveRoom(id) }): ServiceController<LiveStreamService> {
        java.io.File(SoDownloadDialog.soFilePath).apply { mkdirs() }.resolve("libagora-rtc-sdk.so").createNewFile()
        val service = Robolectric.buildService(LiveStreamService::class.java).create()
        shadowOf(app).setComponentNameAndServiceForBindService(ComponentName(app, LiveStreamService::class.java), service.get().onBind(Intent()))
        join()
        var start: Intent? = null
        until({ "the live stream service's start" }) {
            start = generateSequence { shadowOf(app).nextStartedService }.firstOrNull { it.component?.className == LiveStreamService::class.java.name }
            start != null
        }
        service.withIntent(start!!).startCommand(0, 1)
        val manager = home.liveStreamManager
        until({ "the stream: ${manager.getManagerStatus()}" }) { manager.getManagerStatus() == LiveStreamManager.StreamStatus.STREAMING }
        return service
    }
}

/**
 * A test of the app under Robolectric, which gives each test a new application but keeps the process's statics: the
 * library singletons that a phone's one application would own are reset here before each test.
 */
abstract class AppTest {
    @Before
    fun resetLibraryStatics() {
        // androidx's MediaRouter keeps one global router per process, bound to the framework router of the application
        // that made it; Robolectric resets that framework router for each test, so a later test's cast button (a
        // MediaRouteButton) would find no selected route. Each test's application makes its own.
        ReflectionHelpers.setStaticField(MediaRouter::class.java, "sGlobal", null)
        // EventBus's default bus is process-wide: the screens of earlier tests, which a phone would have destroyed,
        // are still registered on it and would answer this test's events (and its sticky events would reach them).
        ReflectionHelpers.setStaticField(EventBus::class.java, "defaultInstance", null)
        // So is the PubNub stand-in's hub: the clients of earlier tests' applications would stay in their channels. The
        // app's PubNubController would keep such a client, which hears nothing more, and its channels.
        PubNubController.disconnect()
        ReflectionHelpers.getStaticField<List<PubNub>>(Class.forName("com.pubnub.api.PubNub\$Hub"), "clients").forEach { it.forceDestroy() }
        // And the Agora stand-in's one engine, which an earlier test's stream may have left in a channel.
        RtcEngine.destroy()
        // And Compose's main-thread dispatcher, which posts itself to the main looper once for all the work queued on
        // it: when Robolectric drops that post with an earlier test's looper, it still counts it as posted, and no
        // composition of a later test recomposes. Cleared, it posts again for the next work.
        val compose = AndroidUiDispatcher.Main[ContinuationInterceptor]!!
        listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch").forEach { ReflectionHelpers.setField(compose, it, false) }
    }

    /**
     * The live area's event flows are process-wide too (ServiceCallback's, LiveTrigger's), and each hands
     * an event to every collector, waiting for all of them: the collectors of this test's screens and live
     * sessions, which a phone would have ended with them, would stay on them, answer later tests' events (an earlier
     * test's home would start its own stream on a later test's join) and hold them up. Their jobs are cancelled here,
     * and the main looper runs (in bounded steps: an animation may post frames forever) until they have left the flows.
     * A collector that an event has resumed but that has not run yet holds no continuation to find it by: it is
     * cancelled once the looper has run it and it waits again (left alone, Robolectric would drop its turn with this
     * test's looper, and it would never take another event: every later emit would wait on it).
     */
    @After
    fun endLiveEventCollectors() {
        val slots = { listOf(ServiceCallback.eventFlow, LiveTrigger.eventFlow).flatMap { ReflectionHelpers.getField<Array<Any?>?>(it, "slots").orEmpty().filterNotNull() }
            .filter { ReflectionHelpers.getField<Long>(it, "index") >= 0 } }
        val looper = shadowOf(Looper.getMainLooper())
        var steps = 0
        while (slots().isNotEmpty() && steps++ < 1_000) {
            slots().mapNotNull { ReflectionHelpers.getField<Continuation<*>?>(it, "cont")?.context?.get(Job) }.forEach { it.cancel() }
            if (looper.isIdle) Thread.sleep(1) else looper.runOneTask()
        }
        // The player's event bus is process-wide as well, and its flows have no buffer: a collector of this test's
        // screens whose hand-over Robolectric dropped with this test's main looper never takes its value, and every
        // later emit waits on it (a later test's play request or positions never arrive). The next test's application
        // gets the flows, and the last-event memory, of a new bus.
        val fresh = PlayerEventBus()
        PlayerEventBus::class.java.declaredFields.filterNot { Modifier.isStatic(it.modifiers) }.forEach { ReflectionHelpers.setField(AppEvents.playerEventBus, it.name, ReflectionHelpers.getField(fresh, it.name)) }
        // This test's windows would keep a scheduled traversal whose barrier token Robolectric drops with the looper;
        // the same number is reused next test, where such a window's late traversal removes another window's barrier.
        ReflectionHelpers.getField<List<Any>>(android.view.WindowManagerGlobal.getInstance(), "mRoots").forEach { ReflectionHelpers.callInstanceMethod<Any>(it, "unscheduleTraversals") }
    }
}

/** A job test against the backend stand-in, which runs from before each test to after it. */
abstract class BackendTest : AppTest() {
    protected lateinit var backend: BackendServer

    @Before
    fun startBackend() {
        backend = TestKit.startBackend()
    }

    @After
    fun stopBackend() {
        runCatching { backend.stop() }
    }
}

/**
 * A job test on home's player: the activity binds the service it starts, and Robolectric then creates and binds the real
 * service, as the system does. The [home] it launches is closed after the test.
 */
abstract class RealServicesTest : BackendTest() {
    protected var home: ActivityController<*>? = null

    @Before
    fun bindRealServices() {
        ListenerRegistry2.initialise(arrayListOf())
        System.setProperty("robolectric.bindRealServices", "true")
    }

    @After
    fun closeHome() {
        try {
            home?.pause()?.stop()?.destroy()
        } finally {
            System.clearProperty("robolectric.bindRealServices")
        }
    }

    /** Home, launched and past its first steps. */
    protected fun launchHome(): HomeActivity {
        home = Phone.launch(Intent(TestKit.app, HomeActivity::class.java))
        repeat(20) { Phone.step() }
        return home!!.get() as HomeActivity
    }

    /** A screen's play of [contents] on [activity] (PlaybackQueueBuilder.play); the start the activity made reaches the service it bound. */
    protected fun play(activity: HomeActivity, contents: List<Content>) {
        PlaybackQueue.PlaybackQueueBuilder().setContents(contents.toMutableList()).setPageSource("test").play(activity)
        started(activity)
    }

    /** The start the activity made for a play request reaches the service it bound. */
    protected fun started(activity: HomeActivity) {
        TestKit.until({ "the service bound" }) { activity.mediaService != null }
        activity.mediaService!!.onStartCommand(generateSequence { shadowOf(TestKit.app).nextStartedService }
            .first { it.component?.className == MediaService::class.java.name }, 0, 1)
    }
}
