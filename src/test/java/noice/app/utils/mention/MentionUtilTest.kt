/*
 * Checks MentionUtil under Robolectric with a plain Application, using two mention users: a person
 * and a catalog.
 */
package noice.app.utils.mention

import android.app.Application
import noice.app.modules.podcast.model.MentionData
import noice.app.modules.podcast.model.MentionUser
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A comment's mentions travel as numbered placeholders (@[0]) and are shown with the mentioned names. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MentionUtilTest {
    private val users = listOf(
        MentionUser(MentionData("Ayu Lestari", "ayu"), "u1", "user", 0),
        MentionUser(MentionData("Podcast Horor", "horor"), "c1", "catalog", 10),
    )

    @Test
    fun aPlaceholderPastTheListStaysAsWritten() {
        // The list holds two users, so index 5 matches none and the text comes back unchanged.
        assertEquals("lihat @[5]", MentionUtil.getMentionedString(users, "lihat @[5]"))
    }

    @Test
    fun theMentionedNameMapsToItsPlaceholder() {
        // The expected result is only the bracketed index, with no @ or # in front.
        assertEquals("[1]", MentionUtil.getMentionedStringWithPlaceHolder("hai @ayu dan #horor", "horor"))
        // getIndex turns the bracketed form back into its number, here 3.
        assertEquals(3, MentionUtil.getIndex("[3]"))
    }
}
