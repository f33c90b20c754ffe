/*
 * Follows the onboarding pager from its intro page to the genre list and then the success page,
 * clicking inside whichever fragment the pager shows. The genres picked in the list are compared,
 * as a set of names, with the preference loaded back through ProfileViewModel. Onboarding
 * completion is then read from the server. The second test opens the genre page from home for a
 * logged-in user and checks that its continue button starts EditGenreActivity.
 */
package noice.app.account

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import android.widget.TextView
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.onboarding.activity.EditGenreActivity
import noice.app.modules.onboarding.activity.OnBoardingActivity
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
import org.robolectric.Shadows.shadowOf
import unnamed.GenreOnboardingFragment

/** Onboarding's intro leads to the genres; three picked become the user's preference, the success page shows and onboarding ends. */
@RunWith(RobolectricTestRunner::class)
class OnboardingGenresTest : BackendTest() {

    @Test
    fun pickedGenresBecomeThePreferenceAndOnboardingEnds() {
        TestKit.login("genre-account")
        val activity = Robolectric.buildActivity(OnBoardingActivity::class.java).setup().get()
        val pager = activity.findViewById<ViewPager2>(R.id.viewPager)
        // ViewPager2's fragment adapter tags each page "f" plus its item id, which with default
        // ids is its position. A null result means the page is not added yet.
        fun page(): Fragment? = activity.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")
        TestKit.until({ "the first page" }) { page()?.view != null }

        page()!!.requireView().findViewById<View>(R.id.continueButton).performClick()
        // More than two rows are needed so the three clicks below all land on rows that exist.
        TestKit.until({ "the genres page" }) { pager.currentItem == 1 && (page()?.view?.findViewById<RecyclerView>(R.id.recyclerView)?.childCount ?: 0) > 2 }
        val rows = page()!!.requireView().findViewById<RecyclerView>(R.id.recyclerView)
        // Each of the first three rows is clicked and its name kept for the comparison with the
        // saved preference.
        val picked = (0 until 3).map { rows.getChildAt(it).findViewById<TextView>(R.id.genreName).apply { performClick() }.text.toString() }
        page()!!.requireView().findViewById<View>(R.id.continueButton).performClick()
        TestKit.until({ "the success page" }) { pager.currentItem == 2 }
        val success = TestKit.stepUntil(activity) { activity.getString(R.string.find_enter_success_title) in it }

        assertNotNull(Phone.runUntilNextScreen(activity))
        assertTrue(activity.getString(R.string.find_enter_success_title) in success)
        val preference = TestKit.await(ViewModelProvider(activity)[ProfileViewModel::class.java].loadByKey("genre", null))
        // The comparison uses sets, so order is ignored and a missing or null list counts as
        // empty.
        assertEquals(picked.toSet(), preference?.data?.data.orEmpty().map { it.name }.toSet())
        assertTrue(TestKit.call("GET", "user-api/user", token = PrefUtils.getToken()).getAsJsonObject("data").get("isOnboardingComplete").asBoolean)
    }

    @Test
    fun aLoggedInUserWithNoStoredGenresOpensTheGenreEditor() {
        val home = TestKit.openHome { TestKit.login() }
        // The genre page is opened through the same index event the app uses for its
        // "MY_GENRE_PAGE".
        TestKit.openPage(home, OpenIndexEvent("MY_GENRE_PAGE", "", "Home"), GenreOnboardingFragment::class.java) { it.isNotEmpty() }

        TestKit.find(home.supportFragmentManager, GenreOnboardingFragment::class.java)!!.requireView().findViewById<View>(R.id.continueButton).performClick()

        // This drains every started activity until the queue returns null, so EditGenreActivity is
        // found wherever it is in the queue. The list is also used as the failure message.
        val started = generateSequence { shadowOf(home).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), EditGenreActivity::class.java.name in started)
    }
}
