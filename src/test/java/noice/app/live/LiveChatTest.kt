/*
 * Tests live chat and reactions as a signed-in listener. The chat test starts PubNubController,
 * loads the room through LiveApiRepository and subscribes ChatRepository with a callback that
 * collects messages. It waits for messageFlow to have a subscriber, retries sendMessage until it
 * stops throwing, and then waits for both the send callback and the received message. The reaction
 * test posts the same reaction twice and expects a count of one in the room's end stats. The
 * shared scope is cancelled after each test, which ends the chat observer's coroutines.
 */
package noice.app.live

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.TestKit.body
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import noice.app.modules.live.model.LiveRoom
import noice.app.modules.live.model.message.LiveMessage
import noice.app.modules.live.model.reaction.Reaction
import noice.app.modules.live.model.summary.LiveStats
import noice.app.modules.live.repository.LiveApiRepository
import noice.app.modules.live.stream.core.repository.ChatRepository
import noice.app.modules.live.stream.core.repository.ReactionRepository
import noice.app.utils.pubnub.PubNubController
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.LiveRoomAnalytics
import java.util.Collections

/** Live chat (74): a chat message reaches the room's chat observers; a user's reaction is counted once. */
@RunWith(RobolectricTestRunner::class)
class LiveChatTest : BackendTest() {
    /**
     * SupervisorJob keeps one failing child from cancelling the others; Default runs the
     * collectors off the test thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    @After
    fun tearDown() {
        scope.cancel()
    }

    private fun liveRoom(): LiveRoom = TestKit.await(LiveApiRepository().getRoomDetails("room-live", HashMap())).body<LiveRoom>()!!

    @Test
    fun chatMessageReachesRoomObservers() {
        TestKit.login("google-token-alice")
        PubNubController.init()
        val room = liveRoom()
        val chat = ChatRepository(LiveRoomAnalytics())
        // The list is synchronized because the observer adds to it on a Default thread while the
        // test thread reads it.
        val received = Collections.synchronizedList(mutableListOf<LiveMessage?>())
        chat.onChatObserve(room, scope, { m, _, _ -> received += m }, {}, {}, { null })
        // Waits for a subscriber so the observer is in place before the first message is sent.
        TestKit.until { PubNubController.messageFlow.subscriptionCount.value > 0 }
        var sent: LiveMessage? = null

        // No remote config here: the client fetches the chat's cipher key from the backend, and a message can be
        // encrypted once it has arrived.
        TestKit.until {
            runCatching { chat.sendMessage("hello room", "chat", null, null, null, HashMap(), room, System.currentTimeMillis(), "listener", { sent = it }, {}) }.isSuccess
        }
        TestKit.until { sent != null && received.isNotEmpty() }

        // single() also fails if the message arrived more than once.
        assertEquals("hello room", received.single()?.chatText)
        assertEquals("user-alice", received.single()?.userId)
    }

    @Test
    fun reactionIsRecordedOncePerUser() {
        TestKit.login("google-token-alice")
        val reactions = ReactionRepository()
        // The same user, room and reaction type are sent twice; lastOf waits for each call to
        // finish before the next.
        repeat(2) { TestKit.lastOf(reactions.addReaction(Reaction(1, "heart", "room-live", "user-alice", System.currentTimeMillis()))) }

        val stats = TestKit.lastOf(LiveApiRepository().getLiveRoomEndStats("room-live")).body<LiveStats>()!!
        // The reactions count is a Long, hence 1L.
        assertEquals(1L, stats.reactions)
    }
}
