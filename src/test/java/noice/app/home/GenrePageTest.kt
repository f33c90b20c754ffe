/*
 * Checks the genre page's two requests through an IndexPageViewModel built over the catalog API.
 * observePage returns the header and observePageWithParams returns the catalogue list. Each result
 * is awaited, checked for SUCCESS and unwrapped from BaseModel.
 */
package noice.app.home

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.indexpages.repository.IndexPageRepository
import noice.app.modules.indexpages.viewmodel.IndexPageViewModel
import noice.app.modules.onboarding.models.Genre
import noice.app.modules.podcast.model.Channel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.CatalogApiFactory
import unnamed.ResourceStatus

/** A genre page's header and its catalogue list, as GenreFragment asks for them. */
@RunWith(RobolectricTestRunner::class)
class GenrePageTest : BackendTest() {
    @Test
    fun genrePageShowsTheGenreAndOnlyItsCatalogs() {
        // Built directly over its repository and the provided catalog API, not taken from a view
        // model store.
        val viewModel = IndexPageViewModel(IndexPageRepository(CatalogApiFactory.provide()))

        val header = TestKit.await(viewModel.observePage("genre-story"))
        val list = TestKit.await(viewModel.observePageWithParams("genre-story", hashMapOf("limit" to "10", "page" to "1", "orderBy" to "ranking")))

        assertEquals(header?.message, ResourceStatus.SUCCESS, header?.status)
        assertEquals("Stories", ((header?.data as BaseModel<*>).data as Genre).name)
        assertEquals(list?.message, ResourceStatus.SUCCESS, list?.status)
        @Suppress("UNCHECKED_CAST")
        val channels = (list?.data as BaseModel<*>).data as List<Channel>
        // Comparing as a set ignores the ranking order, yet still requires exactly these two
        // catalogues and no others.
        assertEquals(setOf("cat-malam", "cat-kisah"), channels.map { it.id }.toSet())
    }
}
