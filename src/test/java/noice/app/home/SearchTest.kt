package noice.app.home

import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.modules.search.viewmodel.SearchViewModel
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.ResourceStatus
import unnamed.SearchApiFactory
import unnamed.SearchRepository
import unnamed.UserApiFactory

/** Job 27: search by query, and the picked-result history (record, list, remove), as SearchFragment calls them. */
@RunWith(RobolectricTestRunner::class)
class SearchTest {
    private lateinit var backend: BackendServer
    private lateinit var viewModel: SearchViewModel

    @Before
    fun setUp() {
        backend = BackendServer.start(8089)
        viewModel = SearchViewModel(
            OnBoardingApiRepository(CdnConfigApiFactory.provide(), UserApiFactory.provide(), CatalogApiFactory.provide()),
            SearchRepository(SearchApiFactory.provide())
        )
    }

    @After
    fun tearDown() = backend.stop()

    @Suppress("UNCHECKED_CAST")
    private fun history(): List<SearchResult> =
        awaitDone(viewModel.searchWithParams(hashMapOf("limit" to "5", "page" to "0")))!!.data as List<SearchResult>

    @Test
    fun queryFindsTheCatalogAndAPickedResultGoesIntoAndOutOfHistory() {
        val found = awaitDone(viewModel.searchWithOptions(hashMapOf("q" to "malam", "limit" to "10", "page" to "0")))
        assertEquals(found?.message, ResourceStatus.SUCCESS, found?.status)
        @Suppress("UNCHECKED_CAST")
        val results = found!!.data as List<SearchResult>
        assertEquals("cat-malam", results.first().catalog?.id)

        assertEquals(ResourceStatus.SUCCESS, awaitDone(viewModel.sendSearchEvent(SearchEventRequest("cat-malam", "catalog")))?.status)
        val entry = history().single()
        assertEquals("cat-malam", entry.catalog?.id)

        assertEquals(ResourceStatus.SUCCESS, awaitDone(viewModel.searchByTermAndId("selectedSearchTerm", entry.id!!))?.status)
        assertTrue(history().isEmpty())
    }
}
