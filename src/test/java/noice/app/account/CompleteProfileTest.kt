package noice.app.account

import androidx.lifecycle.ViewModelProvider
import androidx.navigation.fragment.NavHostFragment
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import java.util.GregorianCalendar
import noice.app.modules.onboarding.activity.CompleteProfileActivity
import noice.app.modules.onboarding.viewmodel.CompleteProfileViewModel
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Job 16: a new user picks a free username and a birthday; the profile is saved and onboarding is marked done. */
@RunWith(RobolectricTestRunner::class)
class CompleteProfileTest : BackendTest() {

    @Test
    fun freeUsernameAndBirthdayAreSavedTakenNameIsRefused() {
        TestKit.call("PUT", "user-api/user", """{"userName":"taken_01"}""", TestKit.token("other-account"))
        TestKit.login("new-account")
        val activity = Robolectric.buildActivity(CompleteProfileActivity::class.java).setup().get()
        val vm = ViewModelProvider(activity)[CompleteProfileViewModel::class.java]
        val steps = (activity.supportFragmentManager.findFragmentById(R.id.navHostCompleteProfile) as NavHostFragment).navController
        val firstStep = steps.currentDestination?.label

        val taken = TestKit.await(vm.checkName("taken_01"))
        val free = TestKit.await(vm.checkName("rina_01"))
        vm.name = "rina_01"
        vm.birthDate = GregorianCalendar(2001, 2, 5).time
        val saved = TestKit.await(vm.completeProfile(vm.buildRequest()))

        assertEquals(activity.getString(R.string.birthday), firstStep) // the screen opens on its birthday step
        assertEquals(false, taken?.data)
        assertEquals(true, free?.data)
        assertEquals(ResourceStatus.SUCCESS, saved?.status)
        val user = TestKit.call("GET", "user-api/user", token = PrefUtils.getToken()).getAsJsonObject("data")
        assertEquals("rina_01", user.get("userName").asString)
        assertEquals("2001-03-05", user.get("dob").asString)
        assertTrue(user.get("isOnboardingComplete").asBoolean)
    }
}
