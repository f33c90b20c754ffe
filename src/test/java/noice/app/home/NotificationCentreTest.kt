package noice.app.home

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.modules.notification.model.NotificationRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.NotificationSettingsViewModel
import unnamed.ResourceStatus

/** Job 29: the notification centre lists the user's notifications, marks them read and deletes them. */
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

        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.fetchNotificationCount(NotificationRequest(mutableListOf(), true)))?.status)
        assertTrue(list(viewModel, "isRead" to "false").isEmpty())
        assertEquals(1, list(viewModel).size)

        assertEquals(ResourceStatus.SUCCESS, TestKit.await(viewModel.deleteNotifications(NotificationRequest(arrayListOf())))?.status)
        assertTrue(list(viewModel).isEmpty())
    }
}
