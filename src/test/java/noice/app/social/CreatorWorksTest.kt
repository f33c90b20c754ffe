package noice.app.social

import androidx.lifecycle.LiveData
import noice.app.model.generics.BaseModel
import noice.app.modules.podcast.model.Channel
import noice.app.modules.profile.fragment.userprofile.UserProfileViewModel
import noice.app.modules.profile.model.UserActionModel
import noice.app.modules.profile.model.UserActivity
import noice.app.modules.profile.model.UserPostModel
import noice.app.money.JobKit
import noice.app.rest.Resource
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Job 62: a creator's works (UserKaryaFragment / ArtistCreationFragment) and activity feed (UserActivityFragment), as they ask. */
@RunWith(RobolectricTestRunner::class)
class CreatorWorksTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Backend.startServer()
    }

    @After
    fun stop() = server.stop()

    @Suppress("UNCHECKED_CAST")
    private fun result(live: LiveData<*>): Resource<Any?> =
        Backend.await(live as LiveData<Resource<Any?>?>) { it?.status != ResourceStatus.LOADING }!!

    @Test
    fun creatorWorksAndActivityFeed() {
        val rina = Backend.login("google-token-rina", asAppUser = false)
        Backend.call("POST", "community-api/v1/user-action",
            """{"action":"follow","actionValue":1,"entityId":"cat-techtalk","entityType":"catalog"}""", rina)
        Backend.call("POST", "community-api/v1/post", """{"message":"New episode soon","parentId":"ep-malam-1"}""", rina)
        Backend.login("google-token-tester")
        val useCases = JobKit.viewModel(UserProfileViewModel::class.java).useCases()

        val works = result(useCases.getArtistCatalogs.getChannels("user-rina",
            hashMapOf("page" to "1", "limit" to "10", "includeEntities" to "[\"user\"]")))
        val feed = result(useCases.getUserActivities.fetchActivities(hashMapOf("profileUserId" to "user-rina", "page" to "1", "limit" to "10")))

        assertEquals(setOf("cat-malam", "cat-kisah"), (works.data as List<*>).map { (it as Channel).id }.toSet())
        @Suppress("UNCHECKED_CAST")
        val rows = (feed.data as BaseModel<*>).data as List<UserActivity>
        assertEquals(listOf("post", "action"), rows.map { it.type })
        assertEquals("New episode soon" to "The Lantern Keeper",
            (rows[0].data as UserPostModel).message to (rows[0].data as UserPostModel).entity?.title)
        assertEquals("Tech Talk Monday", (rows[1].data as UserActionModel).entity?.title)
    }
}
