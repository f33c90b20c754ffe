package noice.app.system

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import java.util.concurrent.TimeUnit
import kotlin.concurrent.thread
import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.utils.CacheUtils
import androidx.test.core.app.ApplicationProvider
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.internal.ConfigCacheClient
import com.google.firebase.remoteconfig.internal.ConfigContainer
import com.moengage.core.analytics.MoEAnalyticsHelper
import noice.app.modules.onboarding.activity.ForceUpdateActivity
import noice.app.modules.onboarding.activity.LoginActivity
import noice.app.modules.onboarding.activity.SplashActivity
import noice.app.services.observer.DataObserverActivity
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.AppUpdateStatus
import unnamed.NetworkStatInterceptor
import unnamed.NetworkStatType
import unnamed.PlaybackState

/**
 * App start, configuration and the system jobs, run through the app's own screens and
 * classes against the backend stand-in. Remote Config can't fetch here, so a test that needs a
 * remote `app_config` puts it where an activated fetch leaves it before the splash reads it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SystemJobsTest : BackendTest() {
    private val app: Context get() = ApplicationProvider.getApplicationContext()

    @Before
    fun signOut() {
        FirebaseAuth.getInstance().signOut()
    }

    @After
    fun clearConfig() {
        remoteConfig(null)
        PlaybackState.launchIntent = null
    }

    /** A config that forces this version's update holds the app on the forced-update screen; backing out closes it. */
    @Test
    fun forcedUpdateConfigShowsTheForceUpdateScreenAndCancellingClosesTheApp() {
        remoteConfig("""{"app_update_config":{"android":{"minForceUpdateVersionCode":600,"maxForceUpdateVersionCode":700,"current_app_version_code":700}}}""")
        val splash = Phone.launch(TestKit.launcher()).get() as SplashActivity

        // What Play's update check reports when the store offers version 700 (no store answers here).
        splash.onUpdateStatus(AppUpdateStatus(false, true, AppUpdateStatus.UpdateInfo(700)))
        Phone.step()
        val forced = startedForResult(splash).first { it.intent.component?.className == ForceUpdateActivity::class.java.name }
        val screen = Phone.launch(forced.intent).get()
        screen.onBackPressed()
        shadowOf(splash).receiveResult(forced.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        Phone.step()

        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        assertTrue(splash.isFinishing)
    }

    /** app_icon_id 2 switches the launcher entry from the splash to the alternate-icon alias on the way out of the splash. */
    @Test
    fun appIconIdTwoSwitchesTheLauncherToTheAlias() {
        remoteConfig("""{"app_update_config":{"android":{"app_icon_id":2}}}""")
        val splash = Phone.launch(TestKit.launcher()).get()
        val next = Phone.runUntilNextScreen(splash)

        val pm = app.packageManager
        val launcherIcon = { pm.queryIntentActivities(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName), 0).single().iconResource }
        assertEquals(noice.app.R.mipmap.ic_launcher, pm.getApplicationInfo(app.packageName, 0).icon)
        assertEquals(noice.app.R.mipmap.ic_launcher_alt, launcherIcon())
        assertEquals(LoginActivity::class.java.name, next?.component?.className)
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, pm.getComponentEnabledSetting(ComponentName(app, "unnamed.LauncherAliasActivity")))
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, pm.getComponentEnabledSetting(ComponentName(app, SplashActivity::class.java)))
    }

    /**
     * The splash enqueues the integrity check once it has a session; without Play services (none here) the
     * worker reports the device as unsupported and keeps the server's verdict.
     */
    @Test
    fun splashRunsTheIntegrityCheckAndKeepsTheVerdict() {
        TestKit.phoneWorkManager()
        Phone.runUntilNextScreen(Phone.launch(TestKit.launcher()).get())
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("PlayIntegrityWorker").get(2, TimeUnit.SECONDS).firstOrNull() }
        TestKit.until(work) { work()?.state?.isFinished == true }

        assertEquals(WorkInfo.State.SUCCEEDED, work()!!.state)
        assertEquals("UNSUPPORTED", app.getSharedPreferences("noice_prefs", Context.MODE_PRIVATE).getString("integrity_flag", null))
    }

    /** Home loads the ads config, the CDN app config and the analytics filter config and keeps them. */
    @Test
    fun homeLoadsAndKeepsTheAdsAndCdnConfigs() {
        TestKit.openHome()
        repeat(20) { Phone.step() }

        assertFalse(PrefUtils.getAdConfigs().isNullOrEmpty())
        assertTrue((PrefUtils.getCdnConfig()?.fetchTime ?: 0L) > 0L)
        assertNotNull(PrefUtils.getBitmovinConfig())
    }

    /** Home gets a Firebase custom token for the session's user and signs in to Firebase with it. */
    @Test
    fun homeSignsInToFirebaseWithTheCustomToken() {
        TestKit.openHome()
        TestKit.until({ PrefUtils.getFirebaseNoiceToken() }) { FirebaseAuth.getInstance().currentUser != null }

        assertFalse(PrefUtils.getFirebaseNoiceToken().isNullOrEmpty())
        assertEquals(PrefUtils.getUserId(), FirebaseAuth.getInstance().currentUser!!.uid)
    }

    /** The next start from the launcher uploads the events kept offline (CacheUtils.saveOfflineEvent) to content-playback, once. */
    @Test
    fun theNextStartUploadsTheEventsKeptOffline() {
        keepAPauseEventOffline()

        Phone.launch(TestKit.launcher())
        val elapsed = { TestKit.call("GET", "catalog-api/content/ep-malam-1", null, PrefUtils.getAccessToken()).getAsJsonObject("data").getAsJsonObject("meta").get("timeElapsed") }
        TestKit.until(elapsed) { elapsed() != null }

        assertEquals(1.0, elapsed().asDouble, 0.0)
        // The sent event's row is deleted, so the next start does not send it again.
        val kept = { var rows = -1; thread { rows = CacheUtils.getDatabase().eventDao().getEventList().size }.join(); rows }
        TestKit.until({ "${kept()} events still kept" }) { kept() == 0 }
    }

    /** When the server can't be reached at the next start, the events kept offline stay and their upload is tried again later. */
    @Test
    fun aFailedUploadOfTheEventsKeptOfflineIsTriedAgain() {
        keepAPauseEventOffline()
        backend.stop() // the server can't be reached

        Phone.launch(TestKit.launcher())
        val work = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("EventWorker").get(2, TimeUnit.SECONDS).firstOrNull() }
        TestKit.until(work) { work()?.let { it.state.isFinished || (it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount > 0) } == true }

        assertEquals(WorkInfo.State.ENQUEUED, work()!!.state)
    }

    /** A signed-in user with a pause event kept offline (CacheUtils.saveOfflineEvent), and the phone's WorkManager. */
    private fun keepAPauseEventOffline() {
        TestKit.phoneWorkManager()
        TestKit.login()
        val payload = Payload(1, "ep-malam-1", "content", "podcast", "offline", PrefUtils.getSessionId().toString(), 2, 1)
        thread { CacheUtils.saveOfflineEvent(EventPost("pause", payload, "ep-malam-1")) }.join()
    }

    /** A stored custom token that expired over 20 minutes ago is not used; home gets a new one. */
    @Test
    fun aLongExpiredCustomTokenIsReplacedBeforeSignIn() {
        val claims = "{\"uid\":\"old-user\",\"exp\":${System.currentTimeMillis() / 1000 - 3600}}"
        PrefUtils.setFirebaseNoiceToken("e30." + java.util.Base64.getEncoder().encodeToString(claims.toByteArray()) + ".c2ln")
        TestKit.openHome()
        TestKit.until({ FirebaseAuth.getInstance().currentUser?.uid }) { FirebaseAuth.getInstance().currentUser != null }

        assertEquals(PrefUtils.getUserId(), FirebaseAuth.getInstance().currentUser!!.uid)
    }

    /** A stored custom token that is still valid is used as it is, also when its payload has URL-safe characters. */
    @Test
    fun aValidCustomTokenWithUrlSafeCharactersSignsIn() {
        val claims = "{\"uid\":\"kept-user\",\"name\":\"Zo\u00eb\",\"exp\":${System.currentTimeMillis() / 1000 + 3600}}"
        val payload = java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(claims.toByteArray())
        assertTrue(payload, '_' in payload || '-' in payload)

        TestKit.openHome { PrefUtils.setLoginType("GUEST_LOGIN"); PrefUtils.setFirebaseNoiceToken("e30.$payload.c2ln") }
        TestKit.until({ FirebaseAuth.getInstance().currentUser?.uid }) { FirebaseAuth.getInstance().currentUser != null }

        assertEquals("kept-user", FirebaseAuth.getInstance().currentUser!!.uid)
    }

    /** Opening the app from a push sends the "app opened" event (source push) to the analytics SDKs. */
    @Test
    fun openingFromAPushTracksAppOpenedFromPush() {
        val before = MoEAnalyticsHelper.trackedEvents.size
        val push = TestKit.launcher().putExtra("entityId", "content-1").putExtra("entityType", "content").putExtra("notificationId", "n-1")
        Phone.launch(push)

        val events = MoEAnalyticsHelper.trackedEvents.drop(before)
        assertTrue(events.toString(), events.any { it.first == "app opened" && it.second.getAttributes()["source"] == "push notification" })
    }

    /** Image requests traced by NetworkStatInterceptor are listed in the network inspector. */
    @Test
    fun networkInspectorListsTracedRequests() {
        // NoiceGlideModule adds this interceptor to the image client only outside production builds.
        val client = OkHttpClient.Builder().addInterceptor(NetworkStatInterceptor(NetworkStatType.MEDIA_IMAGE)).build()
        val url = backend.baseUrl() + "prod/countries.json"
        client.newCall(Request.Builder().url(url).build()).execute().use { assertTrue(it.isSuccessful) }

        val inspector = Phone.launch(Intent(app, DataObserverActivity::class.java)).get()
        repeat(5) { Phone.step() }

        assertTrue(TestKit.texts(inspector.window.decorView).toString(), TestKit.texts(inspector.window.decorView).any { it.contains(url) })
    }

    /**
     * Puts (or with null clears) `app_config` in Remote Config's activated config, where a fetch that was activated
     * leaves it on a phone (the splash resets only the in-app defaults before it reads).
     */
    private fun remoteConfig(appConfig: String?) {
        val activated = FirebaseRemoteConfig::class.java.getDeclaredField("activatedConfigsCache")
            .apply { isAccessible = true }.get(FirebaseRemoteConfig.getInstance()) as ConfigCacheClient
        if (appConfig == null) return activated.clear()
        val task = activated.put(ConfigContainer.newBuilder().replaceConfigsWith(mapOf("app_config" to appConfig)).build())
        val end = System.currentTimeMillis() + 5_000
        while (!task.isComplete && System.currentTimeMillis() < end) Thread.sleep(10)
        assertTrue(task.exception?.toString() ?: "timed out", task.isSuccessful)
    }

    private fun startedForResult(activity: Activity) =
        generateSequence { shadowOf(activity).nextStartedActivityForResult }.toList()
}
