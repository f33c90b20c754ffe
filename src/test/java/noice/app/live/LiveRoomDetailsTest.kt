/*
 * Opens the room detail view model for room-scheduled as Alice and checks the loaded title and
 * button state. Its LiveStreamManager comes from the app's Dagger component, the same one the app
 * supplies to that page. The other dependencies are built directly. The room id is passed in the
 * arguments bundle under "ROOM_ID". TestKit.until waits for a non-empty title before the asserts
 * read the state.
 */
package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import noice.app.BaseApplication
import noice.app.modules.live.feature.details.RoomDetailButtonState
import noice.app.modules.live.feature.details.RoomDetailsViewModel
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.stream.LiveStreamManager
import noice.app.modules.live.stream.core.repository.MetaRepository
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.DaggerAppComponent
import unnamed.LiveRoomAnalytics

/** The room detail page (72): opening an upcoming room shows it with the set-reminder button. */
@RunWith(RobolectricTestRunner::class)
class LiveRoomDetailsTest : BackendTest() {
    @Test
    fun upcomingRoomOpensWithSetReminderButton() {
        TestKit.login("google-token-alice")
        // The stream manager the app's component provides to this page.
        val app = ApplicationProvider.getApplicationContext<BaseApplication>()
        // generatedComponent is cast to the generated component implementation so its
        // liveStreamManagerProvider can be reached.
        val component = app.generatedComponent() as DaggerAppComponent.AppComponentImpl
        val manager = component.liveStreamManagerProvider.get() as LiveStreamManager

        // The view model starts loading from its bundle when it is constructed, so no explicit
        // load call follows.
        val vm = RoomDetailsViewModel(LiveApiRepository(), ChannelPodcastApiRepository(), MetaRepository(), manager,
            LiveRoomAnalytics(), bundleOf("ROOM_ID" to "room-scheduled"))
        // A non-empty title marks the room as loaded. Reading the button state before that could
        // see an initial value.
        TestKit.until { !vm.state.value.room?.title.isNullOrEmpty() }

        assertEquals("Tech Q&A", vm.state.value.room?.title)
        // The upcoming room is expected to open with the ReminderSet button state.
        assertTrue(vm.state.value.buttonState is RoomDetailButtonState.ReminderSet)
    }
}
