package noice.app.home

import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.repository.AdsRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AdsApiFactory
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.PlayListApiFactory
import unnamed.ResourceStatus

/** Job 28: the live radio list (the player's radio list) and a station's schedule (RadioScheduleFragment's request). */
@RunWith(RobolectricTestRunner::class)
class RadioTest {
    private lateinit var backend: BackendServer
    private lateinit var repository: DashboardApiRepository

    @Before
    fun setUp() {
        backend = BackendServer.start(8089)
        repository = DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide())
    }

    @After
    fun tearDown() = backend.stop()

    @Test
    fun liveStationsAreListedAndAStationCarriesItsWeeklySchedule() {
        val live = awaitDone(repository.getCatalog())
        val station = awaitDone(ChannelPodcastViewModel(repository, AdsRepository(AdsApiFactory.provide())).loadChannelPodcasts("cat-radio"))

        assertEquals(live?.message, ResourceStatus.SUCCESS, live?.status)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("cat-radio"), (live!!.data as List<Channel>).map { it.id })
        assertEquals(station.message, ResourceStatus.SUCCESS, station.status)
        val channel = (station.data as BaseModel<*>).data as Channel
        val show = channel.contents!!.single()
        assertEquals(listOf("mon", "tue", "wed", "thu", "fri"), show.contentSchedule?.days)
    }
}
