/*
 * Tests social actions against the test backend: following and follow lists, likes and played
 * marks, posting and deleting comments, reports, blocking, and likes in a radio chat reply. Most
 * tests log in through TestKit, call a view model or repository method and await the Resource it
 * returns. They then read the effect back with a raw backend call, so both the app's request and
 * the server's state are checked. The UI tests open a page or sheet instead, tap its views and
 * wait with TestKit.until until the backend or the screen shows the change. Some tests stop the
 * backend first to force the error path.
 */
package noice.app.social

import android.content.Intent
import android.view.View
import android.view.WindowManagerGlobal
import androidx.viewpager2.widget.ViewPager2
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.profile.activity.ProfileMenu
import noice.app.modules.profile.fragment.ProfileFragment
import noice.app.start.Phone
import org.greenrobot.eventbus.EventBus
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers
import unnamed.EpisodeDetailFragment
import unnamed.FollowListFragment
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.SetOptions
import noice.app.model.ExoNotificationData
import noice.app.modules.chat.LiveChatSheet
import unnamed.PodcastCommentDialog
import com.google.gson.internal.LinkedTreeMap
import noice.app.model.generics.BaseModel
import noice.app.modules.chat.block.BlockUserRequest
import noice.app.modules.chat.report.ReportActivity
import noice.app.modules.chat.report.ReportCommentRequest
import noice.app.modules.dashboard.viewmodel.DashboardViewModel
import noice.app.modules.follow.FollowUser
import noice.app.modules.follow.FollowViewModel
import noice.app.modules.media.model.MediaAction
import noice.app.modules.podcast.model.CommentRequest
import noice.app.modules.podcast.model.EventPost
import noice.app.modules.podcast.model.Payload
import noice.app.modules.podcast.viewmodel.ChannelPodcastViewModel
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.rest.Resource
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.AggregatedApiFactory
import unnamed.CatalogApiFactory
import unnamed.ResourceStatus
import unnamed.UserApiFactory

/** Follow, like/mark played, comments, report and block, through the app's view models. */
@RunWith(RobolectricTestRunner::class)
class SocialJobsTest : BackendTest() {
    /**
     * Builds a ProfileRepository straight from the three API factories, so blocking is tested
     * without any screen.
     */
    private fun profileRepository() =
        ProfileRepository(UserApiFactory.provide(), CatalogApiFactory.provide(), AggregatedApiFactory.provide())

    @Test
    fun followingAUserPutsMeInHisFollowersAndHimInMyFollowing() {
        val token = TestKit.login("google-token-tester")
        // The caller's own id is needed twice: it is the acting user in the follow, and it must be
        // the only follower Rina then has.
        val me = TestKit.userId(token)
        val vm = TestKit.viewModel(FollowViewModel::class.java)

        // Follows user-rina (entity type user) with value 1.0, with my id as the acting user.
        val follow = TestKit.await(vm.getDashboardMedia(MediaAction("follow", 1.0, "user-rina", "user", me, "", null)))
        // as FollowListFragment asks for the two lists
        val followers = TestKit.await(vm.getFollowList(hashMapOf("page" to "1", "limit" to "20", "includeEntity" to "true",
            "entityIds" to "[\"user-rina\"]", "excludeGuest" to "true"), "")) as Resource<*>
        val following = TestKit.await(vm.getFollowList(hashMapOf("page" to "1", "limit" to "20", "includeEntity" to "true",
            "userIds" to "[\"$me\"]"), "")) as Resource<*>

        assertEquals(ResourceStatus.SUCCESS, follow.status)
        // Each row is reduced to its user's id, so the list must hold exactly me and no one else.
        assertEquals(listOf(me), (followers.data as BaseModel<List<*>>).data!!.map { userOf(it) })
        assertEquals(listOf("user-rina"), (following.data as BaseModel<List<*>>).data!!.map { userOf(it) })
    }

    /**
     * A row that is not a FollowUser throws ClassCastException and fails the test instead of being
     * skipped.
     */
    private fun userOf(row: Any?): String? = (row as FollowUser).user?.id

    @Test
    fun likeThenDislikeAndMarkPlayedThenUnplayed() {
        val token = TestKit.login("google-token-tester")
        val dash = TestKit.viewModel(DashboardViewModel::class.java)
        val channel = TestKit.viewModel(ChannelPodcastViewModel::class.java)

        // Each action is awaited before the community record is read, so the aggregations already
        // include it.
        TestKit.await(dash.performMediaAction(MediaAction("like", 1.0, "ep-malam-1", "content", null, "podcast", null)))
        val afterLike = TestKit.community("content", "ep-malam-1", token).getAsJsonObject("aggregations")
        // A dislike on the same episode replaces the like: the expected counts go from 1 like and
        // 0 dislikes to 0 and 1, not to 1 and 1.
        TestKit.await(dash.performMediaAction(MediaAction("dislike", 1.0, "ep-malam-1", "content", null, "podcast", null)))
        val afterDislike = TestKit.community("content", "ep-malam-1", token).getAsJsonObject("aggregations")
        // One payload serves both events; only the event name differs between marking the episode
        // played and unplayed.
        val payload = Payload(0, "ep-malam-1", "content", "podcast", "test", null, 120)
        TestKit.await(channel.postEvent(EventPost("markedPlayed", payload, "ep-malam-1")))
        val played = TestKit.community("content", "ep-malam-1", token).get("markedAsPlayed").asBoolean
        TestKit.await(channel.postEvent(EventPost("markedUnplayed", payload, "ep-malam-1")))
        val unplayed = TestKit.community("content", "ep-malam-1", token).get("markedAsPlayed").asBoolean

        // The counts are compared as pairs, so a failure shows likes and dislikes together.
        assertEquals(1 to 0, afterLike.get("likes").asInt to afterLike.get("dislikes").asInt)
        assertEquals(0 to 1, afterDislike.get("likes").asInt to afterDislike.get("dislikes").asInt)
        assertTrue(played)
        assertTrue(!unplayed)
    }

    @Test
    fun postThenDeleteACommentAndGuestsCannotPost() {
        val vm = TestKit.viewModel(ChannelPodcastViewModel::class.java)
        // This post is made before any login, so it goes out as a guest and the server must refuse
        // it.
        val asGuest = TestKit.await(vm.postComment(CommentRequest("comment", "first!", "ep-malam-1")))
        val token = TestKit.login("google-token-tester")

        val posted = TestKit.await(vm.postComment(CommentRequest("comment", "Lovely story", "ep-malam-1")))
        // PodcastCommentFragment reads the new comment's id this way
        val id = (posted.data as LinkedTreeMap<*, *>)["id"] as String
        // The raw read shows exactly one comment before the delete, so the later count of zero
        // shows it was the delete that removed it.
        val listed = TestKit.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size()
        // The delete uses the id read from the post response, which ties it to the comment just
        // posted.
        val deleted = TestKit.await(vm.deleteCommentApi(id))
        val left = TestKit.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size()

        assertEquals(ResourceStatus.ERROR, asGuest.status)
        assertEquals(1, listed)
        assertEquals(ResourceStatus.SUCCESS, deleted.status)
        assertEquals(0, left)
    }

    @Test
    fun episodeCommentButtonOpensTheCommentsWhereDeleteRemovesTheComment() {
        // token is filled in by the login inside openHome's block and is used afterwards for the
        // raw backend calls.
        var token = ""
        val home = TestKit.openHome { token = TestKit.login("google-token-tester") }
        // The comment is posted straight to the backend before the episode page opens, so it is
        // already there when the page loads.
        TestKit.call("POST", "community-api/v1/post", """{"message":"Lovely story","parentId":"ep-malam-1"}""", token)
        TestKit.openPage(home, OpenIndexEvent("OPEN_CONTENT_PAGE", "ep-malam-1"), EpisodeDetailFragment::class.java) { "The Lantern Keeper" in it }
        // The adapter is kept so that both the count check before the delete and the one after it
        // read the same list.
        val shown = TestKit.find(home.supportFragmentManager, EpisodeDetailFragment::class.java)!!.requireView().findViewById<RecyclerView>(R.id.commentRecyclerView).adapter!!
        TestKit.until({ shown.itemCount }) { shown.itemCount == 1 } // the page's own comments

        TestKit.find(home.supportFragmentManager, EpisodeDetailFragment::class.java)!!.requireView().findViewById<View>(R.id.commentButton).performClick()
        val sheet = { TestKit.find(home.supportFragmentManager, PodcastCommentDialog::class.java)?.view }
        // The comment sheet is ready once its comment row's menu view exists.
        TestKit.until({ sheet()?.let { TestKit.texts(it) } }) { sheet()?.findViewById<View>(R.id.commentMenu) != null } // the comment's row
        sheet()!!.findViewById<View>(R.id.commentMenu).performClick()
        // The delete option is not inside the sheet's views, so each root view held by
        // WindowManagerGlobal's private mViews is searched; firstNotNullOf throws if none of them
        // has deleteView.
        ReflectionHelpers.getField<List<View>>(WindowManagerGlobal.getInstance(), "mViews").firstNotNullOf { it.findViewById<View>(R.id.deleteView) }.performClick()

        val left = { TestKit.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size() }
        // The test first waits for the backend to lose the comment, then for the episode page's
        // own list to drop it too.
        TestKit.until({ left() }) { left() == 0 }
        TestKit.until({ shown.itemCount }) { shown.itemCount == 0 } // and it leaves the episode page's comments
    }

    /** A followers list whose first page fails (the server can't be reached) shows the error with its retry. */
    @Test
    fun followersListThatFailsShowsTheError() {
        val home = TestKit.openHome { TestKit.login("google-token-tester") }
        // The backend is stopped after home has loaded but before the followers list asks for its
        // first page.
        backend.stop()
        // The followers list opens through the same EventBus event that the app posts.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_FOLLOWER", "user-rina"))
        val page = { TestKit.find(home.supportFragmentManager, FollowListFragment::class.java)?.view }

        TestKit.until({ "the error" }) { page()?.findViewById<View>(R.id.errorView)?.isShown == true }
    }

    /** The radio chat's reply sheet: a like on the message it answers keeps a like another user gave meanwhile. */
    @Test
    fun replySheetLikeKeepsAReactionAnotherUserGaveMeanwhile() {
        val home = TestKit.openHome { TestKit.login("google-token-alice") }
        // The item is marked as radio, with a catalog id, before the chat sheet opens for it.
        val radio = ExoNotificationData("ep-radio-reply", "Radio Kota FM live", null, null, "content", null)
            .apply { isRadio = true; catalogId = "cat-radio" }
        // The sheet is shown under the tag Chat, which is how its view is found below.
        LiveChatSheet.newInstance(radio).show(home.supportFragmentManager, "Chat")
        repeat(5) { Phone.step() }
        val chat = home.supportFragmentManager.findFragmentByTag("Chat")!!.requireView()
        chat.findViewById<EditText>(R.id.commentEditText).setText("Suka lagu ini")
        chat.findViewById<View>(R.id.submit).performClick()
        // The reply link exists only once the sent message's row has been laid out.
        TestKit.until({ "the message's row" }) { chat.findViewById<View>(R.id.txtReply) != null }
        chat.findViewById<View>(R.id.txtReply).performClick()
        repeat(5) { Phone.step() }
        val messages = FirebaseFirestore.getInstance().collection("Comment").document("ep-radio-reply").collection("messages")
        // single() fails the test if the chat has anything other than the one message just sent.
        val message = messages.document(messages.get().result!!.documents.single().id)

        // Bob likes the message on his phone, and Alice taps like on it in the reply sheet before it shows his like.
        message.set(mapOf("actions" to listOf(mapOf("userId" to "user-bob", "actionValue" to 1.0, "action" to "like"))), SetOptions.merge())
        // Alice's like is tapped on the reply dialog's copy of the parent message, found under the
        // tag ReplyDialog.
        home.supportFragmentManager.findFragmentByTag("ReplyDialog")!!.requireView().findViewById<View>(R.id.parentMessageView).findViewById<View>(R.id.txtLike).performClick()
        repeat(3) { Phone.step() }

        // The expected order, Bob then Alice, means Alice's like was added to the stored actions
        // and did not replace them.
        val likers = (message.get().result!!.get("actions") as List<*>).map { (it as Map<*, *>)["userId"] }
        assertEquals(listOf("user-bob", "user-alice"), likers)
    }

    @Test
    fun reportMarksTheEpisodeReported() {
        val token = TestKit.login("google-token-tester")

        // The report goes through the channel view model, and its effect is then read from the
        // episode's community record.
        val report = TestKit.await(TestKit.viewModel(ChannelPodcastViewModel::class.java).report(ReportCommentRequest("ep-malam-1", "content", "Spam")))

        assertEquals(ResourceStatus.SUCCESS, report.status)
        assertTrue(TestKit.community("content", "ep-malam-1", token).get("isReported").asBoolean)
    }

    /** The report screen: a report the server refuses (an entity it does not know) keeps the screen open and says so. */
    @Test
    fun aReportTheServerRefusesKeepsTheScreenOpenAndSaysSo() {
        TestKit.login("google-token-tester")
        // The screen gets its entity through the ENTITY_ID and ENTITY_TYPE extras; ep-removed is
        // an entity the server does not know.
        val screen = Phone.launch(Intent(TestKit.app, ReportActivity::class.java)
            .putExtra("ENTITY_ID", "ep-removed").putExtra("ENTITY_TYPE", "content")).get() as ReportActivity
        // The toggle is tapped before the reason is typed and the report is sent.
        screen.binding.toggleButton.performClick()
        screen.binding.reasonInput.setText("Spam")
        screen.binding.submitButton.performClick()
        val shown = { TestKit.texts(screen.window.decorView) }
        TestKit.until({ shown() }) { screen.getString(R.string.something_is_wrong) in shown() }
        repeat(20) { Phone.step() } // 2 s: past the 1 s after which a report taken closes the screen

        assertFalse(screen.isFinishing)
        // The error text must show and the success text must not, so the refusal is not reported
        // as a success.
        assertFalse(shown().toString(), screen.getString(R.string.report_success) in shown())
    }

    /** A user opened by name (a mention, the player's creator) offers block in its menu and shows their activity. */
    @Test
    fun userPageByNameShowsTheirActivityAndItsMenuBlocksThem() {
        // Rina posts under the episode first, so her activity tab has her comment to show.
        val rina = TestKit.token("google-token-rina")
        TestKit.call("POST", "community-api/v1/post", """{"message":"Hi all","parentId":"ep-malam-1"}""", rina)
        var token = ""
        val home = TestKit.openHome { token = TestKit.login("google-token-tester") }
        // The page is opened by user name, as a mention would open it, with Comment as the source.
        EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE_WITH_USER_NAME", "rinacerita", "Comment"))
        val page = { TestKit.find(home.supportFragmentManager, ProfileFragment::class.java)?.view }
        TestKit.until({ "Rina's page" }) { page()?.let { "Rina Kusuma" in TestKit.texts(it) } == true }

        page()!!.findViewById<ViewPager2>(R.id.viewPager).currentItem = 0 // her activity tab
        TestKit.until({ page()?.let { TestKit.texts(it) } }) { "The Lantern Keeper" in TestKit.texts(page()!!) } // her comment's episode
        page()!!.findViewById<View>(R.id.menuButton).performClick()
        // The menu button only records the ProfileMenu intent under Robolectric, so the test
        // starts that activity itself from the recorded intent.
        val menu = Phone.launch(shadowOf(home).nextStartedActivity).get() as ProfileMenu
        menu.findViewById<View>(R.id.blockView).performClick()
        // One step lets the confirmation sheet attach before it is looked up.
        Phone.step()
        // The confirmation sheet is matched by its class's simple name; single() fails if there is
        // none or more than one.
        menu.supportFragmentManager.fragments.single { it.javaClass.simpleName == "AppBottomSheet" }.requireView().findViewById<View>(R.id.positiveButton).performClick()

        val posts = { TestKit.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size() }
        // After the block, Rina's post no longer counts for the tester, so the episode's post list
        // must become empty.
        TestKit.until({ posts() }) { posts() == 0 }
    }

    @Test
    fun blockingAUserHidesHisComments() {
        val rina = TestKit.token("google-token-rina")
        TestKit.call("POST", "community-api/v1/post", """{"message":"Hi all","parentId":"ep-malam-1"}""", rina)
        val token = TestKit.login("google-token-tester")

        // BlockUserRequest names user-rina with true, which blocks her.
        val block = TestKit.await(profileRepository().blockUser(BlockUserRequest("user-rina", true)))

        assertEquals(ResourceStatus.SUCCESS, block.status)
        // The read is made with the tester's token, so it is the tester's view of the comments
        // that must now be empty.
        assertEquals(0, TestKit.call("GET", "community-api/v1/post/ep-malam-1", null, token).getAsJsonArray("data").size())
    }
}
