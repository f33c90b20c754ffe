/*
 * Covers search both through SearchViewModel calls and on screen. The history test runs in order:
 * a query finds the catalogue, sendSearchEvent records it as picked, history shows that one entry,
 * and searchByTermAndId removes it by the entry's id. The screen test opens the search tab and
 * waits for its landing segments. It then opens the search page from its icon and submits two
 * queries in turn through the text field's search action.
 */
package noice.app.home

import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import noice.app.BackendTest
import noice.app.R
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
import org.robolectric.annotation.GraphicsMode
import unnamed.ResourceStatus
import unnamed.SearchFragment
import unnamed.SearchFragment2

/** Search by query, and the picked-result history (record, list, remove), as SearchFragment calls them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SearchTest : BackendTest() {
    /**
     * Set fresh before each test through TestKit.viewModel.
     */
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
        // The catalogue has to be the first result, not just somewhere in the list.
        assertEquals("cat-malam", results.first().catalog?.id)

        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.sendSearchEvent(SearchEventRequest("cat-malam", "catalog")))?.status)
        // single() means the history must start empty and hold only this pick.
        val entry = history().single()
        assertEquals("cat-malam", entry.catalog?.id)

        // Removes the entry by its id with the type "selectedSearchTerm", and the history must
        // then be empty.
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.searchByTermAndId("selectedSearchTerm", entry.id!!))?.status)
        assertTrue(history().isEmpty())
    }

    /** The search tab: its landing page's segments, its search button, and one query after another on the search page. */
    @Test
    fun theSearchTabLandsOnItsSegmentsAndSearchesTwice() {
        val home = TestKit.openHome()
        home.findViewById<com.google.android.material.bottomnavigation.BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_search
        val landing = TestKit.pageTexts(home, SearchFragment2::class.java) { "Top podcasts" in it }
        home.findViewById<View>(R.id.searchIcon).performClick()
        // Waits until the search page's view exists, so its text field can be looked up.
        TestKit.until { TestKit.find(home.supportFragmentManager, SearchFragment::class.java)?.view != null }
        val search = TestKit.find(home.supportFragmentManager, SearchFragment::class.java)!!.requireView().findViewById<EditText>(R.id.searchEditText)
        // Each query waits for its own title before the next one is set, so the second search
        // starts only after the first has shown its results.
        val found = listOf("malam" to "Cerita Malam", "tech" to "Tech Talk Monday").map { (query, title) ->
            search.setText(query)
            // Submits the typed text with the search action, as the keyboard's search key does.
            search.onEditorAction(EditorInfo.IME_ACTION_SEARCH)
            TestKit.pageTexts(home, SearchFragment::class.java) { title in it }
        }

        assertTrue(landing.toString(), "Top podcasts" in landing)
        assertTrue(found[0].toString(), "Cerita Malam" in found[0])
        // a podcast result names its creators after its type
        assertTrue(found[0].toString(), "Podcast \u00b7 Rina Kusuma" in found[0])
        assertTrue(found[1].toString(), "Tech Talk Monday" in found[1])
    }
}
