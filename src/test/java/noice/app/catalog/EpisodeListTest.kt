package noice.app.catalog

import android.view.View
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.fragment.ChannelPodcastFragment
import noice.app.modules.podcast.model.Channel
import noice.app.modules.podcast.viewmodel.EpisodeListViewModel
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import unnamed.FiltersBottomSheetDialog
import unnamed.ResourceStatus
import unnamed.ViewAllEpisodesFragment

/** The episode list sorted oldest first (EpisodeListFragment.loadEpisodes), the catalog page's filter sheet and "Semua episode". */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpisodeListTest : BackendTest() {
    @Test
    fun episodesListOldestFirst() {
        val query = hashMapOf("page" to "1", "limit" to "10", "sort" to "ASC", "orderBy" to "published_at")

        val result = TestKit.await(TestKit.viewModel(EpisodeListViewModel::class.java).loadChannelPodcasts("cat-malam", query))

        assertEquals(result.message, ResourceStatus.SUCCESS, result.status)
        val ids = ((result.data as BaseModel<*>).data as Channel).contents!!.map { it.id }
        assertEquals(listOf("ep-malam-1", "ep-malam-2", "ep-malam-3"), ids)
    }

    /** The catalog page's Filter chip opens the sheet with the CDN's options; "Oldest", applied, lists the oldest episode first. */
    @Test
    @Config(qualifiers = "h1000dp") // the lists fill the screen and lay out only the rows that fit
    fun theFilterSheetsChoiceOrdersTheCatalogsEpisodes() {
        val home = TestKit.openHome()
        val titles = { TestKit.pageTexts(home, ChannelPodcastFragment::class.java) { "The Lantern Keeper" in it }.filter { it in listOf("The Lantern Keeper", "The Night Market") } }
        EventBus.getDefault().post(OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-malam"))
        assertEquals(listOf("The Night Market", "The Lantern Keeper"), titles())
        // the episodes tab lists them under the page's header, with no second header of its own
        assertEquals(1, TestKit.views(TestKit.find(home.supportFragmentManager, ChannelPodcastFragment::class.java)!!.requireView()).count { it.id == noice.app.R.id.followButton && it.isShown })

        TestKit.stepUntil(home) { "Filter" in it }
        TestKit.views(TestKit.find(home.supportFragmentManager, ChannelPodcastFragment::class.java)!!.requireView()).first { it is android.widget.TextView && it.text.toString() == "Filter" }.performClick()
        TestKit.until({ "the sheet's options" }) { TestKit.find(home.supportFragmentManager, FiltersBottomSheetDialog::class.java)?.view?.let { "Oldest" in TestKit.composeTexts(it) } == true }
        val sheet = TestKit.find(home.supportFragmentManager, FiltersBottomSheetDialog::class.java)!!.requireView()
        tapTheControlBeside(sheet, "Oldest")
        TestKit.composeClick(sheet, "Apply")
        repeat(20) { noice.app.start.Phone.step() }

        assertEquals(listOf("The Lantern Keeper", "The Night Market"), titles())
    }

    /** "Semua episode" lists the catalog's episodes under their season, from the seasons the catalog names. */
    @Test
    @Config(qualifiers = "h1000dp") // the lists fill the screen and lay out only the rows that fit
    fun allEpisodesListsTheEpisodesByTheirSeason() {
        val home = TestKit.openHome()
        val channel = (TestKit.await(TestKit.viewModel(EpisodeListViewModel::class.java).loadChannelPodcasts("cat-malam", hashMapOf())).data as BaseModel<*>).data as Channel

        val shown = TestKit.openPage(home, OpenIndexEvent(OpenIndexEvent.OPEN_ALL_EPISODE_PAGE, channel), ViewAllEpisodesFragment::class.java) { "The Lantern Keeper" in it }

        assertTrue(shown.toString(), listOf("Season 1", "The Night Market", "Rain on the River", "The Lantern Keeper").all { it in shown })
    }

    /** A sheet row is an option's title and its control (radio button or check box): taps the control after [text]. */
    private fun tapTheControlBeside(root: View, text: String) {
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val label = all(TestKit.views(root).filterIsInstance<RootForTest>().first().semanticsOwner.unmergedRootSemanticsNode)
            .first { n -> n.config.getOrNull(SemanticsProperties.Text).orEmpty().any { it.text == text } }
        val row = label.parent!!.children
        row.drop(row.indexOfFirst { it.id == label.id } + 1).first { SemanticsActions.OnClick in it.config }.config[SemanticsActions.OnClick].action!!.invoke()
    }
}
