package noice.app.profile

import noice.app.BackendTest
import noice.app.R
import noice.app.TestKit
import noice.app.modules.indexpages.model.OpenIndexEvent
import noice.app.modules.profile.fragment.userprofile.UserProfileFragment
import noice.app.utils.PrefUtils
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/** Job 61: a tap on another user opens their profile page on home with their name; its follow button follows them. */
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
}
