/*
 * Simulates tapping a content push for a logged-in user whose onboarding is marked incomplete.
 * HomeActivity is launched directly with the push's intent, and the test checks that the episode
 * page lands inside the For You tab. The steps run in a fixed order: the launcher runs until it
 * moves on, then Rina logs in, and the onboarding flag is cleared last, just before home starts.
 */
package noice.app.home

import android.content.Intent
import noice.app.BackendTest
import noice.app.TestKit
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.start.Phone
import noice.app.utils.PrefUtils
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.EpisodeDetailFragment
import unnamed.HomeForYouFragment

/** A push's tap for a user not yet onboarded: home's first tab is For You, and the tapped push's page opens on it. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class NotOnboardedPushTest : BackendTest() {

    @Test
    fun notificationTapOpensAContentPageOnForYou() {
        // Starts from the launcher screen and runs until the next screen appears, so the app's
        // start-up has finished before the login.
        Phone.runUntilNextScreen(Phone.launch(TestKit.launcher()).get())
        TestKit.login("google-token-rina")
        // Cleared after the login, so home reads the not-onboarded state when it starts.
        PrefUtils.setOnboardingComplete(false)
        // the intent NoiceFirebaseMessagingService builds for a content push
        val tap = Intent(TestKit.app, HomeActivity::class.java).apply {
            action = "OPEN_INDEX_ACTION"
            putExtra("EVENT_ID", "OPEN_CONTENT_PAGE")
            putExtra("ENTITY_ID", "ep-tech-2")
            putExtra("ENTITY_TYPE", "content")
            putExtra("source", "notification")
        }

        val home = Phone.launch(tap).get() as HomeActivity
        val shown = TestKit.pageTexts(home, EpisodeDetailFragment::class.java) { "Learning to code at 40" in it }

        // Index 0 is home's first tab, which must be For You while onboarding is incomplete.
        val forYou = home.getCurrentFragment(0)
        assertTrue("first tab is $forYou", forYou is HomeForYouFragment)
        // singleOrNull gives null for zero or several matches, so exactly one episode page must
        // sit among For You's children.
        assertNotNull(forYou!!.childFragmentManager.fragments.singleOrNull { it is EpisodeDetailFragment })
        assertTrue("page shows $shown", "Learning to code at 40" in shown)
    }
}
