/*
 * Orders home items by whether they are marked as played, placing unplayed items before played
 * ones in an ascending sort.
 */
package noice.app.modules.clips.activities

import noice.app.modules.dashboard.model.HomeContent

class MarkedAsPlayedComparator : Comparator<HomeContent> {
    override fun compare(home1: HomeContent, home2: HomeContent): Int {
        // A missing meta counts as not played; false sorts before true.
        val clip1 = home1.meta?.markedAsPlayed == true
        val clip2 = home2.meta?.markedAsPlayed == true
        return compareValues(clip1, clip2)
    }
}
