/*
 * Tests NoiceFirebaseMessagingService against the backend, with the service built by Robolectric
 * and called as FCM would call it. The first test has one account follow another, so the server
 * creates a real unread notification. Its id goes into a push message, which is handed to the
 * service on a worker thread. The shown notification's intent is then launched, and the
 * notification must read as read on the server. The second test passes a new push token and checks
 * the server's user record through reflection, plus the locally saved token.
 */
package noice.app.account

import android.app.NotificationManager
import android.content.Context
import android.os.Bundle
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import kotlin.concurrent.thread
import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.services.NoiceFirebaseMessagingService
import noice.app.start.Phone
import noice.app.stub.backend.BackendServer
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

/** A push becomes a notification whose tap opens home at its entity, and a new push token reaches the user. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PushNotificationTest : BackendTest() {

    /**
     * This fetches the first page, up to ten, of the token owner's unread notifications.
     */
    private fun unread(token: String) =
        TestKit.call("GET", "notification-api/v1/user-notification/me?isRead=false&page=1&limit=10", token = token).getAsJsonArray("data")

    @Test
    fun pushShowsANotificationWhoseTapOpensHomeAndMarksItRead() {
        val rina = TestKit.login("google-token-rina")
        PrefUtils.setOnboardingComplete(true) // a user past onboarding: home's first tab is the tabbed home, which hosts pages
        // This follow is what creates Rina's unread notification, whose id the push carries.
        TestKit.call("POST", "community-api/v1/user-action", """{"action":"follow","entityType":"user","entityId":"user-rina"}""", TestKit.token("google-token-alice"))
        val notificationId = unread(rina)[0].asJsonObject.get("notificationId").asString
        // Keys with the gcm.n. prefix form the message's notification part. The other keys become
        // its data, which the tap intent is built from.
        val push = Bundle().apply {
            putString("gcm.n.e", "1")
            putString("gcm.n.title", "Alice mengikutimu")
            putString("gcm.n.body", "Alice mulai mengikuti kamu")
            putString("notificationId", notificationId)
            putString("type", "follow")
            putString("entityType", "user")
            putString("entityId", "user-alice")
        }
        val service = Robolectric.buildService(NoiceFirebaseMessagingService::class.java).create().get()

        // FCM hands messages to the service on a worker thread; the main looper runs meanwhile (image loading posts to it).
        val worker = thread { service.onMessageReceived(RemoteMessage(push)) }
        // The worker finishing means onMessageReceived has returned, so the notification is
        // already posted.
        TestKit.until({ "the message handled" }) { !worker.isAlive }
        val app = ApplicationProvider.getApplicationContext<Context>()
        val shown = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
        assertEquals(1, shown.size)
        // savedIntent is the Intent inside the PendingIntent, so it can be checked and launched
        // without a real tap.
        val tap = shadowOf(shown[0].contentIntent).savedIntent
        assertEquals(HomeActivity::class.java.name, tap.component?.className)
        assertEquals("OPEN_INDEX_ACTION", tap.action)
        assertEquals("user-alice", tap.getStringExtra("ENTITY_ID"))

        val home = Phone.launch(tap)
        // Only opening home from the tap can mark the notification read, so this waits on the
        // server's unread list becoming empty.
        TestKit.until({ "the tapped notification marked read" }) { unread(rina).size() == 0 }

        assertTrue(!home.get().isFinishing)
        // This searches only one level down, the child fragments of each top-level fragment, where
        // the tabbed home puts pages.
        val pages = (home.get() as HomeActivity).supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }
        assertTrue("user page not opened: $pages", pages.any { it.javaClass.simpleName == "UserProfileFragment" })
    }

    @Test
    fun newPushTokenIsSavedOnTheLoggedInUser() {
        val userId = TestKit.userId(TestKit.login("google-token-rina"))
        val service = Robolectric.buildService(NoiceFirebaseMessagingService::class.java).create().get()

        service.onNewToken("fcm-token-of-this-phone")
        // serverUser returns null until the user exists, so the safe calls keep the wait polling
        // instead of throwing.
        TestKit.until({ "the token saved on the user" }) { serverUser(userId)?.get("_fcmToken")?.asString == "fcm-token-of-this-phone" }

        assertEquals("fcm-token-of-this-phone", PrefUtils.getPushToken())
    }

    /** The stand-in's stored record of a user (it exposes no read of the push token). */
    @Suppress("UNCHECKED_CAST")
    private fun serverUser(id: String): JsonObject? {
        // This reads the server's private "store" field and then that object's "users" map, keyed
        // by user id. Renaming either field breaks it.
        val store = BackendServer::class.java.getDeclaredField("store").apply { isAccessible = true }.get(backend)
        val users = store.javaClass.getDeclaredField("users").apply { isAccessible = true }.get(store) as Map<String, JsonObject>
        return users[id]
    }
}
