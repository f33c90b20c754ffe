package noice.app.account

import androidx.lifecycle.ViewModelProvider
import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.onboarding.activity.OnBoardingActivity
import noice.app.modules.onboarding.models.OnBoardingComplete
import noice.app.modules.onboarding.models.UserPreferenceRequest
import noice.app.modules.onboarding.viewmodel.NewOnBoardingViewModel
import noice.app.modules.profile.viewmodel.ProfileViewModel
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import unnamed.ResourceStatus

/** Job 17: onboarding lists the genres, keeps the ones picked as the user's preference and ends onboarding. */
@RunWith(RobolectricTestRunner::class)
class OnboardingGenresTest : BackendTest() {

    @Test
    fun pickedGenresBecomeThePreferenceAndOnboardingEnds() {
        TestKit.login("genre-account")
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        repeat(30) { Phone.step() }
        val vm = ViewModelProvider(activity)[NewOnBoardingViewModel::class.java]

        val genres = TestKit.await(vm.fetchGenres("weight"))?.data.orEmpty()
        val picked = genres.take(2).map { it.id!! }
        val saved = TestKit.await(vm.saveUserPreferences(UserPreferenceRequest("genre", picked)))
        val done = TestKit.await(vm.completeOnBoarding(OnBoardingComplete(isOnboardingComplete = true, onboardingJourney = "genre")))
        val preference = TestKit.await(ViewModelProvider(activity)[ProfileViewModel::class.java].loadByKey("genre", null))

        assertTrue(genres.size > 2)
        assertEquals(ResourceStatus.SUCCESS, saved?.status)
        assertNotNull(done)
        assertEquals(picked.toSet(), preference?.data?.data.orEmpty().map { it.id }.toSet())
        assertTrue(TestKit.call("GET", "user-api/user", token = PrefUtils.getToken()).getAsJsonObject("data").get("isOnboardingComplete").asBoolean)
    }
}
