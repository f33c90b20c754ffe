/*
 * Checks that Converters writes a TagData list to text and reads it back equal, and that malformed
 * text, or the text written for a null list, reads back as an empty list.
 */
package noice.app.room

import android.app.Application
import noice.app.model.TagData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The tag lists that the local cache keeps go through these converters. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ConvertersTest {
    @Test
    fun tagsSurviveTheRoundTripAndBadTextReadsAsEmpty() {
        // The second tag has a null middle field, so the round trip is also checked with a null
        // value.
        val tags = listOf(TagData("e1", "t1", "Horor"), TagData("e2", null, "Komedi"))
        assertEquals(tags, Converters.fromString(Converters.fromArrayList(tags)))
        assertTrue(Converters.fromString("{not json").isEmpty())
        assertTrue(Converters.fromString(Converters.fromArrayList(null)).isEmpty())
    }
}
