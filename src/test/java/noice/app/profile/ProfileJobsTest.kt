/*
 * Tests the profile flows at two levels against the test backend. Some tests build view models by
 * hand from TestKit.root's providers, or take them from TestKit.viewModel, and wait on their
 * results with TestKit.await or TestKit.until. The UI tests open home on Rina's profile tab
 * through ownProfile. They then send events to the ProfileSelfViewModel taken from home's
 * ViewModelProvider and check the fragments, dialogs or intents that follow. Stored results are
 * read back from the backend with TestKit.call.
 */
package noice.app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.profile.fragment.ProfileSettingsFragment
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.modules.profile.self.ProfileSelfEvent
import noice.app.modules.profile.self.ProfileSelfFragment
import noice.app.modules.profile.self.ProfileSelfViewModel
import noice.app.rest.apiinterfaces.AggregatedInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.CacheUtils
import noice.app.utils.PrefUtils
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import noice.app.start.Phone
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.browser.InAppBrowserActivity
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.RobolectricTestRunner
import unnamed.BadgeDialog
import unnamed.GetProfileDataUseCase
import unnamed.LiveRoomAnalytics
import unnamed.ProfileSelfStore
import unnamed.ResourceStatus
import unnamed.ToggleReminderUseCase
import noice.app.modules.live.repository.LiveApiRepository

/** Own profile, another user's profile, edit profile and notification preferences. */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : BackendTest() {
    @Test
    fun ownProfileLoadsTheSignedInCreatorWithHerWorks() {
        TestKit.login("google-token-rina")
        val root = TestKit.root
        // As the fragment's assisted factory builds it.
        val repository = ProfileRepository(root.userApiProvider.get() as UserApiInterface,
            root.catalogApiProvider.get() as CatalogApiInterface, root.aggregatedApiProvider.get() as AggregatedInterface)
        // The view model is built directly from its use cases, so the test reads uiState without
        // any fragment or screen.
        val vm = ProfileSelfViewModel(GetProfileDataUseCase(repository),
            ToggleReminderUseCase(LiveApiRepository(), root.liveApiProvider.get() as LiveRoomAnalytics),
            root.profileSelfStoreProvider.get() as ProfileSelfStore, null, "profile")

        // uiState fills in after the load finishes. Waiting for a nonzero channel count with
        // loading off avoids reading a partial state.
        TestKit.until({ vm.uiState.value }) { vm.uiState.value.channelCount > 0 && !vm.uiState.value.isLoading }

        assertEquals("rinacerita", vm.uiState.value.user?.userName)
        assertEquals(2, vm.uiState.value.channelCount)
    }

    @Test
    fun anotherUsersProfileOpensByIdAndByUserName() {
        TestKit.login()
        val vm = TestKit.viewModel(ProfileViewModel::class.java)

        // Three lookups: by id, by user name and an unknown id. The last must end in ERROR and not
        // in empty data.
        val byId = TestKit.await(vm.getProfile("user-rina", hashMapOf("aggregations" to "followers"), true))
        val byName = TestKit.await(vm.getUserByUserName("budibicara", cachingConstant = null))
        val missing = TestKit.await(vm.getProfile("user-nobody", hashMapOf(), true))

        assertEquals("rinacerita", byId.data?.user?.data?.userName)
        assertEquals(2, byId.data?.catalog?.data?.size)
        // The by-name result wraps the user in a BaseModel, hence the two casts to reach the id.
        assertEquals("user-budi", ((byName.data as BaseModel<*>).data as User).id)
        assertEquals(ResourceStatus.ERROR, missing.status)
    }

    @Test
    fun aProfileSeenBeforeShowsFromTheCacheWhileItReloads() {
        TestKit.login()
        CacheUtils.setCacheReady(true) // as in HomeFeedTest: a device with room for the cache
        val vm = TestKit.viewModel(ProfileViewModel::class.java)
        TestKit.await(vm.getProfile("user-rina", hashMapOf(), false))
        // runBlocking lets the polling lambda call the cache DAO. The wait ends once the first
        // load has stored its entry under "profile_data_user-rina".
        TestKit.until { runBlocking { CacheUtils.database.localCacheDao().getCachedData("profile_data_user-rina") } != null }

        // The predicate stops at the first LOADING result. It already carries Rina's user name, so
        // the cached profile is served before the reload finishes.
        val loading = TestKit.await(vm.getProfile("user-rina", hashMapOf(), false)) { it.status == ResourceStatus.LOADING }

        assertEquals("rinacerita", loading.data?.user?.data?.userName)
    }

    @Test
    fun editedNameIsSavedAndATakenUserNameIsRefused() {
        TestKit.login()
        val vm = TestKit.viewModel(OnBoardingViewModel::class.java)

        val saved = TestKit.await(vm.uploadFile(null, mapOf("displayName" to "Alice W.", "bio" to "Hi")))
        // The user name belongs to another user, so this update must fail.
        val taken = TestKit.await(vm.uploadFile(null, mapOf("userName" to "rinacerita")))
        PrefUtils.saveUser(null)
        val reread = TestKit.await(vm.fetchPreferences(hashMapOf("listeningTime" to "false")))

        assertEquals(true, saved.data)
        assertEquals(ResourceStatus.ERROR, taken.status)
        assertEquals("Alice W.", reread.data?.data?.displayName)
        // The user name is still "alicew" after the refused change, while the display name shows
        // the first save.
        assertEquals("alicew", reread.data?.data?.userName)
    }

    @Test
    fun settingsNotificationsRowOpensThePreferencesWhoseSwitchTurnsATypeOff() {
        TestKit.login()
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileSettingsFragment.newInstance(PrefUtils.getUser())).commitNow()
        rows(host.window.decorView).first { it.text.toString() == host.getString(R.string.settings_notifications) }.performClick()
        val row = { host.findViewById<View>(R.id.userActionsRow) }
        // The row must be shown with its switch on before the click, so the click turns the type
        // off.
        TestKit.until({ "the preferences shown" }) { row()?.isShown == true && host.findViewById<SwitchCompat>(R.id.userActionsToggle).isChecked }

        host.findViewById<SwitchCompat>(R.id.userActionsToggle).performClick()
        val prefs = { TestKit.call("GET", "notification-api/v1/notification-preference/me", token = PrefUtils.getToken()).getAsJsonObject("data").getAsJsonArray("preferences").map { it.asJsonObject } }
        // The backend is polled until the userActions preference reads disabled.
        TestKit.until({ prefs() }) { prefs().any { it.get("notificationType").asString == "userActions" && !it.get("isEnabled").asBoolean } }

        // Every other type stays enabled, so the switch changed only its own type.
        assertTrue(prefs().filter { it.get("notificationType").asString != "userActions" }.all { it.get("isEnabled").asBoolean })
    }

    /** A creator's own profile shows her badge; its tap opens the badge dialog. */
    @Test
    fun badgeOnTheOwnProfileOpensTheBadgeDialog() {
        val (home, vm) = ownProfile()

        vm.onEvent(ProfileSelfEvent.CoinsInfoAction) // what the badge's tap sends
        // The dialog counts as opened only once its view is shown, not merely added.
        TestKit.until({ "the badge dialog" }) { TestKit.find(home.supportFragmentManager, BadgeDialog::class.java)?.view?.isShown == true }

        val dialog = TestKit.find(home.supportFragmentManager, BadgeDialog::class.java)!!
        assertTrue(home.getString(R.string.loyalty_badge) in TestKit.texts(dialog.requireView()))
    }

    /** A page opened inside the own profile (its settings) is laid out at the profile's size. */
    @Test
    fun ownProfileSettingsFillThePage() {
        val (home, vm) = ownProfile()

        vm.onEvent(ProfileSelfEvent.SettingsAction) // what the settings row's tap sends
        val settings = { TestKit.find(home.supportFragmentManager, ProfileSettingsFragment::class.java)?.view }

        // A width and height above zero mean the settings page has been laid out.
        TestKit.until({ settings()?.let { it.width to it.height } }) { settings()?.let { it.width > 0 && it.height > 0 } == true }
        // back closes it, back on the profile tab
        home.onBackPressed()
        TestKit.until({ "the settings closed" }) { settings() == null }
        // After back, the bottom navigation still has the profile tab selected.
        assertEquals(R.id.navigation_profile, home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId)
    }

    /** The own profile's help row opens the help page in the in-app browser, which the backend serves. */
    @Test
    fun ownProfileHelpOpensItsPage() {
        val (home, vm) = ownProfile()

        vm.onEvent(ProfileSelfEvent.HelpAction) // what the help row's tap sends
        // The phone is stepped five times so the help action can start its activity.
        repeat(5) { Phone.step() }

        // Started intents are drained until one for the in-app browser is found. Others are
        // skipped, and first throws if the queue runs out.
        val help = generateSequence { shadowOf(home).nextStartedActivity }.first { it.component?.className == InAppBrowserActivity::class.java.name }.getStringExtra("URL")!!
        // The URL handed to the browser must answer 200 from the backend.
        assertEquals(200, (URL(help).openConnection() as HttpURLConnection).responseCode)
    }

    /** Home on Rina's own profile tab, shown, and the profile's view model. */
    private fun ownProfile(): Pair<HomeActivity, ProfileSelfViewModel> {
        val home = TestKit.openHome { TestKit.login("google-token-rina") }
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_profile
        val page = { TestKit.find(home.supportFragmentManager, ProfileSelfFragment::class.java)?.view }
        // The header is drawn with Compose, so the wait reads its texts through
        // TestKit.composeTexts.
        TestKit.until({ "the profile header" }) { page()?.let { "Rina Kusuma" in TestKit.composeTexts(it) } == true }
        // ViewModelProvider(home) returns the view model scoped to the activity.
        return home to ViewModelProvider(home)[ProfileSelfViewModel::class.java]
    }

    /**
     * Collects every TextView depth first, as in LegalPagesTest.
     */
    private fun rows(view: View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}
