/*
 * Checks a creator's works and activity feed in three ways: through the profile view model's use
 * cases against the test backend, through the works fragment after the backend has been stopped,
 * and through the works row of the user's own profile. Each test logs in through TestKit before it
 * reads anything. Any data it needs is set up first with raw backend calls under another user's
 * token. The UI tests then wait with TestKit.until until the expected text or view shows.
 */
package noice.app.social

import androidx.lifecycle.ViewModelProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.profile.self.ProfileSelfEvent
import noice.app.modules.profile.self.ProfileSelfFragment
import noice.app.modules.profile.self.ProfileSelfViewModel
import unnamed.UserKaryaFragment
import unnamed.ArtistCreationFragment
import android.view.View
import noice.app.utils.PrefUtils
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.modules.profile.model.UserActionModel
import noice.app.modules.profile.model.UserActivity
import noice.app.modules.profile.model.UserPostModel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** A creator's works (UserKaryaFragment / ArtistCreationFragment) and activity feed (UserActivityFragment), as they ask. */
@RunWith(RobolectricTestRunner::class)
class CreatorWorksTest : BackendTest() {
    @Test
    fun creatorWorksAndActivityFeed() {
        // Rina's token acts as her without logging in, so the follow and the post below become her
        // activity and not the tester's.
        val rina = TestKit.token("google-token-rina")
        TestKit.call("POST", "community-api/v1/user-action",
            """{"action":"follow","actionValue":1,"entityId":"cat-techtalk","entityType":"catalog"}""", rina)
        TestKit.call("POST", "community-api/v1/post", """{"message":"New episode soon","parentId":"ep-malam-1"}""", rina)
        // The tester logs in only after Rina's calls, so her feed is read as another user would
        // see it.
        TestKit.login("google-token-tester")
        val useCases = TestKit.viewModel(UserProfileViewModel::class.java).useCases()

        // includeEntities goes in as a JSON array written inside a string, because the query map
        // holds only strings.
        val works = TestKit.await(useCases.getArtistCatalogs.getChannels("user-rina",
            hashMapOf("page" to "1", "limit" to "10", "includeEntities" to "[\"user\"]")))
        val feed = TestKit.await(useCases.getUserActivities.fetchActivities(hashMapOf("profileUserId" to "user-rina", "page" to "1", "limit" to "10")))

        // Only which channel ids come back is checked, not their order.
        assertEquals(setOf("cat-malam", "cat-kisah"), (works.data as List<*>).map { (it as Channel).id }.toSet())
        @Suppress("UNCHECKED_CAST")
        val rows = (feed.data as BaseModel<*>).data as List<UserActivity>
        // The post comes first and the follow second, which is the reverse of the order they were
        // made in above.
        assertEquals(listOf("post", "action"), rows.map { it.type })
        // The post's entity is the episode it was posted under (ep-malam-1), so its title must
        // come back with the message.
        assertEquals("New episode soon" to "The Lantern Keeper",
            (rows[0].data as UserPostModel).message to (rows[0].data as UserPostModel).entity?.title)
        // The follow row carries the followed catalog (cat-techtalk) as its entity.
        assertEquals("Tech Talk Monday", (rows[1].data as UserActionModel).entity?.title)
    }

    /** A creator's works page whose request fails (the server can't be reached) shows the error with its retry. */
    @Test
    fun worksPageThatFailsShowsTheError() {
        val home = TestKit.openHome { TestKit.login() }
        // The backend is stopped before the fragment is added, so the fragment's request cannot
        // succeed and the page has to fall to its error view.
        backend.stop()
        // The logged-in user is copied with Rina's id and user name, so the page asks for her
        // works while its other fields come from the tester.
        val works = ArtistCreationFragment.newInstance(PrefUtils.getUser()!!.copy(id = "user-rina", userName = "rinacerita"), null, null)
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, works).commitNow()

        // isShown is true only when the error view and all of its ancestors are visible, not just
        // the error view itself.
        TestKit.until({ "the error" }) { works.requireView().findViewById<View>(R.id.errorView).isShown }
    }

    /** The own profile's works row opens the works page, which lists the creator's channels. */
    @Test
    fun ownWorksPageListsTheCreatorsChannels() {
        // This test logs in as Rina, because the works row belongs to the user's own profile.
        val home = TestKit.openHome { TestKit.login("google-token-rina") }
        home.findViewById<BottomNavigationView>(R.id.bottomNavigationView).selectedItemId = R.id.navigation_profile
        val profile = { TestKit.find(home.supportFragmentManager, ProfileSelfFragment::class.java)?.view }
        TestKit.until({ "the profile header" }) { profile()?.let { "Rina Kusuma" in TestKit.composeTexts(it) } == true }

        // The event is sent straight to the activity-scoped view model instead of tapping the row.
        ViewModelProvider(home)[ProfileSelfViewModel::class.java].onEvent(ProfileSelfEvent.WorksAction) // what the works row's tap sends
        val page = { TestKit.find(home.supportFragmentManager, UserKaryaFragment::class.java)?.view }

        // The wait passes once both of Rina's channel titles are on the page, in any order.
        TestKit.until({ page()?.let { TestKit.composeTexts(it) } }) {
            page()?.let { TestKit.composeTexts(it).containsAll(listOf("Cerita Malam", "Kisah Nusantara")) } == true
        }
    }
}
