package noice.app.profile

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.dashboard.activity.HomeActivity
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.podcast.fragment.ChannelPodcastFragment
import noice.app.modules.profile.fragment.ProfileFragment
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import unnamed.BadgeDialog
import unnamed.UserActivityFragment

/** A tap on another user opens their profile page on home with their name; its follow button follows them. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class UserProfilePageTest : BackendTest() {

    @Test
    fun otherUsersPageShowsThemAndFollowsThem() {
        val home = TestKit.openHome { TestKit.login() }
        EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", "user-rina", "Search_Page"))
        val page = { TestKit.find(home.supportFragmentManager, UserProfileFragment::class.java)?.view }
        TestKit.until({ "the page with Rina's name" }) { page()?.let { "Rina Kusuma" in TestKit.composeTexts(it) } == true }

        TestKit.composeClick(page()!!, home.getString(R.string.follow))
        TestKit.until({ "the button to show following" }) { home.getString(R.string.following) in TestKit.composeTexts(page()!!) }

        val follows = TestKit.call("GET", "community-api/v1/user-action?action=follow&entityType=user", token = PrefUtils.getToken()).getAsJsonArray("data")
        assertTrue(follows.toString(), follows.any { it.asJsonObject.get("entityId").asString == "user-rina" && it.asJsonObject.get("actionValue").asDouble == 1.0 })
    }

    /** The page, over the catalog, is opaque and takes a touch where it has no control (its side margin), so it never reaches the catalog. */
    @Test
    fun otherUsersPageCoversThePageBeneath() {
        val home = TestKit.openHome { TestKit.login() }
        TestKit.openPage(home, OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-malam"), ChannelPodcastFragment::class.java) { it.isNotEmpty() }
        val page = open(home, "user-rina", "Rina Kusuma")

        val t = SystemClock.uptimeMillis()
        assertTrue(page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 4f, page.height / 2f, 0)))
        assertEquals(255, (page.background as ColorDrawable).alpha)
    }

    /** The page's back arrow shows (light on its black bar), and a tap on it goes back to the catalog page beneath, with home still open. */
    @Test
    fun backArrowShowsAndReturnsToTheCatalog() {
        val home = TestKit.openHome { TestKit.login() }
        TestKit.openPage(home, OpenIndexEvent("OPEN_CATALOG_PAGE", "cat-malam"), ChannelPodcastFragment::class.java) { it.isNotEmpty() }
        val page = open(home, "user-rina", "Rina Kusuma")
        val arrow = 28 * page.resources.displayMetrics.density // the navigation icon's centre, 4dp + 48dp / 2 from the bar's corner
        val shot = Bitmap.createBitmap(page.width, page.height, Bitmap.Config.ARGB_8888).also { page.draw(Canvas(it)) }
        val half = (12 * page.resources.displayMetrics.density).toInt()
        val pixels = (-half..half).flatMap { dx -> (-half..half).map { dy -> shot.getPixel(arrow.toInt() + dx, arrow.toInt() + dy) } }
        assertTrue("the arrow's pixels", pixels.any { Color.red(it) > 200 && Color.green(it) > 200 && Color.blue(it) > 200 })

        val t = SystemClock.uptimeMillis()
        page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, arrow, arrow, 0))
        page.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, arrow, arrow, 0))
        TestKit.until({ "the profile page to close" }) { TestKit.find(home.supportFragmentManager, UserProfileFragment::class.java) == null }
        assertFalse(home.isFinishing)
        assertTrue(TestKit.find(home.supportFragmentManager, ChannelPodcastFragment::class.java)!!.requireView().isShown)
    }

    /** The creator's badge beside her name opens the badge dialog. */
    @Test
    fun creatorsBadgeOpensTheBadgeDialog() {
        val home = TestKit.openHome { TestKit.login() }
        val page = open(home, "user-rina", "Rina Kusuma")

        TestKit.composeClick(page, "Icon", described = true) // the badge (the verified tag before it takes no tap)

        TestKit.until({ "the badge dialog" }) { TestKit.find(home.supportFragmentManager, BadgeDialog::class.java)?.view?.isShown == true }
    }

    /** A creator's upcoming room shows its time as a date, on the page opened by id and by user name. */
    @Test
    fun upcomingRoomShowsItsTimeAsADate() {
        val home = TestKit.openHome { TestKit.login() }
        val byId = TestKit.composeTexts(open(home, "user-budi", "Tech Q&A"))
        val byName = TestKit.openPage(home, OpenIndexEvent("OPEN_USER_PAGE_WITH_USER_NAME", "budibicara", "Search_Page"), ProfileFragment::class.java) { "Tech Q&A" in it }

        val date = Regex("\\d\\d (Des|Jan) , \\d\\d:\\d\\d") // 2030-01-01T12:00Z in the phone's zone
        assertTrue(byId.toString(), byId.any { date.matches(it) })
        assertTrue(byName.toString(), byName.any { date.matches(it) })
    }

    /** A profile whose activity feed fails to load (its account is gone) stops the spinner and shows the error with its retry. */
    @Test
    fun activityFeedThatFailsShowsTheError() {
        val home = TestKit.openHome { TestKit.login() }
        val feed = UserActivityFragment.newInstance(PrefUtils.getUser()!!.copy(id = "user-gone", userName = "gone"), null, null)
        home.supportFragmentManager.beginTransaction().add(android.R.id.content, feed).commitNow()

        TestKit.until({ "the error" }) { feed.binding.errorView.isShown }
        assertEquals(View.GONE, feed.binding.loadingView.visibility)
    }

    /** Opens [id]'s page as a tap on them does, until it shows [text]; its view. */
    private fun open(home: HomeActivity, id: String, text: String): View {
        EventBus.getDefault().post(OpenIndexEvent("OPEN_USER_PAGE", id, "Search_Page"))
        val page = { TestKit.find(home.supportFragmentManager, UserProfileFragment::class.java)?.view }
        TestKit.until({ page()?.let { TestKit.composeTexts(it) } }) { page()?.let { text in TestKit.composeTexts(it) } == true }
        return page()!!
    }
}
