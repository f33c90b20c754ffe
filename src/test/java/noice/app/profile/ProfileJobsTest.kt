package noice.app.profile

import noice.app.BackendTest
import noice.app.TestKit
import noice.app.model.generics.BaseModel
import noice.app.model.user.User
import noice.app.modules.onboarding.viewmodel.OnBoardingViewModel
import noice.app.modules.profile.model.NotificationPreferenceRequest
import noice.app.modules.profile.repository.ProfileRepository
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.modules.profile.self.ProfileSelfViewModel
import noice.app.rest.apiinterfaces.AggregatedInterface
import noice.app.rest.apiinterfaces.CatalogApiInterface
import noice.app.rest.apiinterfaces.UserApiInterface
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import unnamed.GetProfileDataUseCase
import unnamed.LiveRoomAnalytics
import unnamed.NotificationSettingsViewModel
import unnamed.ProfileSelfStore
import unnamed.ResourceStatus
import unnamed.ToggleReminderUseCase
import noice.app.modules.live.repository.LiveApiRepository

/** Jobs 60 (own profile), 61 (another user's profile), 63 (edit profile) and 64 (notification preferences). */
@RunWith(RobolectricTestRunner::class)
class ProfileJobsTest : BackendTest() {
    @Test
    fun ownProfileLoadsTheSignedInCreatorWithHerWorks() {
        TestKit.login("google-token-rina")
        val root = TestKit.root
        // As the fragment's assisted factory builds it.
        val repository = ProfileRepository(root.userApiProvider.get() as UserApiInterface,
            root.catalogApiProvider.get() as CatalogApiInterface, root.aggregatedApiProvider.get() as AggregatedInterface)
        val vm = ProfileSelfViewModel(GetProfileDataUseCase(repository),
            ToggleReminderUseCase(LiveApiRepository(), root.liveApiProvider.get() as LiveRoomAnalytics),
            root.profileSelfStoreProvider.get() as ProfileSelfStore, null, "profile")

        TestKit.until({ vm.uiState.value }) { vm.uiState.value.channelCount > 0 && !vm.uiState.value.isLoading }

        assertEquals("rinacerita", vm.uiState.value.user?.userName)
        assertEquals(2, vm.uiState.value.channelCount)
    }

    @Test
    fun anotherUsersProfileOpensByIdAndByUserName() {
        TestKit.login()
        val vm = TestKit.viewModel(ProfileViewModel::class.java)

        val byId = TestKit.await(vm.getProfile("user-rina", hashMapOf("aggregations" to "followers"), true))
        val byName = TestKit.await(vm.getUserByUserName("budibicara", cachingConstant = null))
        val missing = TestKit.await(vm.getProfile("user-nobody", hashMapOf(), true))

        assertEquals("rinacerita", byId.data?.user?.data?.userName)
        assertEquals(2, byId.data?.catalog?.data?.size)
        assertEquals("user-budi", ((byName.data as BaseModel<*>).data as User).id)
        assertEquals(ResourceStatus.ERROR, missing.status)
    }

    @Test
    fun editedNameIsSavedAndATakenUserNameIsRefused() {
        TestKit.login()
        val vm = TestKit.viewModel(OnBoardingViewModel::class.java)

        val saved = TestKit.await(vm.uploadFile(null, mapOf("displayName" to "Alice W.", "bio" to "Hi")))
        val taken = TestKit.await(vm.uploadFile(null, mapOf("userName" to "rinacerita")))
        PrefUtils.saveUser(null)
        val reread = TestKit.await(vm.fetchPreferences(hashMapOf("listeningTime" to "false")))

        assertEquals(true, saved.data)
        assertEquals(ResourceStatus.ERROR, taken.status)
        assertEquals("Alice W.", reread.data?.data?.displayName)
        assertEquals("alicew", reread.data?.data?.userName)
    }

    @Test
    fun switchedOffNotificationTypeStaysOff() {
        TestKit.login()
        val vm = NotificationSettingsViewModel()
        val types = TestKit.await(vm.notificationTypes).data!!

        val update = TestKit.await(vm.updatePreference(NotificationPreferenceRequest(types.first().type!!, false)))
        val prefs = TestKit.await(NotificationSettingsViewModel().preferences).data!!.preferences!!

        assertEquals(ResourceStatus.SUCCESS, update.status)
        assertFalse(prefs.first { it?.notificationType == types.first().type }!!.isEnabled!!)
        assertEquals(true, prefs.first { it?.notificationType == types[1].type }!!.isEnabled)
    }
}
