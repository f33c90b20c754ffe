/*
 * Shows PodcastEpisodeMenuDialog on home with the arguments the episode page gives it, and taps
 * its rows through the dialog's binding. The first test logs in, creates a playlist, then likes,
 * marks played, reports and adds to the playlist. It reads the results back from the backend and
 * from the activity started for the report. The second test stays a guest and expects the login
 * sheet and no like on the backend. Phone.step is repeated between actions so that posted work and
 * backend replies land before the next read.
 */
package noice.app.catalog

import noice.app.BackendTest
import noice.app.TestKit
import android.os.Bundle
import noice.app.start.Phone
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import noice.app.modules.dashboard.activity.HomeActivity
import unnamed.LoginDialogFragment
import unnamed.PlaylistPickerFragment
import unnamed.PodcastEpisodeMenuDialog

/** The episode overflow menu, opened on home as the episode page opens it; its actions reach the backend. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class EpisodeMenuTest : BackendTest() {
    @Test
    fun likeMarkPlayedPlaylistAndReportFromTheMenu() {
        val home = TestKit.openHome()
        val token = TestKit.login("google-token-tester")
        // The playlist is created first so that the picker has a row to tap at position 0.
        val playlist = TestKit.call("POST", "playlist-api/playlist", """{"title":"Evening","isPublic":"false"}""", token)
            .getAsJsonObject("data").get("id").asString
        val menu = openMenu(home)

        menu.binding.tvLikeEpisode.performClick()
        menu.binding.tvMarkPlayed.performClick()
        repeat(10) { Phone.step() }
        // Read after the steps and before the later taps, so the like and the mark-played have
        // already reached the backend.
        val seen = TestKit.community("content", "ep-malam-2", token)
        menu.binding.tvReport.performClick()
        // Report starts an activity instead of sending a request, so its intent is taken from
        // home's shadow and checked for the episode id extra.
        val report = shadowOf(home).nextStartedActivity
        menu.binding.tvAddPlaylist.performClick()
        repeat(10) { Phone.step() }
        // The picker is a child of the menu dialog, not of home, and single() fails if none or
        // more than one opened.
        val picker = menu.childFragmentManager.fragments.filterIsInstance<PlaylistPickerFragment>().single()
        picker.requireView().findViewById<RecyclerView>(noice.app.R.id.recyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        repeat(10) { Phone.step() }
        val inPlaylist = TestKit.call("GET", "playlist-api/playlist/$playlist/content?page=1&limit=10", null, token).getAsJsonArray("data")

        assertEquals(1, seen.getAsJsonObject("aggregations").get("likes").asInt)
        assertTrue(seen.get("markedAsPlayed").asBoolean)
        assertEquals("noice.app.modules.chat.report.ReportActivity" to "ep-malam-2",
            report.component?.className to report.getStringExtra("ENTITY_ID"))
        assertEquals("ep-malam-2", inPlaylist.single().asJsonObject.get("id").asString)
    }

    @Test
    fun guestsAreAskedToLogInInsteadOfLiking() {
        val home = TestKit.openHome()
        val menu = openMenu(home)

        menu.binding.tvLikeEpisode.performClick()
        repeat(5) { Phone.step() }

        assertNotNull(TestKit.find(home.supportFragmentManager, LoginDialogFragment::class.java))
        // The count is read from the backend with a separate logged-in token, since the guest has
        // none.
        val reader = TestKit.token("google-token-tester")
        assertEquals(0, TestKit.community("content", "ep-malam-2", reader).getAsJsonObject("aggregations").get("likes").asInt)
    }

    /** The menu for ep-malam-2, shown on home as EpisodeDetailFragment shows it. */
    private fun openMenu(home: HomeActivity): PodcastEpisodeMenuDialog {
        val episode = TestKit.episode("ep-malam-2")
        val menu = PodcastEpisodeMenuDialog().apply {
            arguments = Bundle().apply {
                putParcelable("EPISODE", episode)
                putBoolean("IS_FROM_EPISODE", true)
                // Calling toString on a null type gives the string "null", so this argument is
                // never a null value.
                putString("ENTITY_SUB_TYPE", episode.catalog?.type.toString())
                putString("PAGE_SOURCE", "episode_page")
            }
        }
        // Shown on home's fragment manager, which is where the guest test later looks for the
        // login sheet.
        menu.show(home.supportFragmentManager, "noiceMenu")
        repeat(5) { Phone.step() }
        return menu
    }
}
