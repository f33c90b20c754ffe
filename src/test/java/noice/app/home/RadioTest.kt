/*
 * Checks radio in four steps: the live catalogue list, one station's details with its weekly
 * schedule, the stream the player would play, and the schedule's local time. The station's Channel
 * goes from ChannelPodcastViewModel into MediaItemMapper, and the test opens the song URL that
 * comes out.
 */
package noice.app.home

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.dashboard.repository.AdsRepository
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AdsApiFactory
import unnamed.MediaItemMapper
import java.net.URL
import unnamed.DateFormatter
import unnamed.ResourceStatus

/** The live radio list (the player's radio list), a station's schedule (RadioScheduleFragment's request) and its stream. */
@RunWith(RobolectricTestRunner::class)
class RadioTest : BackendTest() {
    private val repository = TestKit.dashboardRepository()

    @Test
    fun liveStationsAreListedAndAStationCarriesItsWeeklySchedule() {
        val live = TestKit.await(repository.getCatalog())
        // This view model also needs an AdsRepository, built here over the ads API.
        val station = TestKit.await(ChannelPodcastViewModel(repository, AdsRepository(AdsApiFactory.provide())).loadChannelPodcasts("cat-radio"))

        assertEquals(live?.message, ResourceStatus.SUCCESS, live?.status)
        @Suppress("UNCHECKED_CAST")
        assertEquals(listOf("cat-radio"), (live!!.data as List<Channel>).map { it.id })
        assertEquals(station.message, ResourceStatus.SUCCESS, station.status)
        val channel = (station.data as BaseModel<*>).data as Channel
        // single() requires the station to carry exactly one show.
        val show = channel.contents!!.single()
        assertEquals(listOf("mon", "tue", "wed", "thu", "fri"), show.contentSchedule?.days)
        // What the player plays for the station (MediaItemMapper.channelToNotificationData): its live stream.
        val stream = URL(with(MediaItemMapper) { channel.channelToNotificationData() }.songUrl).openConnection()
        assertEquals("audio/wav", stream.contentType)
        // its hours as RadioScheduleView shows them
        assertTrue(DateFormatter.convertUtcTimeToLocal(show.contentSchedule?.startTime).isNotEmpty())
    }
}
