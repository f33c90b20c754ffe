/*
 * Tests Rina's notification centre against the backend. Setup logs her in and has Alice follow
 * her, which must leave exactly one unread notification. One test steps that notification through
 * NotificationSettingsViewModel from unread to read to deleted. The other drives the same flow
 * from home's bell and its unread badge.
 */
package noice.app.home

import android.view.View
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.notification.model.NotificationRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.HomeTabsFragment
import unnamed.NotificationCenterFragment
import unnamed.NotificationSettingsViewModel
import unnamed.ResourceStatus

/** The notification centre lists the user's notifications, marks them read and deletes them. */
@RunWith(RobolectricTestRunner::class)
class NotificationCentreTest : BackendTest() {
    @Before
    fun setUp() {
        TestKit.login("google-token-rina")
        // Another user follows Rina, which notifies her.
        TestKit.call("POST", "community-api/v1/user-action", """{"action":"follow","entityType":"user","entityId":"user-rina"}""", TestKit.token("google-token-alice"))
    }

    @Suppress("UNCHECKED_CAST")
    private fun list(viewModel: NotificationSettingsViewModel, vararg filter: Pair<String, String>): List<Any> {
        val res = TestKit.await(viewModel.fetchNotifications(hashMapOf("page" to "1", "limit" to "10", *filter), null))
        assertEquals(res?.message, ResourceStatus.SUCCESS, res?.status)
        return (res!!.data as BaseModel<List<Any>>).data.orEmpty()
    }

    @Test
    fun notificationIsListedThenMarkedReadThenDeleted() {
        val viewModel = NotificationSettingsViewModel()

        assertEquals(1, list(viewModel, "isRead" to "false").size)

        // Called with an empty id list and true, this marks the notifications read. Afterwards the
        // unread filter finds none, while the full list still holds one.
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.fetchNotificationCount(NotificationRequest(mutableListOf(), true)))?.status)
        assertTrue(list(viewModel, "isRead" to "false").isEmpty())
        assertEquals(1, list(viewModel).size)

        // An empty id list here deletes the notification, after which even the unfiltered list is
        // empty.
        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.deleteNotifications(NotificationRequest(arrayListOf())))?.status)
        assertTrue(list(viewModel).isEmpty())
    }

    /** Home's bell shows Rina's unread notification; a tap opens the centre, which reads them, and the dot goes. */
    @Test
    fun homesBellShowsTheUnreadDotAndOpensTheCentre() {
        val home = TestKit.openHome { TestKit.login("google-token-rina") }
        val badge = home.findViewById<View>(R.id.notificationBadge)
        TestKit.until({ "the unread dot" }) { badge.visibility == View.VISIBLE }

        TestKit.tap(home.findViewById(R.id.notificationButton))
        val tabs = TestKit.find(home.supportFragmentManager, HomeTabsFragment::class.java)!!
        TestKit.until({ "the notification centre" }) { TestKit.find(tabs.childFragmentManager, NotificationCenterFragment::class.java) != null }
        // The dot is checked only after the centre has opened, since the centre is what reads the
        // notifications.
        TestKit.until({ "the dot gone" }) { badge.visibility == View.GONE }
    }
}
