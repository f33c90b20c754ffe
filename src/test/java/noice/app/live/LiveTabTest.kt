package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import android.view.View
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import noice.app.stub.backend.BackendServer
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.R
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.live.feature.createroom.CreateRoomPlusEvent
import noice.app.modules.live.feature.createroom.CreateRoomPlusViewModel
import noice.app.modules.live.feature.details.RoomDetailsFragment
import noice.app.modules.live.stream.core.LiveStreamService
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import unnamed.BannerAdapter
import unnamed.LiveAllRoomFragment
import unnamed.LiveHomeFragment
import unnamed.LiveTabFragment
import unnamed.LoadMoreAdapter
import unnamed.PermissionDeniedDialog

/**
 * From home: with the live tab in the bottom navigation (remote config bottom_nav_config_aos, from the app's
 * defaults), selecting it opens LiveTabFragment with the live home page and, above it, the rooms page that the
 * config's route names; both list the rooms on air from the backend. A host creates a room from there, goes
 * into it from its page, and the list shows it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LiveTabTest : BackendTest() {
    /**
     * Home, signed in as [account], on its live tab (the config that shows it stored as after an earlier start).
     */
    private fun liveTab(account: String): HomeActivity {
        val home = TestKit.openHome {
            TestKit.login(account)
            TestKit.storeLiveTabConfig()
        }
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_live
        return home
    }

    @Test
    fun liveTabListsRoomsOnAirAndRefreshes() {
        val home = liveTab("google-token-alice")
        val shown = TestKit.stepUntil(home) { "Late night stories, live" in it }

        assertTrue(home.supportFragmentManager.fragments.any { it is LiveTabFragment })
        assertTrue(TestKit.find(home.supportFragmentManager, LiveAllRoomFragment::class.java) != null)
        assertTrue(shown.toString(), "Late night stories, live" in shown && "Rooms on air" in shown)

        // A pull to refresh on the live home while its load-more footer (a null row, as a scroll to the end adds
        // it) is in the list it shares with its adapter.
        val liveHome = TestKit.find(home.supportFragmentManager, LiveHomeFragment::class.java) as LiveHomeFragment
        (liveHome.requireView().findViewById<RecyclerView>(R.id.liveRecycler).adapter as LoadMoreAdapter).dataSet.add(null)
        liveHome.onRefresh()
        assertTrue("Rooms on air" in TestKit.stepUntil(home) { false })
    }

    /** A live banner that the backend sends (none kept from an earlier start) leads the live home. */
    @Test
    @Suppress("UNCHECKED_CAST")
    fun liveHomeShowsTheLiveBannersTheBackendSends() {
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val banners = store.javaClass.getDeclaredField("banners").apply { isAccessible = true }.get(store) as MutableMap<String, JsonObject>
        banners["banner-live"] = JsonParser.parseString("""{"id": "banner-live", "_target": "livestream", "title": "Tonight on air", "entityType": "livestream", "entityValue": "room-live", "image": "https://images.example/banners/live.png", "page": "livestream", "type": "image", "isPremium": false}""").asJsonObject
        val home = liveTab("google-token-alice")

        val liveHome = { TestKit.find(home.supportFragmentManager, LiveHomeFragment::class.java)?.view }
        TestKit.until({ "a banner row on the live home" }) { liveHome()?.let { TestKit.views(it).any { v -> (v as? RecyclerView)?.adapter is BannerAdapter } } == true }
    }

    @Test
    fun hostCreatesARoomFromTheLiveTab() {
        val home = liveTab("google-token-rina")
        val rooms = { TestKit.find(home.supportFragmentManager, LiveAllRoomFragment::class.java)?.view?.findViewById<View>(R.id.createRoomButton) }
        TestKit.until({ "the create-room button" }) { rooms()?.isShown == true }

        rooms()!!.performClick()
        val create = Phone.launch(shadowOf(home).nextStartedActivity).get() as ComponentActivity
        val form = ViewModelProvider(create)[CreateRoomPlusViewModel::class.java]
        TestKit.until { form.state.value.configuration != null }
        form.onEvent(CreateRoomPlusEvent.RoomName("Morning show")) // what typing the name does
        repeat(3) { Phone.step() }
        // "Live sekarang": the form closes, and the new room's page opens on the tab and takes the host into the room.
        // The host needs the microphone: the app asks first ("Beri akses mikrofon"), then the system's request, which the
        // user allows.
        TestKit.joinLiveRoom(home, "") {
            TestKit.composeClick(create.window.decorView, home.getString(R.string.live_sekarang))
            TestKit.until({ "the form to close" }) { create.isFinishing }
            var prompt: PermissionDeniedDialog? = null
            TestKit.until({ "the microphone prompt or the stream's start" }) {
                prompt = TestKit.find(home.supportFragmentManager, PermissionDeniedDialog::class.java) as PermissionDeniedDialog?
                prompt?.dialog?.isShowing == true || shadowOf(TestKit.app).allStartedServices.any { it.component?.className == LiveStreamService::class.java.name }
            }
            if (prompt?.dialog?.isShowing != true) return@joinLiveRoom // the page joined before its participants named her host: as a listener, no prompt
            (prompt!!.dialog as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            TestKit.until({ "the system's microphone request" }) { shadowOf(home).lastRequestedPermission != null }
            val request = shadowOf(home).lastRequestedPermission
            assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
            shadowOf(TestKit.app).grantPermissions(Manifest.permission.RECORD_AUDIO)
            home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_GRANTED))
        }

        val page = TestKit.find(home.supportFragmentManager, RoomDetailsFragment::class.java)!!
        assertEquals(page.requireArguments().getString("ROOM_ID"), home.liveStreamManager.state.value.room.id)
        val list = TestKit.find(home.supportFragmentManager, LiveAllRoomFragment::class.java)!!.requireView()
        TestKit.until({ "the room in the live list: ${TestKit.texts(list)}" }) { "Morning show" in TestKit.texts(list) }
        val live = TestKit.call("GET", "segment-api/segment?page=livestream&offset=1&limit=10", token = TestKit.token("google-token-alice"))
        assertTrue(live.toString(), "Morning show" in live.toString())
    }
}
