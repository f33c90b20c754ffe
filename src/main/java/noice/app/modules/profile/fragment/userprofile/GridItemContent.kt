/*
 * Renders one channel cell of the profile grid by taking the channel at the given index from items
 * and passing it to ListItem with the click callback.
 */
package noice.app.modules.profile.fragment.userprofile

import noice.app.modules.podcast.model.Channel
import unnamed.TN
import unnamed.X41

class GridItemContent(
    private val items: List<Channel>,
    private val onChannelClick: (Channel) -> Unit,
    private val flags: Int
) : Function4<X41, Int, TN, Int, Unit> {
    override fun invoke(
        grid: X41,
        index: Int,
        composer: TN,
        c: Int
    ) {
        // Only bits 7–9 of flags survive, shifted down into 0x70, with bit 3 always set; e.g.
        // flags 0x380 gives 0x78 and flags 0 gives 8.
        ListItem(
            channel = items[index],
            onChannelClick = onChannelClick,
            composer = composer,
            flags = 8 or ((flags shr 3) and 0x70)
        )
    }
}
