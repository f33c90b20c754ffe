/*
 * Checks two legal pages without a backend. For the terms page it hosts the settings fragment in a
 * bare FragmentActivity, clicks the row whose text matches the terms string, and builds the
 * started activity from the intent it captured. The test then checks that page's title and the
 * asset URL its WebView loaded. The community guidelines test only launches its activity and
 * checks the start of its text.
 */
package noice.app.profile

import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import noice.app.R
import noice.app.modules.live.activity.CommunityGuidelinesActivity
import noice.app.modules.profile.PolicyTermsActivity
import noice.app.modules.profile.fragment.ProfileSettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The settings page's terms row opens the terms page with its title and the bundled terms document; the community guidelines show their bundled text. */
@RunWith(RobolectricTestRunner::class)
class LegalPagesTest {

    @Test
    fun termsRowOpensTheTermsPageWithItsDocument() {
        val host = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        // commitNow attaches the fragment's views at once, so the row search below can find them.
        host.supportFragmentManager.beginTransaction().add(android.R.id.content, ProfileSettingsFragment.newInstance(null)).commitNow()
        val terms = host.getString(R.string.terms_and_condition)

        // first throws if no text view matches, which fails the test.
        rows(host.window.decorView).first { it.text.toString() == terms }.performClick()
        // Under Robolectric the click only records the intent. Building PolicyTermsActivity from
        // that intent hands the page whatever extras the row put on it.
        val opened = shadowOf(host).nextStartedActivity
        val page = Robolectric.buildActivity(PolicyTermsActivity::class.java, opened).setup().get()

        assertEquals(PolicyTermsActivity::class.java.name, opened.component?.className)
        assertEquals(terms, page.findViewById<TextView>(R.id.toolbarTitle).text.toString())
        assertEquals("file:///android_asset/termsandcondition.html", shadowOf(page.findViewById<WebView>(R.id.webView)).lastLoadedUrl)
    }

    @Test
    fun communityGuidelinesShowTheBundledText() {
        val page = Robolectric.buildActivity(CommunityGuidelinesActivity::class.java).setup().get()

        assertTrue(page.findViewById<TextView>(R.id.guidelinesText).text.startsWith("Pedoman Komunitas"))
    }

    /**
     * Collects every TextView depth first. Buttons and switches extend TextView, so they are
     * included too.
     */
    private fun rows(view: android.view.View): List<TextView> = when (view) {
        is TextView -> listOf(view)
        is android.view.ViewGroup -> (0 until view.childCount).flatMap { rows(view.getChildAt(it)) }
        else -> emptyList()
    }
}
