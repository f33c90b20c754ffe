package noice.app.social

import androidx.lifecycle.LiveData
import com.google.gson.internal.LinkedTreeMap
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.dashboard.repository.AdsRepository
import noice.app.modules.dashboard.repository.DashboardApiRepository
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.follow.FollowUser
import noice.app.modules.follow.FollowViewModel
import noice.app.modules.media.model.MediaAction
import noice.app.modules.onboarding.repository.OnBoardingApiRepository
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.rest.Resource
import noice.app.stub.backend.BackendServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AdsApiFactory
import unnamed.AggregatedApiFactory
import unnamed.CatalogApiFactory
import unnamed.CdnConfigApiFactory
import unnamed.PlayListApiFactory
import unnamed.ResourceStatus
import unnamed.UserApiFactory

/** Jobs 53-56 and 59: follow, like/mark played, comments, report and block, through the app's view models. */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest {
    private lateinit var server: BackendServer

    @Before
    fun start() {
        server = Backend.startServer()
    }

    @After
    fun stop() = server.stop()

    // Built as the app's Dagger component builds them.
    private fun dashboardRepository() =
        DashboardApiRepository(PlayListApiFactory.provide(), CatalogApiFactory.provide(), CdnConfigApiFactory.provide())

    private fun profileRepository() =
        ProfileRepository(UserApiFactory.provide(), CatalogApiFactory.provide(), AggregatedApiFactory.provide())

    private fun channelViewModel() = ChannelPodcastViewModel(dashboardRepository(), AdsRepository(AdsApiFactory.provide()))

    private fun dashboardViewModel() = DashboardViewModel(
        OnBoardingApiRepository(CdnConfigApiFactory.provide(), UserApiFactory.provide(), CatalogApiFactory.provide()),
        dashboardRepository(), profileRepository()
    )

    @Suppress("UNCHECKED_CAST")
    private fun result(live: LiveData<*>): Resource<Any?> =
        Backend.await(live as LiveData<Resource<Any?>?>) { it?.status != ResourceStatus.LOADING }!!

    @Test
    fun followingAUserPutsMeInHisFollowersAndHimInMyFollowing() {
        val token = Backend.login("google-token-tester")
        val me = Backend.userId(token)
        val vm = FollowViewModel(dashboardRepository())

        val follow = result(vm.getDashboardMedia(MediaAction("follow", 1.0, "user-rina", "user", me, "", null)))
        // as FollowListFragment asks for the two lists
        val followers = result(vm.getFollowList(hashMapOf("page" to "1", "limit" to "20", "includeEntity" to "true",
            "entityIds" to "[\"user-rina\"]", "excludeGuest" to "true"), ""))
        val following = result(vm.getFollowList(hashMapOf("page" to "1", "limit" to "20", "includeEntity" to "true",
            "userIds" to "[\"$me\"]"), ""))

        assertEquals(ResourceStatus.SUCCESS, follow.status)
        assertEquals(listOf(me), (followers.data as BaseModel<List<*>>).data!!.map { userOf(it) })
        assertEquals(listOf("user-rina"), (following.data as BaseModel<List<*>>).data!!.map { userOf(it) })
    }

    private fun userOf(row: Any?): String? = (row as FollowUser).user?.id

    @Test
    fun likeThenDislikeAndMarkPlayedThenUnplayed() {
        val token = Backend.login("google-token-tester")
        val dash = dashboardViewModel()
        val channel = channelViewModel()

        result(dash.performMediaAction(MediaAction("like", 1.0, "ep-malam-1", "content", null, "podcast", null)))
        val afterLike = Backend.community("content", "ep-malam-1", token).getAsJsonObject("aggregations")
        result(dash.performMediaAction(MediaAction("dislike", 1.0, "ep-malam-1", "content", null, "podcast", null)))
        val afterDislike = Backend.community("content", "ep-malam-1", token).getAsJsonObject("aggregations")
        val payload = Payload(0, "ep-malam-1", "content", "podcast", "test", null, 120)
        result(channel.postEvent(EventPost("markedPlayed", payload, "ep-malam-1")))
        val played = Backend.community("content", "ep-malam-1", token).get("markedAsPlayed").asBoolean
        result(channel.postEvent(EventPost("markedUnplayed", payload, "ep-malam-1")))
        val unplayed = Backend.community("content", "ep-malam-1", token).get("markedAsPlayed").asBoolean

        assertEquals(1 to 0, afterLike.get("likes").asInt to afterLike.get("dislikes").asInt)
        assertEquals(0 to 1, afterDislike.get("likes").asInt to afterDislike.get("dislikes").asInt)
        assertTrue(played)
        assertTrue(!unplayed)
    }

    @Test
    fun postThenDeleteACommentAndGuestsCannotPost() {
        val vm = channelViewModel()
        val asGuest = result(vm.postComment(CommentRequest("comment", "first!", "ep-malam-1")))
        val token = Backend.login("google-token-tester")

        val posted = result(vm.postComment(CommentRequest("comment", "Lovely story", "ep-malam-1")))
        // PodcastCommentFragment reads the new comment's id this way
        val id = (posted.data as LinkedTreeMap<*, *>)["id"] as String
        val listed = Backend.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size()
        val deleted = result(vm.deleteCommentApi(id))
        val left = Backend.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size()

        assertEquals(ResourceStatus.ERROR, asGuest.status)
        assertEquals(1, listed)
        assertEquals(ResourceStatus.SUCCESS, deleted.status)
        assertEquals(0, left)
    }

    @Test
    fun reportMarksTheEpisodeReported() {
        val token = Backend.login("google-token-tester")

        val report = result(channelViewModel().report(ReportCommentRequest("ep-malam-1", "content", "Spam")))

        assertEquals(ResourceStatus.SUCCESS, report.status)
        assertTrue(Backend.community("content", "ep-malam-1", token).get("isReported").asBoolean)
    }

    @Test
    fun blockingAUserHidesHisComments() {
        val rina = Backend.login("google-token-rina", asAppUser = false)
        Backend.call("POST", "community-api/v1/post", """{"message":"Hi all","parentId":"ep-malam-1"}""", rina)
        val token = Backend.login("google-token-tester")

        val block = result(profileRepository().blockUser(BlockUserRequest("user-rina", true)))

        assertEquals(ResourceStatus.SUCCESS, block.status)
        assertEquals(0, Backend.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size())
    }
}
