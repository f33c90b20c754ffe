package noice.app.catalog

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.repository.FiltersRepository
import noice.app.modules.podcast.viewmodel.EpisodeListViewModel
import noice.app.modules.podcast.viewmodel.FiltersBottomSheetDialogViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CdnConfigApiFactory
import unnamed.ResourceStatus

/** Job 33: the episode list sorted oldest first (EpisodeListFragment.loadEpisodes) and the filter sheet's options from the CDN. */
@RunWith(RobolectricTestRunner::class)
class EpisodeListTest : BackendTest() {
    @Test
    fun episodesListOldestFirst() {
        val query = hashMapOf("page" to "1", "limit" to "10", "sort" to "ASC", "orderBy" to "published_at")

        val result = TestKit.await(TestKit.viewModel(EpisodeListViewModel::class.java).loadChannelPodcasts("cat-malam", query))

        assertEquals(result.message, ResourceStatus.SUCCESS, result.status)
        val ids = ((result.data as BaseModel<*>).data as Channel).contents!!.map { it.id }
        assertEquals(listOf("ep-malam-1", "ep-malam-2", "ep-malam-3"), ids)
    }

    @Test
    fun filterSheetLoadsTheOptionsAndTakesASelection() {
        val viewModel = FiltersBottomSheetDialogViewModel(FiltersRepository(CdnConfigApiFactory.provide()))

        viewModel.observeFilters()
        TestKit.until { viewModel.filterState.value.allFilters.isNotEmpty() }
        viewModel.updateOption(1, true, 0)

        val sort = viewModel.filterState.value.allFilters.single()
        assertEquals("Sort", sort.title)
        assertEquals(listOf(false, true), sort.options.map { it.isSelected })
        viewModel.resetSelections()
        assertTrue(viewModel.filterState.value.allFilters.single().options.none { it.isSelected })
    }
}
