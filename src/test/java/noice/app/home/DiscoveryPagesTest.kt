/*
 * Drives home's discovery surfaces against the test backend. Vertical tabs are selected on
 * HomeTabsFragment, index pages are opened by posting OpenIndexEvent, and the filter view models
 * are queried directly. Each screen test opens home first and reads a page's texts once a
 * predicate on them holds. It then asserts on those texts or on the fragments' arguments. The
 * titles, names and order it expects are the ones the backend returns for these ids.
 */
package noice.app.home

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.ExtraData
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.indexpages.model.LihatSemuaEvent
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.utils.filter.FilterViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.greenrobot.eventbus.EventBus
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.AudiobookHomeFragment
import unnamed.HomeTabsFragment
import unnamed.LihatSemuaFragment
import unnamed.PodcastFragment
import unnamed.RadioFragment
import unnamed.ThemePageFragment
import unnamed.TrendingEpisodeFragment
import unnamed.TrendingFragment

/** The vertical pages and their filters; see all, theme page, top ranking and trending episodes, opened on home. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class DiscoveryPagesTest : BackendTest() {
    @Test
    fun eachVerticalTabShowsItsOwnSegments() {
        val home = TestKit.openHome()
        // single() fails the test if home holds no HomeTabsFragment at the top level, or holds
        // more than one.
        val tabs = home.supportFragmentManager.fragments.filterIsInstance<HomeTabsFragment>().single()

        // Each selectTab is followed by a wait for a text that only its page shows, so the next
        // tab is picked only after this page has loaded.
        tabs.selectTab(HomeTabsFragment.HomeTab.TAB_PODCAST)
        val podcast = TestKit.pageTexts(home, PodcastFragment::class.java) { "Stories" in it }
        tabs.selectTab(HomeTabsFragment.HomeTab.TAB_RADIO)
        val radio = TestKit.pageTexts(home, RadioFragment::class.java) { "Radio Kota FM" in it }
        tabs.selectTab(HomeTabsFragment.HomeTab.TAB_AUDIO_BOOK)
        val audiobook = TestKit.pageTexts(home, AudiobookHomeFragment::class.java) { "Audiobooks" in it }

        // The check that "Audiobooks" is absent from the podcast page shows that the tabs do not
        // take each other's segments.
        assertTrue(podcast.toString(), podcast.containsAll(listOf("Stories", "Cerita Malam")) && "Audiobooks" !in podcast)
        assertTrue(radio.toString(), "Radio Kota FM" in radio)
        assertTrue(audiobook.toString(), audiobook.containsAll(listOf("Audiobooks", "Kisah Nusantara")))
    }

    /** A vertical opened from a segment hands its data to that tab's page, which the pager already built, and to no other. */
    @Test
    fun aVerticalOpenedWithDataHandsItToThatTabsPage() {
        val home = TestKit.openHome()
        val tabs = home.supportFragmentManager.fragments.filterIsInstance<HomeTabsFragment>().single()
        // Waiting for five child pages makes sure the pager has built every tab before the event,
        // so the data has to reach a page that already exists.
        TestKit.until({ "home's five pages" }) { tabs.childFragmentManager.fragments.size == 5 }
        val data = ExtraData(segmentId = "seg-radio")

        // Posted on EventBus's default bus. "radio" picks the tab, and extraData carries the
        // segment.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_VERTICALS_SCREEN", "radio", extraData = data))
        TestKit.pageTexts(home, RadioFragment::class.java) { "Radio Kota FM" in it }

        val pages = tabs.childFragmentManager.fragments
        // Only the radio page may carry EXTRA_DATA. A page of any other class holding that key
        // would lengthen this list and fail the check.
        assertEquals(listOf(RadioFragment::class.java), pages.filter { it.arguments?.containsKey("EXTRA_DATA") == true }.map { it.javaClass })
        // The radio page's argument must equal the ExtraData that was posted, segment id included.
        assertEquals(data, pages.filterIsInstance<RadioFragment>().single().requireArguments().getParcelable<ExtraData>("EXTRA_DATA"))
    }

    @Test
    fun pageFiltersSelectTheFirstAndQuickFiltersComeFromTheCdn() {
        val filters = TestKit.viewModel(FilterViewModel::class.java)

        filters.loadFilters("podcast")
        // Awaiting with a predicate skips the loading state and any empty list, so the assertion
        // sees the loaded filters.
        val state = TestKit.await(filters.state) { !it.isLoading && it.list.isNotEmpty() }
        val quick = TestKit.await(TestKit.viewModel(ChannelPodcastViewModel::class.java).loadDashboard())

        // The first filter, "All", starts selected and the other starts unselected.
        assertEquals(listOf("All" to true, "Stories" to false), state.list.map { it.title to it.isSelected })
        // The quick filters come from loadDashboard. Their tags are lowercase and follow the same
        // order as the page filters above.
        assertEquals(listOf("all", "stories"), quick.data!!.map { it.tag })
    }

    @Test
    @Config(qualifiers = "h1000dp") // the pages' lists fill the screen and lay out only the rows that fit
    fun seeAllThemePageTopRankingAndTrendingEpisodes() {
        val home = TestKit.openHome()

        // Each openPage gets a different payload: a segment id, a LihatSemuaEvent, a type and
        // title pair, or nothing for trending.
        val top = TestKit.openPage(home, OpenIndexEvent("OPEN_TOP_RANKING", "seg-popular"), TrendingFragment::class.java) { "Cerita Malam" in it }
        val seeAll = TestKit.openPage(home, OpenIndexEvent("OPEN_LIHAT_SEMUA",
            LihatSemuaEvent("seg-popular", "Popular podcasts", "default", "Home_Popular", source = "Home")), LihatSemuaFragment::class.java) { "Cerita Malam" in it }
        // The pair's second value, "Podcast week", is the heading that the assertion below finds
        // on the page.
        val theme = TestKit.openPage(home, OpenIndexEvent("OPEN_THEME_PAGE", Pair("podcast", "Podcast week")), ThemePageFragment::class.java) { "Stories" in it }
        val trending = TestKit.openPage(home, OpenIndexEvent("OPEN_TRENDING_EPISODE"), TrendingEpisodeFragment::class.java) { "Chapter 2: The Giant" in it }

        // ranked by followers, each with its place
        assertEquals(top.toString(), listOf("Cerita Malam", "Rina Kusuma", "1", "Tech Talk Monday", "Budi Santoso", "2"), top.take(6))
        assertTrue(seeAll.toString(), seeAll.containsAll(listOf("Popular podcasts", "Cerita Malam", "Tech Talk Monday")))
        assertTrue(theme.toString(), theme.containsAll(listOf("Podcast week", "Stories", "Cerita Malam")))
        // the trending page's segment, newest episodes first
        assertEquals(trending.toString(), "Chapter 2: The Giant", trending.first())
    }
}
