/*
 * Tests creating and scheduling rooms through CreateRoomPlusViewModel, then finding them on the
 * live page. The room is created under one login; the live page is read through
 * DashboardViewModel.fetchDashboardSection, and room status comes from
 * LiveViewModel.fetchRoomWithCache. It also covers the host cancelling through updateRoomById, a
 * speaker demoting herself through LiveSettingViewModel, and the RoomTypePlusScreen composable on
 * a bare activity. createRoom stores its view model in createVm for later assertions, and setUp
 * builds liveVm again before each test.
 */
package noice.app.live

import android.view.View
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.text.AnnotatedString
import androidx.fragment.app.FragmentActivity
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.TestKit.body
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.live.feature.createroom.CreateRoomPlusEvent
import noice.app.modules.live.feature.createroom.CreateRoomPlusState
import noice.app.modules.live.feature.createroom.CreateRoomPlusViewModel
import noice.app.modules.live.model.CreateRoomRequest
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.RaiseHandRequest
import noice.app.modules.live.model.UpdateRaiseHand
import noice.app.modules.live.model.block.Moderation
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.repository.LiveSettingRepository
import noice.app.modules.live.repository.SpeakerRequestRepository
import noice.app.modules.live.stream.core.repository.InvertedParticipantRepository
import noice.app.modules.live.stream.core.repository.SpeakerRepository
import noice.app.modules.live.viewmodel.LiveViewModel
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.podcast.repository.ChannelPodcastApiRepository
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.rest.apiinterfaces.AggregatedInterface
import noice.app.rest.apiinterfaces.CDNConfigApiInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.PlayListApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.start.Phone
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.InvertedParticipantUseCasesFactory
import unnamed.LiveRoomAnalytics
import unnamed.LiveSettingViewModel
import unnamed.ResourceStatus
import unnamed.RetrofitManager
import unnamed.RoomTypePlusScreen

/** Creating or scheduling a room (78) and finding it on the live page (71); host settings: cancel, self-demote (79). */
@RunWith(RobolectricTestRunner::class)
class LiveCreateAndBrowseTest : BackendTest() {
    /**
     * One analytics instance is shared by the create view model and the speaker repositories.
     */
    private val analytics = LiveRoomAnalytics()
    private lateinit var liveVm: LiveViewModel
    private lateinit var createVm: CreateRoomPlusViewModel

    @Before
    fun setUp() {
        liveVm = LiveViewModel(LiveApiRepository(), ChannelPodcastApiRepository(),
            InvertedParticipantUseCasesFactory.provide(InvertedParticipantRepository()))
    }

    /** Rina fills in the create-room screen (a VIP room at the [vipRate]th ticket price) and confirms; returns the screen's UI events. */
    private fun createRoom(name: String, schedule: CreateRoomPlusState.ScheduleLive? = null, vipRate: Int? = null): List<CreateRoomPlusViewModel.UiEvent> {
        TestKit.login("google-token-rina")
        val vm = CreateRoomPlusViewModel(LiveApiRepository(), analytics).also { createVm = it }
        val events = mutableListOf<CreateRoomPlusViewModel.UiEvent>()
        // An Unconfined launch runs the collector at once in the calling thread until it first
        // suspends, so events emitted later are captured; this scope is never cancelled.
        CoroutineScope(Dispatchers.Unconfined).launch { vm.events.collect { events += it } }
        vm.onEvent(CreateRoomPlusEvent.RoomName(name))
        // The schedule, if given, is saved before waiting for the configuration.
        schedule?.let { vm.onEvent(CreateRoomPlusEvent.SaveSchedule(it)) }
        // Waits for the configuration to load, since the room type's rates come from it.
        TestKit.until { vm.state.value.configuration != null }
        // Copies the current room type, marking it paid with the chosen rate index; for example,
        // vipRate 1 with rates 10, 20, 50, 100, -1 selects 20, the ticket price checked later.
        vipRate?.let { i -> vm.state.value.roomType.let { vm.onEvent(CreateRoomPlusEvent.SaveRoomType(it.copy(isPaid = true, rates = it.rates.copy(selectedIndex = i)))) } }
        vm.onEvent(CreateRoomPlusEvent.Confirm)
        // Returns once the first event arrives; later events are not awaited.
        TestKit.until { events.isNotEmpty() }
        return events
    }

    /** The live page as the live tab loads it, for the signed-in user: ids of rooms by title. */
    private fun livePage(): Map<String?, String?> {
        // The dashboard view model is wired by hand from RetrofitManager interfaces instead of
        // being taken from TestKit.viewModel.
        val user = RetrofitManager.user(UserApiInterface::class.java)
        val catalog = RetrofitManager.catalog(CatalogApiInterface::class.java)
        val cdn = RetrofitManager.cdnConfig(CDNConfigApiInterface::class.java)
        val vm = DashboardViewModel(OnBoardingApiRepository(cdn, user, catalog),
            DashboardApiRepository(RetrofitManager.playList(PlayListApiInterface::class.java), catalog, cdn),
            ProfileRepository(user, catalog, RetrofitManager.aggregated(AggregatedInterface::class.java)))
        // Only the first ten rooms of the livestream page's noice_live section are read.
        val params = hashMapOf("page" to "livestream", "offset" to "1", "limit" to "10")
        val res = TestKit.await(vm.fetchDashboardSection(params, "noice_live"))
        assertEquals(ResourceStatus.SUCCESS, res?.status)
        // Each HomeSegment's content is flattened, with null content as empty, and keyed by title;
        // if two rooms share a title, associate keeps the last one.
        return (res!!.data!!.data as List<*>).flatMap { (it as noice.app.modules.dashboard.model.HomeSegment).content.orEmpty() }
            .associate { it.title to it.id }
    }

    private fun room(id: String): LiveRoom = TestKit.await(liveVm.fetchRoomWithCache(id, HashMap(), false)).body<LiveRoom>()!!

    @Test
    fun roomCreatedNowIsLiveOnTheLivePage() {
        val events = createRoom("Morning show", vipRate = 1)
        // The live page is read under another login, not the host's.
        TestKit.login("google-token-alice")
        val id = livePage()["Morning show"]

        // A paid room leads to the VIP room screen.
        assertEquals(listOf(CreateRoomPlusViewModel.UiEvent.NavigateToVipRoom), events)
        assertEquals("live", room(id!!).status)
        // The VIP ticket prices come from the server's createRoom configuration (a custom price last); the room keeps
        // the one chosen.
        assertEquals(listOf(10, 20, 50, 100, -1), createVm.state.value.roomType.rates.items.toList())
        assertEquals(20, room(id).ticket?.price)
    }

    @Test
    fun scheduledRoomIsUpcomingAndHostCanCancelIt() {
        // A scheduled room is expected to lead to the live room screen and have the upcoming
        // status.
        val events = createRoom("Friday panel", CreateRoomPlusState.ScheduleLive(index = 1, date = "2031-03-01", time = "10:00:00"))
        val id = livePage()["Friday panel"]!!
        assertEquals(listOf(CreateRoomPlusViewModel.UiEvent.NavigateToLiveRoom), events)
        assertEquals("upcoming", room(id).status)

        // The cancel runs under the host's login, which createRoom set and livePage does not
        // change.
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(liveVm.updateRoomById(CreateRoomRequest(status = "cancelled"), id)).status)

        assertEquals("cancelled", room(id).status)
    }

    @Test
    fun roomWithoutNameIsNotCreated() {
        // An empty name yields only a snackbar event and no navigation.
        val events = createRoom("")
        assertTrue(events.single() is CreateRoomPlusViewModel.UiEvent.ShowSnackBar)
    }

    @Test
    fun speakerStepsDownFromRoomSettings() {
        TestKit.login("google-token-alice")
        // Fetching the room token is done before the raised hand, as the join flow does it.
        TestKit.await(LiveApiRepository().getAgoraToken("room-live"))
        // The hand is raised under one login and accepted under the host's login; each call runs
        // as whoever signed in last.
        TestKit.lastOf(SpeakerRepository(analytics).raiseHand(RaiseHandRequest("user-alice"), "room-live"))
        TestKit.login("google-token-rina")
        TestKit.lastOf(SpeakerRepository(analytics).updateSpeakerRequest(UpdateRaiseHand("accept"), "room-live", "user-alice"))
        TestKit.login("google-token-alice")
        val vm = LiveSettingViewModel(LiveSettingRepository())
        val events = mutableListOf<LiveSettingViewModel.ModerationEvent>()
        CoroutineScope(Dispatchers.Unconfined).launch { vm.events.collect { events += it } }

        // The demotion names the same user as its target and marks it as done by self.
        vm.moderate(room("room-live"), Moderation("user-alice", "demoted", demotedBy = "self"))
        TestKit.until { events.isNotEmpty() }

        assertTrue((events.single() as LiveSettingViewModel.ModerationEvent.ModerateUser).success)
        // The participant list is read again after the demotion; single fails if the user is
        // listed twice.
        val me = TestKit.lastOf(SpeakerRequestRepository().getAllParticipants(HashMap(), "room-live"))!!.data!!.data!!.single { it.userId == "user-alice" }
        assertEquals("listener", me.type)
    }

    /** A custom ticket price typed on the room type page stays on it until its changes are saved; the room's prices keep theirs meanwhile. */
    @Test
    fun unsavedCustomPriceLeavesTheRoomsPrices() {
        // The room type starts from its defaults; the test then checks that this object's rates
        // stay as they were.
        val roomType = CreateRoomPlusState.RoomType()
        var saved: CreateRoomPlusState.RoomType? = null
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // The screen is set on a plain FragmentActivity, and saving changes stores the RoomType it
        // emits.
        host.setContent { RoomTypePlusScreen(roomType = roomType, items = emptyList(), resetPage = true, onBackClick = {}, onSaveChanges = { saved = it }) }
        Phone.step()
        // Walks the view tree one level at a time, mapping each level to its children and stopping
        // when a level is empty; flattened, it yields every view, and the first RootForTest is the
        // Compose root.
        val views = generateSequence(listOf<View>(host.window.decorView)) { v -> v.flatMap { (it as? ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) }.orEmpty() }.ifEmpty { null } }
        // Lists a semantics node and all its descendants, parent first.
        fun nodes(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { nodes(it) }
        // The first node that accepts SetText is taken as the custom price field.
        val field = nodes(views.flatten().filterIsInstance<RootForTest>().first().semanticsOwner.unmergedRootSemanticsNode).first { SemanticsActions.SetText in it.config }

        // Invokes the field's SetText action directly, as typing 300 would.
        field.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("300"))
        Phone.step()
        TestKit.composeClick(host.window.decorView, host.getString(R.string.save)) // the price sheet's save
        Phone.step()
        // After the price sheet's save, the original RoomType still ends with the -1 custom entry.
        assertEquals(-1, roomType.rates.items.last())
        TestKit.composeClick(host.window.decorView, host.getString(R.string.save_changes))
        // Only after save changes does the emitted RoomType carry 300 as its last rate.
        assertEquals(300, saved!!.rates.items.last())
    }
}
