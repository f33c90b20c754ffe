package noice.app.home

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.search.model.SearchEventRequest
import noice.app.modules.search.model.SearchResult
import noice.app.modules.search.viewmodel.SearchViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Job 27: search by query, and the picked-result history (record, list, remove), as SearchFragment calls them. */
@RunWith(RobolectricTestRunner::class)
class SearchTest : BackendTest() {
    private lateinit var viewModel: SearchViewModel

    @Before
    fun setUp() {
        viewModel = TestKit.viewModel(SearchViewModel::class.java)
    }

    @Suppress("UNCHECKED_CAST")
    private fun history(): List<SearchResult> =
        TestKit.await(viewModel.searchWithParams(hashMapOf("limit" to "5", "page" to "0")))!!.data as List<SearchResult>

    @Test
    fun queryFindsTheCatalogAndAPickedResultGoesIntoAndOutOfHistory() {
        val found = TestKit.await(viewModel.searchWithOptions(hashMapOf("q" to "malam", "limit" to "10", "page" to "0")))
        assertEquals(found?.message, ResourceStatus.SUCCESS, found?.status)
        @Suppress("UNCHECKED_CAST")
        val results = found!!.data as List<SearchResult>
        assertEquals("cat-malam", results.first().catalog?.id)

        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.sendSearchEvent(SearchEventRequest("cat-malam", "catalog")))?.status)
        val entry = history().single()
        assertEquals("cat-malam", entry.catalog?.id)

        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.searchByTermAndId("selectedSearchTerm", entry.id!!))?.status)
        assertTrue(history().isEmpty())
    }
}
